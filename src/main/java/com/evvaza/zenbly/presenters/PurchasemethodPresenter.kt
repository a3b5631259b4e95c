/*
 * Refreshes the stored profile for the payment-method screen and signals the view when it is
 * ready; failures only show a message.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.user.ProfileModel
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.ProfileManager

class PurchasemethodPresenter(baseActivity: BaseActivity?) : BasePresenter<PurchasemethodPresenter.PurchasemethodView>(baseActivity) {

    /**
     * The payment details are part of the profile: it is fetched and stored, and the view reads
     * it back in getpaymentDetails.
     */
    fun getPaymentDetails() {
        ProfileManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // The store comes before the view call, so getpaymentDetails finds the new
                // profile; a result of another type throws and the view is not called.
                App.preference?.profile = result.result as ProfileModel
                view?.getpaymentDetails()
            }

            override fun onFail(message: String) {
                // The view gets no other signal on failure or expiry, so it keeps whatever profile
                // was stored before.
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
            }

        }).getProfile()
    }

    interface PurchasemethodView : BasePresenter.BaseView {
        fun getpaymentDetails()
        fun showHome()
        fun showLogin()
    }
}
