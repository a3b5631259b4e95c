/*
 * Fetches gym lists, either by search text or as the active set, and registers the member at a
 * gym, sending every response to the attached GymaccessView. Each call creates its own
 * MultisiteManager with an anonymous WebInterface.CallBack, so the requests share no state in this
 * class. Failures and session expiry are both reported through showError. Only the active-gym
 * request also calls failed(), which lets the view react to that failure separately.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.Gymdata
import com.evvaza.zenbly.models.user.GymModel
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.MultisiteManager

class GymaccessPresenter(baseActivity: BaseActivity) : BasePresenter<GymaccessPresenter.GymaccessView>(baseActivity) {

    fun getGyms(searchname: String? = "") {
        MultisiteManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                val model = result.result as GymModel
                view?.showGymList(model.gymlist)

            }

            override fun onFail(message: String) {
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
            }

        }).getGyms(searchname.toString())
    }

    /**
     * This differs from getGyms in two ways: it calls the getActiveGyms endpoint, and it signals
     * failed() on either kind of error.
     */
    fun getActiveGyms(s: String) {
        MultisiteManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // result.result is cast without a check. A result that is not a GymModel throws
                // here.
                val model = result.result as GymModel
                view?.showactiveGymList(model.gymlist)

            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.failed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.failed()
            }

        }).getActiveGyms(s)
    }

    fun registerMember(gymid: Int, gymdata: Gymdata?) {
        MultisiteManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // The caller's gymdata is echoed back to the view. The response content is not
                // read.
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
     * This is purely local: it forwards the selection to the view without a network call.
     */
    fun switchProfile(gymdata: Gymdata?) {
        view?.switchProfile(gymdata)
    }

    interface GymaccessView : BasePresenter.BaseView {
        fun showGymList(gymlist: List<Gymdata>?)
        fun showactiveGymList(gymlist: List<Gymdata>?)
        fun showSuccess(gymdata: Gymdata?)
        fun switchProfile(gymdata: Gymdata?)
        fun failed()
    }
}
