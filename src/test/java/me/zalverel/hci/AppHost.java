package me.zalverel.hci;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.zalverel.utils.AppConfig;
import me.zalverel.utils.Constant;

/**
 * Starts the app under Robolectric, its host, and prints what it set up (README: start command).
 */
public class AppHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() {
            HciApplication app = (HciApplication) RuntimeEnvironment.getApplication();
            System.out.println("started " + app.getPackageName() + " " + BuildConfig.VERSION_NAME);
            System.out.println("base url: " + AppConfig.baseUrl + ", api: " + Constant.BASE_API);
            System.out.println("version: " + HciApplication.deviceInfo + ", X5 view: " + HciApplication.x5Initialized);
        }
    }
}
