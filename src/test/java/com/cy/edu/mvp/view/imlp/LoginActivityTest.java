/*
 * Tests the login screen: password login, SMS-code login with its countdown, phone validation, and
 * the agreement link. The next button stays disabled until the agreement box is ticked. The
 * UserHandler singleton holds the logged-in user, and a second instance built by reflection shows
 * that the login was persisted. A TestScheduler from fakeClock drives the countdown, so its 60
 * seconds pass without waiting.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.singleton.UserHandler;
import com.cy.edu.web.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.TestScheduler;

public class LoginActivityTest extends AppTest {

    /**
     * setText fires the EditText's text watchers just as typing does, so the button's enabled
     * state updates.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * UserHandler is reached through its Kotlin companion object, which holds the shared instance.
     */
    static UserHandler user() {
        return UserHandler.Companion.getInstance();
    }

    @Test
    public void passwordLoginKeepsUserAcrossRestartBroadcastsAndCloses() throws Exception {
        List<Intent> broadcasts = new ArrayList<>();
        // The receiver is registered before the screen starts so it catches the com.cy.edu.login
        // broadcast. Exactly one such broadcast is expected after a successful login.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.cy.edu.login"));
        LoginActivity a = start(LoginActivity.class);
        View next = a.findViewById(R.id.btnNext);
        type(a, R.id.etPhone, PHONE);
        type(a, R.id.etPwd, PASSWORD);
        assertFalse("agreement box not ticked", next.isEnabled());
        ((CheckBox) a.findViewById(R.id.cbService)).setChecked(true);
        assertTrue(next.isEnabled());

        next.performClick();
        idle();
        assertTrue(a.isFinishing());
        assertEquals(1, broadcasts.size());
        assertEquals(PHONE, user().getUserBean().getMobile());
        // Opens the private no-argument constructor to build a separate UserHandler, as a
        // restarted app would. Its alreadyLogin and matching token must come from stored data
        // rather than from the shared instance.
        Constructor<UserHandler> restart = UserHandler.class.getDeclaredConstructor();
        restart.setAccessible(true);
        UserHandler afterRestart = restart.newInstance();
        assertTrue(afterRestart.alreadyLogin());
        assertEquals(user().getUserBean().getToken(), afterRestart.getUserBean().getToken());
    }

    @Test
    public void wrongPasswordShowsTipThenSessionLostLoginReopensHome() {
        // The tokenLose extra of 1 makes a successful login also start HomeActivity, as checked at
        // the end.
        LoginActivity a = start(LoginActivity.class, new Intent().putExtra("tokenLose", "1"));
        type(a, R.id.etPhone, PHONE);
        type(a, R.id.etPwd, "wrong-pass");
        ((CheckBox) a.findViewById(R.id.cbService)).setChecked(true);
        a.findViewById(R.id.btnNext).performClick();
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        // Both must be false: the screen stays open and no user is stored.
        assertFalse(a.isFinishing() || user().alreadyLogin());
        // The button is enabled again after the failure, so the second attempt can reuse the typed
        // phone.
        assertTrue("input unlocked again", a.findViewById(R.id.btnNext).isEnabled());

        type(a, R.id.etPwd, PASSWORD);
        a.findViewById(R.id.btnNext).performClick();
        assertTrue(a.isFinishing() && user().alreadyLogin());
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeLoginRegistersNewNumberAfterWrongCode() {
        // Taken before the screen starts, so the countdown the screen creates moves only when this
        // scheduler is triggered or advanced.
        TestScheduler clock = fakeClock();
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(R.id.tvChangeLoginType).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llCode).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llPwd).getVisibility());
        TextView getCode = a.findViewById(R.id.getCode);
        String phone = newPhone();
        type(a, R.id.etPhone, phone);
        ((CheckBox) a.findViewById(R.id.cbService)).setChecked(true);
        // smsCode performs the click and returns the code issued for this phone. newPhone supplies
        // the unregistered number that this login then registers.
        String code = smsCode(phone, getCode::performClick);
        // triggerActions runs what is due at the current fake time, which shows the first tick,
        // 60（秒）, with the button disabled. Advancing 60 seconds ends the countdown and restores
        // 重新获取.
        clock.triggerActions();
        assertEquals("60（秒）", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        clock.advanceTimeBy(60, TimeUnit.SECONDS);
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // The wrong code is chosen to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(a, R.id.etCode, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btnNext).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(user().alreadyLogin());

        type(a, R.id.etCode, code);
        a.findViewById(R.id.btnNext).performClick();
        assertTrue(a.isFinishing());
        assertEquals(phone, user().getUserBean().getMobile());
    }

    @Test
    public void codeNeedsWellFormedPhone() {
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(R.id.tvChangeLoginType).performClick();
        View getCode = a.findViewById(R.id.getCode);
        assertFalse("empty phone", getCode.isEnabled());
        // Seven digits are enough to enable the button, but the click rejects the format. The
        // label stays 获取验证码, so no countdown started.
        type(a, R.id.etPhone, "1380013");
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", ((TextView) getCode).getText().toString());
    }

    @Test
    public void agreementLinkOpensWebPage() {
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(R.id.tvService).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = start(WebActivity.class, web);
        // Starting the web screen with the captured intent must load exactly its url extra into
        // the WebView.
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
