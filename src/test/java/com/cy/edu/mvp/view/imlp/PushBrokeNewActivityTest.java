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
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.BrokeNewInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

public class PushBrokeNewActivityTest extends AppTest {

    @After
    public void forgetUploadHost() {
        System.clearProperty("qiniu.up.host");
    }

    private PushBrokeNewActivity open() {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Media.install();
        return start(PushBrokeNewActivity.class);
    }

    /** Picks files through the add tile's entry item; returns the grid. */
    private static RecyclerView pick(PushBrokeNewActivity a, String item, File... files) {
        RecyclerView rv = a.findViewById(R.id.imgRv);
        row(rv, rv.getAdapter().getItemCount() - 1).performClick();
        choose(item);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://media" + files[0].getPath()));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.parse("content://media" + files[i].getPath())));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
        return rv;
    }

    private static void publish(PushBrokeNewActivity a, String title) {
        ((EditText) a.findViewById(R.id.titleEt)).setText(title);
        ((EditText) a.findViewById(R.id.contentEt)).setText("放学时段校门口有人兜售三无零食。");
        assertTrue(clickText(a.getWindow().getDecorView(), "发布"));
    }

    private static BrokeNewInfo newestOfMine() {
        return ok(api().myExpose(map("status", 3, "pageNumber", 1, "pageSize", 1)).blockingFirst()).getList().get(0);
    }

    private static File video(Activity a) throws Exception {
        File f = new File(a.getCacheDir(), "clip" + System.nanoTime() + ".mp4");
        Files.write(f.toPath(), "not really a movie".getBytes());
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(f.getPath()), -1, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        return f;
    }

    @Test
    public void publishesAReportWithPhotos() throws Exception {
        PushBrokeNewActivity a = open();
        File dir = new File(a.getCacheDir(), "album");
        RecyclerView rv = pick(a, "从相册选择", png(new File(dir, "x.png")), png(new File(dir, "y.png")));
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        String title = "校门口三无零食" + System.nanoTime();
        publish(a, title);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        BrokeNewInfo stored = newestOfMine();
        assertEquals(title, stored.getTitle());
        assertEquals(1, stored.getStatus());
        assertEquals(2, stored.getUrls().size());
    }

    @Test
    public void publishesAReportWithAVideoUploadedToStorage() throws Exception {
        System.setProperty("qiniu.up.host", new URL(System.getProperty("edu.api.host")).getAuthority());
        PushBrokeNewActivity a = open();
        File clip = video(a);
        pick(a, "选择视频", clip);
        TextView progress = a.findViewById(R.id.progressTv);
        waitFor(() -> "视频上传完成".contentEquals(progress.getText()));
        String title = "校门口视频" + System.nanoTime();
        publish(a, title);
        assertTrue(a.isFinishing());
        BrokeNewInfo stored = newestOfMine();
        assertEquals(title, stored.getTitle());
        assertFalse(stored.getVideoImg().isEmpty());
        try (InputStream in = new URL(stored.getVideo()).openStream()) {
            assertEquals("not really a movie", new String(in.readAllBytes()));
        }
    }

    @Test
    public void failedVideoUploadKeepsTheReportBack() throws Exception {
        System.setProperty("qiniu.up.host", "127.0.0.1:1");
        PushBrokeNewActivity a = open();
        pick(a, "选择视频", video(a));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String title = "传不上去" + System.nanoTime();
        publish(a, title);
        assertEquals("视频还未上传完成", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertNotEquals(title, newestOfMine().getTitle());
    }
}
