/*
 * Exercises the course details screen: its fees, attributes, photos and banner, the parameters it
 * sends to the stub server, dialing the phone, and signing up. Sign-up routes to login first and
 * to payment once logged in. Course 1 is one that can be signed up for, and course 7 shows 结束报名
 * and starts nothing when tapped. The place is reset around every test so a latitude set in one
 * test cannot reach the next.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import server.StubServer;

public class LessonsDetailsActivityTest extends AppTest {

    @Before
    @After
    public void noPlace() {
        place(null, "", -1, -1);
    }

    private LessonsDetailsActivity open(int id) {
        // Every test here opens the screen with type 1 next to the course id.
        return start(LessonsDetailsActivity.class, new Intent().putExtra("id", id).putExtra("type", 1));
    }

    @Test
    public void coursePageShowsFeesAttributesPhotosAndBannerAndSignsUpAfterLogin() {
        place(null, "", 23.13, -1);
        LessonsDetailsActivity a = open(1);
        String shown = shown(a);
        for (String s : new String[]{"少儿钢琴启蒙班", "报名费：￥100.00", "学费费：￥1980.00", "折扣价：￥1680.00", "￥1680.00/人",
                "课时", "48节", "彩虹艺术培训中心"})
            assertTrue(s + " in " + shown, shown.contains(s));
        // lastParams holds the most recent request to that path, which is the one the screen made
        // while loading course 1.
        Map<String, String> asked = StubServer.lastParams("api/v2/agencyApplyDetail");
        assertEquals("23.13", asked.get("latitude"));
        assertFalse("an unknown longitude is sent", asked.containsKey("longitude"));
        assertEquals("4", StubServer.lastParams("api/v2/getAdvImg").get("id"));
        // getRealCount leaves out the looping copies the pager adds, so 2 is the number of banner
        // images.
        assertEquals(2, ((LoopPagerAdapter) ((RollPagerView) a.findViewById(R.id.rpvBanner)).getAdapter()).getRealCount());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount());

        a.findViewById(R.id.callPhoneRl).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-87770004", dial.getData().toString());

        // While logged out, the tap must lead to LoginActivity. After login() the same tap on the
        // same, unrestarted screen leads to PayActivity, so login is checked when the tap happens.
        a.findViewById(R.id.onlineEnrollRl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        login();
        a.findViewById(R.id.onlineEnrollRl).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("proId", -1));
        assertEquals("少儿钢琴启蒙班", pay.getStringExtra("proName"));
    }

    @Test
    public void anEndedCourseCannotBeSignedUpFor() {
        login();
        LessonsDetailsActivity a = open(7);
        assertTrue(shown(a).contains("结束报名"));
        a.findViewById(R.id.onlineEnrollRl).performClick();
        // getNextStartedActivity gives null when nothing was started. So the tap on the ended
        // course launched nothing, even with a user logged in.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
}
