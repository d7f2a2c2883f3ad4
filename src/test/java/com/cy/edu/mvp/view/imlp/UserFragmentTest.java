/*
 * Tests the Me tab of the home screen. Logged in, it shows the user's name and a bordered avatar,
 * and each row opens its own screen. Logged out, the header and every row that needs an account
 * open LoginActivity, while the business and settings rows still open their screens. meTab taps 我的
 * on a new home screen. opens clicks a view and returns the class name of the activity it started;
 * SettingActivityTest reuses it.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.web.WebActivity;

import org.junit.Test;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserFragmentTest extends AppTest {

    /** The Me tab of a new home screen. */
    HomeActivity meTab() {
        HomeActivity home = start(HomeActivity.class);
        assertTrue(tap(home.getWindow().getDecorView(), "我的"));
        return home;
    }

    /**
     * Each call consumes the next started intent. If a click starts nothing,
     * getNextStartedActivity returns null and getComponent throws.
     */
    static String opens(Activity a, int rowId) {
        a.findViewById(rowId).performClick();
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedInShowsUserAndRowsOpenTheirScreens() {
        UserInfo me = login();
        HomeActivity a = meTab();
        assertEquals(View.VISIBLE, a.findViewById(R.id.loginUserLl).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.noLoginUserLl).getVisibility());
        assertEquals(me.getNickname(), ((TextView) a.findViewById(R.id.nameTv)).getText().toString());
        assertTrue("avatar framed", ((CircleImageView) a.findViewById(R.id.headImg)).getBorderWidth() > 0);

        // Each entry pairs a row id with the screen it must open. The last two rows also open
        // without login, as the logged-out test checks.
        Object[][] rows = {{R.id.myBrokeNewRl, MyBrokeNewActivity.class}, {R.id.myOrderRl, MyOrderActivity.class},
                {R.id.myWalletRl, MyWalletActivity.class}, {R.id.followSchoolRl, MyFollowSchoolActivity.class},
                {R.id.belongSchoolRl, BelongActivity.class}, {R.id.activityEnrollRl, EventRegistrationActivity.class},
                {R.id.bizRl, WebActivity.class}, {R.id.setRl, SettingActivity.class}};
        // Rows are clicked in order, and each must start exactly its own screen, since each check
        // reads the next started intent.
        for (Object[] row : rows) assertEquals(((Class<?>) row[1]).getName(), opens(a, (Integer) row[0]));
    }

    @Test
    public void loggedOutShowsLoginEntryAndAsksForLoginFirst() {
        HomeActivity a = meTab();
        assertEquals(View.GONE, a.findViewById(R.id.loginUserLl).getVisibility());
        assertEquals(LoginActivity.class.getName(), opens(a, R.id.noLoginUserLl));
        // Each of these account rows sends a logged-out user to LoginActivity instead of its own
        // screen.
        for (int row : new int[]{R.id.myBrokeNewRl, R.id.myOrderRl, R.id.myWalletRl, R.id.followSchoolRl,
                R.id.belongSchoolRl, R.id.activityEnrollRl})
            assertEquals(LoginActivity.class.getName(), opens(a, row));
        assertEquals(WebActivity.class.getName(), opens(a, R.id.bizRl));
        assertEquals(SettingActivity.class.getName(), opens(a, R.id.setRl));
    }
}
