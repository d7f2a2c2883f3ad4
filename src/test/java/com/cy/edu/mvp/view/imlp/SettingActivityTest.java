/*
 * Tests the settings screen in both login states. Logged out, the account, feedback and logout
 * rows are hidden, while the version and the cache size are shown. Logged in, those rows open
 * their screens, and logout, after a confirmation dialog, clears the login. The home screen's Me
 * tab then shows its logged-out header once resumed. opens comes from UserFragmentTest and returns
 * the class name of the activity a click started.
 */
package com.cy.edu.mvp.view.imlp;

import static com.cy.edu.mvp.view.imlp.UserFragmentTest.opens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.singleton.UserHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class SettingActivityTest extends AppTest {

    @Test
    public void loggedOutShowsVersionClearsCacheAndOpensAbout() throws Exception {
        // A 4096-byte file in the app cache dir gives a known size: 4096 / 1024 = 4, shown as
        // 4.00KB.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/a.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[4096]);
        SettingActivity a = start(SettingActivity.class);
        for (int row : new int[]{R.id.rlAccount, R.id.rlSuggestion, R.id.rlExit})
            assertEquals(View.GONE, a.findViewById(row).getVisibility());
        assertEquals("v1.3.0", ((TextView) a.findViewById(R.id.tvVersion)).getText().toString());
        TextView size = a.findViewById(R.id.tvCache);
        assertEquals("4.00KB", size.getText().toString());

        a.findViewById(R.id.rlClear).performClick();
        assertFalse(cached.exists());
        // Once cleared, the file is gone and the label reads 0K, a different format from the
        // two-decimal KB shown for a non-empty cache. The label stays visible and the row stays
        // enabled.
        assertEquals("0K", size.getText().toString());
        assertEquals(View.VISIBLE, size.getVisibility());
        assertTrue(a.findViewById(R.id.rlClear).isEnabled());

        assertEquals(AboutActivity.class.getName(), opens(a, R.id.rlAbout));
    }

    @Test
    public void loggedInOpensFeedbackAndAccountAndLogsOut() {
        login();
        // The home screen is kept in a controller so it can be paused and resumed after logout, to
        // check its header changes.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(tap(home.get().getWindow().getDecorView(), "我的"));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.loginUserLl).getVisibility());

        SettingActivity a = start(SettingActivity.class);
        assertEquals(FeedbackActivity.class.getName(), opens(a, R.id.rlSuggestion));
        // AccountInfoActivity is matched by a name built from this package instead of by a class
        // reference.
        assertEquals(SettingActivity.class.getPackage().getName() + ".AccountInfoActivity", opens(a, R.id.rlAccount));

        a.findViewById(R.id.rlExit).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确定退出登录", ask.getContentView().getText().toString());
        // Confirming with the positive button finishes the settings screen and clears the login.
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(a.isFinishing());
        assertFalse(UserHandler.Companion.getInstance().alreadyLogin());

        // The home header changes only after the screen passes through pause and resume and the
        // looper runs.
        home.pause().resume();
        idle();
        assertEquals(View.GONE, home.get().findViewById(R.id.loginUserLl).getVisibility());
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.noLoginUserLl).getVisibility());
    }
}
