/*
 * Gets the plan and pack lists from PlansPackslistManager, asks for a checkout address for the
 * chosen item, and relays taps on a plan or pack to the view. Each outcome of a list request ends
 * in a showPlans or showPacks call, with an empty list on failure or expiry, so the view is handed
 * a list in every case. The payment request reports either the checkout_url or a failure.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.packsandplans.PacksListModel
import com.evvaza.zenbly.models.packsandplans.PlansListModel
import com.evvaza.zenbly.models.user.paymenturlResponse
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.PlansPackslistManager

/**
 * Plans and packs of the gym chosen at signup, and the checkout address of the one picked.
 */
class PlanpacklistPresenter(baseActivity: BaseActivity?) : BasePresenter<PlanpacklistPresenter.PlansAndPackslistView>(baseActivity) {

    fun getPlans() {
        PlansPackslistManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // toMutableList copies the result into a new list the view may change; a result
                // that is not a List becomes an empty one.
                view?.showPlans((result.result as? List<PlansListModel>)?.toMutableList() ?: mutableListOf())
            }

            override fun onFail(message: String) {
                // After the message the view is handed an empty list, the same as a success with
                // no plans.
                view?.showError(message)
                view?.showPlans(mutableListOf())
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.showPlans(mutableListOf())
            }

        }).getPlans()
    }

    fun getPacks() {
        PlansPackslistManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                view?.showPacks((result.result as? List<PacksListModel>)?.toMutableList() ?: mutableListOf())
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.showPacks(mutableListOf())
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.showPacks(mutableListOf())
            }

        }).getPacks()
    }

    /**
     * All seven arguments go to the manager unchanged and in the same order.
     */
    fun getPaymenturl(id: String, amount: Double, type: String, leadId: Int,
                      redirectUrl: String, paymentSchedule: String, cancelUrl: String) {
        PlansPackslistManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // Only checkout_url is taken from the response, and it may be null; a result of
                // another type makes the cast throw.
                view?.showPaymenturlsuccess((result.result as paymenturlResponse).checkout_url)
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.showPaymenturlFailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.showPaymenturlFailed()
            }

        }).getPaymenturl(id, amount, type, leadId, redirectUrl, paymentSchedule, cancelUrl)
    }

    /**
     * showDetails and showPackDetails make no request; the position, id and price go straight to
     * the view.
     */
    fun showDetails(position: Int, planid: Int?, price: String?) {
        view?.showDetails(position, planid, price)
    }

    fun showPackDetails(position: Int, packid: Int?, price: String?) {
        view?.showPackDetails(position, packid, price)
    }

    interface PlansAndPackslistView : BasePresenter.BaseView {
        fun showPlans(plans: MutableList<PlansListModel>)
        fun showPacks(packs: MutableList<PacksListModel>)
        fun showDetails(position: Int, planid: Int?, price: String?)
        fun showPackDetails(position: Int, packid: Int?, price: String?)
        fun showPaymenturlsuccess(checkoutUrl: String?)
        fun showPaymenturlFailed()
    }
}
