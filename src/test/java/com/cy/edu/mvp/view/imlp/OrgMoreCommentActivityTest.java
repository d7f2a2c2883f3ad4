/*
 * Checks the comments screen for organisation 1 against the stub server. Each of the pager's four
 * fragments queries schoolComments with its own type, and tag chips narrow the list. Paging stops
 * at an empty page, rows open the details screen, and liking requires login. The page helper
 * selects a pager index, lets the looper run and returns the fragment at that same index in the
 * manager, so it relies on fragments being held in pager order.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.CommentAdapter;
import com.cy.edu.net.RetrofitService;

import org.junit.Test;

import server.StubServer;

/** All comments on an organisation: tabs 全部/多图/低分/最新, tag chips, likes, more pages. */
public class OrgMoreCommentActivityTest extends AppTest {
    /**
     * These are the two stub comments. The low-rated tab shows only LOW, and the tab expectations
     * below tell the two apart by these texts.
     */
    static final String GOOD = "老师很有耐心，孩子每天都开心去上学。", LOW = "接送时门口太拥挤了。";

    private OrgMoreCommentActivity open() {
        return start(OrgMoreCommentActivity.class, new Intent().putExtra("oid", 1));
    }

    private OrgMoreCommentFragment page(OrgMoreCommentActivity a, int i) {
        ((ViewPager) a.findViewById(R.id.vp)).setCurrentItem(i);
        idle();
        return (OrgMoreCommentFragment) a.getSupportFragmentManager().getFragments().get(i);
    }

    private static RecyclerView list(OrgMoreCommentFragment f) {
        return f.getView().findViewById(R.id.rv);
    }

    @Test
    public void commentsByTabAndTag() {
        OrgMoreCommentActivity a = open();
        OrgMoreCommentFragment all = page(a, 0);
        assertTrue(shown(a), shown(a).contains(GOOD) && shown(a).contains(LOW));

        // The chip label is the tag name and its count separated by a tab. Tapping it adds tagName
        // to the request and leaves only LOW in the list.
        assertTrue(tap(list(all), "离家近\t1")); // a tag chip filters the list
        assertEquals("103", StubServer.lastParams("api/v2/schoolComments").get("tagName"));
        assertTrue(shown(a).contains(LOW));
        assertFalse(shown(a).contains(GOOD));

        // Each row is {expected type parameter, text that must show, text that must not}. Pages 1
        // to 3 send "1", "2" and no type at all, and a null third entry skips the absence check.
        String[][] tabs = {{"1", GOOD, LOW}, {"2", LOW, GOOD}, {null, GOOD, null}};
        for (int i = 0; i < tabs.length; i++) {
            String shown = texts(page(a, i + 1).getView()).toString();
            assertEquals(tabs[i][0], StubServer.lastParams("api/v2/schoolComments").get("type"));
            assertTrue(shown.contains(tabs[i][1]));
            if (tabs[i][2] != null) assertFalse(shown.contains(tabs[i][2]));
        }

        OrgMoreCommentFragment newest = page(a, 3);
        newest.onLoadMoreRequested(); // both comments fit one page: the next one is empty
        assertEquals("2", StubServer.lastParams("api/v2/schoolComments").get("pageNumber"));
        // The count is still two after page 2 was requested, so the empty page appended nothing.
        assertEquals(2, ((CommentAdapter) list(newest).getAdapter()).getData().size());

        listRow(list(newest), 0).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(OrgCommentDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives oid 1, the same value this screen was opened with.
        assertEquals(1, details.getIntExtra("oid", 0));
    }

    @Test
    public void likeNeedsLogin() {
        OrgMoreCommentActivity a = open();
        RecyclerView rv = list(page(a, 2)); // 低分: only the low-rated comment
        // While logged out, the like button starts LoginActivity instead of liking.
        listRow(rv, 0).findViewById(R.id.like_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login();
        // A new screen is started after login() instead of reusing the first one, so it loads in
        // the logged-in state.
        a = open();
        rv = list(page(a, 2));
        TextView like = listRow(rv, 0).findViewById(R.id.like_tv);
        assertEquals("0", like.getText().toString());
        like.performClick();
        assertEquals("1", like.getText().toString());
        // The count is read back from the server for comment 2, so the like must have been sent
        // and not only redrawn on screen.
        assertEquals(1, RetrofitService.Companion.getInstance().schoolCommentDetail1(params("id", 2)).blockingFirst().getData().getRevNum());
    }
}
