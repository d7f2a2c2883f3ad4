/*
 * Tests the more-comments screen against the stub server. Each test first posts comments through
 * the app's own API as the logged-in user, then opens the screen for that activity id and reads
 * its tabs. open() installs the test clock and steps it past the first load; tab() selects a tab,
 * steps the same clock and idles the looper before reading the list. open must therefore run
 * before tab. The two tests cover per-tab filtering, paging on scroll, a like that survives a
 * fresh screen, and a row tap that starts the details screen.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.CommentAdapter;
import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;

import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.TestScheduler;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FamilyDayMoreCommentActivityTest extends AppTest {

    static RequestBody json(String json) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
    }

    /** Comments on activity aid through the app's own call, as the logged-in user; returns the new comment's id. */
    static int postComment(int aid, String text, int score, String evaUrl) throws InterruptedException {
        Thread.sleep(2); // one comment a millisecond keeps newest-first order plain
        // text and evaUrl are placed into the JSON unescaped, so they must hold no double quote or
        // backslash; the evaUrl key is sent only when it is non-null.
        ServerDataRes<Object> res = RetrofitService.Companion.getInstance().commitActivityComment(json("{\"activityId\":\"" + aid
                + "\",\"evaluation\":\"" + text + "\",\"score\":" + score + (evaUrl == null ? "" : ",\"evaUrl\":\"" + evaUrl + "\"") + "}")).blockingFirst();
        assertTrue(res.getMsg(), res.getSuccess());
        Map<String, String> q = new HashMap<>();
        q.put("activityId", String.valueOf(aid));
        // Reads the activity's comments with no paging parameters and takes row 0 as the newest;
        // the next assertion confirms it is the comment just posted.
        CommentInfo newest = RetrofitService.Companion.getInstance().activityComments(q).blockingFirst().getData().getList().get(0);
        assertEquals(text, newest.getEvaluation());
        return newest.getId();
    }

    /**
     * Set by open and reused by tab, so it is null until open has run.
     */
    private TestScheduler clock;

    private FamilyDayMoreCommentActivity open(int aid) {
        clock = fakeClock(); // the lists wait 300 ms before showing their answer
        FamilyDayMoreCommentActivity a = start(FamilyDayMoreCommentActivity.class, new Intent().putExtra("aid", aid));
        // Stepping the fake clock releases the delayed first page; without it the list stays
        // empty.
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        return a;
    }

    private RecyclerView tab(FamilyDayMoreCommentActivity a, int i) {
        ((TabLayout) a.findViewById(R.id.tab)).getTabAt(i).select();
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        idle();
        // Reuses the details-screen test helpers to find the RecyclerView of page i.
        return FamilyDayDetailsActivityTest.list(FamilyDayDetailsActivityTest.page(a, i));
    }

    private static List<CommentInfo> rows(RecyclerView rv) {
        return ((CommentAdapter) rv.getAdapter()).getData();
    }

    @Test
    public void tabsFilterTheCommentsAndTheListPagesOn() throws Exception {
        login();
        // The nanoTime suffix keeps this run's comments apart from any left on the stub server by
        // earlier runs.
        String tag = "亲子" + System.nanoTime();
        postComment(5, tag + "低分", 1, null);
        postComment(5, tag + "多图", 5, "https://img.edu-service.example/c/x.jpg");
        // Twenty-two comments in all, posted oldest first: 低分, then 多图, then 好评0 to 好评19, so 好评19
        // is the newest.
        for (int i = 0; i < 20; i++) postComment(5, tag + "好评" + i, 5, null);

        FamilyDayMoreCommentActivity a = open(5);
        RecyclerView all = tab(a, 0);
        // The first page holds 20 rows, all from the 好评 batch because those are the newest.
        assertEquals(20, rows(all).size());
        assertEquals(tag + "好评19", rows(all).get(0).getEvaluation());
        // Scrolling to the last row and idling, done twice, triggers a load-more. Newest-first
        // order then puts 好评19 to 好评0 at 0 to 19, 多图 at 20 and 低分 at 21.
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(rows(all).size() >= 22);
        assertEquals(tag + "低分", rows(all).get(21).getEvaluation());

        // Tab 1 keeps only rows with pictures, tab 2 only scores of 2 or less, and tab 3 starts
        // with the same newest comment as tab 0.
        for (CommentInfo c : rows(tab(a, 1))) assertTrue(c.getUrls() != null && !c.getUrls().isEmpty());
        for (CommentInfo c : rows(tab(a, 2))) assertTrue(c.getScore() <= 2);
        assertEquals(tag + "好评19", rows(tab(a, 3)).get(0).getEvaluation());
        assertTrue(texts(tab(a, 1)).contains(tag + "多图"));
        assertTrue(texts(tab(a, 2)).contains(tag + "低分"));
    }

    @Test
    public void likeIsStoredAndATapOpensTheComment() throws Exception {
        login();
        String text = "点赞" + System.nanoTime();
        int cid = postComment(2, text, 5, null);
        FamilyDayMoreCommentActivity a = open(2);
        RecyclerView rv = tab(a, 0);
        // A fresh comment starts at 0 likes, and a click raises the shown count to 1 at once.
        TextView like = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like_tv);
        assertEquals("0", like.getText().toString());
        like.performClick();
        assertEquals("1", like.getText().toString());

        // A second screen reloads from the server, so the liked flag and a count of 1 prove the
        // like was stored and not only shown.
        FamilyDayMoreCommentActivity b = open(2);
        RecyclerView again = tab(b, 0);
        assertTrue(rows(again).get(0).getLiked());
        assertEquals("1", ((TextView) again.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.like_tv)).getText().toString());

        again.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The started intent must carry the id returned by postComment and activity id 2.
        Intent next = shadowOf(b).getNextStartedActivity();
        assertEquals(FamilyDayCommentDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(cid, next.getIntExtra("cid", -1));
        assertEquals(2, next.getIntExtra("aid", -1));
    }
}
