/*
 * Tests the wallet and withdrawal screens against the server balance. The expected figure is read
 * from showPersonInfo, formatted, and compared with the animated balance TextView once its
 * animation time has passed. One test withdraws money and checks the server balance, the success
 * screen, and the wallet after a restart. The other tests cover a locale with a decimal comma, a
 * refused amount, the button that fills in the whole balance, and an expired session.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.MyWalletAdapter;
import com.cy.edu.mvp.bean.BillRecordInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.singleton.UserHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

public class MyWalletActivityTest extends AppTest {

    private static double serverBalance() {
        return RetrofitService.Companion.getInstance().showPersonInfo().blockingFirst().getData().getBalance();
    }

    private static String money(double v) {
        // Locale.US fixes a dot as the separator, with two decimals and no grouping; for example,
        // 12.5 becomes "12.50" whatever the default locale.
        return String.format(Locale.US, "%.2f", v);
    }

    /** The balance figure once its animation has run. */
    private static String balanceShown(android.app.Activity a) {
        // Advances the main looper by 1100 ms so the count-up animation has finished before the
        // text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return ((TextView) a.findViewById(R.id.nrt)).getText().toString();
    }

    private static List<BillRecordInfo> bills(android.app.Activity a) {
        return ((MyWalletAdapter) ((RecyclerView) a.findViewById(R.id.rv)).getAdapter()).getData();
    }

    @Test
    public void walletShowsBalanceAndBillsThenAWithdrawalLowersIt() {
        login();
        double before = serverBalance();
        // Kept as a controller so the same activity can later be cycled through stop and restart.
        ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class).setup();
        MyWalletActivity a = wallet.get();
        assertEquals(money(before), balanceShown(a));
        assertTrue(bills(a).stream().anyMatch(b -> b.getRemark().equals("校车超载")));

        a.findViewById(R.id.goWithDrawTv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WithDrawActivity.class.getName(), next.getComponent().getClassName());
        // Started with the intent the wallet produced, so any extras it sets reach the withdraw
        // screen.
        WithDrawActivity w = start(WithDrawActivity.class, next);
        assertEquals(money(before), balanceShown(w));
        ((EditText) w.findViewById(R.id.withDrawEt)).setText("1.1");
        w.findViewById(R.id.withDrawBtn).performClick();
        assertEquals(WithDrawSuccessActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        assertTrue(w.isFinishing());
        // The server balance must fall by exactly 1.1, within 0.001.
        assertEquals(before - 1.1, serverBalance(), 0.001);

        // After the restart cycle, the wallet must show the lowered balance and list the new bill
        // first as "-1.10".
        wallet.pause().stop().restart().start().resume();
        assertEquals(money(before - 1.1), balanceShown(a));
        assertEquals("-1.10", bills(a).get(0).getMoneyStr());
    }

    @Test
    public void theBalanceRunsUpInALocaleWithADecimalComma() {
        login();
        Locale given = Locale.getDefault();
        // The default locale is switched to German, and the finally block restores it so later
        // tests keep their own locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            double before = serverBalance();
            MyWalletActivity a = start(MyWalletActivity.class);
            // The expected value is built under the German default; for example, 1234.5 gives
            // "1.234,50".
            assertEquals(new java.text.DecimalFormat("#,##0.00").format(before), balanceShown(a));
        } finally {
            Locale.setDefault(given);
        }
    }

    @Test
    public void withdrawRefusesAnEmptyOrTooLargeAmount() {
        login();
        double before = serverBalance();
        WithDrawActivity w = start(WithDrawActivity.class);
        EditText amount = w.findViewById(R.id.withDrawEt);
        // With the field empty, the button starts disabled.
        assertFalse(w.findViewById(R.id.withDrawBtn).isEnabled());

        // One cent more than the balance enables the button, but the click must be refused with a
        // toast, no next screen, and an unchanged balance.
        amount.setText(money(before + 0.01));
        assertTrue(w.findViewById(R.id.withDrawBtn).isEnabled());
        w.findViewById(R.id.withDrawBtn).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(w).getNextStartedActivity());
        assertEquals(before, serverBalance(), 0.001);

        // 全部 fills in the whole balance
        w.findViewById(R.id.allTv).performClick();
        assertEquals(money(before), amount.getText().toString());
    }

    @Test
    public void withdrawWithALostSessionOffersToLogInAgain() {
        login();
        WithDrawActivity w = start(WithDrawActivity.class);
        // The token is replaced after the screen opens, so only the withdrawal request meets the
        // expired session.
        UserHandler.Companion.getInstance().getUserBean().setToken("expired");
        ((EditText) w.findViewById(R.id.withDrawEt)).setText("1");
        w.findViewById(R.id.withDrawBtn).performClick();
        idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的会话已失效，请重新登录"));
        assertNull(shadowOf(w).getNextStartedActivity());
    }
}
