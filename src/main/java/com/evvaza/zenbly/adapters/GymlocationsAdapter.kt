/*
 * Lists Gymdata as card_gym rows with the capitalised gym name and the gymAddress line, and hands
 * the tapped Gymdata object to GymLocationPresenter.switchGymlocation. GymlistAdapter uses the
 * same layout and address formatting, so a change to card_gym or gymAddress affects both lists.
 */
package com.evvaza.zenbly.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseRecyclerAdapter
import com.evvaza.zenbly.models.Gymdata
import com.evvaza.zenbly.presenters.GymLocationPresenter

import kotlinx.android.synthetic.main.card_gym.view.*

/**
 * The gyms the member can switch to. A tap switches to the gym.
 */
class GymlocationsAdapter
    : BaseRecyclerAdapter<Gymdata, GymlocationsAdapter.AdapterViewHolder>() {

    // While this is null, taps are ignored.
    var presenter: GymLocationPresenter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_gym,
                parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

        getItemAtPosition(position)?.let { holder.bindData(it, presenter) }
    }

    class AdapterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(item: Gymdata, presenter: GymLocationPresenter?) {

            view.tv_rowgymname?.text = item.gym_name?.capitalize() ?: "~"
            // gymAddress trims the joined text, so a gym with no location shows only the state,
            // e.g. "CA", and a gym with neither shows an empty line.
            view.tv_rowgymlocation?.text = gymAddress(item)
            view.setOnClickListener {
                presenter?.switchGymlocation(item)
            }
        }
    }
}
