/*
 * Holds a nullable view of type V that attachView sets and detachView clears, so the presenter's
 * calls to the view do nothing while no view is attached.
 */
package com.evvaza.zenbly.base

import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.network.endpoints.DeviceManager

abstract class BasePresenter<V : BasePresenter.BaseView>(val baseActivity: BaseActivity?) {

    var view: V? = null

    @Suppress("UNCHECKED_CAST")
    fun attachView(view: BaseView) {
        // Generics are erased, so this cast checks nothing at this point, and a view of another
        // type shows up only where it is used as V.
        this.view = view as V
    }

    fun detachView() {
        view = null
    }

    fun showToast(message: String) {
        baseActivity?.showToast(message)
    }

    open fun onProfileUpdated() {
        view?.onProfileUpdated()
    }

    /**
     * Sends this device to the server for the member who is signed in.
     */
    fun registerDevice() {
        DeviceManager(baseActivity).registerDevice()
    }

    interface BaseView {
        fun onProfileUpdated()
        fun showLoading(show: Boolean)
        fun showError(message: String)

        fun showpopup() {}
        fun homedata(data: Member) {}
        fun latesthealthdata() {}
        fun showupcomingsuggestion() {}
    }
}
