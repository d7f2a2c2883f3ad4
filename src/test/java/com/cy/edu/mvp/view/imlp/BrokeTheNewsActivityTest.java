package com.cy.edu.mvp.view.imlp;

import static com.cy.edu.mvp.view.imlp.FindTabSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.BrokeNewsAdapter;
import com.cy.edu.mvp.bean.BrokeNewInfo;
import com.cy.edu.mvp.bean.CommentReplyInfo;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.singleton.UserHandler;

import org.junit.Test;

import java.util.List;

public class BrokeTheNewsActivityTest extends AppTest {

    private static String next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listShowsApprovedReportsAndTheUsersTotals() {
        login();
        UserInfo me = ok(api().showPersonInfo().blockingFirst());
        BrokeTheNewsActivity a = start(BrokeTheNewsActivity.class);
        String shown = shown(a);
        assertTrue(shown, shown.contains("所得佣金：" + me.getCommission() + "元"));
        assertTrue(shown, shown.contains("已提现：" + me.getWithdraw() + "元"));
        RecyclerView rv = a.findViewById(R.id.rv);
        List<BrokeNewInfo> rows = ((BrokeNewsAdapter) rv.getAdapter()).getData();
        assertTrue(shown, shown.contains(rows.get(0).getTitle()));
        String titles = rows.toString();
        assertTrue(titles.contains("校车超载"));
        assertFalse("not yet reviewed", titles.contains("小区附近违规办学"));

        row(rv, 0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(BrokeTheNewsDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(rows.get(0).getId(), open.getIntExtra("id", -1));
        a.findViewById(R.id.publishFab).performClick();
        assertEquals(PushBrokeNewActivity.class.getName(), next(a));
    }

    @Test
    public void guestSeesReportsAndPublishingAsksToLogIn() {
        BrokeTheNewsActivity a = start(BrokeTheNewsActivity.class);
        assertTrue(shown(a).contains("学校门口早高峰拥堵"));
        a.findViewById(R.id.publishFab).performClick();
        assertEquals(LoginActivity.class.getName(), next(a));
    }

    @Test
    public void detailsShowMediaPagedCommentsCommentingAndSharing() {
        login();
        String title = "操场塑胶跑道异味" + System.nanoTime();
        ok(api().publishExpose(json("title", title, "content", "跑道气味刺鼻，孩子回家喉咙痛。",
                "image", "pics/a.jpg,pics/b.jpg", "video", "videos/run.mp4", "videoImg", "pics/run.jpg")).blockingFirst());
        BrokeNewInfo mine = ok(api().myExpose(map("status", 3, "pageNumber", 1, "pageSize", 1)).blockingFirst()).getList().get(0);
        assertEquals(title, mine.getTitle());
        for (int i = 0; i < 21; i++) ok(api().addComment(json("exposeId", mine.getId(), "comment", "评论" + i)).blockingFirst());

        BrokeTheNewsDetailsActivity d = start(BrokeTheNewsDetailsActivity.class, new Intent().putExtra("id", mine.getId()));
        String shown = shown(d);
        assertTrue(shown, shown.contains(title) && shown.contains("跑道气味刺鼻，孩子回家喉咙痛。") && shown.contains("1阅读"));
        RecyclerView rv = d.findViewById(R.id.brokeDetailsRv);
        RecyclerView images = row(rv, 0).findViewById(R.id.imgRv);
        assertEquals(2, images.getAdapter().getItemCount());
        BaseQuickAdapter<?, ?> comments = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        assertEquals(20, comments.getData().size());
        d.onLoadMoreRequested();
        assertEquals(21, comments.getData().size());

        String mineText = "已向学校反映" + System.nanoTime();
        ((EditText) d.findViewById(R.id.commentEt)).setText(mineText);
        d.findViewById(R.id.sendIv).performClick();
        assertEquals(mineText, ((CommentReplyInfo) comments.getData().get(21)).getComment());
        List<CommentReplyInfo> stored = ok(api().commentList(map("exposeId", mine.getId(), "pageNumber", 1, "pageSize", 1)).blockingFirst()).getList();
        assertEquals(mineText, stored.get(0).getComment());

        row(rv, 0).findViewById(R.id.shareLl).performClick();
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("expose/" + mine.getId()));

        UserHandler.Companion.getInstance().quit();
        ((EditText) d.findViewById(R.id.commentEt)).setText("未登录的评论");
        d.findViewById(R.id.sendIv).performClick();
        assertEquals("您的会话已失效，请重新登录", dialog().getContentView().getText().toString());
    }
}
