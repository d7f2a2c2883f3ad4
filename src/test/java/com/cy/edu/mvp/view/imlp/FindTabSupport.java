package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** What the 发现-tab tests share: the app's own API calls, list rows, dialogs, pictures and the media store. */
final class FindTabSupport {
    private FindTabSupport() {
    }

    static RetrofitService api() {
        return RetrofitService.Companion.getInstance();
    }

    static Map<String, String> map(Object... kv) {
        Map<String, String> m = new HashMap<>();
        // Arguments alternate key, value. Keys must be Strings, and an odd count throws on the
        // last key. Values pass through String.valueOf, so null becomes "null".
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], String.valueOf(kv[i + 1]));
        return m;
    }

    static RequestBody json(Object... kv) {
        // Every value goes out as a JSON string, numbers included.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map(kv)));
    }

    static <T> T ok(ServerDataRes<T> res) {
        // Fails with the server's own message.
        assertTrue(res.getMsg(), res.getSuccess());
        return res.getData();
    }

    /** The view at an adapter position, scrolled into the list and laid out. */
    static View row(RecyclerView rv, int position) {
        // A holder exists only for a laid-out row, hence scroll and idle first.
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        if (h == null) fail("row " + position + " not laid out");
        return h.itemView;
    }

    /** Clicks the nearest clickable view around the first text equal to text. */
    static boolean clickText(View v, String text) {
        // Depth-first, so the first matching text wins. From it, the walk goes up to the first
        // ancestor with a click listener. A match with none falls through and the search goes on.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
                if (p.hasOnClickListeners()) return p.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static MaterialDialog dialog() {
        // Throws ClassCastException if the last dialog is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The loading dialog (the one with a custom view, its spinner) shown last. */
    static MaterialDialog loading() {
        MaterialDialog out = null;
        // The last such dialog in shown order wins. The result is null if none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof MaterialDialog && ((MaterialDialog) d).getCustomView() != null) out = (MaterialDialog) d;
        return out;
    }

    /** Taps an entry of the list dialog showing last. */
    static void choose(String item) {
        MaterialDialog d = dialog();
        int i = d.getItems().indexOf(item);
        assertTrue(item + " not in " + d.getItems(), i >= 0);
        // Calls the selection callback directly, as a tap on row i would.
        d.onItemSelected(d, new View(d.getContext()), i, item, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screens use the camera and storage, and sets up the media store they read picked files from. */
    static void allowMedia() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /** Taps the add tile (last in the grid), then item, and answers the picker with the files. */
    static void pick(Activity a, RecyclerView grid, String item, File... files) {
        // The add tile is always the grid's last item.
        row(grid, grid.getAdapter().getItemCount() - 1).performClick();
        choose(item);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://media" + files[0].getPath()));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.parse("content://media" + files[i].getPath())));
        Intent data = new Intent();
        data.setClipData(clip);
        // The result answers the very request the screen started.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
    }

    static File png(File file) throws IOException {
        file.getParentFile().mkdirs();
        // A blank 60×40 RGB image.
        ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Runs the main looper until done holds (work handed to other threads), for at most 20 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 50 ms give the 20 s limit.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * The device's media store as far as the screens use it: a file handed to the camera is scanned (and
     * keeps its file Uri); content://media/PATH is the file at PATH, of the type its name gives.
     */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The _data column holds the URI's path, which is the file's path.
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{uri.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Only .mp4 counts as video; every other path is reported as a PNG.
            return uri.getPath().endsWith(".mp4") ? "video/mp4" : "image/png";
        }

        // Nothing else is asked of the media store here.
        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
