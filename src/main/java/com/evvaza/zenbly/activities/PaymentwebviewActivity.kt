/*
 * Runs the signup payment page in a WebView and watches each page load. The failure address closes
 * the screen. The success address stops loading and has the presenter save the stored password for
 * the stored lead. The presenter answers through success, which opens LoginActivity through
 * clearStart, or through failed, which retries with a growing count. The presenter is attached in
 * onCreate and detached in onDestroy.
 */
package com.evvaza.zenbly.activities

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.presenters.PrivacypolicyPresenter
import com.evvaza.zenbly.utils.clearStart
import com.evvaza.zenbly.utils.getEnvironment

/**
 * The signup checkout: loads the address that PlanPackActivity got and watches for the success and
 * failure addresses it built.
 */
class PaymentwebviewActivity : BaseActivity(), PrivacypolicyPresenter.PrivacypolicyView {

    private var presenter: PrivacypolicyPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paymentwebview)
        setupToolbar()
        displayBackNavigation()
        presenter = PrivacypolicyPresenter(this)
        presenter?.attachView(this)
        val domain = getEnvironment().domain
        // Both addresses are built from the environment's domain. A missing registration gym id
        // puts "0" in the success path.
        val successURL = "${domain}auth/registeration-success/${App.preference?.registration_gymid ?: "0"}/mobile"
        val failedURL = "${domain}auth/registeration-failed/mobile"
        val webview = findViewById<WebView>(R.id.paymentwebView)
        webview.settings.javaScriptEnabled = true
        webview.settings.domStorageEnabled = true
        webview.webViewClient = object : WebViewClient() {
            // Keeps every link inside this WebView, so each new page passes through onPageStarted.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                // These are prefix matches, so a query string or extra path after either address
                // still counts.
                if (url.startsWith(failedURL)) {
                    showToast("Payment did not go through")
                    finish()
                } else if (url.startsWith(successURL)) {
                    view.stopLoading()
                    showLoading(true)
                    // The last argument is the attempt count, starting at 0 here.
                    presenter?.savePassword(App.preference?.lead?.leadid, App.preference?.pass, 0)
                }
            }
        }
        webview.loadUrl(intent.extras?.getString("url") ?: "")
    }

    override fun success() {
        showLoading(false)
        clearStart(LoginActivity::class.java)
    }

    // Tries the password three times in all before giving up.
    override fun failed(loopcount: Int) {
        // For example, failures reporting 0 and 1 retry with 1 and 2; a failure reporting 2 hides
        // the loading indicator and closes the screen.
        if (loopcount < 2) {
            presenter?.savePassword(App.preference?.lead?.leadid, App.preference?.pass, loopcount + 1)
        } else {
            showLoading(false)
            showToast("Your password could not be saved, please contact the gym")
            finish()
        }
    }

    override fun showPrivacylisturl() {
    }

    override fun showPrivacypolicyfailed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }
}
