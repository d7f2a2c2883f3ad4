package com.cy.edu.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.cy.edu.R
import com.melvara.base.BaseActivity

/**
 * Shows the page of the "url" extra. The title bar takes the page title; back steps back through
 * the page history before closing, and the close text closes at once.
 */
open class WebActivity : BaseActivity() {

    /**
     * Looked up on first use, which must come after the layout from getLayoutId is set.
     */
    protected val webView: WebView by lazy { findViewById<WebView>(R.id.webView) }

    override fun getLayoutId(): Int = R.layout.activity_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun initViews(savedInstanceState: Bundle?) {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // All link decisions go through overrideUrl, so subclasses choose without replacing
            // the client.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                    overrideUrl(url)
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progressBar.progress = newProgress
                // The bar hides at 100 and shows again when the next page starts loading.
                progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                // An empty or null title leaves the current title in place.
                if (!title.isNullOrEmpty()) setTitleText(title)
            }
        }
        val url = intent.getStringExtra("url")
        // With no "url" extra, the screen stays blank.
        if (!url.isNullOrEmpty()) webView.loadUrl(url)
    }

    /**
     * Whether this screen handles the link itself instead of loading it in the page; plain pages
     * load in the page.
     */
    protected open fun overrideUrl(url: String): Boolean = false

    override fun setListener() {
        // The title bar's back button follows the same page history as the system back key.
        setBack { onBackPressed() }
        setClose()
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // Destroyed before super.onDestroy, while the activity still holds it.
        webView.destroy()
        super.onDestroy()
    }
}
