/*
 * Tests the feedback screen against the stub server. After login, with phone-state permission
 * granted, the text and contact typed into the form are submitted and the thanks dialog is
 * confirmed. The test then finds the stored record in the server's feedbacks collection. A second
 * test swaps in an expired token to reach the lost-session dialog.
 */
package com.cy.edu.mvp.view.imlp;

import static com.cy.edu.mvp.view.imlp.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

public class FeedbackActivityTest extends AppTest {

    @Test
    public void feedbackWithDeviceInfoIsStored() throws Exception {
        login();
        // Granted before start so the screen may read the phone state that feeds the device fields
        // checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FeedbackActivity a = start(FeedbackActivity.class);
        View submit = a.findViewById(R.id.btnSubmit);
        // The submit button stays disabled until feedback text is typed.
        assertFalse("nothing written yet", submit.isEnabled());
        // The nanoTime suffix makes the text unique, so the search below finds this run's record.
        String text = "搜索结果太少 " + System.nanoTime();
        type(a, R.id.feedbackEt, text);
        type(a, R.id.concatEt, "qq 10001");
        submit.performClick();

        MaterialDialog thanks = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("非常感谢您的反馈！", thanks.getContentView().getText().toString());
        thanks.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());

        // If no record matches, stored stays null and the next assertion fails with a
        // NullPointerException; if several match, the last one wins.
        JsonObject stored = null;
        for (Object o : (JsonArray) new JsonParser().parse(StubServer.stored("feedbacks")))
            if (text.equals(((JsonObject) o).get("content").getAsString())) stored = (JsonObject) o;
        assertEquals("qq 10001", stored.get("contact").getAsString());
        // deviceInfo is a JSON string nested inside the record, so it needs a second parse.
        JsonObject device = new JsonParser().parse(stored.get("deviceInfo").getAsString()).getAsJsonObject();
        assertEquals("ANDROID", device.get("systemName").getAsString());
        assertEquals(2019021615, device.get("appBuildVersion").getAsInt());
        assertTrue(device.has("uuid") && device.has("deviceModel"));
    }

    @Test
    public void feedbackWithALostSessionOffersToLogInAgain() {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FeedbackActivity a = start(FeedbackActivity.class);
        // The token is replaced after the screen has started, so only the submit call meets the
        // expired session.
        com.cy.edu.singleton.UserHandler.Companion.getInstance().getUserBean().setToken("expired");
        type(a, R.id.feedbackEt, "会话失效时的反馈");
        a.findViewById(R.id.btnSubmit).performClick();
        idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的会话已失效，请重新登录"));
    }
}
