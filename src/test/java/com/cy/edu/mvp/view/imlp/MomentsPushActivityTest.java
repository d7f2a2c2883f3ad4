package com.cy.edu.mvp.view.imlp;

import static com.cy.edu.mvp.view.imlp.FindTabSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.CommentSubmitAdapter;
import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.singleton.UserHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class MomentsPushActivityTest extends AppTest {

    private MomentsPushActivity open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Media.install();
        return start(MomentsPushActivity.class);
    }

    private static RecyclerView grid(MomentsPushActivity a) {
        return a.findViewById(R.id.commentImgRv);
    }

    /** Takes a photo through the add tile (the last one). */
    private static void shoot(MomentsPushActivity a) throws Exception {
        RecyclerView rv = grid(a);
        row(rv, rv.getAdapter().getItemCount() - 1).performClick();
        choose("拍照");
        ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(out.getPath()));
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
    }

    private static CommentInfo newestPost() {
        return ok(api().circleNewsList(map("pageNumber", 1, "pageSize", 1)).blockingFirst()).getList().get(0);
    }

    private static void post(MomentsPushActivity a, String text) {
        ((EditText) a.findViewById(R.id.commentEt)).setText(text);
        assertTrue(clickText(a.getWindow().getDecorView(), "发表"));
    }

    @Test
    public void postsCameraAndAlbumPhotosLessTheOneRemoved() throws Exception {
        login();
        MomentsPushActivity a = open();
        RecyclerView rv = grid(a);
        shoot(a);
        assertEquals(2, rv.getAdapter().getItemCount());

        row(rv, 1).performClick();
        choose("从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File dir = new File(a.getCacheDir(), "album");
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(png(new File(dir, "a.png"))));
        clip.addItem(new ClipData.Item(Uri.fromFile(png(new File(dir, "b.png")))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);

        row(rv, 0).performLongClick();
        choose("删除");
        assertEquals(3, rv.getAdapter().getItemCount());

        String text = "三张变两张" + System.nanoTime();
        post(a, text);
        assertTrue(a.isFinishing());
        assertEquals(19, shadowOf(a).getResultIntent().getIntExtra("push_result", -1));
        CommentInfo stored = newestPost();
        assertEquals(text, stored.getContent());
        assertEquals(2, stored.getUrls().size());
    }

    @Test
    public void failedUploadThenPostWithoutThePhoto() throws Exception {
        login();
        MomentsPushActivity a = open();
        shoot(a);
        // the photo's file is gone (cache cleared) before the post goes out
        assertTrue(((CommentSubmitAdapter) grid(a).getAdapter()).getData().get(0).getFile().delete());
        post(a, "带图" + System.nanoTime());
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(loading().isShowing());

        row(grid(a), 0).performLongClick();
        choose("删除");
        String text = "只发文字" + System.nanoTime();
        post(a, text);
        assertTrue(a.isFinishing());
        assertFalse("loading stopped", loading().isShowing());
        CommentInfo stored = newestPost();
        assertEquals(text, stored.getContent());
        assertTrue(stored.getUrls().isEmpty());
    }

    @Test
    public void lostSessionStopsTheUploadAndAsksToLogInAgain() throws Exception {
        UserInfo me = login();
        MomentsPushActivity a = open();
        shoot(a);
        me.setToken("expired");
        UserHandler.Companion.getInstance().saveUser(PHONE, me);
        String text = "发不出去" + System.nanoTime();
        post(a, text);
        assertEquals("您的会话已失效，请重新登录", dialog().getContentView().getText().toString());
        assertFalse(a.isFinishing());
        assertNotEquals(text, newestPost().getContent());
    }
}
