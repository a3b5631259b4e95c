/*
 * Binds each connected account or device to a card_connected row showing its name.
 * BaseRecyclerAdapter supplies the items, and a position without one is not bound.
 */
package com.evvaza.zenbly.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseRecyclerAdapter
import com.evvaza.zenbly.models.user.ConnecteddeviceModel
import com.evvaza.zenbly.presenters.SettingsPresenter

import kotlinx.android.synthetic.main.card_connected.view.*

/**
 * The member's connected accounts and devices, one name a row.
 */
class ConnectedAdapter
    : BaseRecyclerAdapter<ConnecteddeviceModel, ConnectedAdapter.AdapterViewHolder>() {

    var presenter: SettingsPresenter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_connected,
                parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

        getItemAtPosition(position)?.let { holder.bindData(it) }
    }

    class AdapterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(item: ConnecteddeviceModel) {

            // The name is shown as given, not capitalised as in the message lists, and null shows
            // as "~".
            view.tv_connectedname?.text = item.name ?: "~"
        }
    }
}
