/*
 * main starts the stub server and publishes its URL as the hci.baseUrl system property. It then
 * runs the nested Start class through JUnitCore, so the app boots in a Robolectric sandbox that
 * reads that property. Start resolves the launcher, presses through the guide if it shows, maps
 * bindService to a real MqttService, and builds MainActivity from the intent the guide started.
 * After waiting for the screen to fill, it collects the visible texts depth-first and checks
 * dialog fragments separately, because they are drawn in their own windows.
 */
package me.zalverel.hci;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import me.zalverel.utils.AppConfig;
import me.zalverel.utils.Constant;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in (stubs/server) and points the app at it through hci.baseUrl, then
 * starts the app under Robolectric, its host, from its launcher activity (README: start command):
 * the first-run guide is skipped as a user would, and the main screen's texts are printed and its
 * picture written to target/main-screen.png.
 * Arguments: [port] [data folder] of the stand-in (default a free port, stubs/server/data).
 */
public class AppHost {

    public static void main(String[] args) throws Exception {
        // With no arguments this is port 0 and a null folder; a first argument that is not a
        // number throws NumberFormatException before anything starts.
        String baseUrl = StubServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? new File(args[1]) : null);
        // This must be set before JUnitCore runs Start, because the application object is created
        // inside that run and reads the property then.
        System.setProperty("hci.baseUrl", baseUrl);
        System.out.println("stand-in: " + baseUrl);
        Result result = JUnitCore.runClasses(Start.class);
        // Failures are only printed here; the outcome reaches the caller through the exit code
        // below.
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with 0 when Start passed and with 1 on any failure or error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics mode lets the decor view's draw call fill the bitmap with rendered pixels
     * for the screenshot.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void start() throws Exception {
            // The runner has already created the application, so its onCreate has run with the
            // hci.baseUrl that main set.
            HciApplication app = (HciApplication) RuntimeEnvironment.getApplication();
            System.out.println("started " + app.getPackageName() + " " + BuildConfig.VERSION_NAME);
            System.out.println("base url: " + AppConfig.baseUrl + ", api: " + Constant.BASE_API);

            // Resolves the launcher activity through the package manager, the way the home-screen
            // icon does, so the manifest's filter is what picks it.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
            launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            System.out.println("launcher: " + info.activityInfo.name);
            // setup() runs create, start and resume with the resolved launcher intent.
            GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
            // A guide that is already finishing has forwarded straight to the main screen; only on
            // a first run is there a button to press.
            if (!guide.isFinishing()) {
                System.out.println("first run: the guide, " + ((TextView) guide.findViewById(R.id.textEnter)).getText() + " pressed");
                guide.findViewById(R.id.textEnter).performClick();
            }

            // the MQTT service that the main screen binds once the stand-in's config is in
            MqttService mqtt = Robolectric.buildService(MqttService.class).create().get();
            // Without this mapping, Robolectric's bindService would have no binder to return for
            // that component.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class), mqtt.onBind(new Intent()));
            // Built from the guide's next started intent, so MainActivity receives exactly what
            // the guide forwarded in either branch above.
            final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
            final View window = main.getWindow().getDecorView();
            // Waits until more than 20 distinct visible texts are present and the unread-message
            // dialog is attached. The result is not checked, so if the wait gives up, the run
            // carries on with whatever is shown.
            StandIn.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return texts(window).size() > 20 && main.getSupportFragmentManager().findFragmentByTag("unreadMsg") != null;
                }
            });

            // main_container holds the page fragment that is currently shown.
            System.out.println("main screen (" + main.getSupportFragmentManager().findFragmentById(R.id.main_container).getClass().getSimpleName() + "):");
            for (String text : texts(window)) {
                System.out.println("  " + text);
            }
            // Dialog fragments draw in their own windows rather than in the decor view, so their
            // texts are collected here separately; fragments without a view are skipped.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null) {
                    System.out.println("popup " + f.getClass().getSimpleName() + ": " + texts(f.getView()));
                }
            }

            // The decor view must already be laid out, because a zero width or height makes
            // createBitmap throw.
            Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(picture));
            // The path is relative to the working directory; if the target folder does not exist,
            // FileOutputStream throws.
            File out = new File("target/main-screen.png");
            FileOutputStream stream = new FileOutputStream(out);
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            System.out.println("screenshot: " + out.getAbsolutePath());
        }

        /** the texts a view shows, in layout order, each once */
        private static List<String> texts(View view) {
            List<String> texts = new ArrayList<>();
            collect(view, texts);
            return texts;
        }

        /**
         * Walks depth-first in child order. Any view that is not VISIBLE cuts off its whole
         * subtree, and a TextView counts as a leaf.
         */
        private static void collect(View view, List<String> texts) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                // For example, " Hello\nWorld " becomes "Hello World".
                String text = ((TextView) view).getText().toString().trim().replace('\n', ' ');
                // Empty strings and repeats are dropped, so a label shown twice is listed once, at
                // its first position.
                if (text.length() > 0 && !texts.contains(text)) {
                    texts.add(text);
                }
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    collect(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
    }
}
