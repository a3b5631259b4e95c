/*
 * Shows upcoming sessions as booking cards in a RecyclerView and passes a tap on a card to the
 * presenter only while that session has not yet started. The adapter inflates card_booking for
 * each row, and each holder fills in the category, trainer and start time from its item. Rows
 * cycle through four image types by position. On a tap, the holder compares the session's local
 * start with the current local time before calling sessionclicked.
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
import com.evvaza.zenbly.utils.getTodaysdate

import kotlinx.android.synthetic.main.card_booking.view.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class WaitlistAdapter
    : BaseRecyclerAdapter<Upcoming, WaitlistAdapter.AdapterViewHolder>() {

    // Handed to each holder at bind time, so it must be set before rows bind; while it is null,
    // taps do nothing.
    var presenter: HomebookingPresenter? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_booking,
                parent, false)
        return AdapterViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterViewHolder, position: Int) {

      // A null item leaves the holder unbound, so a recycled view keeps whatever it showed before.
      val item = getItemAtPosition(position)

        item?.let {

            holder.bindData(it,presenter,position)
        }
    }

    class AdapterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {


        fun bindData(itemAtPosition: Upcoming,
                     presenter: HomebookingPresenter?, position: Int) {

            view.apply {

                val categoryname = itemAtPosition.category_name
                val session = view.tv_sessionname

                session?.let {

                    // A missing category shows "~".
                    it.text = categoryname?.capitalize() ?: "~"
                }

                itemAtPosition.trainer_name.apply {

                    view.tv_personaltrainer?.let { tv_ptname ->

                        tv_ptname.text = this ?: "Not Available"
                    }
                }

                view.tv_time.apply {

                    if (this != null)
                    // The UTC start is shown in local 12-hour form, such as "07:30 PM"; a missing
                    // start shows "~".
                    this.text = itemAtPosition.session_start_time_utc?.
                            fromUtctolocal("hh:mm a") ?: "~"
                }

                val categoryTitle = categoryname?.capitalize() ?: "~"
                // Missing ids fall back to 0, so the click call always gets plain ints.
                val categoryId = itemAtPosition.gym_category_id ?: 0
                val sessionId = itemAtPosition.session_id ?: 0

                var imagetype: Int? = 0

                // The image type cycles 0 to 3 with position: position 6 gives 6 % 4 = 2, and
                // positions 0 to 3 map to themselves.
                when (position) {
                    0 -> {

                        imagetype = 0
                    }

                    1 -> {

                        imagetype = 1
                    }

                    2 -> {

                        imagetype = 2
                    }
                    3 -> {

                        imagetype = 3
                    }
                    else -> {

                        val query = position % 4

                        when (query) {

                            0 -> {

                                imagetype = 0
                            }

                            1 -> {

                                imagetype = 1
                            }

                            2 -> {

                                imagetype = 2
                            }
                            3 -> {

                                imagetype = 3
                            }
                        }
                    }
                }

              // The listener uses the title, ids and image type captured at this bind.
              view.setOnClickListener {

                val todaysdate = getTodaysdate("yyyy-MM-dd HH:mm:ss") ?: "~"

                // With no start time, the tap does nothing.
                val localStart = itemAtPosition.session_start_time_utc?.
                        fromUtctolocal("yyyy-MM-dd HH:mm:ss") ?: return@setOnClickListener

                  // Both strings share this pattern, so they compare as local times to the second.
                  val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

                  val firstdate: Date = simpleDateFormat.parse(localStart)

                  val secondDate: Date = simpleDateFormat.parse(todaysdate)

                  val calender1 = Calendar.getInstance()

                  val calendar2 = Calendar.getInstance()

                  calender1.time = firstdate

                  calendar2.time = secondDate

                  // Only a session that starts strictly after now is forwarded; one starting this
                  // second or earlier is ignored.
                  if (calender1.time.after(calendar2.time)){

                      presenter?.sessionclicked(categoryTitle, categoryId, imagetype, sessionId)
                  }
              }
            }
        }
    }
}
