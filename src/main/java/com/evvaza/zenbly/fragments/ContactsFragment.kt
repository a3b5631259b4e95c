/*
 * Lists contacts from the server in a RecyclerView and reloads them as the search box changes.
 * initActions creates the presenter, attaches this fragment as its view, and wires the adapter and
 * the text watcher. setData then asks for the full list, and the presenter answers through
 * showContactlist, which fills the adapter and toggles the no-data label. The presenter is a
 * lateinit set in initActions, so setData, the watcher and onDestroyView all need initActions to
 * have run first. Of the view callbacks only showContactlist acts; the others are empty.
 */
package com.evvaza.zenbly.fragments

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.ContactlistAdapter
import com.evvaza.zenbly.base.BaseFragment
import com.evvaza.zenbly.models.user.AllChatGroups
import com.evvaza.zenbly.models.user.AllMessages
import com.evvaza.zenbly.models.user.ContactlistModel
import com.evvaza.zenbly.models.user.MessagelistModel
import com.evvaza.zenbly.presenters.MessagelistFragmentPresenter

import kotlinx.android.synthetic.main.fragment_contacts.*

/**
 * The contacts tab of the messages screen: the gym's contacts, filtered by the search box, or a
 * no-data label.
 */
class ContactsFragment : BaseFragment(), MessagelistFragmentPresenter.MessagelistFragmentView {

    private lateinit var presenter: MessagelistFragmentPresenter
    private val contactlistAdapter = ContactlistAdapter()

    override fun getLayout(): Int {
        return R.layout.fragment_contacts
    }

    override fun initActions() {
        presenter = MessagelistFragmentPresenter(baseActivity)
        presenter.attachView(this)
        contacts_recyclerview?.layoutManager = LinearLayoutManager(activity)
        contacts_recyclerview?.adapter = contactlistAdapter

        // Each change asks the server for the contacts whose name matches; an empty box lists all.
        ed_search_contacts?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Trimming means " Ann " searches for "Ann", and a box of only spaces sends an
                // empty string.
                presenter.showChatcontactlist(s.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    override fun setData() {
        presenter.showChatcontactlist()
    }

    // The list is replaced either way and the label follows it: zero contacts gives VISIBLE, three
    // contacts give GONE.
    override fun showContactlist(data: List<ContactlistModel>) {
        contactlistAdapter.setArrayList(data)
        contacts_nodata?.visibility = if (data.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun getAllchatgroups(data: List<AllChatGroups>) {
    }

    override fun showChatlist(data: List<MessagelistModel>) {
    }

    override fun showChatlistFailed() {
    }

    override fun showallChatlist(data: AllMessages?) {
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
