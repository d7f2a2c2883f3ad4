/*
 * Tests the pay screen against the stub server, using the Alipay SDK's test hook and a stubbed
 * WeChat install. After pay is pressed, the server holds an unpaid order for the lesson, and
 * unpaidOrderOf finds it in the unpaid order list. With Alipay, the screen finishes and starts the
 * result screen with pay_code 1 under the SDK's default result, or 0 once the hook reports 9000.
 * With WeChat installed, the screen stays open and starts a web page for the server's H5 pay URL.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.MyOrderInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.web.PayWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PayActivityTest extends AppTest {

    private static Intent payIntent(int pid) {
        // The name has a trailing space and the price is 20000.0. The screen shows |启航英语学校| and
        // ￥200.00, so it trims the name and divides the price by 100.
        return new Intent().putExtra("proName", "启航英语学校 ").putExtra("proId", pid)
                .putExtra("proPrice", 20000.0).putExtra("proDesc", "外教口语精品班");
    }

    /** The unpaid order the server holds for lesson pid, or null. */
    private static String unpaidOrderOf(int pid) {
        // Only the first page, of up to 100 unpaid orders, is scanned.
        Map<String, String> req = new HashMap<>();
        req.put("isPay", "0");
        req.put("pageNumber", "1");
        req.put("pageSize", "100");
        // The first listed order for the lesson wins, so several unpaid orders for one lesson
        // yield only one serial number.
        for (MyOrderInfo o : RetrofitService.Companion.getInstance().orderList(req).blockingFirst().getData().getList())
            if (o.getProductId() == pid) return o.getOrderSn();
        return null;
    }

    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void alipayAnsweringUnpaidShowsFailureAndLeavesTheOrderOpen() {
        login();
        PayActivity a = start(PayActivity.class, payIntent(5));
        assertTrue(shown(a).contains("|启航英语学校|") && shown(a).contains("外教口语精品班"));
        assertTrue(shown(a).contains("￥200.00"));
        // No WeChat package is installed in this test, so the WeChat row is hidden and Alipay is
        // preselected.
        assertEquals(View.GONE, a.findViewById(R.id.wechatPayRl).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.chooseAliIv).getVisibility());

        click(a, R.id.payRl);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        // pay_code 1 leads the result screen to show pay_fail_ll, as checked below.
        assertEquals(1, next.getIntExtra("pay_code", -1));
        assertTrue(a.isFinishing());
        // The failed attempt leaves the order unpaid on the server.
        assertNotNull(unpaidOrderOf(5));

        PayResultActivity result = start(PayResultActivity.class, next);
        assertEquals(View.VISIBLE, result.findViewById(R.id.pay_fail_ll).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.pay_success_ll).getVisibility());
        click(result, R.id.go_home_tv);
        assertEquals(HomeActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alipayPaidShowsSuccessAndTheOrderIsPaid() throws IOException {
        login();
        // The hook makes the SDK report status 9000. The finally block sets it back to null so
        // other tests get the default result.
        PayTask.setTestResultStatus("9000");
        try {
            PayActivity a = start(PayActivity.class, payIntent(3));
            click(a, R.id.payRl);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(0, next.getIntExtra("pay_code", -1));
            String sn = unpaidOrderOf(3);
            // Right after the SDK reports success, the order is still among the unpaid ones.
            // notifyPaid then marks it paid so it appears in the paid orders tab.
            MyOrderActivityTest.notifyPaid(sn);

            PayResultActivity result = start(PayResultActivity.class, next);
            assertEquals(View.VISIBLE, result.findViewById(R.id.pay_success_ll).getVisibility());
            click(result, R.id.go_order_btn);
            Intent orders = shadowOf(result).getNextStartedActivity();
            assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
            MyOrderActivity list = start(MyOrderActivity.class, orders);
            // Tab index 2 of the order list must contain the order with this serial number.
            assertNotNull(MyOrderActivityTest.find(MyOrderActivityTest.orders(MyOrderActivityTest.tab(list, 2)), sn));
        } finally {
            PayTask.setTestResultStatus(null);
        }
    }

    @Test
    public void wechatOpensTheServersPayPage() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        // Installing a package named com.tencent.mm is what makes the WeChat option appear and
        // become the chosen method.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        login();
        PayActivity a = start(PayActivity.class, payIntent(1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.choose_wechat_iv).getVisibility());

        click(a, R.id.payRl);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // The pay URL is the configured API host, then pay/h5, then the serial number of the
        // lesson's unpaid order.
        assertEquals(System.getProperty("edu.api.host") + "pay/h5?orderSn=" + unpaidOrderOf(1), url);
        // Unlike the Alipay path, the pay screen stays open while the web page handles payment.
        assertFalse(a.isFinishing());

        PayWebActivity web = start(PayWebActivity.class, next);
        WebView webView = web.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // the page's link into the WeChat app goes to that app; its own pages stay in the page
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", shadowOf(web).getNextStartedActivity().getDataString());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
    }
}
