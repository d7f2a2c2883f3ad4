/*
 * Tests the course search screen. Each dropdown (category, area, sort, age) must change its label,
 * the parameters of the latest lessonSearch request, and the courses listed. The helpers read
 * course names from the list adapter, a filter's label text, and the request parameters recorded
 * by the stub server. The place is cleared around each test. The second test sets 广州 with code
 * 440100, and the district it then picks is sent as town 440105.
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

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.LessonsAdapter;
import com.cy.edu.mvp.bean.LessonsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StubServer;

public class LessonsFilterActivityTest extends AppTest {

    @Before
    @After
    public void noPlace() {
        place(null, "", -1, -1);
    }

    /** Names of the courses the list holds. */
    private static List<String> results(LessonsFilterActivity a) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's data list instead of the visible rows, so courses that are off
        // screen still count.
        for (LessonsInfo l : ((LessonsAdapter) ((RecyclerView) a.findViewById(R.id.filterRecyclerView)).getAdapter()).getData())
            names.add(l.getProductName());
        return names;
    }

    private static String label(LessonsFilterActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Map<String, String> asked() {
        return StubServer.lastParams("api/v2/lessonSearch");
    }

    @Test
    public void categoryAndAgeFiltersNarrowTheCoursesOnEveryPage() {
        LessonsFilterActivity a = start(LessonsFilterActivity.class);
        View root = a.getWindow().getDecorView();
        assertTrue(results(a).contains("周末篮球训练营"));

        a.findViewById(R.id.ageRl).performClick();
        tap(root, "1~6岁");
        assertEquals("1~6岁", label(a, R.id.ageTv));
        assertEquals("2", asked().get("age"));
        // 周末篮球训练营 must leave the list once the age filter is set, and 幼儿绘本美术 must remain.
        assertFalse("a course for 7 to 14", results(a).contains("周末篮球训练营"));
        assertTrue(results(a).contains("幼儿绘本美术"));
        // Load-more is triggered by calling it directly instead of scrolling. idle() comes before
        // the recorded parameters are read, so the page-2 request has been made.
        a.onLoadMoreRequested();
        idle();
        assertEquals("2", asked().get("pageNumber"));
        assertEquals("the next page keeps the age", "2", asked().get("age"));

        // The category pick has two levels: 体育 first, then 游泳. The label shows only the leaf,
        // while the request carries both type 2 and classifyId 21.
        a.findViewById(R.id.jxRl).performClick();
        tap(root, "体育");
        tap(root, "游泳");
        assertEquals("游泳", label(a, R.id.jxTv));
        assertEquals("2", asked().get("type"));
        assertEquals("21", asked().get("classifyId"));
        assertTrue(results(a).contains("零基础游泳班"));
        assertFalse(results(a).contains("幼儿绘本美术"));
        // Tapping a course row opens its details with that course's id, which is 3 for 零基础游泳班.
        tap(root, "零基础游泳班");
        Intent course = shadowOf(a).getNextStartedActivity();
        assertEquals(LessonsDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(3, course.getIntExtra("id", -1));
    }

    @Test
    public void areaAndSortApplyAndAllResetsEveryFilter() {
        place("广州", "440100", -1, -1);
        // The keyword from the intent goes out as the name parameter. It must survive the reset to
        // 全部 further on.
        LessonsFilterActivity a = start(LessonsFilterActivity.class, new Intent().putExtra("keyword", "班"));
        View root = a.getWindow().getDecorView();
        a.findViewById(R.id.nearRl).performClick();
        tap(root, "海珠区");
        assertEquals("440105", asked().get("town"));
        assertTrue(results(a).contains("外教口语精品班"));
        assertFalse(results(a).contains("少儿钢琴启蒙班"));
        a.findViewById(R.id.smartRl).performClick();
        tap(root, "价格最低");
        assertEquals("2", asked().get("sortType"));

        a.findViewById(R.id.jxRl).performClick();
        // Choosing 全部 in the category dropdown restores all four labels to their defaults. It also
        // drops town and sortType from the next request, while the keyword stays.
        tap(root, "全部");
        assertEquals("分类|区域|排序|年龄", String.join("|", label(a, R.id.jxTv), label(a, R.id.nearTv),
                label(a, R.id.smartTv), label(a, R.id.ageTv)));
        assertFalse(asked().toString(), asked().containsKey("town") || asked().containsKey("sortType"));
        assertEquals("班", asked().get("name"));
        assertTrue(results(a).contains("少儿钢琴启蒙班"));
    }
}
