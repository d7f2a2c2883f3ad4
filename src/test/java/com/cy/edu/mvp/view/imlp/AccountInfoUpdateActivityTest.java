/*
 * Holds the helpers the other profile tests import: loginNewUser, onServer and assertSaved. The
 * tests edit nickname, real name, sex, email and phone through the editor screen, chosen by the
 * update_type extra, and read the result back from the server. They also cover invalid input: an
 * empty nickname, a malformed email, a short phone number and a wrong SMS code.
 */
package com.cy.edu.mvp.view.imlp;

import static com.cy.edu.mvp.view.imlp.AccountInfoUpdateActivity.UPDATE_EMAIL;
import static com.cy.edu.mvp.view.imlp.AccountInfoUpdateActivity.UPDATE_NAME;
import static com.cy.edu.mvp.view.imlp.AccountInfoUpdateActivity.UPDATE_NICK_NAME;
import static com.cy.edu.mvp.view.imlp.AccountInfoUpdateActivity.UPDATE_PHONE;
import static com.cy.edu.mvp.view.imlp.AccountInfoUpdateActivity.UPDATE_SEX;
import static com.cy.edu.mvp.view.imlp.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.singleton.UserHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.schedulers.TestScheduler;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AccountInfoUpdateActivityTest extends AppTest {

    /** Logs a new user in by SMS code (a first code login registers the number), so edits touch no shared user. */
    static UserInfo loginNewUser() {
        String phone = newPhone();
        // The code is requested through the service directly, not through a screen. smsCode
        // returns what the stub sent.
        String code = smsCode(phone, () -> RetrofitService.Companion.getInstance().sendSmsCode(phone).blockingFirst());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"mobile\":\"" + phone + "\",\"smsCode\":\"" + code + "\"}");
        UserInfo u = RetrofitService.Companion.getInstance().login(body).blockingFirst().getData();
        // Saving the user stores the session, so later requests from screens and helpers carry its
        // token.
        UserHandler.Companion.getInstance().saveUser(phone, u);
        return u;
    }

    static UserInfo onServer() {
        // Reads the profile fresh from the server, so assertions check what was stored and not
        // local state.
        return RetrofitService.Companion.getInstance().showPersonInfo().blockingFirst().getData();
    }

    AccountInfoUpdateActivity open(int type) {
        return start(AccountInfoUpdateActivity.class, new Intent().putExtra("update_type", type));
    }

    static void assertSaved(AccountInfoUpdateActivity a) {
        // The latest toast is the failure message, so a refused save shows its reason.
        assertTrue(ShadowToast.getTextOfLatestToast(), a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void nicknameIsEditedOnServer() {
        UserInfo me = loginNewUser();
        AccountInfoUpdateActivity a = open(UPDATE_NICK_NAME);
        EditText nick = a.findViewById(R.id.nickNameEt);
        assertEquals(me.getNickname(), nick.getText().toString());
        assertTrue(a.getRightTextRl().isEnabled());
        nick.setText("");
        // Clearing the field disables saving.
        assertFalse("empty nickname", a.getRightTextRl().isEnabled());
        // The inner space is dropped before saving: the server ends up with "小雨妈妈".
        nick.setText("小雨 妈妈");
        a.getRightTextRl().performClick();
        assertSaved(a);
        assertEquals("小雨妈妈", onServer().getNickname());
    }

    @Test
    public void realNameSexAndEmailAreEditedOnServer() {
        loginNewUser();
        AccountInfoUpdateActivity a = open(UPDATE_NAME);
        type(a, R.id.nameEt, "王芳");
        a.getRightTextRl().performClick();
        assertSaved(a);

        a = open(UPDATE_SEX);
        // A new user has no sex set, so the "none" marker is shown.
        assertTrue(a.findViewById(R.id.noneIv).isShown());
        // Choosing this row stores sex 2 on the server.
        a.findViewById(R.id.womRl).performClick();
        a.getRightTextRl().performClick();
        assertSaved(a);

        a = open(UPDATE_EMAIL);
        // The screen's email check rejects this address, and the screen stays open.
        type(a, R.id.emailEt, "wangfang@mail");
        a.getRightTextRl().performClick();
        assertEquals("请填写正确的邮箱", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        type(a, R.id.emailEt, "wangfang@mail.example");
        a.getRightTextRl().performClick();
        assertSaved(a);

        UserInfo saved = onServer();
        assertEquals("王芳", saved.getTruename());
        assertEquals(Integer.valueOf(2), saved.getSex());
        assertEquals("wangfang@mail.example", saved.getEmail());
    }

    @Test
    public void phoneIsChangedWithSmsCodeSentToTheNewNumber() {
        TestScheduler clock = fakeClock();
        loginNewUser();
        AccountInfoUpdateActivity a = open(UPDATE_PHONE);
        TextView getCode = a.findViewById(R.id.tvGetVCode);
        // Getting a code is disabled until a phone number is typed.
        assertFalse("no phone yet", getCode.isEnabled());
        // Seven digits is too short, so both the code request and the save refuse it with their
        // own toasts.
        type(a, R.id.phoneEt, "1380013");
        getCode.performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.codeEt, "123456");
        a.getRightTextRl().performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        type(a, R.id.phoneEt, phone);
        String code = smsCode(phone, getCode::performClick);
        // Runs only what is due now, so the countdown shows its starting 60 seconds.
        clock.triggerActions();
        assertEquals("60（秒）", getCode.getText().toString());
        // Always differs from the real code: "111111" if the code is "000000", otherwise "000000".
        type(a, R.id.codeEt, code.equals("000000") ? "111111" : "000000");
        a.getRightTextRl().performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The correct code on the same screen then saves the new number.
        type(a, R.id.codeEt, code);
        a.getRightTextRl().performClick();
        assertSaved(a);
        assertEquals(phone, onServer().getMobile());
    }
}
