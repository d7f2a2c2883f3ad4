package com.cy.edu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;
import com.cy.edu.singleton.UserHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.StubServer;

/**
 * Base of the app's tests: one server stand-in per JVM (its URL is the app's edu.api.host setting),
 * network calls and their answers run on the calling thread so a screen has its data when a call returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";

    @Before
    public void setUpApp() throws Exception {
        if (System.getProperty("edu.api.host") == null) {
            System.setProperty("edu.api.host", StubServer.start(0).url());
        }
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        UserHandler.Companion.getInstance().quit();
    }

    @After
    public void tearDownApp() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Logs the seeded user in through the app's own login call, as LoginActivity does. */
    protected UserInfo login() {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"mobile\":\"" + PHONE + "\",\"passwd\":\"" + PASSWORD + "\"}");
        ServerDataRes<UserInfo> res = RetrofitService.Companion.getInstance().login(body).blockingFirst();
        assertTrue(res.getMsg(), res.getSuccess());
        UserHandler.Companion.getInstance().saveUser(PHONE, res.getData());
        return res.getData();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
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
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    protected static String shown(Activity a) {
        return String.join("|", texts(a.getWindow().getDecorView()));
    }
}
