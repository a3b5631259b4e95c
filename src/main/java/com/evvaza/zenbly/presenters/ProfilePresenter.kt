package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.MultisiteManager

class ProfilePresenter(baseActivity: BaseActivity?) : BasePresenter<ProfilePresenter.ProfileView>(baseActivity) {

    interface ProfileView : BaseView

    /**
     * A null searchname becomes the text "null" through toString(). The success result is ignored,
     * and a session expiry only shows an error, with no logout.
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
}
