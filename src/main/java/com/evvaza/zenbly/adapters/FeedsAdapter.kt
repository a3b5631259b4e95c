/*
 * Renders feed posts as card_feed rows and passes every action on a row to HomefeedsPresenter,
 * with the post's id or its list position. A like is applied at once: the row's FeedData is
 * changed in place and rebound before the presenter is told, so the item and the screen agree
 * without refreshing the list. The last action depends on whether the signed-in member wrote the
 * post and whether it is already reported. deleteFeed receives the creator id and report flag
 * needed to tell these cases apart.
 */
package com.evvaza.zenbly.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseRecyclerAdapter
import com.evvaza.zenbly.models.feeds.FeedData
import com.evvaza.zenbly.presenters.HomefeedsPresenter
import com.evvaza.zenbly.utils.displayImageFromUrl
import com.evvaza.zenbly.utils.fromUtctolocal

import kotlinx.android.synthetic.main.card_feed.view.*

/**
 * The feed's posts, with like, likes, comments, share and delete or report.
 */
class FeedsAdapter
    : BaseRecyclerAdapter<FeedData, FeedsAdapter.AdapterViewHolder>() {

    // While this is null, taps are ignored.
    var presenter: HomefeedsPresenter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_feed,
                parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

        // The presenter is read when a row is bound, so setting it later reaches only rows bound
        // after that.
        getItemAtPosition(position)?.let { holder.bindData(it, presenter, position) }
    }

    class AdapterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(item: FeedData, presenter: HomefeedsPresenter?, position: Int) {

            // Only is_liked equal to 1 counts as liked; null or any other value shows as not
            // liked.
            val liked = (item.is_liked ?: 0) == 1
            view.tv_feedusername?.text = item.user_name?.capitalize() ?: "~"
            view.tv_feedtime?.text = item.created_at?.fromUtctolocal("dd MMM yyyy, hh:mm a") ?: ""
            view.tv_feeddescription?.text = item.description ?: ""
            // Visibility is set both ways because a recycled row may come from a post that had an
            // image.
            if (item.image.isNullOrEmpty()) {
                view.im_feedimage?.visibility = View.GONE
            } else {
                view.im_feedimage?.visibility = View.VISIBLE
                view.im_feedimage?.let { displayImageFromUrl(it, item.image) }
            }
            view.tv_feedlike?.text = if (liked) "Liked" else "Like"
            view.tv_feedlike?.setTextColor(if (liked) Color.parseColor("#C62828") else Color.parseColor("#616161"))
            view.tv_feedlikecount?.text = "${item.total_likes ?: 0} likes"
            view.tv_feedcomments?.text = "${item.total_comments ?: 0} comments"
            // The author may delete the post; anyone else reports it, or undoes a report.
            view.tv_feedmore?.text = when {
                // Without a profile the member's id defaults to 0 for this comparison.
                item.created_by_user_id == (App.preference?.profile?.userId ?: 0) -> "Delete"
                (item.is_reported ?: 0) == 0 -> "Report"
                else -> "Undo report"
            }

            view.tv_feedlike?.setOnClickListener {
                // The row shows the new state at once; the presenter sends the like to the server.
                item.is_liked = if (liked) 0 else 1
                // For example, an unliked post with 4 likes becomes liked with 5, and a liked post
                // with 5 returns to 4.
                item.total_likes = (item.total_likes ?: 0) + if (liked) -1 else 1
                // Rebinding repaints the row and replaces these click listeners, whose captured
                // liked value is now out of date.
                bindData(item, presenter, position)
                // The presenter gets the position, not the item, so it depends on the list order
                // not having changed since this bind.
                presenter?.likeClicked(position)
            }
            view.tv_feedlikecount?.setOnClickListener {
                presenter?.showLikes(item.id)
            }
            view.tv_feedcomments?.setOnClickListener {
                presenter?.showComments(item.id, position, item.total_comments)
            }
            view.tv_feedshare?.setOnClickListener {
                presenter?.shareURL(item.id)
            }
            view.tv_feedmore?.setOnClickListener {
                // Missing ids and a missing report flag are sent as 0.
                presenter?.deleteFeed(item.id ?: 0, position, item.created_by_user_id ?: 0,
                        item.is_reported ?: 0, item)
            }
        }
    }
}
