/*
 * Shows the member's chat groups in a RecyclerView. initActions builds the presenter, attaches
 * this fragment as its view and sets the adapter. setData asks the presenter for all groups, which
 * come back through getAllchatgroups. The presenter is lateinit, so initActions must run before
 * setData and before onDestroyView, which detaches it. All other view callbacks are left empty.
 */
package com.evvaza.zenbly.fragments

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.ChatgroupsAdapter
import com.evvaza.zenbly.base.BaseFragment
import com.evvaza.zenbly.models.user.AllChatGroups
import com.evvaza.zenbly.models.user.AllMessages
import com.evvaza.zenbly.models.user.ContactlistModel
import com.evvaza.zenbly.models.user.MessagelistModel
import com.evvaza.zenbly.presenters.MessagelistFragmentPresenter

import kotlinx.android.synthetic.main.fragment_groups.*

/**
 * The groups tab of the messages screen: the member's chat groups, or a no-data label.
 */
class GroupFragment : BaseFragment(), MessagelistFragmentPresenter.MessagelistFragmentView {

    private lateinit var presenter: MessagelistFragmentPresenter
    private val groupsAdapter = ChatgroupsAdapter()

    override fun getLayout(): Int {
        return R.layout.fragment_groups
    }

    override fun initActions() {
        presenter = MessagelistFragmentPresenter(baseActivity)
        presenter.attachView(this)
        // The ?. calls skip this setup when the synthetic view is null.
        groups_recyclerview?.layoutManager = LinearLayoutManager(activity)
        groups_recyclerview?.adapter = groupsAdapter
    }

    override fun setData() {
        presenter.getAllGroups()
    }

    // Replaces the adapter's list and shows the no-data label only when the list is empty: an
    // empty list gives VISIBLE, two groups give GONE.
    override fun getAllchatgroups(data: List<AllChatGroups>) {
        groupsAdapter.setArrayList(data)
        groups_nodata?.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showChatlist(data: List<MessagelistModel>) {
    }

    override fun showChatlistFailed() {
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
        super.onDestroyView()
        presenter.detachView()
    }
}
