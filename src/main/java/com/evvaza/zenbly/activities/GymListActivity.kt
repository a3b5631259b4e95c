/*
 * Shows a searchable list of gyms loaded through GymaccessPresenter and opens UserSignupActivity
 * for the gym the user picks. The presenter must be created and attached, and handed to the
 * adapter, before the first request, because its results come back through the view callbacks
 * here. A shimmer placeholder covers the screen until showGymList, showactiveGymList or failed
 * arrives. Typed text is sent to getGyms, an empty field reloads through getActiveGyms, and a
 * chosen row comes back through switchProfile.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.GymlistAdapter
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.Gymdata
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.GymaccessPresenter
import com.evvaza.zenbly.utils.start
import kotlinx.android.synthetic.main.activity_gymlist.*

class GymListActivity : BaseActivity(), GymaccessPresenter.GymaccessView {

    lateinit var presenter: GymaccessPresenter
    var linearLayoutManager: GridLayoutManager? = null
    private val gymlistAdapter = GymlistAdapter()
    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gymlist)
        presenter = GymaccessPresenter(this)
        presenter.attachView(this)
        gymlistAdapter.presenter = presenter
        appbar_gymlist?.outlineProvider = null
        setupRecyclerViews()
        setupShimmer()
        // The first load sends an empty query, and its result arrives in showactiveGymList, which
        // hides the shimmer.
        presenter.getActiveGyms("")
        back_button?.setOnClickListener {
            onBackPressed()
        }
        ed_search?.addTextChangedListener(object: TextWatcher{
            // Only an empty field acts here. Because onTextChanged also sends getGyms("") for the
            // same edit, clearing the field starts two requests, and whichever answer arrives last
            // fills the list.
            override fun afterTextChanged(s: Editable) {
                val query = ed_search?.text?.toString() ?: ""
                if(query.isEmpty()) {
                    presenter.getActiveGyms("")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Each change sends the whole current text, not the changed part: typing "fit" sends
            // "f", then "fi", then "fit".
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val query = ed_search?.text?.toString() ?: ""
                if(query.isNotEmpty()) {
                    presenter.getGyms(query)
                }
                else{
                    presenter.getGyms("")
                }
            }

        })
    }

    private fun setupRecyclerViews() {
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        gymlist_reclerview?.layoutManager = manager
    }

    private fun setupShimmer() {
        locationslayout?.visibility = View.GONE
        gymlist_reclerview?.visibility = View.GONE
        shimmer_gymlist?.visibility = View.VISIBLE
        shimmer_gymlist?.startShimmerAnimation()
    }

    private fun clearShimmer() {
        locationslayout?.visibility = View.VISIBLE
        shimmer_gymlist?.visibility = View.GONE
        gymlist_reclerview?.visibility = View.VISIBLE
        shimmer_gymlist?.stopShimmerAnimation()
    }

    override fun showpopup() {
    }

    // Feeds both list callbacks. The shimmer is cleared first so that the no-data label or the
    // rows become visible.
    private fun setList(gyms: List<Gymdata>?){

        clearShimmer()

        // Null and empty both count as zero here, so both show the no-data label.
        if ((gyms?.size ?: 0) == 0) {
            gymlist_nodata?.visibility = View.VISIBLE
        } else gymlist_nodata?.visibility = View.GONE

        // An empty list still reaches the adapter and clears the old rows. A null list skips this
        // block, so any earlier rows stay on screen under the no-data label.
        if (gyms!=null){
            gymlistAdapter.setArrayList(gyms)
            // setupRecyclerViews sets only the layout manager, so the adapter is attached here on
            // the first non-null result.
            gymlist_reclerview?.adapter = gymlistAdapter
            gymlistAdapter.notifyDataSetChanged()
        }

    }

    override fun showupcomingsuggestion() {

    }

    override fun showGymList(list: List<Gymdata>?) {
        setList(list)
    }

    override fun showactiveGymList(list: List<Gymdata>?) {
        setList(list)
    }

    override fun showSuccess(gymdata: Gymdata?) {

    }

    // Only the placeholder is removed, and the no-data label and list keep whatever state they
    // had.
    override fun failed() {
      clearShimmer()
    }

    override fun switchProfile(gymdata: Gymdata?) {

        val bundle = Bundle()
        // A gym with id 7 is passed as "7". If the gym or its id is null, null is stored under
        // "gym_id".
        bundle.putString("gym_id", gymdata?.gym_id?.toString())
        start(UserSignupActivity::class.java, bundle)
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
