/*
 * Loads the dashboard: first the profile, then the member's home data, and separately the
 * analytics graphs for the chosen reports. Profile and home data are stored in App.preference
 * before the view is told, so the view can read them from there. The same home-data request serves
 * both the first load, which ends in homedata, and a later refresh from UpdateBookings, which ends
 * in updatebookings; the Boolean passed to getHomedata decides which.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.models.user.ProfileModel
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.AnalyticsManager
import com.evvaza.zenbly.network.endpoints.MemberManager
import com.evvaza.zenbly.network.endpoints.ProfileManager

class DashboardFragmentPresenter(baseActivity: BaseActivity?) : BasePresenter<DashboardFragmentPresenter.dashboardFragmentView>(baseActivity) {

    /**
     * The report keys whose graphs getAnalyticsGraph asks for.
     */
    var reportarray: List<String> = ArrayList()

    /**
     * Stores the profile from the server, then the home data, which goes to the view's homedata.
     */
    fun fetchProfile() {
        ProfileManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // Home data is only asked for after a successful profile fetch; on failure or
                // expiry only the error is shown.
                App.preference?.profile = result.result as ProfileModel
                getHomedata(true)
            }

            override fun onFail(message: String) {
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
            }

        }).getProfile()
    }

    /**
     * Refreshes the bookings without fetching the profile again.
     */
    fun UpdateBookings() {
        getHomedata(false)
    }

    private fun getHomedata(profileFetched: Boolean) {
        MemberManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                val member = result.result as Member
                // Upcoming sessions and suggestions are stored on their own as well as inside the
                // whole member; the reports list is stored by MemberManager itself.
                App.preference?.memberHomedata = member
                App.preference?.upcoming = member.upcomings
                App.preference?.suggestions = member.suggestions
                // Example: fetchProfile passes true, so the view gets homedata; UpdateBookings
                // passes false, so it gets updatebookings.
                if (profileFetched) view?.homedata(member) else view?.updatebookings(member)
            }

            override fun onFail(message: String) {
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
            }

        }).getHomedata()
    }

    /**
     * The manager stores the graphs as analyticsgraph before analyticsstatus redraws them.
     */
    fun getAnalyticsGraph() {
        // reportarray is read when the request is made, so it must be set before calling; left as
        // it starts, an empty list is sent.
        AnalyticsManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                view?.analyticsstatus()
            }

            override fun onFail(message: String) {
                view?.showError(message)
                // Failure and expiry each end with their own view callback after the message.
                view?.analyticsstatusfailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.analyticsstatussessionexpired()
            }

        }).getAnalyticsGraph(reportarray)
    }

    /**
     * showSessionDetails and showSession only hand the tap to the view; no request is made.
     */
    fun showSessionDetails(categoryid: Int, name: String, imagetype: Int?) {
        view?.showSessionDetails(categoryid, name, imagetype)
    }

    fun showSession(categoryid: Int, name: String, imagetype: Int?) {
        view?.showSession(categoryid, name, imagetype)
    }

    interface dashboardFragmentView : BasePresenter.BaseView {
        fun showSessionDetails(categoryid: Int, name: String, imagetype: Int?)
        fun showSession(categoryid: Int, name: String, imagetype: Int?)
        fun analyticsstatus()
        fun analyticsstatusfailed()
        fun analyticsstatussessionexpired()
        fun updatebookings(data: Member)
        fun getReport(reportkey: String, status: String)
    }
}
