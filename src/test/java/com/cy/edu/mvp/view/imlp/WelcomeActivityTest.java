/*
 * Tests the launcher screen with a fake RxJava clock. countdown installs the clock, starts the
 * screen, advances 2 seconds and lets the looper run. The three tests cover granted location,
 * refused permission and location switched off. The first reaches home with city, code and
 * latitude saved in UserHandler. The second reaches home with no located city. The third shows a
 * dialog and goes home only after its button is pressed.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.AppTest;
import com.cy.edu.singleton.UserHandler;

import org.junit.Test;
import io.reactivex.schedulers.TestScheduler;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: a 2-second countdown, the location permission, the located city, then home. */
public class WelcomeActivityTest extends AppTest {

    private WelcomeActivity countdown() {
        // The clock is set up before start so that the screen's countdown is scheduled on it;
        // advancing it by 2 seconds ends the countdown without real waiting.
        TestScheduler clock = fakeClock();
        WelcomeActivity a = start(WelcomeActivity.class);
        clock.advanceTimeBy(2, java.util.concurrent.TimeUnit.SECONDS);
        idle();
        return a;
    }

    private static void assertGoesHome(WelcomeActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void grantedLocationFillsTheCityThenGoesHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // These fed values are the ones read back from UserHandler after the screen goes home.
        feedLocation(23.13, 113.32, "广州市", "440106");
        WelcomeActivity a = countdown();
        assertGoesHome(a);
        UserHandler user = UserHandler.Companion.getInstance();
        assertEquals("广州市", user.getChooseCity());
        assertEquals("440106", user.getChooseCode());
        assertEquals(23.13, user.getLatitude(), 1e-6);
    }

    @Test
    public void refusedPermissionGoesHomeWithoutLocating() {
        WelcomeActivity a = countdown();
        // No permission was granted in this test, so the screen asked. The test answers that same
        // request code with DENIED for both permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertGoesHome(a);
        // With permission refused, the located city stays null.
        assertEquals(null, UserHandler.Companion.getInstance().getLocCity());
    }

    @Test
    public void locationSwitchedOffShowsItsDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions are granted but the location provider is switched off, so locating fails.
        locationManager().setLocationEnabled(false);
        WelcomeActivity a = countdown();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(true, dialog.getContentView().getText().toString().startsWith("定位失败"));
        // The failed lookup still stores 定位失败 as the located city.
        assertEquals("定位失败", UserHandler.Companion.getInstance().getLocCity());
        // Nothing has started while the dialog is open; home follows only after the positive
        // button is pressed.
        assertEquals(null, shadowOf(a).peekNextStartedActivity());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertGoesHome(a);
    }
}
