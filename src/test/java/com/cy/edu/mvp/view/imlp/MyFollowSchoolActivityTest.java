/*
 * Checks the followed-organisations screen against the live API. The test first makes the server
 * follow three organisations through the same collect endpoint the app calls. It then opens the
 * screen, reads organisation names from the adapters of two ViewPager tabs, unfollows rows by long
 * press, and confirms the result through the server's collection list. toggle flips the follow
 * state and reports the new state, so the order of the toggle calls decides the order the list
 * assertions expect.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.AppTest;
import com.cy.edu.mvp.adapter.OrgAdapter;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.net.RetrofitService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MyFollowSchoolActivityTest extends AppTest {

    /** Follows or unfollows sId as the organisation screen does; answers whether it is followed now. */
    private static boolean toggle(int sId) {
        // The body is built by string concatenation, so sId goes in as a bare JSON number; for
        // example, 8 gives {"sId":8}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"sId\":" + sId + "}");
        // The data is read as an untyped map, and only Boolean.TRUE under "collected" counts as
        // followed, so a missing key or a null reads as unfollowed.
        return Boolean.TRUE.equals(((Map<?, ?>) RetrofitService.Companion.getInstance().collectSchool(body).blockingFirst().getData()).get("collected"));
    }

    private static List<Integer> followedOnServer() {
        Map<String, String> req = new HashMap<>();
        req.put("pageNumber", "1");
        req.put("pageSize", "100");
        List<Integer> ids = new ArrayList<>();
        // Only the first page of up to 100 follows is read, so an id past that page would report
        // as not followed.
        for (OrgInfo o : RetrofitService.Companion.getInstance().schoolCollections(req).blockingFirst().getData().getList()) ids.add(o.getSId());
        return ids;
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (OrgInfo o : ((OrgAdapter) rv.getAdapter()).getData()) out.add(o.getName());
        return out;
    }

    private void unfollowFirstRow(RecyclerView rv) {
        idle();
        // A long press on the top row opens a confirmation dialog, and the latest dialog is taken
        // to be that one.
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the unfollow, and idle() runs afterwards so the next read
        // of the adapter sees the updated list.
        d.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void followedOrgsShowByTypeAndLongPressUnfollowsTheRowPressed() {
        login();
        // If the first toggle answers false, the second turns the follow back on, so each id ends
        // up followed whatever state the server started in.
        for (int id : new int[]{8, 2, 3}) if (!toggle(id)) toggle(id); // newest first: 3, 2, 8
        MyFollowSchoolActivity a = start(MyFollowSchoolActivity.class);
        RecyclerView all = MyOrderActivityTest.tab(a, 0);
        assertEquals(Arrays.asList("南山外国语学校", "育才实验小学", "飞翔篮球俱乐部"), names(all).subList(0, 3));
        RecyclerView clubs = MyOrderActivityTest.tab(a, 3);
        // Every row on tab 3 must have type 3; an empty tab would pass this loop, which is why the
        // contains check follows.
        for (OrgInfo o : ((OrgAdapter) clubs.getAdapter()).getData()) assertEquals(3, o.getType());
        assertTrue(names(clubs).contains("飞翔篮球俱乐部"));

        MyOrderActivityTest.tab(a, 0);
        unfollowFirstRow(all);
        assertEquals("育才实验小学", names(all).get(0));
        unfollowFirstRow(all); // the second press acts on the reloaded list
        assertEquals("飞翔篮球俱乐部", names(all).get(0));
        // The unfollows are also checked on the server, not only on the screen.
        assertFalse(followedOnServer().contains(3));
        assertFalse(followedOnServer().contains(2));
    }
}
