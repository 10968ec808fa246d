package com.galnodor.xiguapark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.BackendServer;

/**
 * The app's start on this machine, not a test (`mvn -B test` leaves it out; run it with
 * `mvn -B test -Dtest=AppStart`): starts the backend stand-in on 127.0.0.1, launches the manifest's
 * launcher activity in Robolectric against it, waits for the served ads and writes a picture of the
 * screen to target/start-screen.png. Robolectric's native graphics has no Linux Arm library, so
 * there the picture is skipped.
 */
@RunWith(AppStart.Runner.class)
public class AppStart {

    /**
     * Matches "aarch64" and any arch starting with "arm". The same flag picks the graphics mode in
     * Runner and decides whether start() draws the picture, so the two stay in step.
     */
    private static final boolean ARM = System.getProperty("os.arch").matches("aarch64|arm.*");

    public static class Runner extends RobolectricTestRunner {
        static {
            // Runs in a static block, before the constructor's super call, so the property is set
            // before the runner is built. On Arm the default graphics mode is left as it is.
            if (!ARM) System.setProperty("robolectric.graphicsMode", "NATIVE");
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl() reports the one actually bound.
        BackendServer server = BackendServer.start(0);
        // Set before any activity is built, so the app's first requests can go to this server.
        System.setProperty("xiguapark.baseurl", server.baseUrl());
        System.out.println("Backend stand-in listening on " + server.baseUrl());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent's component, so whichever activity the manifest
        // marks as launcher is started. setup() brings it to the resumed, visible state.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + activity.getClass().getName());

        ViewPager ads = (ViewPager) activity.findViewById(R.id.main_advp);
        long deadline = System.currentTimeMillis() + 15000;
        while (!adShown(ads) && System.currentTimeMillis() < deadline) {
            // Idling runs the callbacks posted to the main looper when replies arrive; the sleep
            // leaves the network threads time between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the server's ads did not arrive", adShown(ads));
        System.out.println("Ads shown: " + ads.getAdapter().getCount());

        if (ARM) {
            System.out.println("No picture: Robolectric's native graphics has no Linux Arm library.");
        } else {
            View screen = activity.getWindow().getDecorView();
            // Sized from the decor view's laid-out width and height, so the picture covers the
            // whole window.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File picture = new File("target/start-screen.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen picture: " + picture);
        }
        server.stop();
    }

    private static boolean adShown(ViewPager ads) {
        for (int i = 0; i < ads.getChildCount(); i++) {
            View child = ads.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null) return true;
        }
        return false;
    }
}
