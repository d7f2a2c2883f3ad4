package com.cy.edu.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.melvara.base.utils.ToastUtils

/**
 * Runs the server's web payment page (the "url" extra). Links the page opens in a payment app
 * (weixin:// and other non-web schemes) are handed to that app.
 */
class PayWebActivity : WebActivity() {

    override fun initViews(savedInstanceState: Bundle?) {
        // Set before super.initViews. The page's own title replaces it once it arrives.
        setTitleText("支付")
        super.initViews(savedInstanceState)
    }

    override fun overrideUrl(url: String): Boolean {
        // Web links keep loading inside the page. Every other scheme goes to an app.
        if (url.startsWith("http://") || url.startsWith("https://")) return false
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show("未安装支付所需的应用")
        }
        // Returns true even when no app opens it, so the WebView never tries to load a non-web
        // scheme itself.
        return true
    }
}
