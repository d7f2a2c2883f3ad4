/*
 * Tests the ranking screen's two pager tabs against StubServer: this week's list and header, past
 * winners with paging on scroll, and the logged-out case. The expected week rows are fetched from
 * the same endpoint before the screen opens, so the check follows whatever data the server holds
 * rather than fixed values.
 */
package com.cy.edu.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.AllRankHistory;
import com.cy.edu.mvp.bean.AllThisWeekInfo;
import com.cy.edu.net.RetrofitService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

public class AllRankingsActivityTest extends AppTest {

    /**
     * Selects tab i and idles so the pager shows that page. It then takes the page's fragment from
     * the pager adapter and returns the list with id rv from its view.
     */
    private RecyclerView tab(AllRankingsActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tab)).getTabAt(i).select();
        idle();
        ViewPager vp = a.findViewById(R.id.vp);
        return ((android.support.v4.app.Fragment) vp.getAdapter().instantiateItem(vp, i)).getView().findViewById(R.id.rv);
    }

    /**
     * Reads the adapter's data, not the laid-out rows, so off-screen items count too; the list
     * must use a BaseQuickAdapter.
     */
    private static List<?> rows(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    @Test
    public void tabsListThisWeeksRankingAndPastWinnersPageOn() {
        login();
        List<AllThisWeekInfo> server = RetrofitService.Companion.getInstance().weekRank(params("type", 2)).blockingFirst().getData();
        // The server's last entry is the user's own: the list shows every entry before it (see the
        // subList below), and the header row shows this one.
        AllThisWeekInfo mine = server.get(server.size() - 1);
        AllRankingsActivity a = start(AllRankingsActivity.class, new Intent().putExtra("type", 2).putExtra("title", "活跃排行"));
        assertTrue(shown(a).contains("活跃排行"));

        RecyclerView week = tab(a, 0);
        List<String> names = new ArrayList<>();
        for (Object o : rows(week)) names.add(((AllThisWeekInfo) o).getNickname());
        List<String> expected = new ArrayList<>();
        for (AllThisWeekInfo x : server.subList(0, server.size() - 1)) expected.add(x.getNickname());
        assertEquals(expected, names);
        assertTrue(names.contains("小明妈妈"));
        // Header texts in order: rank, nickname with the own-entry suffix, then the value at index
        // 3; index 2 is not checked.
        List<String> header = texts(listRow(week, 0));
        assertEquals(String.valueOf(mine.getRank()), header.get(0));
        assertEquals("小明妈妈（我）", header.get(1));
        assertEquals(String.valueOf(mine.getAttrValue()), header.get(3));

        RecyclerView history = tab(a, 1);
        // The first page has 20 rows, and row 0 is period 24.
        assertEquals(20, rows(history).size());
        assertEquals(24, ((AllRankHistory) rows(history).get(0)).getPeriods());
        assertTrue(texts(listRow(history, 0)).contains("第24期"));
        // Scrolling to the last row and letting 200 ms pass on the main looper, twice, makes the
        // screen ask for the next page.
        for (int i = 0; i < 2; i++) {
            history.scrollToPosition(history.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        // The next-page request carries pageNumber 2 and the type 2 given in the intent.
        assertEquals("2", StubServer.lastParams("api/v2/historyWinner").get("pageNumber"));
        assertEquals("2", StubServer.lastParams("api/v2/historyWinner").get("type"));
        assertTrue(rows(history).size() > 20);
        // Row 20, the first row of the second page, holds period 4.
        assertEquals(4, ((AllRankHistory) rows(history).get(20)).getPeriods());
    }

    /**
     * No login here, and setUpApp has ended any session, so opening the screen must raise the
     * session-expired dialog.
     */
    @Test
    public void withoutASessionItOffersToLogIn() {
        start(AllRankingsActivity.class, new Intent().putExtra("type", 1).putExtra("title", "人气排行"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的会话已失效，请重新登录"));
    }
}
