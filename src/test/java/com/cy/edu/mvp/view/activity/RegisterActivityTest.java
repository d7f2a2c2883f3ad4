/*
 * Drives registration end to end. fill() types phone and password and requests an SMS code on a
 * fake clock. The test then types the code and presses next. Success closes this screen and the
 * login screen below it, sends one local login broadcast and saves the user, and the new password
 * then logs in. A wrong code or an already registered number shows a toast, keeps the screen open
 * and logs no one in.
 */
package com.cy.edu.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.mvp.view.imlp.LoginActivity;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;
import com.cy.edu.singleton.UserHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.schedulers.TestScheduler;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.StubServer;

public class RegisterActivityTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static UserHandler user() {
        return UserHandler.Companion.getInstance();
    }

    /** Opens the screen, types phone and password and gets a code sent; returns the code. */
    private String fill(RegisterActivity a, String phone, String passwd) {
        // The fake clock must be installed before the code is requested, so the countdown runs on
        // this scheduler and not in real time.
        TestScheduler clock = fakeClock();
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_pwd, passwd);
        TextView getCode = a.findViewById(R.id.tv_get_v_code);
        // smsCode performs the click and returns the code the stub sent to that phone.
        String code = smsCode(phone, getCode::performClick);
        // triggerActions runs only what is due at the current fake time. The countdown therefore
        // shows its starting value of 60 without advancing.
        clock.triggerActions();
        assertEquals("60（秒）", getCode.getText().toString());
        return code;
    }

    @Test
    public void registerWithSmsCodeThenLogInByPassword() {
        // A one-element array, because the anonymous receiver may capture only effectively final
        // locals yet must count calls.
        int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("com.cy.edu.login"));
        // Started under the register screen, to prove that a successful registration finishes it
        // as well.
        LoginActivity below = start(LoginActivity.class);
        RegisterActivity a = start(RegisterActivity.class);
        String phone = newPhone();
        type(a, R.id.et_v_code, fill(a, phone, "reg123"));
        View next = a.findViewById(R.id.btn_next);
        assertTrue(next.isEnabled());
        next.performClick();
        idle();
        assertTrue(a.isFinishing());
        assertTrue("the login screen below closes too", below.isFinishing());
        // Exactly one broadcast, so a second send of the action fails the test.
        assertEquals(1, broadcasts[0]);
        assertEquals(phone, user().getUserBean().getMobile());
        // The stub keeps the parameters of the last register call, and regIp must carry 127.0.0.1.
        assertEquals("the looked-up address goes along", "127.0.0.1", StubServer.lastParams("api/v2/register").get("regIp"));

        // Ends the session, so the login screen starts with no user.
        user().quit();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPwd, "reg123");
        ((CheckBox) login.findViewById(R.id.cbService)).setChecked(true);
        login.findViewById(R.id.btnNext).performClick();
        assertTrue(login.isFinishing() && user().alreadyLogin());
        assertEquals(phone, user().getUserBean().getMobile());
    }

    @Test
    public void wrongCodeOrTakenPhoneRegistersNothing() {
        RegisterActivity a = start(RegisterActivity.class);
        String phone = newPhone();
        String code = fill(a, phone, "reg123");
        // Always differs from the real code: if the sent code is "000000", "111111" is typed,
        // otherwise "000000".
        type(a, R.id.et_v_code, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing() || user().alreadyLogin());
        assertTrue("button usable again", a.findViewById(R.id.btn_next).isEnabled());
        // A direct password login confirms on the server side that the number was not registered.
        RequestBody login = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"mobile\":\"" + phone + "\",\"passwd\":\"reg123\"}");
        ServerDataRes<UserInfo> res = RetrofitService.Companion.getInstance().login(login).blockingFirst();
        assertEquals("该手机号尚未注册，请使用验证码登录", res.getMsg());

        // Only the phone changes, to PHONE, the number AppTest logs in with. That number is
        // already registered, so the taken-number toast is expected.
        type(a, R.id.et_phone, PHONE);
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing() || user().alreadyLogin());
    }
}
