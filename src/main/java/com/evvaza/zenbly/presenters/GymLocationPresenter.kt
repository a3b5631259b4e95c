/*
 * Loads gym locations and registers the member at a chosen gym, passing each network outcome to
 * the attached GymlocationsView. Each request builds a fresh MultisiteManager with an anonymous
 * WebInterface.CallBack, and the result comes back through onSuccess, onFail or onSessionExpire.
 * The view is reached through a nullable reference, so a detached view receives nothing.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.Gymdata
import com.evvaza.zenbly.models.user.GymModel
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.MultisiteManager

class GymLocationPresenter(baseActivity: BaseActivity) : BasePresenter<GymLocationPresenter.GymlocationsView>(baseActivity) {

    /**
     * A null searchname is sent as an empty string, which is the same as the default.
     */
    fun getGymLocations(searchname: String? = "") {
        MultisiteManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // The cast assumes getGyms delivers a GymModel. Any other result type throws
                // ClassCastException here.
                val model = result.result as GymModel
                view?.showGymlocationList(model.gymlist)

            }

            override fun onFail(message: String) {
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
            }

        }).getGyms(searchname ?: "")
    }

    fun registerMember(gymid: Int, gymdata: Gymdata?) {
        MultisiteManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // The response body is not read. The view gets back the same gymdata that was
                // passed in.
                view?.showSuccess(gymdata)
            }

            override fun onFail(message: String) {
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
            }

        }).registerMember(gymid)
    }

    /**
     * No request is made here. The selection goes straight to the view.
     */
    fun switchGymlocation(gymdata: Gymdata?) {
        view?.switchGymlocation(gymdata)
    }

    interface GymlocationsView : BasePresenter.BaseView {
        fun showGymlocationList(gymlocationList: List<Gymdata>?)
        fun switchGymlocation(gymdata: Gymdata?)
        fun showSuccess(gymdata: Gymdata?)
    }
}
