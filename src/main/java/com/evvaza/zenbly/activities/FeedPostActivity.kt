/*
 * Posts a plain-text entry to the feed through FeedsManager.postFeed, passing null as its second
 * argument. On success it returns RESULT_OK and closes. A failure or expired session shows the
 * message and keeps the screen open with the text intact.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.FeedsManager

/**
 * Writes a text post to the gym's feed; the feed shows it on its next load.
 */
class FeedPostActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedpost)
        setupToolbar()
        displayBackNavigation()
        findViewById<Button>(R.id.btn_post).setOnClickListener { postFeed() }
    }

    private fun postFeed() {
        val ed_post = findViewById<EditText>(R.id.ed_post)
        // Trimmed, so a post of only spaces is refused here without a network call.
        val description = ed_post.text.toString().trim()
        if (description.isEmpty()) {
            ed_post.error = "Post can't be empty"
            return
        }
        showLoading(true)
        FeedsManager(this, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                showLoading(false)
                showToast("Posted")
                // RESULT_OK is the only result set; backing out leaves the default
                // RESULT_CANCELED.
                setResult(RESULT_OK)
                finish()
            }

            override fun onFail(message: String) {
                showLoading(false)
                showError(message)
            }

            override fun onSessionExpire(message: String) {
                showLoading(false)
                showError(message)
            }
        }).postFeed(description, null)
    }
}
