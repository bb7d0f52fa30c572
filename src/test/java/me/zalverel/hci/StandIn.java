/*
 * Shared Robolectric scaffolding. start() launches the stub server and points the app's base URL
 * at it before anything reads that URL; stop() shuts the server down, and test classes call the
 * pair from @BeforeClass and @AfterClass. login() gets a uid and token from the stub and writes
 * them to UserPrefs, so screens built afterwards see a logged-in user. settle() and waitFor() run
 * the paused main looper while polling background executors and HTTP dispatchers. open() and
 * closeActivities() share the static opened list, so activities from one test can be torn down
 * before the next.
 */
package me.zalverel.hci;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.zalverel.hn.myokhttp.MyOkHttp;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import me.zalverel.api.User;
import me.zalverel.asyncTask.HttpUtils;
import me.zalverel.module.news.live.VodListFragment;
import me.zalverel.task.HttpManager;
import me.zalverel.utils.AppConfig;
import me.zalverel.utils.UserPrefs;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the backend stand-in (stubs/server) and points the app at it, logs a user
 * in the way LoginActivity keeps it, waits for background work to reach the main thread, and closes
 * the activities a test opened.
 */
public class StandIn {

    /** stubs/server/data/users.json */
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";
    public static final String SMS_CODE = "123456";

    /**
     * Holds the controllers registered by open(). It is static, so it spans tests in the same
     * sandbox until closeActivities() empties it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Starts the stand-in with its default data, before the app is built: HciApplication.onCreate
     * takes it as its base URL. Robolectric keeps one sandbox, so AppConfig may already be loaded and
     * no longer read hci.baseUrl; it is set directly too.
     */
    public static String start() throws Exception {
        // The returned URL is the only source of the address, and both the system property and
        // AppConfig are set from it.
        String url = StubServer.start(0, null);
        System.setProperty("hci.baseUrl", url);
        AppConfig.defaultBaseUrl = url;
        // 视频页是单例（VodListFragment.getInstance）：前面的测试类可能把它留在了已销毁的页面里，换个新的
        ReflectionHelpers.setStaticField(VodListFragment.class, "fragment", null);
        return url;
    }

    public static void stop() {
        StubServer.stop();
    }

    /**
     * Logs PHONE in at the stand-in and keeps uid and token in UserPrefs, as LoginActivity does.
     * First waits for what earlier steps started (settle): a token check that fails clears the login.
     */
    public static String login() {
        settle();
        // The result map must hold a "data" map. If it is missing, data.get below throws a
        // NullPointerException.
        HashMap<String, Object> result = User.getInstance().Login(PHONE, PASSWORD, "", "", "", 2);
        HashMap data = (HashMap) result.get("data");
        // Screens read these keys back; the chat test, for example, builds its comment request
        // from uid and token.
        UserPrefs.getInstance().put("uid", data.get("uid"));
        UserPrefs.getInstance().put("token", data.get("token"));
        UserPrefs.getInstance().put("nickname", data.get("nickname"));
        UserPrefs.getInstance().put("username", data.get("username"));
        // The uid is cast to String, so the stub must send it as a string, not a number, or this
        // throws ClassCastException.
        return (String) data.get("uid");
    }

    /**
     * Runs the main looper until the condition holds (10 s at most); returns whether it did. In
     * PAUSED looper mode background tasks run on their own threads.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // This is a wall-clock deadline: 10000 ms polled every 20 ms gives roughly 500 rounds at
        // most. A condition that is already true returns on the first pass without sleeping.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // Runs everything already posted to the main looper, so results that background
            // threads handed over are handled before the condition is read.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Runs the main looper until the AsyncTasks and HTTP posts started so far have answered and their
     * answers have been handled; fails after 10 s. For a step (a login or logout, the next test) that
     * such an answer must not land after.
     */
    public static void settle() {
        // AsyncTask's shared pool is a ThreadPoolExecutor; the cast gives access to
        // getActiveCount.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        boolean settled;
        try {
            settled = waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Background work counts as settled only when all five checks hold together:
                    // no serial AsyncTask in flight (its private mActive slot is empty), no pool
                    // thread busy, no running call on either HTTP client, and nothing pending on
                    // the main looper. The looper is checked last, so a callback posted while the
                    // earlier checks ran forces another round.
                    return ReflectionHelpers.getField(AsyncTask.SERIAL_EXECUTOR, "mActive") == null
                            && pool.getActiveCount() == 0
                            && idle(HttpManager.getInstance().getClient())
                            && idle((MyOkHttp) ReflectionHelpers.getStaticField(HttpUtils.class, "myOkHttp"))
                            && shadowOf(Looper.getMainLooper()).isIdle();
                }
            });
        } catch (Exception e) {
            // Wraps waitFor's checked exception so that callers such as login() need not declare
            // it.
            throw new IllegalStateException(e);
        }
        if (!settled) {
            // A stuck task fails the current test here, instead of its answer landing in the next
            // step.
            throw new AssertionError("background work still running after 10 s");
        }
    }

    /** HttpUtils keeps the client it found first, which HttpManagerTest's release leaves behind. */
    private static boolean idle(MyOkHttp client) {
        // A client that was never created has no calls, so null counts as idle. Otherwise the
        // client is idle when its OkHttp dispatcher reports zero running calls; queued calls are
        // not counted.
        return client == null || client.getOkHttpClient().dispatcher().runningCallsCount() == 0;
    }

    /** Sets the activity up and keeps it for closeActivities. */
    public static <T extends Activity> T open(ActivityController<T> controller) {
        // The controller is registered before setup, so a setup that throws still leaves it for
        // closeActivities.
        opened.add(controller);
        return controller.setup().get();
    }

    /** Closes the activities open() set up, which also ends their EventBus registration. */
    public static void closeActivities() {
        for (ActivityController<?> controller : opened) {
            // Walks the lifecycle back down from the resumed state that setup() left. The list is
            // cleared afterwards, so a second call does nothing.
            controller.pause().stop().destroy();
        }
        opened.clear();
    }
}
