/*
 * Lists gym locations from GymLocationPresenter, filtered by the search field, and makes the
 * chosen gym the current one. A pick arrives in switchGymlocation. A member switches at once,
 * while a non-member is first registered through the presenter, and the showSuccess callback then
 * finishes the same switch. Switching writes the gym's id, name, location and state into
 * App.preference, runs InitialAccountSetup, asks the presenter to register the device and closes
 * the screen. A shimmer hides the list until the first result arrives in showGymlocationList.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.GymlocationsAdapter
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.Gymdata
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.GymLocationPresenter
import kotlinx.android.synthetic.main.activity_gymlocations.*

class GymLocationActivity : BaseActivity() , GymLocationPresenter.GymlocationsView {

    private var presenter : GymLocationPresenter? = null
    var recyclerview: RecyclerView? = null
    private val gymlocationsAdapter = GymlocationsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gymlocations)
        appbar?.outlineProvider = null
        presenter = GymLocationPresenter(this)
        presenter?.attachView(this)
        // The adapter keeps the presenter so that row taps can call back into switchGymlocation.
        gymlocationsAdapter.presenter = presenter
        // The `as` cast throws if the view is missing or is not a RecyclerView.
        recyclerview = findViewById<View>(R.id.recyclerview_gymlocations) as RecyclerView
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerview?.layoutManager = linearLayoutManager
        setupShimmer()
        presenter?.getGymLocations("")
        back_button?.setOnClickListener {
            onBackPressed()
        }

        ed_search_gym?.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // This listener trims the text, so a field holding only spaces reloads the full
                // list here, while onTextChanged sends the same spaces as a query.
                val query = ed_search_gym?.text.toString().trim()
                if(query.isEmpty()) {
                    presenter?.getGymLocations("")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val query = ed_search_gym?.text?.toString() ?: ""
                if(query.isNotEmpty()) {
                    presenter?.getGymLocations(query)
                }
                else{
                    presenter?.getGymLocations("")
                }
            }
        })
    }

    private fun setupShimmer() {
        groupchatmember_shimmer?.visibility = View.VISIBLE
        locationslayout?.visibility = View.GONE
        groupchatmember_shimmer?.startShimmerAnimation()
    }

    private fun clearShimmer() {
        groupchatmember_shimmer?.visibility = View.GONE
        locationslayout?.visibility = View.VISIBLE
        groupchatmember_shimmer?.stopShimmerAnimation()
    }

    override fun showGymlocationList(list: List<Gymdata>?) {

        // A null list and an empty list both give 0 and take the no-data branch.
        var listSize : Int = list?.size ?: 0
        clearShimmer()

        if(listSize != 0) {
            recyclerview?.visibility = View.VISIBLE
            tv_nodata?.visibility = View.GONE
            // Inside this branch the list is non-null, so the empty fallback only satisfies the
            // parameter type.
            gymlocationsAdapter.setArrayList(list ?: listOf())
            recyclerview?.adapter = gymlocationsAdapter
            gymlocationsAdapter.notifyDataSetChanged()
        }
        else{
            tv_nodata?.visibility = View.VISIBLE
            recyclerview?.visibility = View.GONE
        }

    }

    override fun switchGymlocation(gymdata: Gymdata?) {

        // is_member is a nullable Boolean. If it is null, or gymdata is null, neither branch
        // matches and the tap does nothing.
        when(gymdata?.is_member){
            true -> {
                SwitchAccount(gymdata)
            }
            false -> {
                // Registration starts only when gym_id is non-null. The gymdata is passed along so
                // that showSuccess can switch to it afterwards.
                gymdata?.gym_id?.let { presenter?.registerMember(it,gymdata) }
            }
        }
    }

    // The order here is fixed: preferences are written first, then InitialAccountSetup and
    // registerDevice run, and only then does the screen close. A null gymdata changes nothing.
    private fun SwitchAccount(gymdata: Gymdata?) {
        if (gymdata != null) {
            // Each missing field is stored as an empty string. An id of 12 is stored as "12".
            App.preference?.gymid = gymdata?.gym_id?.toString() ?: ""
            App.preference?.gym_name = gymdata?.gym_name ?: ""
            App.preference?.gym_loc = gymdata?.location ?: ""
            App.preference?.state_name = gymdata?.state ?: ""
            InitialAccountSetup()
            presenter?.registerDevice()
            onBackPressed()
        }
    }

    // The success callback after registerMember ends up in the same switch as an existing member.
    override fun showSuccess(gymdata: Gymdata?) {
        SwitchAccount(gymdata)
    }

    override fun showpopup() {

    }

    override fun showupcomingsuggestion() {

    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun homedata(data: Member) {

    }

    override fun latesthealthdata() {
    }

}
