/*
 * Checks the screen of followed and enrolled activities after setting server state through the
 * app's own Retrofit client. follow flips an activity's follow flag until it has the wanted value.
 * enrol creates a payment order for activity 1, then posts a paid notice for it straight to the
 * server with OkHttp. tab selects a tab and joins its page's texts, reaching the fragments through
 * FamilyDayDetailsActivityTest's page and list helpers.
 */
package com.cy.edu.mvp.view.imlp;

import static com.cy.edu.mvp.view.imlp.FamilyDayMoreCommentActivityTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.MyOrderInfo;
import com.cy.edu.net.RetrofitService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class EventRegistrationActivityTest extends AppTest {

    /** Follows (or unfollows) activity aid through the app's own call, whatever its state was. */
    private static void follow(int aid, boolean on) {
        // Each collectActivity call toggles the flag and answers with its new value, so two tries
        // are enough: if the first lands on the wrong state, the second reverses it.
        for (int i = 0; i < 2; i++) {
            Map<?, ?> res = (Map<?, ?>) RetrofitService.Companion.getInstance()
                    .collectActivity(json("{\"activityId\":" + aid + "}")).blockingFirst().getData();
            // Boolean.valueOf(on).equals treats a missing flag as no match instead of throwing on
            // null.
            if (Boolean.valueOf(on).equals(res.get("collected"))) return;
        }
    }

    /** Enrols in activity 1: an Alipay order, then the payment provider's notice that it is paid. */
    private static void enrol() throws Exception {
        Map<String, String> pay = new HashMap<>();
        pay.put("aid", "1");
        if (!RetrofitService.Companion.getInstance().appPay("api/v2/aliPay", pay).blockingFirst().getSuccess()) return; // enrolled before
        Map<String, String> q = new HashMap<>();
        q.put("isPay", "0");
        q.put("pageSize", "100");
        // Scans up to 100 unpaid orders (isPay 0) by activity name and sends a paid notice for
        // each match.
        for (MyOrderInfo o : RetrofitService.Companion.getInstance().orderList(q).blockingFirst().getData().getList())
            if ("亲子草莓采摘日".equals(o.getName())) {
                Request paid = new Request.Builder().url(System.getProperty("edu.api.host") + "api/v2/payNotify").post(new FormBody.Builder()
                        .add("out_trade_no", o.getOrderSn()).add("trade_status", "TRADE_SUCCESS").build()).build();
                // Only the server's handling of the notice matters; closing the response releases
                // the connection.
                new OkHttpClient().newCall(paid).execute().close();
            }
    }

    private String tab(EventRegistrationActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tab)).getTabAt(i).select();
        idle();
        // Joining with | lets a whole page be checked with one contains.
        return String.join("|", texts(FamilyDayDetailsActivityTest.page(a, i).getView()));
    }

    @Test
    public void followedAndEnrolledActivitiesListRefreshAndOpen() throws Exception {
        login();
        // Unfollowing 2 first makes the later follow a fresh one, whatever its earlier state.
        follow(2, false);
        follow(3, true);
        follow(2, true); // followed last, so listed first
        enrol();
        EventRegistrationActivity a = start(EventRegistrationActivity.class);
        String followed = tab(a, 0);
        assertTrue(followed, followed.contains("小小科学家实验营") && followed.contains("动手做科学实验"));
        String enrolled = tab(a, 1);
        assertTrue(enrolled, enrolled.contains("亲子草莓采摘日"));
        // The enrolled tab lists the paid activity but not an activity that is only followed.
        assertFalse(enrolled, enrolled.contains("小小科学家实验营"));

        follow(2, false);
        ((EventRegisterFragment) FamilyDayDetailsActivityTest.page(a, 0)).onRefresh();
        assertFalse(tab(a, 0).contains("小小科学家实验营"));
        FamilyDayDetailsActivityTest.list(FamilyDayDetailsActivityTest.page(a, 0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("the row left after the refresh", 3, shadowOf(a).getNextStartedActivity().getIntExtra("aid", -1));

        RecyclerView rv = FamilyDayDetailsActivityTest.list(FamilyDayDetailsActivityTest.page(a, 1));
        // The enrolled tab's first row opens the details of activity 1.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FamilyDayDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("aid", -1));
    }

    @Test
    public void aGuestIsAskedToLogInAgain() {
        // Opening the screen without a login shows the session-expired dialog.
        start(EventRegistrationActivity.class);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的会话已失效，请重新登录"));
    }
}
