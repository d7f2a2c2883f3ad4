/*
 * Tests an organisation's detail page and the screens it leads to. Each test starts
 * OrgDetailsActivity with an intent from org(), taps views by id or by text, and reads the next
 * started intent from the Robolectric shadow to move on to the profile, photos, big-image viewer,
 * login or dialer. The favourite and comment tests check their results through the API rather than
 * only on the screen. The comment path opens a bottom-sheet fragment, feeds a picked image back
 * through receiveResult, and polls until the picture tile has been added.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.net.RetrofitService;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** An organisation's page (优学 tab): details, favourite, share, phone, photos, profile and writing a comment. */
public class OrgDetailsActivityTest extends AppTest {

    static Intent org(int id) {
        // type is always 1 and the image URL is fixed; only the id changes.
        return new Intent().putExtra("id", id).putExtra("type", 1).putExtra("img", "https://img.example/x.jpg");
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps an entry of the list dialog showing last. */
    private void pick(String item) {
        // The item text becomes the failure message when the tap finds nothing.
        assertTrue(item, tap(dialog().getWindow().getDecorView(), item));
    }

    private static RetrofitService api() {
        return RetrofitService.Companion.getInstance();
    }

    private Intent next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call gives the next
        // started intent, or null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void detailsShowOrgAndLeadOn() {
        OrgDetailsActivity a = start(OrgDetailsActivity.class, org(1));
        String shown = shown(a);
        for (String s : new String[]{"阳光幼儿园", "广州市天河区天河北路100号", "李老师", "接送时门口太拥挤了。", "用户评价(2)"})
            assertTrue(s + " in " + shown, shown.contains(s));
        // getRealCount counts banner pages without the looping adapter's repeats, so two photos
        // give 2.
        assertEquals(2, ((LoopPagerAdapter) ((RollPagerView) a.findViewById(R.id.rpvBanner)).getAdapter()).getRealCount());

        a.findViewById(R.id.phoneTv).performClick(); // two numbers: a picker, then the dialer
        pick("020-88880002");
        // The chosen number goes into a tel: URI.
        assertEquals("tel:020-88880002", next(a).getData().toString());

        a.findViewById(R.id.detailsShareBg).performClick();
        // Sharing goes through a chooser, whose EXTRA_INTENT carries the shared text.
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("share/org/1"));

        a.findViewById(R.id.locRl).performClick();
        // The location row passes the whole OrgInfo as a parcelable extra.
        assertEquals("阳光幼儿园", next(a).<OrgInfo>getParcelableExtra("orgInfo").getName());

        a.findViewById(R.id.schoolSynopsisRl).performClick();
        OrgSynopsisActivity profile = start(OrgSynopsisActivity.class, next(a));
        assertTrue(shown(profile), shown(profile).contains("电话：020-88880001,020-88880002"));

        a.findViewById(R.id.schoolElegantRl).performClick();
        OrgElegantActivity photos = start(OrgElegantActivity.class, next(a));
        RecyclerView grid = photos.findViewById(R.id.rv);
        assertEquals(2, grid.getAdapter().getItemCount());
        listRow(grid, 1).findViewById(R.id.school_iv).performClick();
        Intent big = next(photos);
        assertEquals(1, big.getIntExtra("index", -1));
        ShowBigImgActivity viewer = start(ShowBigImgActivity.class, big);
        RollPagerView pager = viewer.findViewById(R.id.rpv_banner);
        // The looping pager's current item modulo the photo count of 2 gives the real index, which
        // must equal the tapped index 1.
        assertEquals(1, pager.getViewPager().getCurrentItem() % 2);
        long t = SystemClock.uptimeMillis(); // a tap closes the viewer
        // Down and up at the same point, 10 ms apart, count as a tap rather than a swipe.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void favouriteNeedsLoginThenToggles() {
        OrgDetailsActivity a = start(OrgDetailsActivity.class, org(7));
        a.findViewById(R.id.callPhoneRl).performClick(); // one number: straight to the dialer
        assertEquals("tel:020-85550007", next(a).getData().toString());
        a.findViewById(R.id.detailsLoveBg).performClick();
        // For a guest, the dialog's positive button leads to login.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

        login();
        // A new activity is started after login, so the page loads with the session.
        a = start(OrgDetailsActivity.class, org(7));
        boolean before = favourite(7);
        a.findViewById(R.id.detailsLoveBg).performClick();
        // One tap must flip the server state, whatever state it started in.
        assertNotEquals(before, favourite(7));
    }

    private boolean favourite(int sId) {
        // Only the first 50 follows are checked.
        for (OrgInfo o : api().schoolCollections(params("pageNumber", 1, "pageSize", 50)).blockingFirst().getData().getList())
            if (o.getSId() == sId) return true;
        return false;
    }

    @Test
    public void ratedCommentWithTagAndPhotoShowsInComments() throws Exception {
        login();
        // Camera and storage permissions are granted before the photo picker is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        OrgDetailsActivity a = start(OrgDetailsActivity.class, org(2));
        a.findViewById(R.id.nowCommentRl).performClick();
        idle();
        // The sheet is taken to be the first fragment in the support fragment manager.
        CommentSubmitFragment sheet = (CommentSubmitFragment) a.getSupportFragmentManager().getFragments().get(0);
        View v = sheet.getView();
        ((EditText) v.findViewById(R.id.comment_et)).setText("开放日很用心");
        ((RatingBar) v.findViewById(R.id.rc_rate)).setRating(4);
        // The tapped tag is later found in the stored comment as tagIds ["202"].
        assertTrue(tap(v, "升学好"));
        RecyclerView pics = v.findViewById(R.id.comment_img);
        listRow(pics, 0).performClick(); // the add tile
        pick("从相册选择");
        File png = new File(a.getCacheDir(), "pick.png");
        // Writes a 60x40 RGB PNG into the cache directory to serve as the picked file.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        // Answers the activity's pending picker request with the file's URI, as a gallery app
        // would.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Polls for up to 100 rounds of 50 ms, about 5 s in total, until a second tile appears
        // after the add tile.
        for (int i = 0; i < 100 && pics.getAdapter().getItemCount() < 2; i++) { // compressed on a worker thread
            Thread.sleep(50);
            idle();
        }
        assertEquals(2, pics.getAdapter().getItemCount());
        v.findViewById(R.id.submit_tv).performClick();
        idle();

        assertEquals("评论成功~！", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a), shown(a).contains("开放日很用心"));
        CommentInfo c = api().schoolComments(params("sId", 2)).blockingFirst().getData().getList().get(0);
        assertEquals("开放日很用心", c.getEvaluation());
        assertEquals(4f, c.getScore(), 0);
        // Exactly one uploaded image URL must be stored with the comment.
        assertEquals(1, c.getUrls().size());
        assertTrue(server.StubServer.stored("comments").contains("\"tagIds\":[\"202\"]"));
    }

    @Test
    public void commentBranches() {
        OrgDetailsActivity a = start(OrgDetailsActivity.class, org(9)); // nobody commented on it
        assertTrue(shown(a).contains("暂无评论"));
        a.findViewById(R.id.nowCommentRl).performClick(); // not logged in
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

        login();
        api().commitSchoolComment(RequestBody.create(MediaType.parse("application/json"), // answers no the second time
                "{\"sId\":8,\"evaluation\":\"球场不错\",\"score\":5}")).blockingFirst();
        a = start(OrgDetailsActivity.class, org(8));
        a.findViewById(R.id.nowCommentRl).performClick();
        // A second comment on organisation 8 is refused, and the dialog's content says so.
        assertEquals("您已经评价过该机构了", dialog().getContentView().getText().toString());

        a = start(OrgDetailsActivity.class, org(9));
        a.findViewById(R.id.nowCommentRl).performClick();
        idle();
        CommentSubmitFragment sheet = (CommentSubmitFragment) a.getSupportFragmentManager().getFragments().get(0);
        sheet.getView().findViewById(R.id.submit_tv).performClick(); // nothing written
        assertEquals("评论还没写喔，亲~", ShadowToast.getTextOfLatestToast());
        // The sheet stays open after an empty submit.
        assertTrue(sheet.isVisible());
    }
}
