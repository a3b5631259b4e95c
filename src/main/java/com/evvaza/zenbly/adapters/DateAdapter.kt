package com.evvaza.zenbly.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseRecyclerAdapter
import com.evvaza.zenbly.models.Datemodel

import kotlinx.android.synthetic.main.row_date.view.*

/**
 * The date strip of the schedule screen. The day at App.preference.initialPosition is drawn as
 * selected until the first scroll sets that position back to 0; after that the screen highlights
 * the day that snaps to the centre.
 */
class DateAdapter
    : BaseRecyclerAdapter<Datemodel, DateAdapter.AdapterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_date,
                parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

        getItemAtPosition(position)?.let { holder.bindData(it, position) }
    }

    class AdapterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(item: Datemodel, position: Int) {

            view.tv_weekday?.text = item.weekname?.take(3) ?: ""
            view.date?.text = item.day?.toString() ?: ""

            val initial = App.preference?.initialPosition ?: 0
            val selected = initial != 0 && position == initial
            view.date?.background = ContextCompat.getDrawable(view.context,
                    if (selected) R.drawable.schedule_round_background else R.drawable.schedule_greyround_background)
            view.date?.setTextColor(ContextCompat.getColor(view.context,
                    if (selected) R.color.white else R.color.black))
        }
    }
}
