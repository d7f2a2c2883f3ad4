/*
 * Tests the order list screen against the API server. Helpers create orders through the same pay
 * endpoint the app uses, mark them paid by posting the payment provider's notification directly
 * over OkHttp, and count orders by pay state. tab() switches the ViewPager and returns the
 * RecyclerView of that page; other tests in the package reuse tab() and clickText. The tests
 * compare each tab's adapter data with the orders they made, follow the pay button to PayActivity,
 * page through the paid tab, and check the login and expired-session paths.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.OrderListAdapter;
import com.cy.edu.mvp.bean.MyOrderInfo;
import com.cy.edu.mvp.bean.PayRepInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;
import com.cy.edu.singleton.UserHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyOrderActivityTest extends AppTest {

    /** Asks the server for an Alipay payment of lesson pid, as PayPresenter does; answers the order number. */
    static String newOrder(int pid) {
        Map<String, String> req = new HashMap<>();
        req.put("pid", String.valueOf(pid));
        req.put("payType", "2");
        ServerDataRes<PayRepInfo> res = RetrofitService.Companion.getInstance().appPay("api/v2/aliPay", req).blockingFirst();
        // The server's message becomes the failure text when the request does not succeed.
        assertTrue(res.getMsg(), res.getSuccess());
        // Keeps everything after the last "orderSn=" in pay_url, because ".*" is greedy; a URL
        // without that marker comes back unchanged.
        return res.getData().getPay_url().replaceAll(".*orderSn=", "");
    }

    /** What the payment provider does once the user paid: it notifies the server. */
    static void notifyPaid(String orderSn) throws IOException {
        // The host comes from the system property "edu.api.host" and must end with a slash,
        // because the path is appended directly.
        Request req = new Request.Builder().url(System.getProperty("edu.api.host") + "api/v2/payNotify")
                .post(new FormBody.Builder().add("out_trade_no", orderSn).add("trade_status", "TRADE_SUCCESS").build()).build();
        // try-with-resources closes the response, and any status other than 200 fails the test.
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            assertEquals(200, r.code());
        }
    }

    static int countOrders(int isPay) {
        Map<String, String> req = new HashMap<>();
        req.put("isPay", String.valueOf(isPay));
        req.put("pageNumber", "1");
        // pageSize 1 keeps the response small, because only the total field is used.
        req.put("pageSize", "1");
        return RetrofitService.Companion.getInstance().orderList(req).blockingFirst().getData().getTotal();
    }

    /** Shows tab i of a tab screen and answers the list its page shows. */
    static RecyclerView tab(android.app.Activity a, int i) {
        ViewPager vp = a.findViewById(R.id.vp);
        vp.setCurrentItem(i);
        // Advances the main looper by 100 ms, so the page switch and its load run before the page
        // view is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Reads the list from the fragment that the pager adapter returns for position i.
        View page = ((com.cy.edu.mvp.adapter.MyPagerAdapter) vp.getAdapter()).getItem(i).getView();
        return page.findViewById(R.id.rv);
    }

    static List<MyOrderInfo> orders(RecyclerView rv) {
        // A list with no adapter yet reads as empty, so find() returns null instead of throwing.
        return rv.getAdapter() == null ? new ArrayList<>() : ((OrderListAdapter) rv.getAdapter()).getData();
    }

    static MyOrderInfo find(List<MyOrderInfo> list, String sn) {
        // A linear search by order number that returns null when no order matches.
        for (MyOrderInfo o : list) if (o.getOrderSn().equals(sn)) return o;
        return null;
    }

    @Test
    public void ordersShowByTabAndPayNowOpensPay() throws IOException {
        login();
        // Lesson 2 stays unpaid and lesson 4 is paid before the screen opens, so both appear on
        // the first load.
        String unpaid = newOrder(2);
        String paid = newOrder(4);
        notifyPaid(paid);
        MyOrderActivity a = start(MyOrderActivity.class);

        RecyclerView all = tab(a, 0);
        assertNotNull(find(orders(all), unpaid));
        assertNotNull(find(orders(all), paid));
        RecyclerView toPay = tab(a, 1);
        assertNotNull(find(orders(toPay), unpaid));
        // Tab 1 must hold only the unpaid order, and tab 2 only the paid one.
        assertTrue(find(orders(toPay), paid) == null);
        RecyclerView done = tab(a, 2);
        assertNotNull(find(orders(done), paid));
        assertTrue(find(orders(done), unpaid) == null);
        assertTrue(texts(done).contains("已付款"));

        // 立即支付 on the unpaid order opens the pay screen for its lesson
        tab(a, 1);
        // The row is scrolled into place before its holder is looked up, because the order may sit
        // below the visible rows.
        int pos = orders(toPay).indexOf(find(orders(toPay), unpaid));
        toPay.scrollToPosition(pos);
        idle();
        TextView payNow = toPay.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.operation_tv);
        assertEquals("立即支付", payNow.getText().toString());
        payNow.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        // The intent must carry lesson id 2, as created above, together with its price of 5000.0.
        assertEquals(2, next.getIntExtra("proId", -1));
        assertEquals(5000.0, next.getDoubleExtra("proPrice", 0), 0.001);
    }

    @Test
    public void paidTabStaysFilteredOnLaterPagesAndRefreshRestarts() throws IOException {
        login();
        // One unpaid order is made first, so the paid tab's filter has something to exclude.
        newOrder(6);
        while (countOrders(1) < 21) notifyPaid(newOrder(8));
        int paid = countOrders(1);
        MyOrderActivity a = start(MyOrderActivity.class);
        RecyclerView rv = tab(a, 2);
        assertEquals(20, orders(rv).size());

        // Scrolling to the last row starts the next page load; with 25 paid orders, for example,
        // the list grows to 25, and it is capped at 40 after two pages.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Math.min(paid, 40), orders(rv).size());
        // Every loaded row, including those from the second page, must be paid; the order number
        // is the failure message.
        for (MyOrderInfo o : orders(rv)) assertEquals(o.getOrderSn(), 1, o.isPay());

        ((OrderListFragment) ((com.cy.edu.mvp.adapter.MyPagerAdapter) ((ViewPager) a.findViewById(R.id.vp)).getAdapter())
                .getItem(2)).onRefresh();
        // onRefresh is called directly, and the list must then drop back to one page of 20.
        idle();
        assertEquals(20, orders(rv).size());
    }

    @Test
    public void ordersNeedALoginAndALiveSession() {
        HomeActivity home = start(HomeActivity.class);
        clickText(home.getWindow().getDecorView(), "我的");
        home.findViewById(R.id.myOrderRl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        login();
        // The token is replaced with a value the server rejects, so opening the orders screen must
        // show the session-expired dialog.
        UserHandler.Companion.getInstance().getUserBean().setToken("expired");
        start(MyOrderActivity.class);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的会话已失效，请重新登录"));
    }

    /** Clicks the view under root that shows text (or the row holding it). */
    static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings without regard to case, hence the exact-equality
        // pass that follows; when several views match, the last exact match wins.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = null;
        for (View f : found) if (((TextView) f).getText().toString().equals(text)) v = f;
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
