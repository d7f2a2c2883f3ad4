/*
 * Covers the 发现 tab links, the moments feed with its banner header, paging and likes, posting with
 * login gating, and a post's details page with replies, likes and reports. It also covers photos
 * added by camera or album, removed by long-press, and a failed upload. Static helpers call the
 * API directly through api() and ok(), both to seed posts and to check what the server stored,
 * independent of the screens. Post texts carry System.nanoTime so each test can find its own posts
 * among those left by others.
 */
package com.cy.edu.mvp.view.imlp;

import static com.cy.edu.mvp.view.imlp.FindTabSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.CommentSubmitAdapter;
import com.cy.edu.mvp.adapter.MomentCommentAdapter;
import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.mvp.bean.CommentReplyInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The 发现 tab, the moments feed, a post's details and posting (MomentsPushActivity). */
public class MomentsActivityTest extends AppTest {

    /**
     * Publishes straight through the API, skipping the posting screen.
     */
    private static void publish(String text) {
        ok(api().circlePublish(json("content", text)).blockingFirst());
    }

    private static CommentInfo post(int id) {
        return ok(api().circleNewsDetail(map("id", id)).blockingFirst());
    }

    private static CommentInfo newestPost() {
        // A page size of 1 returns only the first post of the feed, which the other checks treat
        // as the newest.
        return ok(api().circleNewsList(map("pageNumber", 1, "pageSize", 1)).blockingFirst()).getList().get(0);
    }

    /**
     * Gives the position in the adapter's data, which has no header, or -1 if the text is absent.
     * Callers add getHeaderLayoutCount to get a row position.
     */
    private static int indexOf(MomentCommentAdapter ad, String content) {
        for (int i = 0; i < ad.getData().size(); i++) if (content.equals(ad.getData().get(i).getContent())) return i;
        return -1;
    }

    private static RecyclerView grid(MomentsPushActivity a) {
        return a.findViewById(R.id.commentImgRv);
    }

    /** Takes a photo through the add tile (the last one). */
    private static void shoot(MomentsPushActivity a) throws Exception {
        // The add tile is the grid's last item. Choosing 拍照 starts the camera for a result; a PNG
        // is written to the file its EXTRA_OUTPUT uri points at, and RESULT_OK comes back with
        // null data.
        row(grid(a), grid(a).getAdapter().getItemCount() - 1).performClick();
        choose("拍照");
        ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        png(new File(((Uri) cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
    }

    private static void send(MomentsPushActivity a, String text) {
        ((EditText) a.findViewById(R.id.commentEt)).setText(text);
        // clickText returns whether a view with that text was found and clicked, so a missing 发表
        // fails here.
        assertTrue(clickText(a.getWindow().getDecorView(), "发表"));
    }

    @Test
    public void findTabOpensMomentsAndReports() {
        HomeActivity home = start(HomeActivity.class);
        assertTrue(clickText(home.getWindow().getDecorView(), "发现"));
        // idle() lets the tab switch settle before the rows on that tab are clicked.
        idle();
        // The row with id myWalletRl must open MomentsActivity, and brokeNewsRl must open
        // BrokeTheNewsActivity.
        home.findViewById(R.id.myWalletRl).performClick();
        assertEquals(MomentsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.brokeNewsRl).performClick();
        assertEquals(BrokeTheNewsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedShowsBannerPagesAndLikes() {
        login();
        String tag = "feed" + System.nanoTime();
        // 21 posts share one tag. The first page holds 20, so these newest posts fill it and the
        // 21st falls onto page 2.
        for (int i = 0; i < 21; i++) publish(tag + " #" + i);
        MomentsActivity a = start(MomentsActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        MomentCommentAdapter ad = (MomentCommentAdapter) rv.getAdapter();
        assertEquals("banner header", 1, ad.getHeaderLayoutCount());
        assertEquals(20, ad.getData().size());
        for (CommentInfo c : ad.getData()) assertTrue(c.getContent().startsWith(tag));
        a.onLoadMoreRequested();
        // After load-more the list passes 21 items, and item 20 is the 21st tagged post, so no
        // post was dropped or repeated at the page boundary.
        assertTrue(ad.getData().size() > 21 && ad.getData().get(20).getContent().startsWith(tag));

        // Row 0 is the banner header, so row 1 is data item 0, whose id is checked after the like.
        TextView like = row(rv, 1).findViewById(R.id.like_tv);
        like.performClick();
        assertEquals("1", like.getText().toString());
        CommentInfo liked = post(ad.getData().get(0).getId());
        // The server must record the like, and the count is 1 because the post is new.
        assertTrue(liked.getLiked() && liked.getLikeNum() == 1);
    }

    @Test
    public void publishNeedsLoginThenRefreshesFeed() {
        // Started before any login, so the publish button leads to LoginActivity instead of the
        // posting screen.
        MomentsActivity guest = start(MomentsActivity.class);
        guest.findViewById(R.id.publishFab).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        login();
        MomentsActivity a = start(MomentsActivity.class);
        a.findViewById(R.id.publishFab).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        // The posting screen is started from the captured for-result intent, so its result can be
        // handed back to the feed below.
        MomentsPushActivity push = start(MomentsPushActivity.class, req.intent);
        String text = "周末去哪玩" + System.nanoTime();
        send(push, text);
        assertTrue(push.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(push).getResultCode());
        MomentCommentAdapter ad = (MomentCommentAdapter) ((RecyclerView) a.findViewById(R.id.rv)).getAdapter();
        // The feed does not change until the result is delivered; after that the new post sits at
        // index 0.
        assertEquals(-1, indexOf(ad, text));
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(push).getResultIntent());
        assertEquals(0, indexOf(ad, text));
    }

    @Test
    public void postDetailsRepliesLikesAndReports() {
        login();
        String text = "求推荐绘本" + System.nanoTime();
        publish(text);
        MomentsActivity a = start(MomentsActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        MomentCommentAdapter ad = (MomentCommentAdapter) rv.getAdapter();
        int id = ad.getData().get(indexOf(ad, text)).getId();
        // The row position adds the header count to the data index.
        row(rv, indexOf(ad, text) + ad.getHeaderLayoutCount()).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(id, open.getIntExtra("cid", -1));

        MomentsCommentDetailsActivity d = start(MomentsCommentDetailsActivity.class, open);
        assertTrue(shown(d).contains(text));
        String reply = "推荐《猜猜我有多爱你》" + System.nanoTime();
        ((EditText) d.findViewById(R.id.commentEt)).setText(reply);
        d.findViewById(R.id.submitTv).performClick();
        idle();
        assertTrue(shown(d).contains(reply));
        List<CommentReplyInfo> stored = ok(api().circleComments(map("id", id)).blockingFirst()).getList();
        // The newest reply is the last one stored.
        assertEquals(reply, stored.get(stored.size() - 1).getContent());

        // The like on row 0 is checked against post(id), so that row is the post itself rather
        // than a reply.
        TextView fav = row(d.findViewById(R.id.commentDetailsRv), 0).findViewById(R.id.fav_num_tv);
        fav.performClick();
        assertEquals("1", fav.getText().toString());
        assertTrue(post(id).getLiked());
        assertTrue(clickText(d.getWindow().getDecorView(), "举报"));
        choose("虚假信息");
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postsCameraAndAlbumPhotosLessTheOneRemoved() throws Exception {
        login();
        allowMedia();
        MomentsPushActivity a = start(MomentsPushActivity.class);
        RecyclerView rv = grid(a);
        shoot(a);
        File dir = new File(a.getCacheDir(), "album");
        pick(a, rv, "从相册选择", png(new File(dir, "a.png")), png(new File(dir, "b.png")));
        // waitFor polls until the grid holds 4 items: the camera photo, the two album images and
        // the add tile.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        row(rv, 0).performLongClick();
        choose("删除");
        // Removing one photo leaves 2 images and the tile, so the stored post must end up with 2
        // urls.
        assertEquals(3, rv.getAdapter().getItemCount());

        String text = "三张变两张" + System.nanoTime();
        send(a, text);
        // The result intent must carry push_result 19.
        assertEquals(19, shadowOf(a).getResultIntent().getIntExtra("push_result", -1));
        CommentInfo stored = newestPost();
        assertEquals(text, stored.getContent());
        assertEquals(2, stored.getUrls().size());
    }

    @Test
    public void failedUploadThenPostWithoutThePhoto() throws Exception {
        login();
        allowMedia();
        MomentsPushActivity a = start(MomentsPushActivity.class);
        shoot(a);
        // the photo's file is gone (cache cleared) before the post goes out
        assertTrue(((CommentSubmitAdapter) grid(a).getAdapter()).getData().get(0).getFile().delete());
        send(a, "带图" + System.nanoTime());
        // The failure shows the network toast, keeps the screen open and hides the loading dialog.
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing() || loading().isShowing());

        // Row 0 is the only photo. Deleting it leaves just the add tile, so the second post goes
        // out as text only.
        row(grid(a), 0).performLongClick();
        choose("删除");
        String text = "只发文字" + System.nanoTime();
        send(a, text);
        assertTrue(a.isFinishing());
        assertFalse("loading stopped", loading().isShowing());
        CommentInfo stored = newestPost();
        assertEquals(text, stored.getContent());
        assertTrue(stored.getUrls().isEmpty());
    }
}
