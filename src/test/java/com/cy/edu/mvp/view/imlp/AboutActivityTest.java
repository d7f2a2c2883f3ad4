/*
 * Starting the about screen shows the current year in the company line and asks the server for
 * updates. A newer version brings up an update dialog whose positive button opens a view intent to
 * the store address. Feeding a result with the same version through load() opens no new dialog.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.AppUpdateInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

public class AboutActivityTest extends AppTest {

    @Test
    public void newerVersionOnServerOffersUpdateFromItsChannel() {
        AboutActivity a = start(AboutActivity.class);
        String company = ((TextView) a.findViewById(R.id.companyTv)).getText().toString();
        // The year comes from the device calendar, so the check holds in every year.
        assertTrue(company, company.contains(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertTrue(update.getContentView().getText().toString().contains("新增爆料功能"));
        // The positive button should start an ACTION_VIEW intent carrying the store address from
        // the update info.
        update.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://app.mi.example/details?id=com.cy.edu", store.getDataString());
    }

    @Test
    public void sameVersionOffersNothing() {
        AboutActivity a = start(AboutActivity.class);
        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog is dismissed first, so the next assertions can show it stays closed.
        update.getActionButton(DialogAction.NEGATIVE).performClick();
        // Calls load directly with an update whose version number the test treats as the installed
        // one.
        a.load(new AppUpdateInfo("优学", 2019021615, 0L, "同一版本", "https://app.mi.example/x", false));
        // Same instance as before, so load created no further dialog.
        assertSame(update, ShadowDialog.getLatestDialog());
        assertFalse(update.isShowing());
    }
}
