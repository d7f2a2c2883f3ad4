/*
 * Tests password reset on the forgot-password screen. An SMS code is requested for a seeded phone
 * with no password. A five-character password is rejected with a toast, and a six-character one
 * succeeds. A direct login through the app's API then proves the new password was stored.
 */
package com.cy.edu.mvp.view.imlp;

import static com.cy.edu.mvp.view.imlp.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.schedulers.TestScheduler;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ForgetPwdActivityTest extends AppTest {

    /** Seeded user who never set a password. */
    static final String NO_PASSWORD_PHONE = "13700137000";

    @Test
    public void resetPasswordWithSmsCodeThenLogInWithIt() {
        // The fake clock is installed before the screen starts, so the countdown is scheduled on
        // it.
        TestScheduler clock = fakeClock();
        ForgetPwdActivity a = start(ForgetPwdActivity.class);
        TextView getCode = a.findViewById(R.id.tv_get_v_code);
        type(a, R.id.et_phone, NO_PASSWORD_PHONE);
        // The code smsCode returns for this phone after the click is the one typed into the code
        // field below.
        String code = smsCode(NO_PASSWORD_PHONE, getCode::performClick);
        // triggerActions runs only actions due now without moving time, so the label still shows
        // the full 60 seconds.
        clock.triggerActions();
        assertEquals("60（秒）", getCode.getText().toString());
        type(a, R.id.et_v_code, code);

        // Five characters is one under the minimum; after the rejection no loading dialog may be
        // left showing.
        type(a, R.id.et_pwd, "12345");
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("密码最少6位", ShadowToast.getTextOfLatestToast());
        Dialog last = ShadowDialog.getLatestDialog();
        assertFalse("no loading left showing", last != null && last.isShowing());

        type(a, R.id.et_pwd, "abc123");
        a.findViewById(R.id.btn_next).performClick();
        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("重置密码成功，请重新登录！", done.getContentView().getText().toString());
        done.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());

        // The login body is built by hand with the mobile and passwd fields.
        RequestBody login = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"mobile\":\"" + NO_PASSWORD_PHONE + "\",\"passwd\":\"abc123\"}");
        ServerDataRes<UserInfo> res = RetrofitService.Companion.getInstance().login(login).blockingFirst();
        assertTrue(res.getMsg(), res.getSuccess());
    }
}
