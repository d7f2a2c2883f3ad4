/*
 * Tests the comment detail screen for an organisation. Each test opens the screen with oid 1 and a
 * comment id, posts replies through the input box, and compares what the adapter shows with what
 * the API, StubServer's recorded parameters and its stored data hold. A reply to another reply is
 * set up by clicking that reply's row first, which changes the hint and the replyMid that is sent.
 * The guest test checks the redirect to login and that a login broadcast reloads the screen.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.CommentReplyAdapter;
import com.cy.edu.mvp.bean.CommentReplyInfo;
import com.cy.edu.net.RetrofitService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import server.StubServer;

/** One comment on an organisation: its replies, replying to it or to a reply, liking and reporting it. */
public class OrgCommentDetailsActivityTest extends AppTest {

    private OrgCommentDetailsActivity open(int cid) {
        // oid is always 1; only the comment id varies between tests.
        return start(OrgCommentDetailsActivity.class, new Intent().putExtra("oid", 1).putExtra("cid", cid));
    }

    private void send(OrgCommentDetailsActivity a, String text) {
        ((EditText) a.findViewById(R.id.commentEt)).setText(text);
        a.findViewById(R.id.submitTv).performClick();
        // idle() lets the submit and the list refresh finish before the assertions read the
        // screen.
        idle();
    }

    private static RetrofitService api() {
        return RetrofitService.Companion.getInstance();
    }

    private static CommentReplyInfo lastReply(int cid) {
        // Reads up to 100 replies in one page and takes the last element as the reply just sent;
        // an empty list would throw.
        List<CommentReplyInfo> all = api().schoolCommentDetail2(params("id", cid, "pageSize", 100)).blockingFirst().getData().getList();
        return all.get(all.size() - 1);
    }

    @Test
    public void repliesLikeAndReport() throws Exception {
        login();
        OrgCommentDetailsActivity a = open(1);
        assertTrue(shown(a).contains("老师很有耐心，孩子每天都开心去上学。"));
        RecyclerView rv = a.findViewById(R.id.commentDetailsRv);
        List<CommentReplyInfo> shownReplies = ((CommentReplyAdapter) rv.getAdapter()).getData();
        // Index 1 of the adapter data is the second reply.
        assertEquals("是的，我们班也是王老师。", shownReplies.get(1).getEvaluation());

        send(a, "我们也是王老师班的");
        assertEquals("我们也是王老师班的", shownReplies.get(shownReplies.size() - 1).getEvaluation());
        // A reply to the comment itself goes out with replyMid "0".
        assertEquals("0", lastReply(1).getReplyMid());

        listRow(rv, 1).performClick(); // 豆豆妈's reply: the next one answers her
        assertEquals("回复：豆豆妈", ((EditText) a.findViewById(R.id.commentEt)).getHint().toString());
        send(a, "王老师真的好");
        View mine = listRow(rv, shownReplies.size()); // after the header
        assertEquals("豆豆妈", ((TextView) mine.findViewById(R.id.reply_nick_name_tv)).getText().toString());
        // A reply to another reply carries that reply's id, "3".
        assertEquals("3", lastReply(1).getReplyMid());
        a.onLoadMoreRequested();
        // Loading more must ask StubServer for page 2.
        assertEquals("2", StubServer.lastParams("api/v2/schoolCommentDetail2").get("pageNumber"));

        TextView fav = listRow(rv, 0).findViewById(R.id.fav_num_tv);
        fav.performClick();
        // The like count goes from 0 to 1, both on the screen and, below, as revNum on the server.
        assertEquals("1", fav.getText().toString());
        assertEquals(1, api().schoolCommentDetail1(params("id", 1)).blockingFirst().getData().getRevNum());

        assertTrue(tap(a.getWindow().getDecorView(), "举报"));
        assertTrue(tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "虚假信息"));
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        // The stored report names comment 1 and rid 4.
        assertTrue(StubServer.stored("reports").contains("\"cid\":1,\"rid\":4"));
    }

    @Test
    public void aGuestIsSentToLoginAndTheScreenReloadsAfterLogin() {
        // No login has happened yet, so the screen is opened as a guest.
        OrgCommentDetailsActivity a = open(2);
        assertTrue(tap(a.getWindow().getDecorView(), "举报"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        send(a, "路过");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的会话已失效，请重新登录"));

        login();
        // The reply is posted through the API rather than the screen, so only a reload can make it
        // appear.
        assertTrue(api().schoolReply(RequestBody.create(MediaType.parse("application/json"),
                "{\"pid\":2,\"evaluation\":\"同样觉得拥挤\"}")).blockingFirst().getSuccess());
        // A broadcast with the action "com.cy.edu.login" is what must make the open screen reload.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("com.cy.edu.login"));
        idle();
        assertTrue(shown(a).contains("同样觉得拥挤"));
        assertTrue(shown(a).contains("接送时门口太拥挤了。")); // the comment itself, above its replies
    }
}
