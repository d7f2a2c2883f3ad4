/*
 * Checks the activity-list screen: its three tabs by state, opening an activity from a row,
 * refreshed read counts, and the search box. place sets the chosen city before a load, so calling
 * it between start and a refresh changes what the refresh fetches. page asks the pager's adapter
 * for the fragment at a position, list reads that fragment's RecyclerView, and names selects a tab
 * and returns its adapter's names in order.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.FamilyDayAdapter;
import com.cy.edu.mvp.bean.FamilyDayInfo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FamilyDayActivityTest extends AppTest {

    private static FamilyDayFragment page(FamilyDayActivity a, int i) {
        return (FamilyDayFragment) ((ViewPager) a.findViewById(R.id.vp)).getAdapter().instantiateItem(a.findViewById(R.id.vp), i);
    }

    /** The names a tab lists, in order. */
    private List<String> names(FamilyDayActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tab)).getTabAt(i).select();
        // Selecting starts the tab's load; idle lets the queued work finish before the data is
        // read.
        idle();
        List<String> out = new ArrayList<>();
        // The adapter's data includes rows not laid out on screen.
        for (FamilyDayInfo f : ((FamilyDayAdapter) list(a, i).getAdapter()).getData()) out.add(f.getActiveName());
        return out;
    }

    private static RecyclerView list(FamilyDayActivity a, int i) {
        return page(a, i).getView().findViewById(R.id.rv);
    }

    @Test
    public void tabsListActivitiesByStateAndOpenOne() {
        place(null, "", -1, -1); // no city chosen: every city's activities
        FamilyDayActivity a = start(FamilyDayActivity.class);
        // The first row of the 全部 tab shows the status label and the name.
        List<String> shown = texts(list(a, 0).getChildAt(0));
        assertTrue(shown.toString(), shown.contains("报名中") && shown.contains("小小科学家实验营"));
        assertEquals(Arrays.asList("小小科学家实验营", "深圳湾观鸟活动", "亲子草莓采摘日", "珠江夜游亲子讲堂", "宝宝绘本分享会", "春季亲子运动会"), names(a, 0));
        // Tab 1 holds the first three of the 全部 list and tab 2 the last two, in the same order.
        assertEquals(Arrays.asList("小小科学家实验营", "深圳湾观鸟活动", "亲子草莓采摘日"), names(a, 1));
        assertEquals(Arrays.asList("宝宝绘本分享会", "春季亲子运动会"), names(a, 2));
        assertTrue(texts(list(a, 2).getChildAt(1)).contains("已结束"));

        // Row 1 of the ended tab is activity 4; its id and cover URL travel as extras.
        list(a, 2).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FamilyDayDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("aid", -1));
        assertTrue(next.getStringExtra("img").endsWith("act/4-cover.jpg"));
    }

    /** The read count of the All tab's first row (activity 2, 小小科学家实验营). */
    private static String firstRowReads(FamilyDayActivity a) {
        return ((TextView) list(a, 0).getChildAt(0).findViewById(R.id.watch_tv)).getText().toString();
    }

    @Test
    public void refreshShowsNewCountsAndSearchOpensActivitySearch() {
        place("深圳", "440300", -1, -1); // the first list: Shenzhen's activities only
        FamilyDayActivity a = start(FamilyDayActivity.class);
        // The city is cleared after the first load so that the refresh fetches every city; row 0
        // then opens activity 2, so clicks use the refreshed data.
        place(null, "", -1, -1);
        page(a, 0).onRefresh();
        idle();
        list(a, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("a row opens what the refreshed list shows", 2, shadowOf(a).getNextStartedActivity().getIntExtra("aid", -1));
        int before = Integer.parseInt(firstRowReads(a));
        // Prepared as FamilyDayDetailsActivityTest.open does before the details page is started.
        answersThroughLooper();
        fakeClock();
        start(FamilyDayDetailsActivity.class, new Intent().putExtra("aid", 2)); // a visit counts one read
        page(a, 0).onRefresh();
        idle();
        // Refreshing after the visit shows the read count one higher.
        assertEquals(String.valueOf(before + 1), firstRowReads(a));

        a.findViewById(R.id.searchRl).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        // The search box opens SearchActivity with search_type 2.
        assertEquals(2, next.getIntExtra("search_type", -1));
    }
}
