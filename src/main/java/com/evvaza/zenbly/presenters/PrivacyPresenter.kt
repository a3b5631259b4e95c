/*
 * Reads the user's privacy flags and shows them, and sends changed flags to the server before
 * reading them again through getPrivacy.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.PrivacylistModel
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.PrivacyManager

class PrivacyPresenter(baseActivity: BaseActivity?) : BasePresenter<PrivacyPresenter.PrivacyView>(baseActivity) {

    interface PrivacyView : BaseView {
        fun showPrivacy(privacy: PrivacylistModel)
    }

    fun getPrivacy() {
        PrivacyManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // The result must be a PrivacylistModel; any other type makes the cast throw.
                view?.showPrivacy(result.result as PrivacylistModel)
            }

            override fun onFail(message: String) {
                // There is no failed callback here, so a failed read leaves the switches as they
                // were and only shows the message.
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
            }
        }).getPrivacy()
    }

    /**
     * Every outcome reads the flags back, so the switches show what the server holds.
     */
    fun Updatepolicy(privacyProfilePage: Boolean?, privacyFollowList: Boolean?, privacyActivities: Boolean?) {
        PrivacyManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                getPrivacy()
            }

            override fun onFail(message: String) {
                view?.showError(message)
                // After a failed update the error is shown first; if the read that follows also
                // fails, a second message is shown.
                getPrivacy()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                getPrivacy()
            }
        }).Updatepolicy(privacyProfilePage, privacyFollowList, privacyActivities)
    }
}
