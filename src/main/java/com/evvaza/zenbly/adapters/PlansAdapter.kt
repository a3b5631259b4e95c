/*
 * Shows each PlansListModel as a card_plan card with its name, a dollar price and its description,
 * and a tap hands PlanpacklistPresenter.showDetails the row position, plan id and price. The
 * binding matches PackAdapter line for line, so both depend on the same card_plan view ids.
 */
package com.evvaza.zenbly.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseRecyclerAdapter
import com.evvaza.zenbly.models.packsandplans.PlansListModel
import com.evvaza.zenbly.presenters.PlanpacklistPresenter

import kotlinx.android.synthetic.main.card_plan.view.*

/**
 * The gym's plans. A tap asks for the plan's checkout.
 */
class PlansAdapter
    : BaseRecyclerAdapter<PlansListModel, PlansAdapter.AdapterViewHolder>() {

    // While this is null, taps are ignored.
    var presenter: PlanpacklistPresenter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_plan,
                parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

        getItemAtPosition(position)?.let { holder.bindData(it, presenter, position) }
    }

    class AdapterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(item: PlansListModel, presenter: PlanpacklistPresenter?, position: Int) {

            view.tv_planname?.text = item.name?.capitalize() ?: "~"
            // A missing price reads "$0" on screen, yet the tap passes the price unchanged, null
            // included. The $ is escaped, so it is literal text and not a template.
            view.tv_planprice?.text = "\$${item.price ?: "0"}"
            view.tv_plandescription?.text = item.description ?: ""
            view.setOnClickListener {
                presenter?.showDetails(position, item.id, item.price)
            }
        }
    }
}
