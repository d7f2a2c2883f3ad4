/*
 * Tests adding a school affiliation. The organisation is picked on the search screen, a voucher
 * picture is taken with the camera, and the submit item is pressed. The new school is then on the
 * server and in the list after the list screen resumes. An album voucher alone does not enable
 * submitting. The type row offers a choice dialog. An upload with an expired token brings up the
 * re-login dialog and shows no voucher.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.singleton.UserHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class BelongActivityTest extends AppTest {
    /**
     * Candidate names. The test uses the first one the user does not belong to yet, so repeated
     * runs against the same stub still add something new.
     */
    private static final String[] NAMES = {"阳光幼儿园", "育才实验小学", "南山外国语学校", "彩虹艺术培训中心", "启航英语学校",
            "小创客编程学院", "蓝鲸游泳俱乐部", "飞翔篮球俱乐部", "森林探索户外俱乐部"};

    private static List<String> belongNames() {
        List<String> out = new ArrayList<>();
        // Each call makes one blocking request for the user's affiliations.
        for (OrgInfo o : RetrofitService.Companion.getInstance().schoolBelongShow().blockingFirst().getData()) out.add(o.getName());
        return out;
    }

    private static void writePicture(File f) throws IOException {
        f.getParentFile().mkdirs();
        // Uses the JVM's ImageIO rather than Android's Bitmap to write a 40x30 PNG.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
    }

    private static View submit(Activity a) {
        // The toolbar's operation item acts as the submit button. The tests show it enabled only
        // once both an organisation and a voucher are set.
        return a.findViewById(R.id.rl_operation_text_layout);
    }

    /** Opens the voucher menu and picks one of its items. */
    private void pickVoucherBy(Activity add, String item) {
        // Granted before each pick, so the screen can start the camera or the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.voucher_rl).performClick();
        // Runs pending main-thread work, so the menu dialog exists before its text is searched.
        idle();
        MyOrderActivityTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
    }

    @Test
    public void addingASchoolWithACameraVoucherShowsItInMySchools() throws IOException {
        login();
        String name = null;
        for (String n : NAMES) if (name == null && !belongNames().contains(n)) name = n;
        // Built with a controller instead of start(), so it can later go through a pause-to-resume
        // cycle and reload.
        ActivityController<BelongActivity> mine = Robolectric.buildActivity(BelongActivity.class).setup();
        MyOrderActivityTest.clickText(mine.get().getWindow().getDecorView(), "添加");
        ShadowActivity.IntentForResult toAdd = shadowOf(mine.get()).getNextStartedActivityForResult();
        AddSchoolBelongActivity add = start(AddSchoolBelongActivity.class, toAdd.intent);
        assertFalse(submit(add).isEnabled());

        // the organisation comes from the search screen
        add.findViewById(R.id.choose_name_rl).performClick();
        ShadowActivity.IntentForResult toSelect = shadowOf(add).getNextStartedActivityForResult();
        OrgSelectActivity select = start(OrgSelectActivity.class, toSelect.intent);
        ((EditText) select.findViewById(R.id.searchEt)).setText(name);
        // Lets the search run and fill the result list.
        idle();
        android.support.v7.widget.RecyclerView rv = select.findViewById(R.id.rv);
        // Taps the first search result, which the test expects to be the searched name.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Hands the search screen's result back to the add screen.
        shadowOf(add).receiveResult(toSelect.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertTrue(shown(add).contains(name));
        assertFalse("no voucher yet", submit(add).isEnabled());

        // the voucher is photographed
        pickVoucherBy(add, "拍照");
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera runs in the test, so the picture is written to the output path the screen
        // asked for.
        writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, add.findViewById(R.id.voucher_iv).getVisibility());
        assertTrue(submit(add).isEnabled());

        submit(add).performClick();
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The server must now list the new affiliation.
        assertTrue(belongNames().contains(name));

        // The same lifecycle round trip as returning from another screen. The list must reload and
        // include the new school.
        mine.pause().stop().restart().start().resume();
        idle();
        assertTrue(shown(mine.get()).contains(name));
    }

    /** Picks a picture in the album (the system picker) and answers the screen. */
    private AddSchoolBelongActivity albumVoucher() throws IOException {
        AddSchoolBelongActivity add = start(AddSchoolBelongActivity.class);
        pickVoucherBy(add, "从相册选择");
        Intent album = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The picture is written under the app's cache folder and passed back as a file URI.
        File picture = new File(add.getCacheDir(), "album/voucher.png");
        writePicture(picture);
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return add;
    }

    @Test
    public void anAlbumVoucherAloneDoesNotAllowSubmitting() throws IOException {
        login();
        AddSchoolBelongActivity add = albumVoucher();
        assertEquals(View.VISIBLE, add.findViewById(R.id.voucher_iv).getVisibility());
        assertFalse("no organisation chosen", submit(add).isEnabled());
    }

    @Test
    public void theTypeRowOffersTheTypesToChooseFrom() {
        login();
        AddSchoolBelongActivity add = start(AddSchoolBelongActivity.class);
        add.findViewById(R.id.choose_type_rl).performClick();
        MyOrderActivityTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "俱乐部");
        assertEquals("俱乐部", ((TextView) add.findViewById(R.id.type_tv)).getText().toString());
    }

    @Test
    public void uploadingWithALostSessionOffersToLogInAgain() throws IOException {
        login();
        // Only the local token changes, so the upload request is refused.
        UserHandler.Companion.getInstance().getUserBean().setToken("expired");
        AddSchoolBelongActivity add = albumVoucher();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的会话已失效，请重新登录"));
        // A failed upload leaves the voucher preview hidden.
        assertEquals(View.GONE, add.findViewById(R.id.voucher_iv).getVisibility());
    }
}
