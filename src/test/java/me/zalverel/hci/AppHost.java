package me.zalverel.hci;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.zalverel.utils.AppConfig;
import me.zalverel.utils.Constant;
import stubs.server.StubServer;

/**
 * Starts the backend stand-in (stubs/server) and points the app at it through hci.baseUrl, then
 * starts the app under Robolectric, its host, and prints what it set up (README: start command).
 * Arguments: [port] [data folder] of the stand-in (default a free port, stubs/server/data).
 */
public class AppHost {

    public static void main(String[] args) throws Exception {
        String baseUrl = StubServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? new File(args[1]) : null);
        System.setProperty("hci.baseUrl", baseUrl);
        System.out.println("stand-in: " + baseUrl);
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
