/*
 * Tests the news screen. Its tab titles and first tab's articles show at start, and another tab's
 * articles appear only once that tab is selected. Tapping an article raises the row's read count
 * and opens NewDetailsActivity with the article id, and each opening of the details raises its
 * count again. The second test drives the first tab's fragment directly: load-more asks for page 2
 * of popularRecommend, and refresh asks for page 1 again.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.AppTest;
import com.cy.edu.R;

import org.junit.Test;

import java.util.Map;

import server.StubServer;

public class MoreNewsActivityTest extends AppTest {

    /** The read count shown in the news row titled title. */
    static int readCount(View v, String title) {
        // Searches depth-first for the TextView whose text equals the title. It then climbs to the
        // row, the view whose parent is the RecyclerView, and parses that row's tv_watch. It
        // returns -1 when nothing matches, so any non-negative count from a child ends the search.
        if (v instanceof TextView && title.contentEquals(((TextView) v).getText())) {
            while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            return Integer.parseInt(((TextView) v.findViewById(R.id.tv_watch)).getText().toString());
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                int n = readCount(((ViewGroup) v).getChildAt(i), title);
                if (n >= 0) return n;
            }
        return -1;
    }

    @Test
    public void newsTabsListTheirArticlesAndATapOpensTheArticle() {
        MoreNewsActivity a = start(MoreNewsActivity.class);
        View root = a.getWindow().getDecorView();
        String shown = shown(a);
        // The five tab titles must appear together and in this order.
        assertTrue(shown, shown.contains("热门推荐|周边新闻|活动资讯|学校资讯|培训资讯"));
        assertTrue(shown, shown.contains("天河区新建三所公办幼儿园") && shown.contains("周边道路施工提醒"));
        // An article from the 学校资讯 tab must not show before that tab is selected.
        assertFalse(shown, shown.contains("小学招生政策解读"));

        assertTrue(tap(root, "学校资讯"));
        shown = shown(a);
        assertTrue(shown, shown.contains("小学招生政策解读") && shown.contains("育才实验小学开放日"));
        // The count is read before the tap so the row can be checked for a rise of exactly one.
        int listed = readCount(root, "小学招生政策解读");
        assertTrue(tap(root, "小学招生政策解读"));
        assertEquals("the row counts the read", listed + 1, readCount(root, "小学招生政策解读"));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(NewDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The tapped article opens with id 5.
        assertEquals(5, open.getIntExtra("id", -1));

        NewDetailsActivity d = start(NewDetailsActivity.class, open);
        String article = shown(d);
        assertTrue(article, article.contains("小学招生政策解读|"));
        assertTrue(article, article.contains("积分"));
        int read = Integer.parseInt(String.valueOf(((android.widget.TextView) d.findViewById(R.id.tvWatch)).getText()));
        // Opening the same article again must raise its read count by exactly one.
        d = start(NewDetailsActivity.class, open);
        assertEquals(read + 1, Integer.parseInt(String.valueOf(((android.widget.TextView) d.findViewById(R.id.tvWatch)).getText())));
    }

    @Test
    public void loadMoreAsksTheNextPageAndRefreshStartsOver() {
        MoreNewsActivity a = start(MoreNewsActivity.class);
        NewsFragmentFragment first = null;
        // Picks the fragment whose user-visible hint is true, which is the tab shown when the
        // screen opens.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof NewsFragmentFragment && f.getUserVisibleHint()) first = (NewsFragmentFragment) f;
        RecyclerView rv = first.getView().findViewById(R.id.rv);
        int rows = ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();

        first.onLoadMoreRequested();
        idle();
        Map<String, String> asked = StubServer.lastParams("api/v2/popularRecommend");
        assertEquals("2", asked.get("pageNumber"));
        // The first tab asks with type 1.
        assertEquals("1", asked.get("type"));
        // The stub's page 2 is empty, so the row count stays as it was.
        assertEquals("an empty page adds nothing", rows, ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size());

        // Refresh goes back to page 1, and the first article is listed again.
        first.onRefresh();
        idle();
        assertEquals("1", StubServer.lastParams("api/v2/popularRecommend").get("pageNumber"));
        assertTrue(texts(rv).contains("天河区新建三所公办幼儿园"));
    }
}
