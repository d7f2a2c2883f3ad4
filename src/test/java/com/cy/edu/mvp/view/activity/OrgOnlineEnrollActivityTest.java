/*
 * Opens the enrollment screen for one school and checks the fee texts of its first course row. The
 * footer row's next button stays disabled until the agreement box is clicked. Pressing it then
 * starts the payment screen, passing the course name, id and price as extras.
 */
package com.cy.edu.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.view.imlp.PayActivity;

import org.junit.Test;

public class OrgOnlineEnrollActivityTest extends AppTest {

    @Test
    public void listsTheSchoolsCoursesAndGoesOnToPaymentOnceTheAgreementIsTicked() {
        // The sId and type extras pick which school's courses the stub returns.
        OrgOnlineEnrollActivity a = start(OrgOnlineEnrollActivity.class, new Intent().putExtra("sId", 1).putExtra("type", 1));
        RecyclerView rv = a.findViewById(R.id.enroll_rv);
        // Joins all texts of row 0 with "|", so one assertion checks both their order and their
        // content.
        String s = String.join("|", texts(listRow(rv, 0)));
        assertEquals("报名费：￥30.00|学费：￥800.00|折扣价：￥600.00", s);
        assertEquals(View.VISIBLE, listRow(rv, 0).findViewById(R.id.choose_iv).getVisibility());

        // Row 1 is the footer holding the agreement box and the next button, so the stub lists a
        // single course here.
        View foot = listRow(rv, 1);
        View next = foot.findViewById(R.id.btn_next);
        assertFalse(next.isEnabled());
        foot.findViewById(R.id.check_xy).performClick();
        assertTrue(next.isEnabled());
        next.performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("幼儿绘本美术", pay.getStringExtra("proName"));
        assertEquals(8, pay.getIntExtra("proId", -1));
        assertEquals(3000.0, pay.getDoubleExtra("proPrice", 0), 0.001);
    }
}
