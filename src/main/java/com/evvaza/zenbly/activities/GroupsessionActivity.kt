/*
 * Shows the sessions of one group class and lets the member book or cancel them. Each request goes
 * through a BookingManager built with callBack, which hides the loading indicator and, on success,
 * runs the given block with the result. getSessions reads the sessions from
 * App.preference.groupSession once its call succeeds. After any booking or cancellation the list
 * is fetched again, so the rows follow the server. Booking may first ask for a creche place and
 * then books the session with that creche id.
 */
package com.evvaza.zenbly.activities

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.BookingResponse
import com.evvaza.zenbly.models.Crecheresponse
import com.evvaza.zenbly.models.user.GroupsessionData
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.BookingManager
import com.evvaza.zenbly.utils.fromUtctolocal

/**
 * A group class's upcoming sessions, with their times and free places. A session can be booked
 * (with a creche place when the creche setting is on) and a booked one cancelled.
 */
class GroupsessionActivity : BaseActivity() {

    /**
     * Class whose sessions are fetched; null when the extra is missing or not an Int.
     */
    var categoryID: Int? = null
    /**
     * Session id to highlight in the list; null highlights nothing.
     */
    var session_slotID: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_groupsession)
        setupToolbar()
        displayBackNavigation()
        categoryID = intent.extras?.get("categoryID") as? Int
        session_slotID = intent.extras?.get("session_slotID") as? Int
        findViewById<TextView>(R.id.toolbar_title).text = intent.extras?.getString("categoryName")?.capitalize() ?: ""
        getSessions()
    }

    /**
     * Shared callback. All three outcomes hide the loading indicator, and only success runs the
     * block, handing it the APIResult so callers can read result.result.
     */
    private fun callBack(success: (APIResult<*>) -> Unit) = object : WebInterface.CallBack {
        override fun onSuccess(result: APIResult<*>) {
            showLoading(false)
            success(result)
        }

        override fun onFail(message: String) {
            showLoading(false)
            showError(message)
        }

        override fun onSessionExpire(message: String) {
            showLoading(false)
            showError(message)
        }
    }

    private fun getSessions() {
        showLoading(true)
        BookingManager(this, callBack {
            showSessions(App.preference?.groupSession?.sessions ?: emptyList())
        }).getGroupsession(categoryID)
    }

    private fun showSessions(sessions: List<GroupsessionData>) {
        val layout = findViewById<LinearLayout>(R.id.sessions_layout)
        // Old rows are cleared first, since getSessions runs again after every booking change.
        layout.removeAllViews()
        findViewById<TextView>(R.id.tv_nodata).visibility = if (sessions.isEmpty()) View.VISIBLE else View.GONE
        for (session in sessions) {
            val row = layoutInflater.inflate(R.layout.row_groupsession, layout, false)
            // The start shows weekday, day, month and time, and the end shows the time only. A
            // missing time shows "~".
            val start = session.session_start_time_utc?.fromUtctolocal("EEE dd MMM, hh:mm a") ?: "~"
            val end = session.session_end_time_utc?.fromUtctolocal("hh:mm a") ?: "~"
            row.findViewById<TextView>(R.id.tv_time).text = "$start - $end"
            row.findViewById<TextView>(R.id.tv_trainer).text = session.trainer_name ?: "Not Available"
            row.findViewById<TextView>(R.id.tv_places).text = "${session.available_places ?: 0} places left"
            val status = row.findViewById<TextView>(R.id.tv_status)
            val action = row.findViewById<Button>(R.id.btn_action)
            // A null booking_id means the member has not booked this session, so the row offers
            // Book. Otherwise it shows the booking state and offers Cancel.
            if (session.booking_id == null) {
                status.visibility = View.GONE
                action.text = "Book"
                action.setOnClickListener { book(session) }
            } else {
                // Only the exact status "waitlisted" reads as the waiting list; any other status
                // shows Booked.
                status.text = if (session.booking_status == "waitlisted") "On the waiting list" else "Booked"
                action.text = "Cancel"
                action.setOnClickListener { cancel(session) }
            }
            // The session picked on a schedule stands out.
            if (session.session_id != null && session.session_id == session_slotID) {
                row.setBackgroundColor(Color.rgb(255, 243, 224))
            }
            layout.addView(row)
        }
    }

    private fun book(session: GroupsessionData) {
        showLoading(true)
        // The creche step runs only when the stored setting is exactly "isEnabled". A missing
        // preference store or any other value books directly with a null creche id.
        if (App.preference?.crechebooking == "isEnabled") {
            BookingManager(this, callBack { result ->
                booksession(session.session_id, (result.result as Crecheresponse).creche_id)
            }).getCreche(session.session_id)
        } else {
            booksession(session.session_id, null)
        }
    }

    private fun booksession(sessionid: Int?, crecheid: Int?) {
        showLoading(true)
        BookingManager(this, callBack { result ->
            val response = result.result as BookingResponse
            // The same booking call can either confirm or waitlist; the toast follows the returned
            // status.
            showToast(if (response.status == "waitlisted") "Added to the waiting list" else "Booking confirmed")
            getSessions()
        }).getBooking(sessionid, crecheid)
    }

    private fun cancel(session: GroupsessionData) {
        showLoading(true)
        val manager = BookingManager(this, callBack {
            showToast("Booking cancelled")
            getSessions()
        })
        // Personal-training bookings use their own cancel call. An is_pt of null or false goes to
        // cancelBooking, with its second argument passed as false.
        if (session.is_pt == true) manager.cancelPTBooking(session.booking_id)
        else manager.cancelBooking(session.booking_id, false)
    }
}
