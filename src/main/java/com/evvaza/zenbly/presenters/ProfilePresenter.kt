/*
 * Loads profile data for a view that adds nothing to BaseView: a gym search, and a profile fetch
 * that chains into a home-data fetch. Results are written to App.preference before the view is
 * told, and every failure or session expiry only shows the error message.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.models.user.ProfileModel
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.MemberManager
import com.evvaza.zenbly.network.endpoints.MultisiteManager
import com.evvaza.zenbly.network.endpoints.ProfileManager

class ProfilePresenter(baseActivity: BaseActivity?) : BasePresenter<ProfilePresenter.ProfileView>(baseActivity) {

    interface ProfileView : BaseView

    /**
     * The default is an empty search. A null searchname is sent as the text "null" because
     * toString is called on it. Success leaves the view untouched.
     */
    fun getGyms(searchname: String?= "") {
            MultisiteManager(baseActivity, object: WebInterface.CallBack{
                override fun onSuccess(result: APIResult<*>) {
                }

                override fun onFail(message: String) {
                    view?.showError(message)
                }

                override fun onSessionExpire(message: String) {
                    view?.showError(message)
                }

            }).refreshGyms(searchname.toString())
    }

    /**
     * Stores the profile from the server, then the home data, which goes to the view's homedata.
     */
    fun fetchProfile() {
        ProfileManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // The profile is stored before the home data request starts, so the two requests
                // run one after the other and a failed profile fetch skips the home data.
                App.preference?.profile = result.result as ProfileModel
                getHomedata()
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
     * Writes the member, its upcomings and its suggestions to App.preference and only then calls
     * homedata, so the view can read the new values from the preferences.
     */
    private fun getHomedata() {
        MemberManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                val member = result.result as Member
                App.preference?.memberHomedata = member
                App.preference?.upcoming = member.upcomings
                App.preference?.suggestions = member.suggestions
                view?.homedata(member)
            }

            override fun onFail(message: String) {
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
            }

        }).getHomedata()
    }
}
