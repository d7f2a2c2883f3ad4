/*
 * Checks the organisation picker. Typing a name queries the search endpoint, and a load-more
 * fetches page 2 without repeating the match. Tapping a match returns it as the activity result
 * and finishes the screen. The asked helper reads the parameters the stub server last recorded for
 * that endpoint.
 */
package com.cy.edu.mvp.view.imlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.cy.edu.AppTest;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.OrgInfo;

import org.junit.Test;

import java.util.Map;

import server.StubServer;

public class OrgSelectActivityTest extends AppTest {

    private static Map<String, String> asked() {
        return StubServer.lastParams("api/v2/search");
    }

    @Test
    public void typingANameListsMatchesAndATapAnswersTheChoice() {
        OrgSelectActivity a = start(OrgSelectActivity.class);
        ((EditText) a.findViewById(R.id.searchEt)).setText("游泳");
        idle();
        assertEquals("游泳", asked().get("name"));
        assertTrue(texts(a.findViewById(R.id.rv)).contains("蓝鲸游泳俱乐部"));

        a.onLoadMoreRequested();
        idle();
        assertEquals("2", asked().get("pageNumber"));
        // Exactly one occurrence after page 2 means the extra page added no duplicate row.
        assertEquals(1, texts(a.findViewById(R.id.rv)).stream().filter("蓝鲸游泳俱乐部"::equals).count());

        assertTrue(tap(a.findViewById(R.id.rv), "蓝鲸游泳俱乐部"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The choice travels back as a Parcelable OrgInfo under select_data; 7 is the club's sId
        // in the stub data.
        OrgInfo chosen = shadowOf(a).getResultIntent().getParcelableExtra("select_data");
        assertEquals(7, chosen.getSId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void blankInputAsksNothing() {
        OrgSelectActivity a = start(OrgSelectActivity.class);
        Map<String, String> before = asked();
        ((EditText) a.findViewById(R.id.searchEt)).setText("   ");
        idle();
        // assertSame checks object identity. It passes only if lastParams still returns the very
        // map it returned before the blank text was typed.
        assertSame(before, asked());
    }
}
