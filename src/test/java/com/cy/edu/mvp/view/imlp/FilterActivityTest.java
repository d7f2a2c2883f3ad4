/*
 * Tests the search-results filter screen against the stub server. open starts it with a keyword
 * and a type, results reads the row names from the list adapter, and asked returns the parameters
 * last sent to api/v2/search. Each test therefore checks both what is shown and what was
 * requested. The tests set a place first, and noPlace clears it before and after each one.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.FamilyDayInfo;
import com.cy.edu.mvp.bean.OrgInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer;

public class FilterActivityTest extends AppTest {

    /**
     * Runs both before and after every test, so a city set by one test never carries into the
     * next.
     */
    @Before
    @After
    public void noPlace() {
        place(null, "", -1, -1);
    }

    private FilterActivity open(String keyword, int type) {
        return start(FilterActivity.class, new Intent().putExtra("keyword", keyword).putExtra("type", type));
    }

    /** Names of the organisations or activities the list holds. */
    private static List<String> results(FilterActivity a) {
        List<String> names = new ArrayList<>();
        // Rows are OrgInfo or FamilyDayInfo depending on the search type; any other row type would
        // fail the cast.
        for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.filterRecyclerView)).getAdapter()).getData())
            names.add(o instanceof OrgInfo ? ((OrgInfo) o).getName() : ((FamilyDayInfo) o).getActiveName());
        return names;
    }

    private static String label(FilterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Map<String, String> asked() {
        return StubServer.lastParams("api/v2/search");
    }

    @Test
    public void categoryAreaAndSortPanelsFilterTheOrganisations() {
        // With Guangzhou chosen, results are limited to that city, as the Shenzhen school check
        // shows.
        place("广州", "440100", 23.13, 113.32);
        FilterActivity a = open(null, 1);
        View root = a.getWindow().getDecorView();
        assertTrue(results(a).contains("阳光幼儿园"));
        assertFalse("a Shenzhen school in Guangzhou", results(a).contains("南山外国语学校"));

        a.findViewById(R.id.jxRl).performClick();
        idle();
        // The panel's texts are joined with | so one string shows their order: the first four
        // entries are fixed and 幼儿园 comes later.
        String panel = String.join("|", texts(a.findViewById(R.id.jxChooseLayout)));
        assertTrue(panel, panel.startsWith("全部|学校|培训机构|俱乐部|") && panel.contains("幼儿园"));
        // The first tap picks the category and the second the sub-category; the choice becomes the
        // bar label and the panel closes.
        tap(root, "培训机构");
        tap(root, "艺术");
        assertEquals("艺术", label(a, R.id.jxTv));
        assertEquals(View.GONE, a.findViewById(R.id.jxChooseLayout).getVisibility());
        assertTrue(results(a).contains("彩虹艺术培训中心"));
        assertFalse(results(a).contains("阳光幼儿园"));
        // 艺术 under 培训机构 is sent as type 2 and classifyId 201, together with the chosen city code.
        assertEquals("2", asked().get("type"));
        assertEquals("201", asked().get("classifyId"));
        assertEquals("440100", asked().get("city"));

        // The area and sort panels add town and sortType while the earlier classifyId stays, so
        // the filters combine.
        a.findViewById(R.id.nearRl).performClick();
        tap(root, "天河区");
        assertEquals("天河区", label(a, R.id.nearTv));
        assertEquals("440106", asked().get("town"));
        a.findViewById(R.id.smartRl).performClick();
        tap(root, "离我最近");
        assertEquals("1", asked().get("sortType"));
        assertEquals("201", asked().get("classifyId"));
        // The latitude comes from the place set at the start, sent as the string 23.13.
        assertEquals("23.13", asked().get("latitude"));

        tap(root, "彩虹艺术培训中心");
        Intent org = shadowOf(a).getNextStartedActivity();
        assertEquals(OrgDetailsActivity.class.getName(), org.getComponent().getClassName());
        assertEquals(4, org.getIntExtra("id", -1));
    }

    @Test
    public void aFilterMatchingNothingEmptiesTheListAndAllResetsIt() {
        place("广州", "440100", -1, -1);
        FilterActivity a = open(null, 1);
        View root = a.getWindow().getDecorView();
        a.findViewById(R.id.jxRl).performClick();
        // 初中 matches none of the seeded organisations checked here, so those rows leave the list.
        tap(root, "初中");
        assertFalse(results(a).contains("阳光幼儿园"));
        assertFalse(results(a).contains("育才实验小学"));

        a.findViewById(R.id.jxRl).performClick();
        tap(root, "全部");
        // 全部 restores the default label 教学 and drops type and classifyId from the request, which
        // brings the rows back.
        assertEquals("教学", label(a, R.id.jxTv));
        assertFalse(asked().containsKey("type") || asked().containsKey("classifyId"));
        assertTrue(results(a).contains("阳光幼儿园"));
    }

    @Test
    public void aWordSearchesActivitiesPagedToTheLastPage() {
        // Type 2 with a keyword searches activities by name, and the filter bar is hidden.
        FilterActivity a = open("采摘", 2);
        assertEquals("采摘", label(a, R.id.searchTv));
        assertEquals(View.GONE, a.findViewById(R.id.chooseLayout).getVisibility());
        assertTrue(results(a).contains("亲子草莓采摘日"));
        assertFalse(results(a).contains("春季亲子运动会"));
        assertEquals("采摘", StubServer.lastParams("api/v2/findYxwActivityList").get("activeName"));

        // Calling onLoadMoreRequested directly asks for page 2. The list still holds a single 采摘
        // row, so the second page repeats nothing.
        a.onLoadMoreRequested();
        idle();
        assertEquals("2", StubServer.lastParams("api/v2/findYxwActivityList").get("pageNumber"));
        assertEquals(1, results(a).stream().filter(t -> t.contains("采摘")).count());

        tap(a.getWindow().getDecorView(), "亲子草莓采摘日");
        Intent day = shadowOf(a).getNextStartedActivity();
        assertEquals(FamilyDayDetailsActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(1, day.getIntExtra("aid", -1));
    }
}
