/*
 * Presents the privacy and sign-up screens: each method starts one request through PrivacyManager
 * or SignupManager and maps its callback onto the view. Failure and session expiry are treated
 * alike in every method, and none of them logs the user out.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.PrivacyManager
import com.evvaza.zenbly.network.endpoints.SignupManager

class PrivacypolicyPresenter(baseActivity: BaseActivity?) : BasePresenter<PrivacypolicyPresenter.PrivacypolicyView>(baseActivity) {

    interface PrivacypolicyView : BaseView {
        fun showPrivacylisturl()
        fun showPrivacypolicyfailed()
        fun success()
        fun failed(loopcount: Int)
    }

    /**
     * loopcount is used here only to hand it back through failed, so the view gets the same count
     * it passed in. Success carries no count.
     */
    fun savePassword(leadId: Int?, password: String?, loopcount: Int) {
        val webInterface = object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                view?.success()
            }

            override fun onFail(message: String) {
                view?.failed(loopcount)
            }

            override fun onSessionExpire(message: String) {
                view?.failed(loopcount)
            }

        }
        SignupManager(baseActivity, webInterface).savePassword(leadId, password)
    }

    /**
     * The manager stores the address as privacypolicyurl, which the view reads back.
     */
    fun getPrivacypolicy() {
        // On failure and on session expiry alike, the message is shown first and
        // showPrivacypolicyfailed runs after it.
        PrivacyManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                view?.showPrivacylisturl()
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.showPrivacypolicyfailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.showPrivacypolicyfailed()
            }

        }).getPrivacypolicy()
    }

    /**
     * The manager stores the address as tcurl, which the view reads back.
     */
    fun getTcurl() {
        // Identical to getPrivacypolicy except for the manager call, including the success
        // callback showPrivacylisturl, so the same view method handles both documents.
        PrivacyManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                view?.showPrivacylisturl()
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.showPrivacypolicyfailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.showPrivacypolicyfailed()
            }

        }).getTcurl()
    }
}
