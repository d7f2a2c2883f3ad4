/*
 * Checks an activity's details page and the map screen reached from it. open starts the page as
 * the activity list does, with the id and a cover URL as extras, after routing answers through the
 * main looper and installing a TestScheduler. That scheduler is kept in clock so a test can
 * advance past the comments tab's wait. page and list are static so other tests reuse them to
 * reach a pager's fragments and their lists. comment drives the comment sheet and, for a photo,
 * answers the camera intent by writing a picture to the file it names and returning RESULT_OK.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.BannerAdapter;
import com.cy.edu.mvp.adapter.CommentAdapter;
import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.singleton.UserHandler;
import com.jude.rollviewpager.RollPagerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import io.reactivex.schedulers.TestScheduler;

public class FamilyDayDetailsActivityTest extends AppTest {
    /**
     * Replaced on every open, so a test must advance it after opening the page whose comments it
     * reads.
     */
    private TestScheduler clock;

    /** The page as the list opens it; its answers come through the main looper as on a device. */
    private FamilyDayDetailsActivity open(int aid) {
        answersThroughLooper();
        clock = fakeClock(); // the comments tab waits 300 ms before showing its answer
        return start(FamilyDayDetailsActivity.class, new Intent().putExtra("aid", aid)
                .putExtra("img", "https://img.edu-service.example/act/" + aid + "-cover.jpg"));
    }

    /**
     * Uses instantiateItem on the pager's adapter to get the fragment at position i;
     * EventRegistrationActivityTest calls this too.
     */
    static Fragment page(Activity a, int i) {
        ViewPager vp = a.findViewById(R.id.vp);
        return (Fragment) vp.getAdapter().instantiateItem(vp, i);
    }

    static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.rv);
    }

    /** Taps the entry of the dialog showing last whose text is item. */
    private void choose(String item) {
        // Lets the dialog opened by the preceding click appear before its entry is looked up;
        // assertTrue fails when no entry has that text.
        idle();
        assertTrue(item, tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
    }

    private static int drawableOf(ImageView v) {
        // Compares drawables by the resource they were created from, read through their
        // Robolectric shadow, not by pixels.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pageShowsTheActivityItsTabsAndItsActions() {
        FamilyDayDetailsActivity a = open(1);
        String s = shown(a);
        for (String t : new String[]{"亲子草莓采摘日", "报名中", "￥128.00", "020-86660001", "广州市从化区草莓园", "在线报名"})
            assertTrue(t + " in " + s, s.contains(t));
        // Two banner pictures and one sponsor; tab 0 shows the description and tab 1 lists two
        // items.
        assertEquals(2, ((BannerAdapter) ((RollPagerView) a.findViewById(R.id.rpvBanner)).getAdapter()).getRealCount());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.sponsorRv)).getAdapter().getItemCount());
        assertTrue(texts(page(a, 0).getView()).toString().contains("在从化草莓园体验采摘"));
        assertEquals(2, list(page(a, 1)).getAdapter().getItemCount());

        a.findViewById(R.id.callPhoneRl).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        // The phone button opens the dialler with the number instead of calling directly.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:020-86660001", dial.getDataString());

        a.findViewById(R.id.detailsShareBg).performClick();
        // Sharing starts a chooser; EXTRA_INTENT holds the send intent with the share text.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("亲子草莓采摘日") && text.contains("/share/activity/1"));
    }

    @Test
    public void endedActivityWithoutPicturesOrSponsorsAndWithTwoNumbers() {
        FamilyDayDetailsActivity a = open(6);
        String s = shown(a);
        assertTrue(s, s.contains("宝宝绘本分享会") && s.contains("已结束") && s.contains("暂无赞助商"));
        // The ended activity hides the online enrol button, and its tab 1 shows the empty text.
        assertEquals(View.GONE, a.findViewById(R.id.onlineEnrollRl).getVisibility());
        assertTrue(texts(page(a, 1).getView()).contains("暂无数据"));

        a.findViewById(R.id.callPhoneRl).performClick();
        // With two numbers the phone button asks which to dial, and the chosen one is dialled.
        choose("13900000006");
        assertEquals("tel:13900000006", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void favouriteIsStoredAndFavouriteAndCommentNeedALogin() {
        login();
        FamilyDayDetailsActivity a = open(5);
        ImageView love = a.findViewById(R.id.loveIv);
        // The starting state is read rather than assumed, so the test works whether the favourite
        // was on or off.
        boolean was = drawableOf(love) == R.drawable.ic_favorite_pre;
        a.findViewById(R.id.detailsLoveBg).performClick();
        idle();
        assertEquals(was ? R.drawable.ic_favorite_nor : R.drawable.ic_favorite_pre, drawableOf(love));
        FamilyDayDetailsActivity again = open(5);
        // A fresh page shows the state the server stored.
        assertEquals(drawableOf(love), drawableOf(again.findViewById(R.id.loveIv)));
        again.findViewById(R.id.detailsLoveBg).performClick();
        idle();
        // Toggling again restores the original state, so the server ends as it started.
        assertEquals(was ? R.drawable.ic_favorite_pre : R.drawable.ic_favorite_nor, drawableOf(again.findViewById(R.id.loveIv)));

        UserHandler.Companion.getInstance().quit();
        FamilyDayDetailsActivity guest = open(5);
        guest.findViewById(R.id.detailsLoveBg).performClick();
        idle();
        // As a guest, favouriting shows the session dialog while commenting goes to LoginActivity.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的会话已失效，请重新登录"));
        guest.findViewById(R.id.nowCommentRl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    /** Writes a comment in the comment sheet; with a photo taken by the camera when photo is set. */
    private void comment(FamilyDayDetailsActivity a, String text, float rating, boolean photo) throws Exception {
        a.findViewById(R.id.nowCommentRl).performClick();
        idle();
        View v = a.getSupportFragmentManager().findFragmentByTag("").getView(); // the comment sheet
        ((EditText) v.findViewById(R.id.comment_et)).setText(text);
        ((RatingBar) v.findViewById(R.id.rc_rate)).setRating(rating);
        if (photo) {
            // Camera and storage are granted first so the photo picker does not stop at a
            // permission request.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            RecyclerView imgs = v.findViewById(R.id.comment_img);
            // The first tile of the sheet's image list opens the photo-source dialog.
            imgs.findViewHolderForAdapterPosition(0).itemView.performClick();
            choose("拍照");
            idle();
            Intent camera = shadowOf(a).getNextStartedActivity();
            // The camera intent names its output file through EXTRA_OUTPUT; a 60x40 PNG written
            // there plus RESULT_OK stands for a taken photo.
            File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
            idle();
            assertEquals(2, imgs.getAdapter().getItemCount()); // the photo and the add tile
        }
        // idle lets the submit's answer and its toast arrive before the caller checks them.
        v.findViewById(R.id.submit_tv).performClick();
        idle();
    }

    @Test
    public void commentsWithAndWithoutAPhotoShowInTheComments() throws Exception {
        login();
        String first = "带娃很开心" + System.nanoTime(), second = "第二次点评" + System.nanoTime();
        FamilyDayDetailsActivity a = open(3);
        comment(a, first, 4, true);
        assertEquals("评论成功~！", ShadowToast.getTextOfLatestToast());
        comment(a, second, 2, false);
        assertEquals("评论成功~！", ShadowToast.getTextOfLatestToast());
        // After both submits, every dialog that was shown, including the loading one, must be
        // closed.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse("loading left showing", d.isShowing());

        FamilyDayDetailsActivity again = open(3);
        // Only after 300 ms on the reopened page's clock does the comments tab show its answer.
        clock.advanceTimeBy(300, TimeUnit.MILLISECONDS);
        idle();
        // Tab 2 lists comments newest first, so the second comment comes before the first.
        List<CommentInfo> comments = ((CommentAdapter) list(page(again, 2)).getAdapter()).getData(); // newest first
        assertEquals(second, comments.get(0).getEvaluation());
        assertTrue(comments.get(0).getUrls().isEmpty());
        assertEquals(first, comments.get(1).getEvaluation());
        assertEquals(4f, comments.get(1).getScore(), 0);
        // The photo comment keeps its score of 4 and one picture URL, while the other has none.
        assertEquals(1, comments.get(1).getUrls().size());
        assertTrue(texts(page(again, 2).getView()).contains(second));
    }

    @Test
    public void mapShowsTheActivityAndHandsTheRouteToAnInstalledMapApp() {
        FamilyDayDetailsActivity page = open(4);
        page.findViewById(R.id.locTv).performClick(); // the address opens the map
        // The intent fired by the address click is used to start the map activity directly.
        FamilyMapActivity map = start(FamilyMapActivity.class, shadowOf(page).getNextStartedActivity());
        String s = shown(map);
        assertTrue(s, s.contains("春季亲子运动会") && s.contains("已结束"));

        map.findViewById(R.id.check_line_rl).performClick();
        // With no map app installed, the route button only shows a toast.
        assertEquals("未检测到地图软件，请先安装地图软件", ShadowToast.getTextOfLatestToast());

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Installing a package with this name in the shadow package manager makes the route button
        // target it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        map.findViewById(R.id.check_line_rl).performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        // The route URI carries the destination latitude and, as dname, the destination address.
        assertTrue(route.getDataString(), route.getDataString().startsWith("amapuri://route/plan/")
                && route.getDataString().contains("dlat=23.1393"));
        assertEquals("广州市越秀区越秀公园", route.getData().getQueryParameter("dname"));
    }
}
