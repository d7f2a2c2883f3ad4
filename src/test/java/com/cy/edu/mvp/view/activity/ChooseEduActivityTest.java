/*
 * Checks that clicking oneTv starts HomeActivity and finishes the choice screen.
 */
package com.cy.edu.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.view.activity.kotlin.ChooseEduActivity;
import com.cy.edu.mvp.view.imlp.HomeActivity;

import org.junit.Test;

public class ChooseEduActivityTest extends AppTest {

    @Test
    public void oneTvLeadsToHome() {
        ChooseEduActivity a = start(ChooseEduActivity.class);
        a.findViewById(R.id.oneTv).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
