/*
 * Loads every group session for the class screen, filtered by an optional search name, and passes
 * the result to the view; a tap on a category goes straight back to the view through
 * showSessionDetail.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.user.AllGroupsession
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.GroupclassManager

class ClassgroupsPresenter(baseActivity: BaseActivity?) : BasePresenter<ClassgroupsPresenter.ClassgroupsessionView>(baseActivity) {

    fun getAllSession(searchname: String = "") {
        GroupclassManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // The result must be an AllGroupsession; any other type makes the cast throw.
                view?.getAllSessiondata(result.result as AllGroupsession)
            }

            override fun onFail(message: String) {
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                // An expired session is shown as a plain error, the same as a failure.
                view?.showError(message)
            }

        }).getAllSession(searchname)
    }

    fun showSessionDetail(categoryID: Int?, categoryname: String?, imagetype: Int?) {
        view?.showSessionDetail(categoryID, categoryname, imagetype)
    }

    interface ClassgroupsessionView : BasePresenter.BaseView {
        fun getAllSessiondata(data: AllGroupsession)
        fun showSessionDetail(categoryID: Int?, categoryname: String?, imagetype: Int?)
    }
}
