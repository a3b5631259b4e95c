/*
 * Loads the terms and conditions page the same way the privacy policy screen loads its page. It
 * shares PrivacypolicyPresenter and its view interface but calls getTcurl. The callback carries no
 * address, so the page is read from App.preference when showPrivacylisturl runs.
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
 * Asks the server for the page's address, which is stored in AppPreference.tcurl, and loads it.
 */
class TermsandconditionsActivity : BaseActivity(), PrivacypolicyPresenter.PrivacypolicyView {

    private var presenter: PrivacypolicyPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_termsandconditions)
        setupToolbar()
        displayBackNavigation()
        presenter = PrivacypolicyPresenter(this)
        presenter?.attachView(this)
        // A plain WebViewClient keeps link navigation inside this WebView.
        findViewById<WebView>(R.id.termsandconditionswebView).webViewClient = WebViewClient()
        showLoading(true)
        presenter?.getTcurl()
    }

    override fun showPrivacylisturl() {
        showLoading(false)
        findViewById<WebView>(R.id.termsandconditionswebView).loadUrl(App.preference?.tcurl ?: "")
    }

    /**
     * Failure only clears the loading indicator, so the page stays blank.
     */
    override fun showPrivacypolicyfailed() {
        showLoading(false)
    }

    override fun success() {
    }

    override fun failed(loopcount: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }
}
