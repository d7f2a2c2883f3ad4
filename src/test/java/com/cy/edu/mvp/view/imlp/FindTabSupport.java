package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.net.RetrofitService;
import com.cy.edu.net.data.ServerDataRes;
import com.google.gson.Gson;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** What the 发现-tab tests share: the app's own API calls, list rows, dialogs and picture files. */
final class FindTabSupport {
    private FindTabSupport() {
    }

    static RetrofitService api() {
        return RetrofitService.Companion.getInstance();
    }

    static Map<String, String> map(Object... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], String.valueOf(kv[i + 1]));
        return m;
    }

    static RequestBody json(Object... kv) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map(kv)));
    }

    static <T> T ok(ServerDataRes<T> res) {
        assertTrue(res.getMsg(), res.getSuccess());
        return res.getData();
    }

    /** The view at an adapter position, scrolled into the list and laid out. */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        if (h == null) fail("row " + position + " not laid out");
        return h.itemView;
    }

    /** Clicks the nearest clickable view around the first text equal to text. */
    static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
                if (p.hasOnClickListeners()) return p.performClick();
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (clickText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps an entry of the list dialog showing last. */
    static void choose(String item) {
        MaterialDialog d = dialog();
        int i = d.getItems().indexOf(item);
        assertTrue(item + " not in " + d.getItems(), i >= 0);
        d.onItemSelected(d, new View(d.getContext()), i, item, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A real 60x40 PNG at file. */
    static File png(File file) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Runs the main looper until done holds (work handed to other threads), for at most 20 s. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
