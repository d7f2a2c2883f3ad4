/*
 * Tests the search screen, which is opened with a search_type and sends each keyword to a result
 * screen of that type. Types 1 and 2 go to FilterActivity and type 4 to LessonsFilterActivity.
 * Searched words are kept as history through SPUtil under the key history and listed again on the
 * next open, so the second screen in the first test sees the word typed in the first. The open
 * helper builds through a Robolectric controller so tests can pause and stop the screen
 * themselves.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.melvara.base.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTest {

    private ActivityController<SearchActivity> open(int type) {
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("search_type", type)).setup();
        idle();
        return c;
    }

    private Intent search(SearchActivity a, String word) {
        ((EditText) a.findViewById(R.id.searchEt)).setText(word);
        a.findViewById(R.id.searchTv).performClick();
        idle();
        // The result is null when nothing was started, as with an empty word.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void opens(Intent i, Class<? extends Activity> screen, String keyword, int type) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertEquals(keyword, i.getStringExtra("keyword"));
        // The default of -9 makes a missing type extra fail instead of matching a real type.
        assertEquals(type, i.getIntExtra("type", -9));
    }

    @Test
    public void hotAndPastWordsStartTheSearchOfTheirType() {
        ActivityController<SearchActivity> c = open(1);
        SearchActivity a = c.get();
        String shown = shown(a);
        assertTrue(shown, shown.contains("热门搜索|") && shown.contains("幼儿园") && shown.contains("篮球"));
        opens(search(a, "芭蕾"), FilterActivity.class, "芭蕾", 1);
        assertTrue(a.isFinishing());
        assertTrue(texts(a.findViewById(R.id.historySearchRv)).contains("芭蕾"));
        // The first screen is paused and stopped before the second opens, and the second screen
        // must already list 芭蕾 in its history.
        c.pause().stop();

        a = open(4).get();
        // Type 4 is the lesson search, with its own hint and LessonsFilterActivity as target. The
        // history row is visible because the word from the previous screen was kept.
        assertEquals("输入课程名称", ((EditText) a.findViewById(R.id.searchEt)).getHint().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.clearHistoryIv).getVisibility());
        assertTrue(tap(a.findViewById(R.id.historySearchRv), "芭蕾"));
        opens(shadowOf(a).getNextStartedActivity(), LessonsFilterActivity.class, "芭蕾", 4);
        assertTrue(tap(a.findViewById(R.id.hotSearchRv), "美术"));
        opens(shadowOf(a).getNextStartedActivity(), LessonsFilterActivity.class, "美术", 4);
    }

    @Test
    public void anEmptyWordIsRefusedAndClearingForgetsThePastWords() {
        ActivityController<SearchActivity> c = open(2);
        SearchActivity a = c.get();
        assertNull(search(a, ""));
        assertEquals("亲，搜索内容不能为空！~", ShadowToast.getTextOfLatestToast());

        opens(search(a, "夏令营"), FilterActivity.class, "夏令营", 2);
        a.findViewById(R.id.clearHistoryIv).performClick();
        idle();
        assertTrue(texts(a.findViewById(R.id.historySearchRv)).isEmpty());
        assertEquals(View.GONE, a.findViewById(R.id.clearHistoryIv).getVisibility());
        c.pause().stop();
        // After clearing and stopping, the stored history is the string "[]", not the "" default
        // returned for a missing key.
        assertEquals("[]", SPUtil.get(a, "history", ""));
    }
}
