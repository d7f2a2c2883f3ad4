/*
 * Tests the home tab inside HomeActivity against the stub server. It checks what the tab shows for
 * a chosen city, which screen each shortcut, lesson, news row and banner opens, the next-batch
 * button, and the reload when the city changes. opened takes the next started intent off the
 * queue, so each tap is checked before the next one. Otherwise a later check would see the earlier
 * intent.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.web.WebActivity;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.TestScheduler;
import server.StubServer;

public class HomeFragmentTest extends AppTest {

    /**
     * Clears the place before and after every test so each starts with no city.
     */
    @Before
    @After
    public void noPlace() {
        place(null, "", -1, -1);
    }

    /** The screen the last tap started, checked by class and returned for its extras. */
    private static Intent opened(HomeActivity a, Class<?> screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), i);
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void homeShowsChosenCityBannerShortcutsLessonsAndNews() {
        place("广州", "440100", -1, -1);
        HomeActivity a = start(HomeActivity.class);
        View root = a.getWindow().getDecorView();
        String shown = shown(a);
        // The visible texts start with the city, the search hint and the five shortcuts in that
        // order.
        assertTrue(shown, shown.startsWith("广州|搜索学校、机构、课程|择校|优秀机构|亲子活动|宝宝日常|积分入学"));
        assertTrue(shown, shown.contains("天河区新建三所公办幼儿园"));
        List<String> lessons = texts(a.findViewById(R.id.rv_lessons));
        assertFalse(lessons.isEmpty());
        assertFalse("a Shenzhen course in Guangzhou: " + lessons, lessons.contains("小创客编程学院"));
        RollPagerView banner = a.findViewById(R.id.rpvBanner);
        // getRealCount counts the banner items without the looping copies.
        assertEquals(2, ((LoopPagerAdapter) banner.getAdapter()).getRealCount());

        // 择校 opens the filter screen with type 1.
        assertTrue(tap(root, "择校"));
        assertEquals(1, opened(a, FilterActivity.class).getIntExtra("type", -1));
        tap(root, "优秀机构");
        opened(a, ExcellentOrgActivity.class);
        tap(root, "亲子活动");
        opened(a, FamilyDayActivity.class);
        tap(root, "积分入学");
        assertEquals("积分入学", opened(a, HomeTemporaryActivity.class).getStringExtra("title"));
        tap(root, "搜索学校、机构、课程");
        assertEquals(1, opened(a, SearchActivity.class).getIntExtra("search_type", -1));
        tap(root, "广州");
        opened(a, MyLocationActivity.class);
        tap(root, lessons.get(0));
        assertTrue(opened(a, LessonsDetailsActivity.class).getIntExtra("id", -1) > 0);
        // The news row's read count is taken before and after the tap, so the row must raise it by
        // one in place.
        int listed = MoreNewsActivityTest.readCount(root, "天河区新建三所公办幼儿园");
        tap(root, "天河区新建三所公办幼儿园");
        assertEquals("the row counts the read", listed + 1, MoreNewsActivityTest.readCount(root, "天河区新建三所公办幼儿园"));
        assertEquals(1, opened(a, NewDetailsActivity.class).getIntExtra("id", -1));
        a.findViewById(R.id.more_news_tv).performClick();
        opened(a, MoreNewsActivity.class);

        // A down event then an up 50 ms later at the same point act as a tap on the banner; idle
        // lets the click run.
        long t = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        idle();
        assertTrue(opened(a, WebActivity.class).getStringExtra("url").startsWith("https://www.edu-service.example/"));
    }

    @Test
    public void nextBatchReplacesLessonsAndStopsSpinnerOnUiThread() {
        HomeActivity a = start(HomeActivity.class);
        List<String> before = texts(a.findViewById(R.id.rv_lessons));
        // The fake clock is installed after the screen starts, so only the next-batch timing runs
        // on it.
        TestScheduler clock = fakeClock();
        answersThroughLooper();
        View icon = a.findViewById(R.id.next_page_iv);

        a.findViewById(R.id.next_page_tv).performClick();
        idle();
        assertFalse(before.equals(texts(a.findViewById(R.id.rv_lessons))));
        assertNotNull(icon.getAnimation());
        // After one second of fake time the animation is still set, and it clears only once idle
        // runs the main looper. This shows the stop is posted to the UI thread.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertNotNull("stopped off the UI thread", icon.getAnimation());
        idle();
        assertNull(icon.getAnimation());
    }

    @Test
    public void noCityYetThenChosenCityReloadsHome() {
        HomeActivity a = start(HomeActivity.class);
        // With no place yet the label reads 定位中, and the lessons request carries neither city nor
        // latitude.
        assertEquals("定位中", ((android.widget.TextView) a.findViewById(R.id.locationTv)).getText().toString());
        Map<String, String> asked = StubServer.lastParams("api/v2/indexLessons");
        assertFalse(asked.toString(), asked.containsKey("city") || asked.containsKey("latitude"));

        place("深圳", "440300", 22.5, 113.9);
        // The change_loc broadcast makes the tab reload using the place just set.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("com.cy.edu.change_loc"));
        idle();
        assertEquals("深圳", ((android.widget.TextView) a.findViewById(R.id.locationTv)).getText().toString());
        asked = StubServer.lastParams("api/v2/indexLessons");
        // The new request carries Shenzhen's code and latitude, and the lessons switch to that
        // city's.
        assertEquals("440300", asked.get("city"));
        assertEquals("22.5", asked.get("latitude"));
        assertTrue(texts(a.findViewById(R.id.rv_lessons)).contains("Scratch趣味编程"));
        assertFalse(texts(a.findViewById(R.id.rv_lessons)).contains("零基础游泳班"));
    }
}
