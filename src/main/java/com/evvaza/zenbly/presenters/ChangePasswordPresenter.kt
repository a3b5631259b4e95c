/*
 * Asks the server to change the password and reports back to the view: on success it calls
 * passwordChanged, and on failure or an expired session it shows the message.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.LoginManager

class ChangePasswordPresenter(baseActivity: BaseActivity?) : BasePresenter<ChangePasswordPresenter.ChangePasswordView>(baseActivity) {

    interface ChangePasswordView : BaseView {
        fun passwordChanged()
    }

    fun changePassword(newpass: String, oldpass: String) {
        LoginManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // Loading is only hidden here, never shown, so the caller turns it on before
                // calling changePassword.
                view?.showLoading(false)
                view?.passwordChanged()
            }

            override fun onFail(message: String) {
                view?.showLoading(false)
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showLoading(false)
                view?.showError(message)
            }
        }).changePassword(newpass, oldpass)
    }
}
