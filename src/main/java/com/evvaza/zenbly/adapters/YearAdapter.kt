/*
 * Lists yearModel entries as row_year rows showing the year and, on a tap, passes that year as
 * text to HomebookingPresenter.yearSelected. The shown and sent strings are built the same way, so
 * they match.
 */
package com.evvaza.zenbly.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseRecyclerAdapter
import com.evvaza.zenbly.models.yearModel
import com.evvaza.zenbly.presenters.HomebookingPresenter

import kotlinx.android.synthetic.main.row_year.view.*

/**
 * The years of the year dialog. A tap picks that year.
 */
class YearAdapter
    : BaseRecyclerAdapter<yearModel, YearAdapter.AdapterViewHolder>() {

    // While this is null, taps are ignored.
    var presenter: HomebookingPresenter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_year,
                parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

        getItemAtPosition(position)?.let { holder.bindData(it, presenter) }
    }

    class AdapterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(item: yearModel, presenter: HomebookingPresenter?) {

            // A null year becomes "" here and in the tap, so yearSelected can receive an empty
            // string.
            view.tv_yearvalue?.text = "${item.year ?: ""}"
            view.setOnClickListener {
                presenter?.yearSelected("${item.year ?: ""}")
            }
        }
    }
}
