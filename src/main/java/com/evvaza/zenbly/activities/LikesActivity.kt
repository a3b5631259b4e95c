/*
 * Fetches the likes of one post through FeedsManager.getLikes and, on success, lists the likers
 * read from App.preference.likes. Failures and expired sessions hide the loading indicator and
 * show the message.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.FeedsManager
import com.evvaza.zenbly.utils.displayImageFromUrl

/**
 * The members who liked the post given by "id".
 */
class LikesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_likes)
        setupToolbar()
        displayBackNavigation()
        showLoading(true)
        FeedsManager(this, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                showLoading(false)
                showLikes()
            }

            override fun onFail(message: String) {
                showLoading(false)
                showError(message)
            }

            override fun onSessionExpire(message: String) {
                showLoading(false)
                showError(message)
            }
        }).getLikes(intent.extras?.get("id") as? Int)
    }

    private fun showLikes() {
        val likes = App.preference?.likes ?: emptyList()
        val layout = findViewById<LinearLayout>(R.id.likes_layout)
        // Rows are cleared before filling; an empty list shows the no-data label instead.
        layout.removeAllViews()
        findViewById<TextView>(R.id.tv_nodata).visibility = if (likes.isEmpty()) View.VISIBLE else View.GONE
        for (like in likes) {
            // Reuses the comment row layout with its text line hidden, so each row shows only the
            // name and picture.
            val row = layoutInflater.inflate(R.layout.row_comment, layout, false)
            row.findViewById<TextView>(R.id.tv_name).text = like.user_name?.capitalize() ?: ""
            row.findViewById<TextView>(R.id.tv_text).visibility = View.GONE
            displayImageFromUrl(row.findViewById<ImageView>(R.id.im_pic), like.profile_picture)
            layout.addView(row)
        }
    }
}
