/*
 * Binds each Upcoming booking to a card_week_session row with its local weekday, date, category,
 * trainer and start time, all derived from session_start_time_utc. WaitinglistWeekAdapter inherits
 * this class unchanged, so edits here change both lists. The presenter is read at bind time and
 * must be set before rows bind.
 */
package com.evvaza.zenbly.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseRecyclerAdapter
import com.evvaza.zenbly.models.upcomingsessions.Upcoming
import com.evvaza.zenbly.presenters.HomebookingPresenter
import com.evvaza.zenbly.utils.fromUtctolocal

import kotlinx.android.synthetic.main.card_week_session.view.*

/**
 * The week's confirmed bookings, each with its day. A tap on the day opens that day's schedule,
 * a tap on the row opens the session.
 */
open class UpcomingWeekAdapter
    : BaseRecyclerAdapter<Upcoming, UpcomingWeekAdapter.AdapterViewHolder>() {

    var presenter: HomebookingPresenter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_week_session,
                parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

        getItemAtPosition(position)?.let { holder.bindData(it, presenter, position) }
    }

    class AdapterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(item: Upcoming, presenter: HomebookingPresenter?, position: Int) {

            val categoryname = item.category_name?.capitalize() ?: "~"
            // The conversion to local time can move the shown day. A start late in the UTC day
            // appears on the next day wherever local time is ahead of UTC.
            view.tv_sessiondate?.text = item.session_start_time_utc?.fromUtctolocal("EEEE, dd MMM") ?: "~"
            view.tv_sessionname?.text = categoryname
            view.tv_personaltrainer?.text = item.trainer_name ?: "Not Available"
            view.tv_time?.text = item.session_start_time_utc?.fromUtctolocal("hh:mm a") ?: "~"

            // Only the date label opens the day's schedule; a null or unparsable start sends
            // nothing.
            view.tv_sessiondate?.setOnClickListener {
                // The schedule screen takes its date as dd-MM-yyyy.
                item.session_start_time_utc?.fromUtctolocal("dd-MM-yyyy")?.let { presenter?.Dateclicked(it) }
            }
            view.setOnClickListener {
                // Sessions that have started are not opened.
                if (startsLater(item.session_start_time_utc)) {
                    // Null category or session ids reach the presenter as 0, and position % 4
                    // picks the image type.
                    presenter?.sessionclicked(categoryname, item.gym_category_id ?: 0,
                            position % 4, item.session_id ?: 0)
                }
            }
        }
    }
}
