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

import kotlinx.android.synthetic.main.card_booking.view.*

import java.text.SimpleDateFormat
import java.util.Date

/**
 * The day's confirmed bookings, in the same row as WaitlistAdapter.
 */
class BookingAdapter
    : BaseRecyclerAdapter<Upcoming, BookingAdapter.AdapterViewHolder>() {

    // While this is null, taps are ignored.
    var presenter: HomebookingPresenter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_booking,
                parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

        getItemAtPosition(position)?.let { holder.bindData(it, presenter, position) }
    }

    class AdapterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(item: Upcoming, presenter: HomebookingPresenter?, position: Int) {

            val categoryname = item.category_name?.capitalize() ?: "~"
            view.tv_sessionname?.text = categoryname
            view.tv_personaltrainer?.text = item.trainer_name ?: "Not Available"
            view.tv_time?.text = item.session_start_time_utc?.fromUtctolocal("hh:mm a") ?: "~"

            view.setOnClickListener {
                // As in WaitlistAdapter: the image type cycles 0 to 3 with the position, and only
                // sessions that start later than now reach the presenter.
                if (startsLater(item.session_start_time_utc)) {
                    presenter?.sessionclicked(categoryname, item.gym_category_id ?: 0,
                            position % 4, item.session_id ?: 0)
                }
            }
        }
    }
}

/**
 * True when the UTC start, taken to local time, is later than now, compared to the second.
 */
internal fun startsLater(startUtc: String?): Boolean {
    val local = startUtc?.fromUtctolocal("yyyy-MM-dd HH:mm:ss") ?: return false
    val start = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(local) ?: return false
    return start.after(Date())
}
