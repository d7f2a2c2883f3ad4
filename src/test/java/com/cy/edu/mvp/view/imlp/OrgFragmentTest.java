/*
 * Drives the home screen's organisation tab end to end against the stub server. It sets a user
 * location, opens the tab, pages through its three child lists and checks the query parameters
 * each list sends. It then checks row clicks, paging, refresh, a location change broadcast and the
 * search entry. The location lives in the UserHandler singleton, which the @After method resets so
 * later tests do not inherit these coordinates.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.OrgListAdapter;
import com.cy.edu.singleton.UserHandler;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import server.StubServer;

/** The 优学 tab: schools, training organisations and clubs near the user. */
public class OrgFragmentTest extends AppTest {

    /**
     * Location outlives the activity in the UserHandler singleton, so latitude and longitude are
     * set back to -1 after each test.
     */
    @After
    public void forgetLocation() {
        UserHandler.Companion.getInstance().setLatitude(-1);
        UserHandler.Companion.getInstance().setLongitude(-1);
    }

    @Test
    public void orgTabListsOrganisationsNearTheUser() {
        UserHandler.Companion.getInstance().setLatitude(23.14);
        UserHandler.Companion.getInstance().setLongitude(113.33);
        HomeActivity a = start(HomeActivity.class);
        tab(a, "优学");
        assertTrue(shown(a).contains("阳光幼儿园"));
        // The first child list queries with type 1 and forwards the latitude exactly as set, so
        // 23.14 arrives as the string "23.14".
        Map<String, String> sent = StubServer.lastParams("api/v2/showAll");
        assertEquals("1", sent.get("type"));
        assertEquals("23.14", sent.get("latitude"));

        ViewPager pager = a.findViewById(R.id.orgVp);
        pager.setCurrentItem(1);
        idle();
        assertTrue(shown(a).contains("彩虹艺术培训中心"));
        pager.setCurrentItem(2);
        idle();
        assertTrue(shown(a).contains("蓝鲸游泳俱乐部"));
        assertTrue(shown(a).contains("km")); // distance from the user

        // The child lists are reached through the child manager of the fragment tagged
        // OrgFragment. Index 2 is the third pager page, the clubs list selected above.
        List<Fragment> tabs = a.getSupportFragmentManager().findFragmentByTag("OrgFragment").getChildFragmentManager().getFragments();
        OrgChildFragment clubs = (OrgChildFragment) tabs.get(2);
        RecyclerView rv = clubs.getView().findViewById(R.id.rv);
        listRow(rv, 0).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(OrgDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The first page queried type 1, and the clubs page, third in the pager, passes type 3 on
        // to the details screen.
        assertEquals(3, details.getIntExtra("type", 0));

        clubs.onLoadMoreRequested(); // all clubs fit one page: the next one is empty
        assertEquals("2", StubServer.lastParams("api/v2/showAll").get("pageNumber"));
        // Refresh resets pageNumber to 1. The list still holds exactly three rows, so the empty
        // second page appended nothing.
        clubs.onRefresh();
        assertEquals("1", StubServer.lastParams("api/v2/showAll").get("pageNumber"));
        assertEquals(3, ((OrgListAdapter) rv.getAdapter()).getData().size());

        UserHandler.Companion.getInstance().setLatitude(39.99); // another city chosen
        // Changing the latitude alone is not enough: the list re-queries with 39.99 only after the
        // change_loc local broadcast is delivered and the looper runs.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("com.cy.edu.change_loc"));
        idle();
        assertEquals("39.99", StubServer.lastParams("api/v2/showAll").get("latitude"));

        a.findViewById(R.id.searchRl).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Search opened from this tab is typed 1, the same value as the first list's query type.
        assertEquals(1, search.getIntExtra("search_type", 0));
    }
}
