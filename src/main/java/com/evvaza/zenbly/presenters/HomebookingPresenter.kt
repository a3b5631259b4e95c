/*
 * Fetches a day's sessions or a week of bookings for the booking screen and tells the view, and
 * relays taps on sessions, dates and years to the view. The day's data is read back from
 * App.preference, while the week's data comes straight in the result.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.upcomingsessions.Sessions
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.SessionsManager

class HomebookingPresenter(baseActivity: BaseActivity?) : BasePresenter<HomebookingPresenter.HomebookingView>(baseActivity) {

    /**
     * The manager stores the day's sessions as sessions_Bydate; showUpcoming gets back the date it
     * was asked for and reads them from there.
     */
    fun getUpcoming(date: String?) {
        SessionsManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // A null date is handed back as an empty string, since showUpcoming takes a
                // non-null String.
                view?.showUpcoming(date ?: "")
            }

            override fun onFail(message: String) {
                view?.showError(message)
                // Expiry is handled the same as failure: the message, then upcomingFailed.
                view?.upcomingFailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.upcomingFailed()
            }

        }).getUpcoming(date)
    }

    fun getWeekBookings(startdate: String, enddate: String) {
        SessionsManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // SessionsManager.getWeekBookings stores nothing, so the week's Sessions reach the
                // view only through this cast; a result of another type throws.
                view?.showWeekUpcoming(result.result as Sessions)
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.WeekupcomingFailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.WeekupcomingFailed()
            }

        }).getWeekBookings(startdate, enddate)
    }

    /**
     * sessionclicked, Dateclicked and yearSelected make no request; each passes its arguments to
     * the view method of the same name.
     */
    fun sessionclicked(categoryname: String, categoryid: Int, imagetype: Int?, sessionid: Int) {
        view?.sessionclicked(categoryname, categoryid, imagetype, sessionid)
    }

    fun Dateclicked(date: String) {
        view?.Dateclicked(date)
    }

    fun yearSelected(yearSelected: String) {
        view?.yearSelected(yearSelected)
    }

    interface HomebookingView : BasePresenter.BaseView {
        fun showUpcoming(date: String)
        fun upcomingFailed()
        fun showWeekUpcoming(data: Sessions)
        fun WeekupcomingFailed()
        fun dateChanged()
        fun sessionclicked(categoryname: String, categoryid: Int, imagetype: Int?, sessionid: Int)
        fun Dateclicked(date: String)
        fun yearSelected(yearSelected: String)
    }
}
