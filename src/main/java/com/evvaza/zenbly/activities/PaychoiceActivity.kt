/*
 * Shows the server's paychoice/add page in a web view for the signed-in member, passing the access
 * token, member id and gym id from App.preference in the query string. A shimmer placeholder and a
 * wait text cover the screen until the web view client reports a finished page. The client keeps
 * every navigation inside this web view and closes the activity once the page reaches the
 * paychoice/success address under the same domain.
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
import android.widget.TextView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.utils.ZenLog
import com.evvaza.zenbly.utils.getEnvironment

class PaychoiceActivity : BaseActivity() {

    /**
     * Each field starts as a single space; onCreate overwrites all of them before the URL is
     * built.
     */
    var weburl:String = " "
    var token:String? = " "
    var paychoice_customer_id: String? = " "
    var gymid: String? = " "
    var memberId: String? = " "

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paychoice)
        // Hardware acceleration for the window goes with the hardware layer set on the web view
        // further down.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )
        // The wait text stays up until the first onPageFinished call hides it.
        findViewById<TextView>(R.id.tv_pleasewait)?.visibility = View.VISIBLE

        findViewById<AppBarLayout>(R.id.paychoiceappbar)?.let {
            it.setOutlineProvider(null);
        }

        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout_paychoice)?.startShimmerAnimation()

        // Every settings call below uses the safe call, so if the layout has no web view with this
        // id, all configuration is skipped without an error.
        val webSettings = findViewById<WebView>(R.id.paychoicewebView)?.getSettings()

        webSettings?.javaScriptEnabled = true

        webSettings?.cacheMode = WebSettings.LOAD_DEFAULT

        webSettings?.setSupportZoom(true)
        webSettings?.setBuiltInZoomControls(true)
        webSettings?.setDisplayZoomControls(true)
        // The page text is drawn at 125% of its normal size.
        webSettings?.setTextZoom(125)
        webSettings?.setBlockNetworkImage(false)
        webSettings?.setLoadsImagesAutomatically(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings?.setSafeBrowsingEnabled(true)
        }

        webSettings?.useWideViewPort = true

        webSettings?.loadWithOverviewMode = true

        webSettings?.javaScriptCanOpenWindowsAutomatically = true

        webSettings?.mediaPlaybackRequiresUserGesture = false

        webSettings?.domStorageEnabled = true

        webSettings?.setSupportMultipleWindows(false)

        webSettings?.loadWithOverviewMode = true

        webSettings?.allowContentAccess = true

        webSettings?.setGeolocationEnabled(true)

        // These three settings stop the page from reading local files through file URLs.
        webSettings?.allowUniversalAccessFromFileURLs = false

        webSettings?.allowFileAccessFromFileURLs = false

        webSettings?.allowFileAccess = false

        findViewById<WebView>(R.id.paychoicewebView)?.setFitsSystemWindows(true)

        findViewById<WebView>(R.id.paychoicewebView)?.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Missing preference values become empty strings and a missing gym id becomes "0", so the
        // query string never holds the text "null".
        token = App.preference?.accessToken ?:""
        memberId = App.preference?.profile?.id?.toString() ?:""
        gymid = App.preference?.gymid ?: "0"

        findViewById<LinearLayout>(R.id.tv_back_payment)?.setOnClickListener {
            onBackPressed()
        }
        val domain = getEnvironment().domain
        paychoice_customer_id = App.preference?.profile?.paychoice_customer_id ?: ""

        // The domain is joined with no separator, so it has to end in a slash. For example, domain
        // D, token T, member 42 and no stored gym id give D +
        // "paychoice/add?access_token=T&member_id=42&gym_id=0".
        weburl = domain + "paychoice/add?access_token=" + token + "&member_id=" + memberId + "&gym_id=" + gymid

        findViewById<WebView>(R.id.paychoicewebView)?.loadUrl(weburl)

        findViewById<WebView>(R.id.paychoicewebView)?.webViewClient = object: WebViewClient(){

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // The query string carries the access token, so it is left out of the log
                ZenLog.i("array", "+" + url.substringBefore('?'))
            }
            // Loading the URL here and returning true keeps links and redirects in this web view
            // rather than passing them to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                ZenLog.i("array", "+" + url.substringBefore('?'))
                // The first finished page, at weburl or wherever it was redirected, swaps the
                // shimmer for the page. The wait text hides on any finished page.
                if(view.visibility != View.VISIBLE){
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout_paychoice)?.stopShimmerAnimation()
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout_paychoice)?.visibility = View.GONE
                    findViewById<WebView>(R.id.paychoicewebView)?.visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tv_pleasewait)?.visibility = View.GONE
                // This is an exact string match, so a success address with a query string or a
                // trailing slash does not close the screen.
                if (url == "$domain" + "paychoice/success"){
                    onBackPressed()
                }
            }
        }

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * These BaseActivity hooks have no work to do on this screen.
     */
    override fun homedata(data: Member) {
    }

    override fun latesthealthdata() {
    }

    override fun showpopup() {
    }

    override fun showupcomingsuggestion() {
    }

    override fun onResume() {
        super.onResume()
    }

}
