/*
 * Fills the feed's story strip from StoriesData. Each card_story card shows the poster's
 * capitalised user name and the story image. A tap passes only the row position to
 * HomefeedsPresenter.showStory, so the position is the story's only key and depends on the order
 * of the list the adapter was given.
 */
package com.evvaza.zenbly.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseRecyclerAdapter
import com.evvaza.zenbly.models.feeds.StoriesData
import com.evvaza.zenbly.presenters.HomefeedsPresenter
import com.evvaza.zenbly.utils.displayImageFromUrl

import kotlinx.android.synthetic.main.card_story.view.*

/**
 * The stories strip of the feed. A tap opens the story at its position.
 */
class StoriesAdapter
    : BaseRecyclerAdapter<StoriesData, StoriesAdapter.AdapterViewHolder>() {

    // While this is null, taps are ignored.
    var presenter: HomefeedsPresenter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_story,
                parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

        getItemAtPosition(position)?.let { holder.bindData(it, presenter, position) }
    }

    class AdapterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(item: StoriesData, presenter: HomefeedsPresenter?, position: Int) {

            view.tv_storyname?.text = item.user_name?.capitalize() ?: "~"
            // The image is handed to displayImageFromUrl only when the layout has im_story, and
            // the URL is passed as it is, null included.
            view.im_story?.let { displayImageFromUrl(it, item.image) }
            view.setOnClickListener {
                presenter?.showStory(position)
            }
        }
    }
}
