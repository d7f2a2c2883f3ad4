/*
 * Tests the profile screen with fresh users created by the helpers of
 * AccountInfoUpdateActivityTest. It checks that the profile is shown, that each row opens the
 * editor with its update type, and that an edit's result updates both the screen and the saved
 * user. It checks avatar uploads from album and camera by comparing the server's qrcodeImg before
 * and after. It also checks what happens when the session is lost on opening the screen or during
 * an upload.
 */
package com.cy.edu.mvp.view.imlp;

import static com.cy.edu.mvp.view.imlp.AccountInfoUpdateActivityTest.loginNewUser;
import static com.cy.edu.mvp.view.imlp.AccountInfoUpdateActivityTest.onServer;
import static com.cy.edu.mvp.view.imlp.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.singleton.UserHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AccountInfoActivityTest extends AppTest {

    /** A new user (edits touch no shared one) whose profile is filled in on the server. */
    private static UserInfo newUserWithProfile() {
        // A fresh user per test. The profile edit is a blocking call, so the fields are set before
        // any screen opens.
        UserInfo me = loginNewUser();
        RetrofitService.Companion.getInstance().editPersonInfo(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "{\"truename\":\"李娜\",\"nickname\":\"娜娜\",\"sex\":1,\"email\":\"lina@mail.example\"}")).blockingFirst();
        return me;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps an entry of the avatar sheet (a second past the row's click throttle) and returns the request it starts. */
    private Intent choose(AccountInfoActivity a, String entry) {
        // Moves the fake clock one second past the row's click throttle, so a second choose() in
        // the same test is not ignored. A fakeClock() must already be installed.
        fakeClock().advanceTimeBy(1, TimeUnit.SECONDS);
        a.findViewById(R.id.head_img_rl).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The entry text doubles as the failure message when no such entry is found.
        assertTrue(entry, tap(sheet.getWindow().getDecorView(), entry));
        // Tapping an entry must also close the sheet.
        assertFalse(sheet.isShowing());
        // The intent of the latest activity started for a result, which is the picker or the
        // camera.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static void grantPictures() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Writes a 40x30 PNG so the avatar code has a real file to read. Parent folders are made
     * first, because a camera output path may point into a folder that does not exist yet.
     */
    private static File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** How the avatar's bitmap was made (Robolectric's description), once Glide has put one in place. */
    private String avatar(AccountInfoActivity a) throws InterruptedException {
        ImageView head = a.findViewById(R.id.head_iv);
        // Glide sets the image asynchronously. This polls up to 100 times, 20 ms apart (about 2
        // seconds), running idle() each time and stopping once a BitmapDrawable is in place. If
        // none arrives, the cast below fails the test.
        for (int i = 0; i < 100 && !(head.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            idle();
        }
        // Robolectric describes a bitmap by its source, so a resource name such as default_head
        // tells the placeholder apart from a loaded picture.
        return shadowOf(((BitmapDrawable) head.getDrawable()).getBitmap()).getDescription();
    }

    private static boolean loading() {
        // True if any dialog still showing contains the loading text. The tests use it to prove
        // each request closes its spinner.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("加载中…")) return true;
        return false;
    }

    private static MaterialDialog tokenLoseDialog() {
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("您的会话已失效，请重新登录", d.getContentView().getText().toString());
        return d;
    }

    @Test
    public void settingsOpensProfileAndAnEditedFieldComesBackShown() {
        UserInfo me = newUserWithProfile();
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.rlAccount).performClick();
        AccountInfoActivity a = start(AccountInfoActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("李娜", text(a, R.id.name_tv));
        assertEquals("娜娜", text(a, R.id.nick_tv));
        assertEquals("男", text(a, R.id.sex_tv));
        // The phone is masked as its first three digits, four asterisks, then everything from
        // index 7: for example 13800138000 becomes 138****8000.
        assertEquals(me.getMobile().substring(0, 3) + "****" + me.getMobile().substring(7), text(a, R.id.phone_tv));
        assertEquals("lina@mail.example", text(a, R.id.email_tv));
        assertFalse(loading());

        // Each row's view id is paired with the update_type extra its click must send.
        int[][] rows = {{R.id.name_rl, AccountInfoUpdateActivity.UPDATE_NAME}, {R.id.sex_rl, AccountInfoUpdateActivity.UPDATE_SEX},
                {R.id.phone_rl, AccountInfoUpdateActivity.UPDATE_PHONE}, {R.id.email_rl, AccountInfoUpdateActivity.UPDATE_EMAIL},
                {R.id.nick_name_rl, AccountInfoUpdateActivity.UPDATE_NICK_NAME}};
        // After the loop this holds the request from the last row, the nickname one, which is then
        // opened.
        IntentForResult edit = null;
        for (int[] row : rows) {
            a.findViewById(row[0]).performClick();
            edit = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(AccountInfoUpdateActivity.class.getName(), edit.intent.getComponent().getClassName());
            assertEquals(row[1], edit.intent.getIntExtra("update_type", -1));
        }
        AccountInfoUpdateActivity u = start(AccountInfoUpdateActivity.class, edit.intent);
        assertEquals("娜娜", text(u, R.id.nickNameEt));
        type(u, R.id.nickNameEt, "娜娜妈妈");
        // The right-hand toolbar item is the save action, and it finishes the editor on success.
        u.getRightTextRl().performClick();
        assertTrue(u.isFinishing());
        // Hands the editor's result back to the profile screen, as the system would.
        shadowOf(a).receiveResult(edit.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        assertEquals("娜娜妈妈", text(a, R.id.nick_tv));
        // The result also updates the locally saved user, not just the view.
        assertEquals("娜娜妈妈", UserHandler.Companion.getInstance().getUserBean().getNickname());
    }

    @Test
    public void avatarFromAlbumOrCameraIsUploadedAndSaved() throws Exception {
        grantPictures();
        fakeClock(); // click throttles on a clock choose() moves
        loginNewUser();
        AccountInfoActivity a = start(AccountInfoActivity.class);
        // The server's qrcodeImg is the value each upload is expected to change.
        String before = onServer().getQrcodeImg();
        assertTrue(avatar(a).contains("default_head"));

        Intent pick = choose(a, "从相册中选择");
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A cancelled pick has no data intent.
        shadowOf(a).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("a cancelled pick uploads nothing", before, onServer().getQrcodeImg());
        File album = picture(File.createTempFile("album", ".png"));
        // The picked file is handed over as a file URI in the result data.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        String fromAlbum = onServer().getQrcodeImg();
        assertNotEquals(before, fromAlbum);
        assertFalse("the picked picture is shown", avatar(a).contains("default_head"));
        assertFalse(loading());

        Intent shot = choose(a, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // No camera runs in the test. The picture is written to the EXTRA_OUTPUT path the screen
        // chose before the result is delivered.
        picture(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // A camera result carries no data, so the screen must read from its own output path.
        shadowOf(a).receiveResult(shot, Activity.RESULT_OK, null);
        assertNotEquals(fromAlbum, onServer().getQrcodeImg());
        assertFalse(loading());
    }

    @Test
    public void withoutAValidSessionTheScreenAsksToLogInAgain() throws Exception {
        AccountInfoActivity a = start(AccountInfoActivity.class);
        // The positive button leads to login with tokenLose set to "1".
        tokenLoseDialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("1", login.getStringExtra("tokenLose"));

        // the session expires between showing the profile and uploading a new avatar
        grantPictures();
        UserInfo me = login();
        a = start(AccountInfoActivity.class);
        // Only the locally saved token changes. The profile still opens, but the upload request is
        // refused.
        me.setToken("expired-token");
        UserHandler.Companion.getInstance().saveUser(PHONE, me);
        Intent pick = choose(a, "从相册中选择");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(File.createTempFile("album", ".png")))));
        assertFalse(loading());
        // The negative button opens the home screen, finishes this one and clears the login.
        tokenLoseDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertFalse(UserHandler.Companion.getInstance().alreadyLogin());
    }
}
