/*
 * Checks the page of one activity comment: the comment with its replies, replying to the comment
 * and to a reply, liking, reporting, and what a guest gets. Comments and replies are seeded
 * through the app's Retrofit client and FamilyDayMoreCommentActivityTest.postComment. While
 * seeding, UserHandler holds the second seeded account, and login() then switches back to the main
 * test user. open installs a fake clock before each start and passes the activity and comment ids.
 * send types into the comment box, taps submit and lets the answer arrive.
 */
package com.cy.edu.mvp.view.imlp;

import static com.cy.edu.mvp.view.imlp.FamilyDayMoreCommentActivityTest.json;
import static com.cy.edu.mvp.view.imlp.FamilyDayMoreCommentActivityTest.postComment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.CommentReplyAdapter;
import com.cy.edu.mvp.bean.CommentReplyInfo;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;
import com.cy.edu.singleton.UserHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FamilyDayCommentDetailsActivityTest extends AppTest {

    private FamilyDayCommentDetailsActivity open(int aid, int cid) {
        fakeClock(); // the like button's click throttle
        return start(FamilyDayCommentDetailsActivity.class, new Intent().putExtra("aid", aid).putExtra("cid", cid));
    }

    private static List<CommentReplyInfo> replies(FamilyDayCommentDetailsActivity a) {
        // Holds replies only; the head comment sits outside this data, as the adapter position 1
        // below shows.
        return ((CommentReplyAdapter) ((RecyclerView) a.findViewById(R.id.commentDetailsRv)).getAdapter()).getData();
    }

    private void send(FamilyDayCommentDetailsActivity a, String text) {
        ((EditText) a.findViewById(R.id.commentEt)).setText(text);
        a.findViewById(R.id.submitTv).performClick();
        idle();
    }

    /** A comment on activity 2 by the second seeded user (乐乐爸爸), with a reply of theirs; then the first user logs in. */
    private int othersCommentWithAReply(String text) throws Exception {
        // Logs in the second seeded account through the API and saves it in UserHandler, so the
        // comment and reply below are posted as that user.
        ServerDataRes<UserInfo> res = RetrofitService.Companion.getInstance()
                .login(json("{\"mobile\":\"13900139000\",\"passwd\":\"654321\"}")).blockingFirst();
        UserHandler.Companion.getInstance().saveUser("13900139000", res.getData());
        // postComment returns the new comment's id, used for the reply's pid and the page's cid.
        int cid = postComment(2, text, 5, null);
        assertTrue(RetrofitService.Companion.getInstance().activityReply(json("{\"pid\":" + cid
                + ",\"replyMid\":0,\"evaluation\":\"欢迎一起来\",\"activityId\":2}")).blockingFirst().getSuccess());
        // Switching back means the page is viewed by a user other than the comment's author.
        login();
        return cid;
    }

    @Test
    public void repliesShowAndAReplyAndAReplyToAReplyAreStored() throws Exception {
        String text = "活动很棒" + System.nanoTime();
        int cid = othersCommentWithAReply(text);
        FamilyDayCommentDetailsActivity a = open(2, cid);
        String s = shown(a);
        // The page shows the comment, its author's nickname and that author's own reply.
        assertTrue(s, s.contains(text) && s.contains("乐乐爸爸") && s.contains("欢迎一起来"));

        send(a, "谢谢分享");
        // Data index 0 is the existing reply, so the new one sits at 1 and the count reads 2.
        assertEquals("谢谢分享", replies(a).get(1).getEvaluation());
        assertEquals("2", ((TextView) a.findViewById(R.id.comment_num_tv)).getText().toString());

        ((RecyclerView) a.findViewById(R.id.commentDetailsRv)).findViewHolderForAdapterPosition(1).itemView.performClick(); // 1: after the head
        // Tapping a reply puts its author's nickname into the box's hint, so the next send answers
        // that reply.
        assertEquals("回复：乐乐爸爸", ((EditText) a.findViewById(R.id.commentEt)).getHint().toString());
        send(a, "好的下次见");

        // Reopening reads from the server: the direct reply is stored with replyMid "0" under the
        // main user's nickname, and the reply to a reply keeps the nickname it answers.
        List<CommentReplyInfo> stored = replies(open(2, cid));
        assertEquals(3, stored.size());
        assertEquals("小明妈妈", stored.get(1).getNickname());
        assertEquals("0", stored.get(1).getReplyMid());
        assertEquals("好的下次见", stored.get(2).getEvaluation());
        assertEquals("乐乐爸爸", stored.get(2).getReplyNickname());
    }

    @Test
    public void likeAndReportAreStoredOnce() throws Exception {
        login();
        int cid = postComment(2, "点评" + System.nanoTime(), 4, null);
        FamilyDayCommentDetailsActivity a = open(2, cid);
        a.findViewById(R.id.fav_num_tv).performClick();
        idle();
        assertEquals("1", ((TextView) a.findViewById(R.id.fav_num_tv)).getText().toString());
        // A freshly opened page shows the like as stored on the server.
        assertEquals("1", ((TextView) open(2, cid).findViewById(R.id.fav_num_tv)).getText().toString());

        // Reports are made twice with different reasons: the first is accepted and the second
        // refused, so a user's report is stored once whatever the reason.
        tap(a.getWindow().getDecorView(), "举报");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "垃圾广告");
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        tap(a.getWindow().getDecorView(), "举报");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "人身攻击");
        assertEquals("您已经举报过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestIsSentToLogin() {
        FamilyDayCommentDetailsActivity a = open(3, 6);
        // A guest still sees seeded comment 6 on activity 3.
        assertTrue(shown(a).contains("讲解很生动。"));
        tap(a.getWindow().getDecorView(), "举报");
        // Reporting and liking send a guest to LoginActivity, while sending a reply gets the
        // session-expired dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.fav_num_tv).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        send(a, "路过");
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的会话已失效，请重新登录"));
    }
}
