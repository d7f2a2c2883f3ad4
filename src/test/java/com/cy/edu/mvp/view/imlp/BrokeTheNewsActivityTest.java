/*
 * Drives the report screens against the test server and checks them against what the same server
 * returns through the app's API client (api()), so expected values such as commission totals or
 * the newest report are read back instead of being fixed. Reports are seeded either through the
 * API (send, publishExpose) or through PushBrokeNewActivity's form (publish). Titles carry a
 * System.nanoTime() suffix so each test finds its own rows among those left by earlier tests. On
 * the tabbed my-reports screen, tab selects a tab and lets it load, page reaches the fragment
 * behind a pager position, and rows reads that fragment's adapter data. The two video tests steer
 * uploads through a system property that the @After method clears.
 */
package com.cy.edu.mvp.view.imlp;

import static com.cy.edu.mvp.view.imlp.FindTabSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.BrokeNewsAdapter;
import com.cy.edu.mvp.adapter.MyBrokeNewAdapter;
import com.cy.edu.mvp.adapter.MyPagerAdapter;
import com.cy.edu.mvp.bean.BrokeNewInfo;
import com.cy.edu.mvp.bean.CommentReplyInfo;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.singleton.UserHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Reports (爆料): the list, a report's details, publishing one (PushBrokeNewActivity) and my reports (MyBrokeNewActivity). */
public class BrokeTheNewsActivityTest extends AppTest {

    /**
     * System properties are shared by the whole JVM, so without clearing, one video test's upload
     * target (the API server or an unreachable port) would carry into the next test.
     */
    @After
    public void forgetUploadHost() {
        System.clearProperty("qiniu.up.host");
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so two calls in a row
     * report two successive starts, and a call with no start pending fails on the null intent.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Seeds one report of the logged-in user straight through the API with fixed content; the
     * tests that read such reports back see them with status 1.
     */
    private static void send(String title) {
        ok(api().publishExpose(json("title", title, "content", "我的爆料内容")).blockingFirst());
    }

    /**
     * Requests page 1 with page size 1 and the status filter 3, and takes that single row as the
     * user's latest report; with no reports at all, get(0) throws.
     */
    private static BrokeNewInfo newestOfMine() {
        return ok(api().myExpose(map("status", 3, "pageNumber", 1, "pageSize", 1)).blockingFirst()).getList().get(0);
    }

    private static void publish(PushBrokeNewActivity a, String title) {
        ((EditText) a.findViewById(R.id.titleEt)).setText(title);
        ((EditText) a.findViewById(R.id.contentEt)).setText("放学时段校门口有人兜售三无零食。");
        // clickText tells whether a view with that text was found, so a missing publish button
        // fails here instead of leaving the form unsent.
        assertTrue(clickText(a.getWindow().getDecorView(), "发布"));
    }

    /** A picked video; its first frame is a small picture. */
    private static File video(Activity a) throws Exception {
        File f = new File(a.getCacheDir(), "clip" + System.nanoTime() + ".mp4");
        // Fixed bytes rather than a real video: the upload test downloads the stored file and
        // compares it with this exact string.
        Files.write(f.toPath(), "not really a movie".getBytes());
        // Registers the 32x18 bitmap with Robolectric's shadow media retriever as the frame at
        // time 1 for this file's path.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(f.getPath()), 1, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        return f;
    }

    /** Opens a tab of my reports by its title and returns its page's rows as "status:title". */
    private List<String> tab(MyBrokeNewActivity a, int index, String title) {
        TabLayout.Tab t = ((TabLayout) a.findViewById(R.id.tab)).getTabAt(index);
        // Checking the label ties the index to the intended tab, so a reordered tab bar fails here
        // rather than reading the wrong page.
        assertEquals(title, t.getText().toString());
        t.select();
        // Selecting only starts the tab's load; idle lets the queued work run so the adapter holds
        // the answer before it is read.
        idle();
        List<String> out = new ArrayList<>();
        // Each row becomes status and title joined by a colon. For example, a pending report
        // titled 我的123#0 gives "1:我的123#0", which the tests match with startsWith and indexOf.
        for (BrokeNewInfo i : rows(page(a, index))) out.add(i.getStatus() + ":" + i.getTitle());
        return out;
    }

    private static MyBrokeNewFragment page(MyBrokeNewActivity a, int index) {
        return (MyBrokeNewFragment) ((MyPagerAdapter) ((ViewPager) a.findViewById(R.id.vp)).getAdapter()).getItem(index);
    }

    private static List<BrokeNewInfo> rows(MyBrokeNewFragment f) {
        // Reads the adapter's data list, so it sees every loaded row, including rows not laid out
        // on screen; getView() is null until the fragment's view exists.
        return ((MyBrokeNewAdapter) ((RecyclerView) f.getView().findViewById(R.id.rv)).getAdapter()).getData();
    }

    @Test
    public void listShowsApprovedReportsAndTheUsersTotals() {
        BrokeTheNewsActivity guest = start(BrokeTheNewsActivity.class);
        assertTrue(shown(guest).contains("学校门口早高峰拥堵"));
        // Without a login, the publish fab leads to LoginActivity instead of the form.
        guest.findViewById(R.id.publishFab).performClick();
        assertEquals(LoginActivity.class.getName(), next(guest));

        login();
        // The totals come from showPersonInfo, so the text check follows whatever the server holds
        // for this user.
        UserInfo me = ok(api().showPersonInfo().blockingFirst());
        BrokeTheNewsActivity a = start(BrokeTheNewsActivity.class);
        String shown = shown(a);
        assertTrue(shown, shown.contains("所得佣金：" + me.getCommission() + "元") && shown.contains("已提现：" + me.getWithdraw() + "元"));
        RecyclerView rv = a.findViewById(R.id.rv);
        List<BrokeNewInfo> rows = ((BrokeNewsAdapter) rv.getAdapter()).getData();
        // The public list holds reviewed reports only: a report seeded as reviewed is present and
        // one still awaiting review is absent.
        assertTrue(rows.toString().contains("校车超载"));
        assertFalse("not yet reviewed", rows.toString().contains("小区附近违规办学"));
        row(rv, 0).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(BrokeTheNewsDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The details page receives the row's id in the "id" extra; -1 as the default makes a
        // missing extra fail the comparison.
        assertEquals(rows.get(0).getId(), open.getIntExtra("id", -1));
        a.findViewById(R.id.publishFab).performClick();
        // Once logged in, the same fab opens the publish form.
        assertEquals(PushBrokeNewActivity.class.getName(), next(a));
    }

    @Test
    public void detailsShowMediaPagedCommentsCommentingAndSharing() {
        login();
        String title = "操场塑胶跑道异味" + System.nanoTime();
        // The report carries two comma-separated image paths plus a video and its cover, which the
        // details header shows.
        ok(api().publishExpose(json("title", title, "content", "跑道气味刺鼻，孩子回家喉咙痛。",
                "image", "pics/a.jpg,pics/b.jpg", "video", "videos/run.mp4", "videoImg", "pics/run.jpg")).blockingFirst());
        BrokeNewInfo mine = newestOfMine();
        // 21 comments: the first page holds 20, so the 21st arrives only with the second page,
        // which onLoadMoreRequested fetches below.
        for (int i = 0; i < 21; i++) ok(api().addComment(json("exposeId", mine.getId(), "comment", "评论" + i)).blockingFirst());

        BrokeTheNewsDetailsActivity d = start(BrokeTheNewsDetailsActivity.class, new Intent().putExtra("id", mine.getId()));
        String shown = shown(d);
        // On a new report, "1阅读" shows that opening the details page counted as its first read.
        assertTrue(shown, shown.contains(title) && shown.contains("跑道气味刺鼻，孩子回家喉咙痛。") && shown.contains("1阅读"));
        RecyclerView rv = d.findViewById(R.id.brokeDetailsRv);
        // Row 0 is the header; its image list has one item per comma-separated path, here 2.
        assertEquals(2, ((RecyclerView) row(rv, 0).findViewById(R.id.imgRv)).getAdapter().getItemCount());
        BaseQuickAdapter<?, ?> comments = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        assertEquals(20, comments.getData().size());
        d.onLoadMoreRequested();
        assertEquals(21, comments.getData().size());

        String mineText = "已向学校反映" + System.nanoTime();
        ((EditText) d.findViewById(R.id.commentEt)).setText(mineText);
        d.findViewById(R.id.sendIv).performClick();
        // After 21 loaded comments the sent one is appended at index 21, while the server, newest
        // first, returns it alone on page 1 of size 1.
        assertEquals(mineText, ((CommentReplyInfo) comments.getData().get(21)).getComment());
        assertEquals(mineText, ok(api().commentList(map("exposeId", mine.getId(), "pageNumber", 1, "pageSize", 1))
                .blockingFirst()).getList().get(0).getComment());

        row(rv, 0).findViewById(R.id.shareLl).performClick();
        // Sharing starts a chooser, whose EXTRA_INTENT holds the actual send intent with the text.
        Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("expose/" + mine.getId()));

        // Logging out through UserHandler while the page stays open makes the next send end in the
        // session dialog instead of a posted comment.
        UserHandler.Companion.getInstance().quit();
        ((EditText) d.findViewById(R.id.commentEt)).setText("未登录的评论");
        d.findViewById(R.id.sendIv).performClick();
        assertEquals("您的会话已失效，请重新登录", dialog().getContentView().getText().toString());
    }

    @Test
    public void publishesAReportWithPhotos() throws Exception {
        login();
        allowMedia();
        PushBrokeNewActivity a = start(PushBrokeNewActivity.class);
        File dir = new File(a.getCacheDir(), "album");
        RecyclerView rv = a.findViewById(R.id.imgRv);
        // Two PNGs written under the cache's album directory are picked through the 从相册选择 entry.
        pick(a, rv, "从相册选择", png(new File(dir, "x.png")), png(new File(dir, "y.png")));
        // Picking completes in the background; the list reaches 3 items, the two photos plus one
        // more tile, once both are in.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        String title = "校门口三无零食" + System.nanoTime();
        publish(a, title);
        // A published report goes to review: the toast says so, the form closes, and the stored
        // copy has status 1 and both photo URLs.
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        BrokeNewInfo stored = newestOfMine();
        assertEquals(title, stored.getTitle());
        assertEquals(1, stored.getStatus());
        assertEquals(2, stored.getUrls().size());
    }

    @Test
    public void publishesAReportWithAVideoUploadedToStorage() throws Exception {
        // Points uploads at the API server's host and port (the URL's authority), so the video
        // lands on the test server and can be downloaded below.
        System.setProperty("qiniu.up.host", new URL(System.getProperty("edu.api.host")).getAuthority());
        login();
        allowMedia();
        PushBrokeNewActivity a = start(PushBrokeNewActivity.class);
        pick(a, a.findViewById(R.id.imgRv), "选择视频", video(a));
        TextView progress = a.findViewById(R.id.progressTv);
        // The upload runs in the background; the progress label reading 视频上传完成 marks its end, and
        // publishing earlier would be refused as in the failing test.
        waitFor(() -> "视频上传完成".contentEquals(progress.getText()));
        String title = "校门口视频" + System.nanoTime();
        publish(a, title);
        assertTrue(a.isFinishing());
        BrokeNewInfo stored = newestOfMine();
        assertEquals(title, stored.getTitle());
        assertFalse("cover", stored.getVideoImg().isEmpty());
        // Downloading the stored video URL returns the picked file's exact bytes, so the upload
        // carried the content.
        try (InputStream in = new URL(stored.getVideo()).openStream()) {
            assertEquals("not really a movie", new String(in.readAllBytes()));
        }
    }

    @Test
    public void failedVideoUploadKeepsTheReportBack() throws Exception {
        // Port 1 on the loopback address has no listener, so the upload connection fails.
        System.setProperty("qiniu.up.host", "127.0.0.1:1");
        login();
        allowMedia();
        PushBrokeNewActivity a = start(PushBrokeNewActivity.class);
        pick(a, a.findViewById(R.id.imgRv), "选择视频", video(a));
        // The failure surfaces as a toast; waiting for any toast keeps the test from publishing
        // before the upload has given up.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String title = "传不上去" + System.nanoTime();
        publish(a, title);
        // With no finished upload the form refuses to publish and stays open, and nothing new
        // reaches the server.
        assertEquals("视频还未上传完成", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNotEquals(title, newestOfMine().getTitle());
    }

    @Test
    public void myReportsTabsPageAndRefresh() {
        login();
        String tag = "我的" + System.nanoTime();
        // 21 reports, one more than a page of 20.
        for (int i = 0; i < 21; i++) send(tag + "#" + i);
        MyBrokeNewActivity a = start(MyBrokeNewActivity.class);
        List<String> all = tab(a, 0, "全部");
        // The 全部 tab's first page is 20 rows, all from this test, because the list is newest first
        // and everything just sent is still pending.
        assertEquals(20, all.size());
        for (String t : all) assertTrue(t, t.startsWith("1:" + tag));
        page(a, 0).onLoadMoreRequested();
        // Only titles with this test's tag are counted, because the second page can also hold
        // older reports from other tests.
        assertEquals(21, rows(page(a, 0)).stream().filter(i -> i.getTitle().startsWith(tag)).count());

        List<String> audited = tab(a, 1, "已审核");
        RecyclerView auditedRv = page(a, 1).getView().findViewById(R.id.rv);
        // The seeded reviewed report 校车超载 is found by its "status:title" string; its row's image
        // list shows two pictures.
        View bus = row(auditedRv, audited.indexOf("2:校车超载"));
        assertEquals(2, ((RecyclerView) bus.findViewById(R.id.img_rv)).getAdapter().getItemCount());
        for (String t : audited) assertTrue(t, t.startsWith("2:"));
        for (String t : tab(a, 2, "未审核")) assertTrue(t, t.startsWith("1:"));
        send(tag + "new");
        // A report sent after the page loaded appears at the top only after onRefresh.
        page(a, 2).onRefresh();
        assertEquals(tag + "new", rows(page(a, 2)).get(0).getTitle());
    }

    @Test
    public void myReportsLongPressDeletesUnlessRefused() {
        login();
        // gone is sent last, so it is the newest report until it is deleted.
        String kept = "别处已删" + System.nanoTime(), gone = "删掉它" + System.nanoTime();
        send(kept);
        send(gone);
        MyBrokeNewActivity a = start(MyBrokeNewActivity.class);
        List<String> awaiting = tab(a, 2, "未审核");
        // A long press asks for confirmation, and the positive button deletes the row.
        row((RecyclerView) page(a, 2).getView().findViewById(R.id.rv), awaiting.indexOf("1:" + gone)).performLongClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(tab(a, 2, "未审核").contains("1:" + gone));
        // Deleting in the 未审核 tab also drops the row from the 全部 tab.
        assertFalse("the 全部 tab follows", tab(a, 0, "全部").contains("1:" + gone));
        assertNotEquals(gone, newestOfMine().getTitle());

        // deleted elsewhere meanwhile: the server refuses, the row stays
        ok(api().deleteExpose(json("exposeId", newestOfMine().getId())).blockingFirst());
        // kept still shows in 全部 although the server has already deleted it.
        List<String> all = tab(a, 0, "全部");
        row((RecyclerView) page(a, 0).getView().findViewById(R.id.rv), all.indexOf("1:" + kept)).performLongClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The server refuses to delete a report it no longer has; the screen shows 网络错误 and keeps
        // the row.
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertTrue(tab(a, 0, "全部").contains("1:" + kept));
    }

    @Test
    public void myReportsEmptyTabShowsNoData() {
        // Logs in the second seeded account through the API and stores it in UserHandler, making
        // it the session user for the screen.
        UserInfo other = ok(api().login(json("mobile", "13900139000", "passwd", "654321")).blockingFirst());
        UserHandler.Companion.getInstance().saveUser("13900139000", other);
        MyBrokeNewActivity a = start(MyBrokeNewActivity.class);
        // That account has no pending reports, so the 未审核 tab is empty and its page's first text
        // is the empty-state message.
        assertTrue(tab(a, 2, "未审核").isEmpty());
        assertEquals("暂无数据", texts(page(a, 2).getView()).get(0));
    }
}
