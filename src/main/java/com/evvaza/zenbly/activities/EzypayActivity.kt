/*
 * Shows a payment page in a WebView. onCreate builds a URL from the configured domain plus the
 * stored access token, user id and gym id, then loads it. Every followed link stays inside the
 * same WebView. A shimmer placeholder runs until a page first finishes, then gives way to the
 * WebView. A finished URL equal to the domain plus "ezypay/success" sends the activity back. The
 * BaseActivity hooks have empty bodies.
 */
package com.evvaza.zenbly.activities

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.utils.ZenLog
import com.evvaza.zenbly.utils.getEnvironment

class EzypayActivity : BaseActivity() {

    /**
     * Replaced in onCreate by the full loaded URL, query included.
     */
    var weburl: String = " ";
    var ezypaytokenvalue: String? = " ";
    var userid: String? = " ";
    var gymid: String? = " ";
    override fun showupcomingsuggestion() {

    }
    override fun showpopup() {

    }

    override fun homedata(data: Member) {

    }

    override fun latesthealthdata() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ezypay)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        findViewById<AppBarLayout>(R.id.ezypayappbar)?.outlineProvider = null
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout_ezypay)?.startShimmerAnimation()
        val settings = findViewById<WebView>(R.id.ezypaywebView).settings
        settings.javaScriptEnabled = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = true
        settings.textZoom = 125
        settings.blockNetworkImage = false
        settings.loadsImagesAutomatically = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = true  // api 26
        }
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.domStorageEnabled = true // enable html5 support
        settings.setSupportMultipleWindows(false)
        settings.loadWithOverviewMode = true
        settings.allowContentAccess = true
        settings.setGeolocationEnabled(true)
        // File URL access is turned off in all three forms, while content access stays on.
        settings.allowUniversalAccessFromFileURLs = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowFileAccess = false
        var prowebview = findViewById<WebView>(R.id.ezypaywebView)
        prowebview.setFitsSystemWindows(true)
        findViewById<WebView>(R.id.ezypaywebView).setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        ezypaytokenvalue = App.preference?.accessToken
        // If profile or userId is null, toString() on the null yields the text "null", which goes
        // into the URL. Gym id instead falls back to "0".
        userid = App.preference?.profile?.userId.toString()

        gymid = App.preference?.gymid?.toString() ?: "0"
        findViewById<LinearLayout>(R.id.tv_back_payment)?.setOnClickListener { onBackPressed() }
        val domain = getEnvironment().domain
        // The domain is joined directly, so it needs its own trailing separator. Example: domain
        // D, token T, user 7 and gym 3 give D + "ezypay/add?access_token=T&user_id=7&gym_id=3".
        weburl = domain + "ezypay/add?access_token=" + ezypaytokenvalue + "&user_id=" + userid + "&gym_id=" + gymid
        findViewById<WebView>(R.id.ezypaywebView)?.loadUrl(weburl)
        findViewById<WebView>(R.id.ezypaywebView)?.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(wView: WebView, url: String, favicon: Bitmap?) {
                // the query carries the access token, so only the part before it is logged
                ZenLog.i("array", "+" + url.substringBefore("?"))
             }

            // Loading the URL here and returning true keeps each navigation in this WebView. That
            // way redirects also reach onPageFinished and its success check.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                ZenLog.i("array", "+" + url.substringBefore("?"))
                // The placeholder is swapped for the WebView once the first page finishes, at
                // weburl or wherever it was redirected.
                if (view.visibility != View.VISIBLE) {
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout_ezypay)?.stopShimmerAnimation()
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout_ezypay)?.visibility=View.GONE
                    findViewById<WebView>(R.id.ezypaywebView)?.visibility=View.VISIBLE
                }
                // This is exact string equality, so a success URL with a query or an extra slash
                // does not match, and the page stays open.
                if (url.equals((domain + "ezypay/success"))) {
                    this@EzypayActivity.onBackPressed()

                }
             }

        })
    }

    /**
     * The back bar and the success page both leave through here. finish() runs after the
     * superclass handling.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onResume() {
        super.onResume()

    }


}
