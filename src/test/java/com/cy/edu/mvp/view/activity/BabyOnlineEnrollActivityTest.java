/*
 * Follows enrolment from an activity page. Logged out, the enrol row leads to login; after login
 * it leads to the ticket screen. Choosing a ticket there updates the price and the discount, and
 * paying carries that product in the intent. The pay button leaves an unpaid order, which the
 * order-list endpoint then returns. Answers arrive through the main looper, which start and tap
 * idle.
 */
package com.cy.edu.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.MyOrderInfo;
import com.cy.edu.mvp.view.imlp.FamilyDayDetailsActivity;
import com.cy.edu.mvp.view.imlp.LoginActivity;
import com.cy.edu.mvp.view.imlp.PayActivity;
import com.cy.edu.net.ExcellentLearnEngine;

import org.junit.Test;

public class BabyOnlineEnrollActivityTest extends AppTest {

    @Test
    public void enrolRowOfAnOpenActivityListsItsTicketsAndGoesOnToPayment() {
        // Both hooks are installed before any screen starts, so the requests and timers it creates
        // use them.
        answersThroughLooper();
        fakeClock();
        FamilyDayDetailsActivity page = start(FamilyDayDetailsActivity.class, new Intent().putExtra("aid", 2));
        page.findViewById(R.id.onlineEnrollRl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        login();
        // The same row, clicked again after login() saved the user, now opens the enrol screen;
        // that intent is started as it is, so its extras reach the screen.
        page.findViewById(R.id.onlineEnrollRl).performClick();
        Intent enrol = shadowOf(page).getNextStartedActivity();
        assertEquals(BabyOnlineEnrollActivity.class.getName(), enrol.getComponent().getClassName());

        BabyOnlineEnrollActivity a = start(BabyOnlineEnrollActivity.class, enrol);
        String s = shown(a);
        // Before any choice, the first ticket's price ￥88.00 is the total and the discount is
        // ￥0.00.
        assertTrue(s, s.contains("小小科学家实验营|儿童票|￥88.00|亲子票（1大1小）|￥148.00|￥88.00|已优惠￥0.00"));
        assertTrue(tap(a.findViewById(R.id.rv), "亲子票（1大1小）"));
        assertEquals(View.VISIBLE, listRow(a.findViewById(R.id.rv), 1).findViewById(R.id.choose_flag).getVisibility());
        // With the second ticket chosen, the total is ￥148.00 and the discount ￥28.00.
        assertTrue(shown(a).endsWith("|￥148.00|已优惠￥28.00|去支付"));

        a.findViewById(R.id.go_pay_tv).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("aid", -1));
        assertEquals(22, pay.getIntExtra("proId", -1));
        // The price travels as 14800.0 for ￥148.00, that is 148.00 × 100.
        assertEquals(14800.0, pay.getDoubleExtra("proPrice", 0), 0.001);
        assertEquals("亲子票（1大1小）", pay.getStringExtra("proDesc"));

        PayActivity payPage = start(PayActivity.class, pay);
        assertTrue(shown(payPage).contains("￥148.00"));
        payPage.findViewById(R.id.payRl).performClick(); // the Alipay stand-in answers unpaid: the order stays open
        // isPay 0 lists unpaid orders; pageSize 100 lets one page hold them all. If no order has
        // this name, order stays null and the next line fails.
        java.util.Map<String, String> q = params("isPay", 0, "pageNumber", 1, "pageSize", 100);
        MyOrderInfo order = null;
        for (MyOrderInfo o : ExcellentLearnEngine.Companion.getInstance().execute().orderList(q).blockingFirst().getData().getList())
            if (o.getName().equals("小小科学家实验营 亲子票（1大1小）")) order = o;
        assertEquals(14800.0, order.getPrice(), 0.001);
    }
}
