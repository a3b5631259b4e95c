/*
 * Lists the member's conversations in a RecyclerView. initActions creates the presenter, attaches
 * this fragment and sets the adapter. setData requests the chat list, and the presenter replies
 * through showChatlist or showChatlistFailed. Since the presenter is lateinit, initActions has to
 * run before setData and before onDestroyView. The remaining view callbacks do nothing here.
 */
package com.evvaza.zenbly.fragments

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.ChatlistAdapter
import com.evvaza.zenbly.base.BaseFragment
import com.evvaza.zenbly.models.user.AllChatGroups
import com.evvaza.zenbly.models.user.AllMessages
import com.evvaza.zenbly.models.user.ContactlistModel
import com.evvaza.zenbly.models.user.MessagelistModel
import com.evvaza.zenbly.presenters.MessagelistFragmentPresenter

import kotlinx.android.synthetic.main.fragment_inboxmessage.*

/**
 * The messages tab of the messages screen: the member's conversations with their last
 * message, or a no-data label.
 */
class InboxmessageFragment : BaseFragment(), MessagelistFragmentPresenter.MessagelistFragmentView {

    private lateinit var presenter: MessagelistFragmentPresenter
    private val chatlistAdapter = ChatlistAdapter()

    override fun getLayout(): Int {
        return R.layout.fragment_inboxmessage
    }

    override fun initActions() {
        presenter = MessagelistFragmentPresenter(baseActivity)
        presenter.attachView(this)
        inbox_recyclerview?.layoutManager = LinearLayoutManager(activity)
        inbox_recyclerview?.adapter = chatlistAdapter
    }

    override fun setData() {
        presenter.showChatlist()
    }

    // The label follows the new list: an empty list gives VISIBLE and any entries give GONE, so a
    // later result hides the label again after a failure.
    override fun showChatlist(data: List<MessagelistModel>) {
        chatlistAdapter.setArrayList(data)
        inbox_nodata?.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
    }

    // A failed request shows the no-data label over what was listed before.
    override fun showChatlistFailed() {
        inbox_nodata?.visibility = View.VISIBLE
    }

    override fun getAllchatgroups(data: List<AllChatGroups>) {
    }

    override fun showallChatlist(data: AllMessages?) {
    }

    override fun showContactlist(data: List<ContactlistModel>) {
    }

    override fun showGroupDetail(categoryID: Int?, categoryname: String?) {
    }

    override fun showchat(memberId: Int?, selectedusername: String?, profilepicture: String?) {
    }

    override fun onDestroyView() {
        // Detaches once the view is destroyed, pairing the attachView call in initActions.
        super.onDestroyView()
        presenter.detachView()
    }
}
