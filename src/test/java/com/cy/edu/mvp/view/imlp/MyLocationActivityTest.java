/*
 * Exercises the city picker screen with Robolectric. Each test seeds the current place, builds the
 * activity through an ActivityController, drives it by tapping text or rows, and checks the choice
 * held by the UserHandler singleton together with the count of local broadcasts on the change_loc
 * action. The location tests grant permissions, switch providers on the shadow LocationManager
 * and, in one case, replace Geocoder with a shadow that answers a fixed address, so the outcome
 * does not depend on the machine.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.singleton.UserHandler;
import com.melvara.base.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MyLocationActivityTest extends AppTest {
    /**
     * Incremented by the receiver registered in countBroadcasts. JUnit creates a new test instance
     * for each test method, so the count starts at zero in every test.
     */
    private int broadcasts;

    @Before
    @After
    public void noPlace() {
        place(null, "", -1, -1);
    }

    @Before
    public void countBroadcasts() {
        // Registered on the application's LocalBroadcastManager, so only intents with the action
        // "com.cy.edu.change_loc" reach this receiver.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts++;
            }
        }, new IntentFilter("com.cy.edu.change_loc"));
    }

    private ActivityController<MyLocationActivity> open() {
        // setup() runs the activity through create, start and resume and makes it visible before
        // idle() is called.
        ActivityController<MyLocationActivity> c = Robolectric.buildActivity(MyLocationActivity.class).setup();
        idle();
        return c;
    }

    private static String chosen() {
        UserHandler u = UserHandler.Companion.getInstance();
        // Joins city and code with a slash; for example, 深圳 and 440300 become "深圳/440300", so one
        // assertion checks both values.
        return u.getChooseCity() + "/" + u.getChooseCode();
    }

    @Test
    public void choosingACityFromTheLetteredListIsBroadcastAndRemembered() {
        place("广州", "440100", -1, -1);
        ActivityController<MyLocationActivity> c = open();
        MyLocationActivity a = c.get();
        View root = a.getWindow().getDecorView();
        String shown = shown(a);
        // In the pipe-joined shown text, the current choice comes first, followed by the lettered
        // list, with the letter headers B, G and S ahead of their cities.
        assertTrue(shown, shown.contains("当前选择：广州|") && shown.contains("|B|北京|G|广州|S|深圳"));
        // With no earlier choice the history row is expected to be INVISIBLE; after the choice
        // below, it holds the chosen city.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.history_loc_rl).getVisibility());

        // Tapping a letter header must leave the screen open; only a city row ends it.
        tap(root, "S");
        assertFalse("a letter row is no city", a.isFinishing());
        tap(root, "深圳");
        assertEquals("深圳/440300", chosen());
        assertEquals(1, broadcasts);
        assertTrue(a.isFinishing());
        // Tears the first activity down fully, so the second open() builds a fresh one that must
        // read the remembered choice.
        c.pause().stop().destroy();

        // The place is set back to 广州, so the history row can only show 深圳 if it comes from the
        // earlier choice.
        place("广州", "440100", -1, -1);
        a = open().get();
        assertEquals("深圳", ((TextView) a.findViewById(R.id.history_loc_tv)).getText().toString());
        a.findViewById(R.id.history_loc_rl).performClick();
        idle();
        assertEquals("深圳/440300", chosen());
        // Choosing from the history row broadcasts again, taking the count from 1 to 2.
        assertEquals(2, broadcasts);
    }

    @Test
    public void cachedCityListShowsFirstThenTheServersReplacesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds the cache under "cityInfoList" with a city that the server's list lacks.
        SPUtil.put(app, "cityInfoList", "[{\"tag\":\"J\",\"cities\":[{\"id\":\"999999\",\"name\":\"旧城\"}]}]");
        ActivityController<MyLocationActivity> c = open();
        String shown = shown(c.get());
        assertTrue("no location yet: " + shown, shown.contains("|当前选择：|定位城市|重新定位|") && shown.contains("|B|北京"));
        // By the time the text is read, the cached entry must have been replaced by the server's
        // list.
        assertFalse(shown, shown.contains("旧城"));
        c.pause().stop();
        // After pause and stop the cache holds the server's list, which is checked by a city it
        // contains.
        assertTrue(((String) SPUtil.get(app, "cityInfoList", "")).contains("深圳"));
    }

    private static LocationManager locating(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted on the shadow application before the activity asks for a
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        // The network provider is off in both cases, so GPS is the only provider that the argument
        // switches.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        return lm;
    }

    /** The address this machine's Geocoder gives for any point. */
    @Implements(Geocoder.class)
    public static class Nanshan {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address place = new Address(Locale.CHINA);
            place.setLocality("深圳");
            place.setAddressLine(0, "南山区科技园");
            Bundle codes = new Bundle();
            codes.putString("adCode", "440305");
            place.setExtras(codes);
            return Collections.singletonList(place);
        }
    }

    @Test
    @Config(shadows = Nanshan.class)
    public void locatingAgainChoosesTheLocatedCity() {
        LocationManager lm = locating(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.53);
        fix.setLongitude(113.93);
        // The fix is stamped with the current time so that it carries a present timestamp as the
        // last known location.
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MyLocationActivity a = open().get();
        a.findViewById(R.id.loc_rl).performClick();
        idle();
        // The code must be the adCode extra 440305, not 440300, which the other tests use for the
        // same city.
        assertEquals("深圳/440305", chosen());
        UserHandler u = UserHandler.Companion.getInstance();
        assertEquals(22.53, u.getLatitude(), 1e-9);
        assertEquals("南山区科技园", u.getAddress());
        assertEquals(1, broadcasts);
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedLocateKeepsTheChoiceAndAllowsAnotherTry() {
        locating(false);
        place("广州", "440100", -1, -1);
        MyLocationActivity a = open().get();
        View row = a.findViewById(R.id.loc_rl);
        row.performClick();
        idle();
        // With location and GPS off, locating fails, and the row text changes while the earlier
        // choice stays.
        assertEquals("定位失败", ((TextView) a.findViewById(R.id.loc_tv)).getText().toString());
        assertTrue("the row stays disabled", row.isEnabled());
        assertEquals("广州/440100", chosen());
        assertFalse(a.isFinishing());
    }
}
