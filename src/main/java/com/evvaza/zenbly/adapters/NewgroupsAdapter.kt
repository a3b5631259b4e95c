/*
 * Binds each Groupsession to a card_groupclass tile that shows its capitalized name. A tap passes
 * the class id, its name and a position-based image type to presenter.showSessionDetail.
 * MembergroupsAdapter reuses all of this. The presenter is captured at bind time, so it must be
 * set before tiles bind.
 */
package com.evvaza.zenbly.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseRecyclerAdapter
import com.evvaza.zenbly.models.user.Groupsession
import com.evvaza.zenbly.presenters.ClassgroupsPresenter

import kotlinx.android.synthetic.main.card_groupclass.view.*

/**
 * The gym's new group classes in a grid. A tap opens the class's sessions.
 */
open class NewgroupsAdapter
    : BaseRecyclerAdapter<Groupsession, NewgroupsAdapter.AdapterViewHolder>() {

    var presenter: ClassgroupsPresenter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_groupclass,
                parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

        // The adapter position is passed on so that the tap can pick an image type, e.g. position
        // 6 gives 6 % 4 = 2.
        getItemAtPosition(position)?.let { holder.bindData(it, presenter, position) }
    }

    class AdapterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(item: Groupsession, presenter: ClassgroupsPresenter?, position: Int) {

            view.tv_classname?.text = item.name?.capitalize() ?: "~"
            // Unlike the label, a null name reaches the presenter as null, not as "~".
            view.setOnClickListener {
                // The image type cycles 0 to 3 with the position, as in WaitlistAdapter.
                presenter?.showSessionDetail(item.id, item.name?.capitalize(), position % 4)
            }
        }
    }
}
