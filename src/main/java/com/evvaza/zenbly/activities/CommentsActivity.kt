/*
 * Loads the comments of one feed post, lists them, and posts new ones. getComments and postComment
 * both go through FeedsManager with a shared callback that clears the loading indicator. On
 * success, showComments reads the list that FeedsManager left in App.preference.comments, and a
 * successful post reloads the list. Failures and expired sessions both just show the message.
 * After every load the activity result is set again, so the latest count is what the feed
 * receives.
 */
package com.evvaza.zenbly.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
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
 * The comments of the post given by "id", and a box to add one. The result tells the feed the
 * post's "position" and its "oldcount" and "newcount" of comments.
 */
class CommentsActivity : BaseActivity() {

    /**
     * Post id from the "id" extra; it stays null when the extra is missing or not an Int, and is
     * passed on as is.
     */
    var feedid: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comments)
        setupToolbar()
        displayBackNavigation()
        feedid = intent.extras?.get("id") as? Int
        getComments()
        findViewById<Button>(R.id.btn_send).setOnClickListener { postComment() }
    }

    /**
     * Builds a callback that hides the loading indicator in every outcome and runs success only
     * when the call succeeds. The APIResult is ignored, since the data is read from
     * App.preference.
     */
    private fun callBack(success: () -> Unit) = object : WebInterface.CallBack {
        override fun onSuccess(result: APIResult<*>) {
            showLoading(false)
            success()
        }

        override fun onFail(message: String) {
            showLoading(false)
            showError(message)
        }

        override fun onSessionExpire(message: String) {
            showLoading(false)
            showError(message)
        }
    }

    private fun getComments() {
        showLoading(true)
        FeedsManager(this, callBack { showComments() }).getComments(feedid)
    }

    private fun postComment() {
        val ed_comment = findViewById<EditText>(R.id.ed_comment)
        val comment = ed_comment.text.toString().trim()
        if (comment.isEmpty()) {
            ed_comment.error = "Comment can't be empty"
            return
        }
        showLoading(true)
        FeedsManager(this, callBack {
            // The box is cleared only after the server accepts the comment, so a failed post keeps
            // the text for another try.
            ed_comment.text.clear()
            getComments()
        }).postComment(feedid, comment)
    }

    private fun showComments() {
        val comments = App.preference?.comments ?: emptyList()
        val layout = findViewById<LinearLayout>(R.id.comments_layout)
        // Rows are rebuilt from scratch on each load, so the reload after posting does not
        // duplicate entries.
        layout.removeAllViews()
        findViewById<TextView>(R.id.tv_nodata).visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE
        for (comment in comments) {
            val row = layoutInflater.inflate(R.layout.row_comment, layout, false)
            row.findViewById<TextView>(R.id.tv_name).text = comment.user_name?.capitalize() ?: ""
            row.findViewById<TextView>(R.id.tv_text).text = comment.comment ?: ""
            displayImageFromUrl(row.findViewById<ImageView>(R.id.im_pic), comment.profile_picture)
            layout.addView(row)
        }
        // The feed reads these when this screen closes.
        val data = Intent()
        // All three values are sent as Strings, so the receiver must read them with
        // getStringExtra. For example, a post at position 3 with 5 comments before and 6 after
        // returns "3", "5" and "6".
        data.putExtra("position", intent.getIntExtra("position", 0).toString())
        data.putExtra("oldcount", (intent.extras?.get("commentcount") as? Int ?: 0).toString())
        data.putExtra("newcount", comments.size.toString())
        setResult(RESULT_OK, data)
    }
}
