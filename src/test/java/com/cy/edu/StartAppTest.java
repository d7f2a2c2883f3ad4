/*
 * Drives the app from the launcher activity named in the manifest to the home screen, then through
 * three bottom tabs, saving a PNG of the window and printing its visible texts at each stop.
 * Location permission and a fixed GPS fix with its address are set before any activity exists, so
 * home can show the located city. The welcome screen's timed work runs on the fake clock:
 * advancing it and idling lets welcome start the next activity. Robolectric only records that
 * start, so the test reads the intent from the welcome shadow and builds the activity itself.
 */
package com.cy.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melvara.lib.base.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.TestScheduler;

/**
 * The start command (README): the app as Android launches it — the manifest's Application, its MAIN/LAUNCHER
 * activity — with the location permission granted, followed to the home screen and through its four tabs.
 * Each screen reached is saved as target/screens/NAME.png and its texts are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {

    /**
     * Draws the decor view into a bitmap of its laid-out size, so the activity must already be set
     * up, because a zero width or height makes createBitmap throw. Native graphics mode makes the
     * drawing real pixels. The file goes under target/screens, relative to the working directory,
     * replacing any file with the same name.
     */
    private static void screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("SCREEN " + name + " (" + out.getPath() + "): " + shown(a));
    }

    @Test
    public void launcherLeadsToTheHomeScreenAndItsTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        feedLocation(23.13, 113.32, "广州市", "440106");
        // The fake clock has to be installed before the launcher is built, so that timers created
        // while it starts use this clock rather than real time.
        TestScheduler clock = fakeClock();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the package's launch intent, so the test follows the
        // manifest instead of naming an activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity welcome = Robolectric.buildActivity(launcher, launch).setup().get();
        screenshot(welcome, "welcome");
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle();

        // If welcome started nothing, this is null and the next line fails the test.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        idle();
        screenshot(home, "home");
        assertTrue(shown(home).contains("广州市"));
        String[] tabs = {"优学", "发现", "我的"};
        // Home is saved as "home", so the three tabs tapped here become tab2, tab3 and tab4.
        for (int i = 0; i < tabs.length; i++) {
            tab(home, tabs[i]);
            screenshot(home, "tab" + (i + 2));
        }
        // Files not named welcome*: home, tab2, tab3 and tab4 make four.
        assertEquals(4, new File("target/screens").list((d, n) -> !n.startsWith("welcome")).length);
    }
}
