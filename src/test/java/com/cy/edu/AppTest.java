package com.cy.edu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.net.ExcellentLearnEngine;
import com.cy.edu.net.data.ServerDataRes;
import com.cy.edu.singleton.UserHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.StubServer;

/**
 * Base of the app's tests: one server stand-in per JVM (its URL is the app's edu.api.host setting),
 * network calls and their answers run on the calling thread so a screen has its data when a call returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * login() sends these values. The server must already hold a user with them.
     */
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";

    @Before
    public void setUpApp() throws Exception {
        // Only the first test in the JVM starts the server. Port 0 picks any free port, and later
        // tests reuse the stored URL.
        if (System.getProperty("edu.api.host") == null) {
            System.setProperty("edu.api.host", StubServer.start(0).url());
        }
        // trampoline runs work on the calling thread, so io and main-thread hops happen inline.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // Every test starts logged out.
        UserHandler.Companion.getInstance().quit();
    }

    @After
    public void tearDownApp() {
        // Plugin handlers are global, so they are reset here. This keeps one test's fakeClock or
        // answersThroughLooper from reaching the next test.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        sClock = null;
    }

    /** Logs the seeded user in through the app's own login endpoint (on this thread, whatever delivers answers). */
    protected UserInfo login() {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"mobile\":\"" + PHONE + "\",\"passwd\":\"" + PASSWORD + "\"}");
        // blockingFirst waits on this thread whatever scheduler delivers the answer, so this also
        // works after answersThroughLooper.
        ServerDataRes<UserInfo> res = ExcellentLearnEngine.Companion.getInstance().execute().login(body).blockingFirst();
        assertTrue(res.getMsg(), res.getSuccess());
        // The user is stored the way the app stores it, so screens started afterwards find them.
        UserHandler.Companion.getInstance().saveUser(PHONE, res.getData());
        return res.getData();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create through resume. idle() then runs what the screen posted.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c.get();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under a view, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // GONE and INVISIBLE subtrees are skipped, and so are empty texts.
        if (v.getVisibility() != View.VISIBLE) return;
        // The walk is depth-first in child order, so the list follows the on-screen layout order
        // that shown() assertions match against.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    protected static String shown(Activity a) {
        return String.join("|", texts(a.getWindow().getDecorView()));
    }

    /** The SMS code the server stand-in "sends" to phone while send runs (it prints each code it sends). */
    protected static String smsCode(String phone, Runnable send) {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        // The stream auto-flushes, so every line printed while send runs lands in buf. finally
        // restores System.out even if send throws.
        System.setOut(new java.io.PrintStream(buf, true));
        try {
            send.run();
        } finally {
            System.setOut(out);
        }
        // The captured output is echoed so it still appears in the test log.
        out.print(buf);
        // The first code printed for this phone is the one used.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(buf.toString());
        assertTrue("no SMS code sent to " + phone, m.find());
        return m.group(1);
    }

    /** A mobile number no user has yet (a first SMS login registers it). */
    protected static String newPhone() {
        // The suffix is microseconds modulo 10^8, zero-padded to 8 digits, so the result always
        // has 11 digits. For example, 123456 gives 13500123456. Values repeat every 100 s.
        return "135" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000L);
    }

    /** Puts timers (countdowns, click throttles) on a clock the test moves by hand; reset after each test. */
    protected static TestScheduler fakeClock() {
        // The handler is installed once per test, and later calls return the same clock.
        // tearDownApp clears it.
        if (sClock == null) {
            TestScheduler clock = new TestScheduler();
            // Only the computation scheduler is replaced. RxJava's timer, interval and throttle
            // operators default to it.
            RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
            sClock = clock;
        }
        return sClock;
    }

    private static TestScheduler sClock;

    /** Answers reach the main thread through its looper, as on a device (idle() delivers them): for screens that
     *  ask before their pager's pages exist. Reset after each test. */
    protected static void answersThroughLooper() {
        // This replaces the trampoline from setUpApp for the current test. Answers then wait for
        // idle().
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> io.reactivex.android.schedulers.AndroidSchedulers.from(Looper.getMainLooper()));
    }

    /** Clicks the nearest clickable view around the first visible text equal to text (a list row, a tab, a
     *  button) and runs what it posts; false when no such text is shown. */
    protected boolean tap(View root, String text) {
        // idle() runs first so pending layout and posts are done and the text is on screen. It
        // runs again afterwards so whatever the click posted also runs.
        idle();
        boolean done = tapText(root, text);
        idle();
        return done;
    }

    private static boolean tapText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        // The text must match exactly, not just contain the search text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            // An ancestor with a listener is preferred. A nearer view that is clickable but has no
            // listener would take the click and do nothing.
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
                if (p.hasOnClickListeners()) return p.performClick();
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
                if (p.isClickable()) return p.performClick(); // e.g. a tab
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (tapText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** Sets the chosen city and the located point (null, "", -1, -1: none yet, as the tests start). */
    protected static void place(String city, String code, double latitude, double longitude) {
        UserHandler u = UserHandler.Companion.getInstance();
        // The chosen and the located city are set to the same value.
        u.setChooseCity(city);
        u.setChooseCode(code);
        u.setLocCity(city);
        u.setLatitude(latitude);
        u.setLongitude(longitude);
    }

    /** Glide lets its view tag id be set once a process, and each test's Application sets it again: undo it. */
    @After
    public void allowGlideTagIdAgain() throws ReflectiveOperationException {
        // These names must match ViewTarget's private static fields. A rename makes
        // getDeclaredField throw.
        for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
            java.lang.reflect.Field f = com.bumptech.glide.request.target.ViewTarget.class.getDeclaredField(name);
            f.setAccessible(true);
            // The fields are static, so no instance is passed.
            f.set(null, name.equals("tagId") ? null : false);
        }
    }

    protected static ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /** A GPS fix and its address, as the location stand-in reads them from Android. */
    protected static void feedLocation(double lat, double lng, String city, String adCode) {
        ShadowLocationManager slm = locationManager();
        // Location and the GPS provider must both be on for the provider to count as available.
        slm.setLocationEnabled(true);
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        slm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, city + "测试路1号");
        a.setLocality(city);
        Bundle extras = new Bundle();
        // The city code is carried in the address extras under adCode.
        extras.putString("adCode", adCode);
        a.setExtras(extras);
        shadowOf(AMapLocationClient.getGeocoder(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(a));
    }

    /** Taps the bottom navigation entry labelled {@code label}. */
    protected void tab(Activity a, String label) {
        assertTrue("no tab " + label, tap(a.findViewById(com.cy.edu.R.id.mzpBottomNavView), label));
    }

    /** The view of a list's row at an adapter position, scrolled into the list and laid out. */
    protected View listRow(android.support.v7.widget.RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        idle();
        android.support.v7.widget.RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition returns null when the row was not laid out.
        assertTrue("row " + position + " not laid out", h != null);
        return h.itemView;
    }

    /** Request parameters from key, value pairs, e.g. params("id", 1, "pageSize", 10). */
    protected static java.util.Map<String, String> params(Object... kv) {
        java.util.Map<String, String> m = new java.util.HashMap<>();
        // Pairs must alternate: an odd count throws, and so does a non-String key. Values go
        // through String.valueOf, so 10 becomes "10" and null becomes "null". A repeated key keeps
        // its last value.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], String.valueOf(kv[i + 1]));
        return m;
    }
}
