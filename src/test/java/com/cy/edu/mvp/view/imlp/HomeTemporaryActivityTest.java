/*
 * Checks that two home-screen shortcuts each open an article screen with the expected title and
 * body. The first article shows the image view and the second hides it. Both articles are opened
 * from the same home instance.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.cy.edu.AppTest;
import com.cy.edu.R;

import org.junit.Test;

public class HomeTemporaryActivityTest extends AppTest {

    /**
     * Taps the view whose text is the shortcut on the home window. It then starts the article
     * screen from the intent the home activity launched. The assertion fails early if no such text
     * was found, before the started-intent lookup runs.
     */
    private HomeTemporaryActivity article(HomeActivity home, String shortcut) {
        assertTrue(tap(home.getWindow().getDecorView(), shortcut));
        return start(HomeTemporaryActivity.class, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeShortcutsOpenTheirArticles() {
        HomeActivity home = start(HomeActivity.class);
        HomeTemporaryActivity a = article(home, "宝宝日常");
        String shown = shown(a);
        assertTrue(shown, shown.startsWith("宝宝日常|") && shown.contains("一、入园："));
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv).getVisibility());

        a = article(home, "积分入学");
        shown = shown(a);
        assertTrue(shown, shown.startsWith("积分入学|") && shown.contains("积分入学，指以积分排名方式"));
        // The body must show rendered text, not raw HTML tags.
        assertTrue("markup shown as text", !shown.contains("<h3>"));
        assertEquals(View.GONE, a.findViewById(R.id.iv).getVisibility());
    }
}
