/*
 * Tests the network layer through real presenters and the engine's Retrofit client against the
 * stub server. Views is one fake that implements both the about view and the login view, recording
 * the loaded data, the latest tip and the loading flag. The tests cover a successful update check,
 * a login refusal shown as a tip, an expired token raising the re-login dialog, and an unreachable
 * host that ExceptionEngine maps to a connection message.
 */
package com.cy.edu.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.AppTest;
import com.cy.edu.mvp.bean.AppUpdateInfo;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.mvp.presenter.CheckUpdatePresenter;
import com.cy.edu.mvp.presenter.LoginPresenter;
import com.cy.edu.mvp.view.AboutView;
import com.cy.edu.mvp.view.LoginView;
import com.cy.edu.mvp.view.imlp.BelongActivity;
import com.cy.edu.mvp.view.imlp.HomeActivity;
import com.cy.edu.net.api.IApiService;
import com.cy.edu.singleton.UserHandler;
import com.melvara.base.engine.ExceptionEngine;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Collections;

/** The network layer: answers reach the views, refusals and errors become tips, a refused token the re-login dialog. */
public class NetworkTest extends AppTest {

    /**
     * The login answers give type 2, PHONE and a password the stub server refuses, so a login
     * through this view fails.
     */
    static class Views implements AboutView, LoginView {
        AppUpdateInfo info;
        String tip;
        boolean loading;
        public void load(AppUpdateInfo appUpdateInfo) { info = appUpdateInfo; }
        public void showLoading() { loading = true; }
        public void stopLoading() { loading = false; }
        public void errorTip(String t) { tip = t; }
        public int type() { return 2; }
        public String pwd() { return "wrong-password"; }
        public String phone() { return PHONE; }
        public void loginSuccess(UserInfo userInfo) { }
        public String code() { return ""; }
        public String Ip() { return "127.0.0.1"; }
        public void sendSuccess() { }
        public void stopLogin() { }
        public void startLogin() { }
        public void tokenLose() { }
    }

    @Test
    public void presenterCallReachesItsViewWithTheServersData() {
        Views v = new Views();
        CheckUpdatePresenter p = new CheckUpdatePresenter();
        p.setView(v);
        p.check();
        // The version comes from the stub server's answer, and loading is false again by the time
        // check() returns.
        assertEquals(2019030101, v.info.getAppVersion());
        assertFalse(v.loading);
    }

    @Test
    public void refusalFromTheServerIsShownAsTheTip() {
        Views v = new Views();
        LoginPresenter p = new LoginPresenter();
        p.setView(v);
        p.login();
        assertEquals("手机号或密码错误", v.tip);
        // A refused login leaves no user saved.
        assertFalse(UserHandler.Companion.getInstance().alreadyLogin());
    }

    @Test
    public void refusedTokenBringsUpTheReLoginDialog() {
        UserInfo user = login();
        // The saved user now carries a token the server refuses, so the authenticated request made
        // by BelongActivity brings up the dialog.
        user.setToken("expired-token");
        UserHandler.Companion.getInstance().saveUser(PHONE, user);
        BelongActivity a = start(BelongActivity.class);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您的会话已失效，请重新登录", dialog.getContentView().getText().toString());
        // The negative button logs the user out and starts the home screen.
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        assertFalse(UserHandler.Companion.getInstance().alreadyLogin());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unreachableHostGivesTheConnectionTip() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket right away leaves nothing
        // listening there, so the connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String host = System.getProperty("edu.api.host");
        // The engine builds its client from this system property. The finally block restores it so
        // later tests reach the stub server again.
        System.setProperty("edu.api.host", "http://127.0.0.1:" + port + "/");
        try {
            new ExcellentLearnEngine().getRetrofit().create(IApiService.class)
                    .appVersionInfo(Collections.singletonMap("type", "1")).blockingFirst();
            fail("the request reached a closed port");
        } catch (RuntimeException e) {
            // blockingFirst wraps the checked connection error in a RuntimeException, so its cause
            // is what ExceptionEngine maps to the connection tip.
            assertEquals("服务器连接失败", ExceptionEngine.handleException(e.getCause()).mes);
        } finally {
            System.setProperty("edu.api.host", host);
        }
    }
}
