/*
 * Tests a club's online-enrolment list with a chosen city and a located point. The request must
 * carry the latitude, and an open course row must show its name, club, price and distance. An
 * ended course must stay hidden. Tapping the open course's row opens its course page with the
 * course id and type.
 */
package com.cy.edu.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.view.imlp.LessonsDetailsActivity;

import org.junit.After;
import org.junit.Test;

import server.StubServer;

public class ClubAndTrainOnlineEnrollActivityTest extends AppTest {

    /**
     * Puts the place back to none, the state tests start in, so later tests don't inherit this
     * city and point.
     */
    @After
    public void noPlace() {
        place(null, "", -1, -1);
    }

    @Test
    public void listsTheClubsOpenCoursesAndARowOpensTheCoursePage() {
        place("广州", "440100", 23.1378, 113.3165);
        ClubAndTrainOnlineEnrollActivity a = start(ClubAndTrainOnlineEnrollActivity.class,
                new Intent().putExtra("sId", 7).putExtra("type", 3));
        // The latitude set by place reaches the request as the string 23.1378.
        assertEquals("23.1378", StubServer.lastParams("api/v2/showAgencyApply").get("latitude"));
        String s = shown(a);
        assertTrue(s, s.contains("零基础游泳班|蓝鲸游泳俱乐部|￥990.00|1.0km"));
        assertFalse("an ended course", s.contains("暑期游泳集训"));

        assertTrue(tap(a.findViewById(R.id.enroll_rv), "零基础游泳班"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LessonsDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Id 3 is the course's id; the type is the same 3 the screen was opened with.
        assertEquals(3, next.getIntExtra("id", -1));
        assertEquals(3, next.getIntExtra("type", -1));
    }
}
