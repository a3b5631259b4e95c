/*
 * Opens the ezidebit/add page on the environment's domain in a WebView, with the access token,
 * user id and gym id as query parameters. A shimmer placeholder runs until the first load
 * finishes, and then the WebView is shown in its place. When a load finishes on the domain's
 * ezidebit/success page, the screen closes through onBackPressed.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.utils.getEnvironment

/**
 * Shows the Ezidebit add page in a WebView and closes itself when the success page loads.
 */
class WebviewActivity : BaseActivity() {

    /**
     * Set in onCreate to the address the WebView first loads.
     */
    var weburl: String = " "

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        findViewById<AppBarLayout>(R.id.ezidebitappbar)?.outlineProvider = null
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout_ezidebit)?.startShimmerAnimation()
        val webview = findViewById<WebView>(R.id.ezidebitwebView)
        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        webview.settings.allowFileAccess = false
        findViewById<LinearLayout>(R.id.tv_back_payment)?.setOnClickListener { onBackPressed() }
        val domain = getEnvironment().domain
        weburl = domain + "ezidebit/add?access_token=" + App.preference?.accessToken +
                "&user_id=" + App.preference?.profile?.userId + "&gym_id=" + (App.preference?.gymid ?: "0")
        webview.webViewClient = object : WebViewClient() {
            // Every link loads in this same WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Only the first finished load swaps the shimmer for the WebView, because later
                // loads find it already visible.
                if (view.visibility != View.VISIBLE) {
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout_ezidebit)?.stopShimmerAnimation()
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout_ezidebit)?.visibility = View.GONE
                    webview.visibility = View.VISIBLE
                }
                // The match is exact on the whole URL, so only that address with no query string
                // closes the screen.
                if (url == domain + "ezidebit/success") {
                    onBackPressed()
                }
            }
        }
        webview.loadUrl(weburl)
    }

    /**
     * Both the back row and the success page come through here, and both end the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
