/*
 * Loads the privacy policy page. onCreate asks PrivacypolicyPresenter for it with the loading
 * indicator showing, and the presenter answers through showPrivacylisturl or
 * showPrivacypolicyfailed. The callback carries no address; the page to load is read from
 * App.preference at that moment.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.presenters.PrivacypolicyPresenter

/**
 * Asks the server for the page's address, which is stored in AppPreference.privacypolicyurl, and loads it.
 */
class PrivacypolicywebviewActivity : BaseActivity(), PrivacypolicyPresenter.PrivacypolicyView {

    private var presenter: PrivacypolicyPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacypolicywebview)
        setupToolbar()
        displayBackNavigation()
        presenter = PrivacypolicyPresenter(this)
        presenter?.attachView(this)
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        findViewById<WebView>(R.id.privacypolicywebviewwebView).webViewClient = WebViewClient()
        showLoading(true)
        presenter?.getPrivacypolicy()
    }

    override fun showPrivacylisturl() {
        showLoading(false)
        // With no preference or no stored address, an empty string is passed to loadUrl.
        findViewById<WebView>(R.id.privacypolicywebviewwebView).loadUrl(App.preference?.privacypolicyurl ?: "")
    }

    /**
     * On failure only the loading indicator is cleared, so the WebView stays blank.
     */
    override fun showPrivacypolicyfailed() {
        showLoading(false)
    }

    /**
     * success and failed are part of the view interface and do nothing on this screen.
     */
    override fun success() {
    }

    override fun failed(loopcount: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }
}
