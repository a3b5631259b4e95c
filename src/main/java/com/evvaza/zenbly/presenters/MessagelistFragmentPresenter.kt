/*
 * Loads the data of the messages screens, namely chat groups, the chat list, all messages and
 * contacts, through ProfileManager and gives each result to the view. Each method makes its own
 * request and the presenter holds no state between them. List results that come back null or as
 * another type reach the view as empty lists, while the all-messages result is passed on as it is.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.user.AllChatGroups
import com.evvaza.zenbly.models.user.AllMessages
import com.evvaza.zenbly.models.user.ContactlistModel
import com.evvaza.zenbly.models.user.MessagelistModel
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.ProfileManager

class MessagelistFragmentPresenter(baseActivity: BaseActivity?) : BasePresenter<MessagelistFragmentPresenter.MessagelistFragmentView>(baseActivity) {

    /**
     * searchname defaults to an empty string and goes to the manager unchanged.
     */
    fun getAllGroups(searchname: String = "") {
        ProfileManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // The safe cast and the fallback give the view an empty list when the result is
                // null or not a List; the element type is not checked at runtime, since generic
                // types are erased.
                view?.getAllchatgroups(result.result as? List<AllChatGroups> ?: emptyList())
            }

            override fun onFail(message: String) {
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
            }

        }).getAllGroups(searchname)
    }

    fun showChatlist() {
        ProfileManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                view?.showChatlist(result.result as? List<MessagelistModel> ?: emptyList())
            }

            override fun onFail(message: String) {
                view?.showError(message)
                // Only the chat list has a failed callback, so only this screen hears of a failure
                // beyond the error message.
                view?.showChatlistFailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.showChatlistFailed()
            }

        }).showChatlist()
    }

    fun showAllChats() {
        ProfileManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // A null result reaches the view as null; a non-null result of another type makes
                // the cast throw.
                view?.showallChatlist(result.result as AllMessages?)
            }

            override fun onFail(message: String) {
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
            }

        }).showAllChats()
    }

    fun showChatcontactlist(searchname: String = "") {
        ProfileManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // Same fallback as for the groups: anything but a List becomes an empty contact
                // list.
                view?.showContactlist(result.result as? List<ContactlistModel> ?: emptyList())
            }

            override fun onFail(message: String) {
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
            }

        }).showChatcontactlist(searchname)
    }

    interface MessagelistFragmentView : BasePresenter.BaseView {
        fun getAllchatgroups(data: List<AllChatGroups>)
        fun showChatlist(data: List<MessagelistModel>)
        fun showChatlistFailed()
        fun showallChatlist(data: AllMessages?)
        fun showContactlist(data: List<ContactlistModel>)
        fun showGroupDetail(categoryID: Int?, categoryname: String?)
        fun showchat(memberId: Int?, selectedusername: String?, profilepicture: String?)
    }
}
