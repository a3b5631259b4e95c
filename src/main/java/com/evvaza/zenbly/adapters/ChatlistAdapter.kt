/*
 * Binds each conversation to a card_message row with its capitalised name and its last message. It
 * uses the same layout as the chat group and contact lists. A position where BaseRecyclerAdapter
 * has no item is skipped.
 */
package com.evvaza.zenbly.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseRecyclerAdapter
import com.evvaza.zenbly.models.user.MessagelistModel

import kotlinx.android.synthetic.main.card_message.view.*

/**
 * The member's conversations, each with its last message.
 */
class ChatlistAdapter
    : BaseRecyclerAdapter<MessagelistModel, ChatlistAdapter.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_message,
                parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

        getItemAtPosition(position)?.let { holder.bindData(it) }
    }

    class AdapterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(item: MessagelistModel) {

            // A null last message counts as empty.
            val text = item.last_message ?: ""
            view.tv_messagetitle?.text = item.name?.capitalize() ?: "~"
            view.tv_messagetext?.text = text
            // Visibility is set both ways on every bind because a recycled row keeps the previous
            // row's state. An empty message hides the line, so only the name shows.
            view.tv_messagetext?.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
