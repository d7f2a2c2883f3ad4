/*
 * Starts WebActivity with a "url" extra under Robolectric and checks through ShadowWebView that
 * the page loads with JavaScript on, that a title from the chrome client shows up in shown(a), and
 * that back calls goBack while the WebView can go back and finishes the activity once it cannot.
 */
package com.cy.edu.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.cy.edu.AppTest;
import com.cy.edu.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class WebActivityTest extends AppTest {

    @Test
    public void showsThePageOfTheUrlWithItsTitleAndStepsBackBeforeClosing() {
        String url = "https://www.edu-service.example/spring";
        WebActivity a = start(WebActivity.class, new Intent().putExtra("url", url));
        WebView web = a.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(web);
        assertEquals(url, page.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        page.getWebChromeClient().onReceivedTitle(web, "春季招生季");
        assertTrue(shown(a), shown(a).contains("春季招生季"));

        // The shadow only reports this flag to canGoBack and counts goBack calls; it does not
        // navigate.
        page.setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(a.isFinishing());
        page.setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
