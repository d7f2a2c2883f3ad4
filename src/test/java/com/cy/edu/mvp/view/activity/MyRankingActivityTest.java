/*
 * Checks the ranking screen against the stub server. After login, a circle post raises the user's
 * activity value by one, and the screen shows it along with the award list. Tapping an award marks
 * it, stores the choice on the server, and a new screen shows the same mark. The activity row
 * opens the full ranking list. Without a session a re-login dialog appears instead.
 */
package com.cy.edu.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.net.RetrofitService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.StubServer;

public class MyRankingActivityTest extends AppTest {

    /** This week's activity value the server gives the logged-in user, e.g. 3 of "3（第1名）". */
    private static int activityOnServer() {
        // Takes the second entry of list1 from a blocking call to the ranking service. The parse
        // below keeps the digits before the full-width opening parenthesis: in "3（第1名）" that
        // parenthesis is at index 1, so substring(0, 1) gives "3".
        String v = RetrofitService.Companion.getInstance().myRanking().blockingFirst().getData().getList1().get(1).getAttrValue();
        return Integer.parseInt(v.substring(0, v.indexOf('（')));
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private View flagOf(RecyclerView rv, int position) {
        return listRow(rv, position).findViewById(R.id.choose_flag_iv);
    }

    @Test
    public void showsTheUsersValuesAndAwardsAndATapClaimsOne() throws Exception {
        login();
        // Read before posting, so the expected value is the server's own count plus one, whatever
        // earlier tests left behind.
        int activity = activityOnServer();
        // The nanoTime suffix gives each run's post its own content. blockingFirst makes the post
        // land before the screen loads its values.
        RetrofitService.Companion.getInstance().circlePublish(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"content\":\"排行测试" + System.nanoTime() + "\"}")).blockingFirst();

        MyRankingActivity a = start(MyRankingActivity.class);
        assertEquals("人气之星：", text(a, R.id.rq_tv));
        assertEquals("活跃之星：", text(a, R.id.hy_tv));
        // The shown text is the failure message. Only the prefix is checked, so the rank after "第"
        // may be anything.
        assertTrue(text(a, R.id.hy_tv_val), text(a, R.id.hy_tv_val).startsWith((activity + 1) + "（第"));
        assertTrue(text(a, R.id.rule_tv).startsWith("人气："));
        RecyclerView rv = a.findViewById(R.id.rv);
        assertTrue(texts(rv).contains("儿童绘本礼盒"));

        // Claims the award in row 1. Only that row's flag may then be visible.
        assertTrue(tap(rv, "亲子活动体验券"));
        assertEquals(View.VISIBLE, flagOf(rv, 1).getVisibility());
        assertEquals(View.GONE, flagOf(rv, 0).getVisibility());
        // The claim must reach the server, not just the view: the stored awardChoices text must
        // contain the pair "1":2.
        assertTrue(StubServer.stored("awardChoices"), StubServer.stored("awardChoices").contains("\"1\":2"));

        // A second screen reads the choice back from the server, so row 1 is flagged with no tap.
        RecyclerView again = start(MyRankingActivity.class).findViewById(R.id.rv);
        assertEquals(View.VISIBLE, flagOf(again, 1).getVisibility());
        assertEquals(View.GONE, flagOf(again, 2).getVisibility());

        // The click goes to the first screen, and its shadow records the intent it starts.
        a.findViewById(R.id.hy_rl).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AllRankingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", -1));
        assertEquals("活跃排行", next.getStringExtra("title"));
    }

    @Test
    public void withoutASessionItOffersToLogIn() {
        // No login() here, so the screen starts with no session.
        start(MyRankingActivity.class);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的会话已失效，请重新登录"));
    }
}
