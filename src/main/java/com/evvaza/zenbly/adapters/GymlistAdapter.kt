/*
 * Binds each Gymdata to a card_gym row that shows its capitalized name and its gymAddress line,
 * and passes the tapped gym to presenter.switchProfile. The presenter is read when a row is bound,
 * so it must be set before rows bind for their taps to reach it.
 */
package com.evvaza.zenbly.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseRecyclerAdapter
import com.evvaza.zenbly.models.Gymdata
import com.evvaza.zenbly.presenters.GymaccessPresenter

import kotlinx.android.synthetic.main.card_gym.view.*

/**
 * The gyms to sign up with. A tap chooses the gym.
 */
class GymlistAdapter
    : BaseRecyclerAdapter<Gymdata, GymlistAdapter.AdapterViewHolder>() {

    var presenter: GymaccessPresenter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_gym,
                parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

        getItemAtPosition(position)?.let { holder.bindData(it, presenter) }
    }

    class AdapterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(item: Gymdata, presenter: GymaccessPresenter?) {

            // A missing name shows as "~"; capitalize changes only the first letter.
            view.tv_rowgymname?.text = item.gym_name?.capitalize() ?: "~"
            view.tv_rowgymlocation?.text = gymAddress(item)
            view.setOnClickListener {
                presenter?.switchProfile(item)
            }
        }
    }
}

/**
 * The location with the upper-cased state, as the screens' gym lines show it, e.g. "Downtown CA".
 */
internal fun gymAddress(item: Gymdata): String {
    // Either part may be missing. Location "downtown" with no state gives "Downtown ", which trim
    // turns into "Downtown"; both missing give an empty string.
    val location = item.location?.capitalize() ?: ""
    val state = item.state?.toUpperCase() ?: ""
    return "$location $state".trim()
}
