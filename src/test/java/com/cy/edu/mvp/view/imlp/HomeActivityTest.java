/*
 * Tests the home screen with the stub server. shownTab finds the fragment that is added and not
 * hidden, so tests can compare fragment instances across tab switches and a recreate. The update
 * test relies on the server offering a newer version, and the back test presses back twice in a
 * row.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen: four tabs that keep their state, the update check, exit on a second back press. */
public class HomeActivityTest extends AppTest {

    /**
     * Returns the first fragment in the manager's list that is added and not hidden; if several
     * qualify the first wins, and if none it returns null.
     */
    private static Fragment shownTab(HomeActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }

    @Test
    public void tabsSwitchAndKeepTheirFragments() {
        HomeActivity a = start(HomeActivity.class);
        Fragment home = shownTab(a);
        assertTrue(home instanceof HomeFragment);
        assertTrue(shown(a).contains("热门资讯"));
        tab(a, "优学");
        assertTrue(shownTab(a) instanceof OrgFragment);
        tab(a, "发现");
        assertTrue(shownTab(a) instanceof FindFragment);
        tab(a, "我的");
        assertTrue(shownTab(a) instanceof UserFragment);
        tab(a, "首页");
        // assertSame proves the home fragment instance was kept across switches, not rebuilt.
        assertSame(home, shownTab(a));
    }

    @Test
    public void aRecreatedHomeShowsOneTab() {
        // Built through a controller so the activity can be recreated below.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        tab(c.get(), "优学");
        c.recreate();
        idle();
        int visible = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) if (f.isVisible()) visible++;
        // After recreation exactly one fragment is visible and it is the home one, even though 优学
        // was selected before.
        assertEquals(1, visible);
        assertTrue(shownTab(c.get()) instanceof HomeFragment);
    }

    @Test
    public void newerVersionOnTheServerShowsTheUpdateDialog() {
        start(HomeActivity.class);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getContentView().getText().toString().contains("新增爆料功能"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        HomeActivity a = start(HomeActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The first press is consumed, shows the toast and leaves the screen open; the second,
        // sent at once, is well within the window and finishes it.
        assertTrue(a.onKeyUp(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出app", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }
}
