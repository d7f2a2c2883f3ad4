/*
 * Opens the featured-organisation screen against the stub server and checks the banner request,
 * the list below its header, paging, and opening a row. StubServer.lastParams gives the parameters
 * of the latest request to a path.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.OrgAdapter;
import com.cy.edu.mvp.bean.OrgInfo;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import org.junit.Test;

import server.StubServer;

/** Featured organisations: the type-6 banner over a paged list. */
public class ExcellentOrgActivityTest extends AppTest {

    @Test
    public void bannerAndPagedList() {
        ExcellentOrgActivity a = start(ExcellentOrgActivity.class);
        assertEquals("6", StubServer.lastParams("api/v2/getAdvImg").get("type"));
        RecyclerView rv = a.findViewById(R.id.rv);
        // Position 0 of the list is its header, whose first child is the banner.
        RollPagerView banner = (RollPagerView) ((android.view.ViewGroup) listRow(rv, 0)).getChildAt(0); // the header
        assertEquals(1, ((LoopPagerAdapter) banner.getAdapter()).getRealCount()); // 优质机构榜
        OrgAdapter list = (OrgAdapter) rv.getAdapter();
        assertEquals(9, list.getData().size());
        OrgInfo first = list.getData().get(0);
        assertTrue(shown(a).contains(first.getName()));

        // The request for page 2 goes out but adds no rows.
        a.onLoadMoreRequested(); // all nine fit the first page
        assertEquals("2", StubServer.lastParams("api/v2/hotOrganization").get("pageNumber"));
        assertEquals(9, list.getData().size());

        // Position 1 is the first organisation because the header takes 0; its sId travels in the
        // "id" extra.
        listRow(rv, 1).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(OrgDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(first.getSId(), details.getIntExtra("id", 0));
    }
}
