/*
 * Builds the member home dashboard: the profile header, an unread-message badge, the gym location,
 * a horizontal group-class list and up to three analytics graph pages, all read from
 * App.preference. The presenter is created in onCreate, attached in initActions and detached in
 * onDestroyView, and it reaches this fragment through the view interface methods such as homedata,
 * updatebookings and analyticsstatus. Pull-to-refresh requests analytics graphs when report ids
 * are stored and refetches the profile. homedata then stops the spinner and redraws every section.
 * onResume refreshes only while the user-visible hint is set.
 */
package com.evvaza.zenbly.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.evvaza.zenbly.R
import com.evvaza.zenbly.activities.ClassGroupsActivity
import com.evvaza.zenbly.activities.GroupsessionActivity
import com.evvaza.zenbly.activities.GymLocationActivity
import com.evvaza.zenbly.activities.MessagesActivity
import com.evvaza.zenbly.activities.ProfileActivity
import com.evvaza.zenbly.adapters.GroupclassRecyclerAdapter
import com.evvaza.zenbly.adapters.ViewPagerAdapter
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseFragment
import com.evvaza.zenbly.interfaces.DashboardListner
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.DashboardFragmentPresenter
import com.evvaza.zenbly.utils.displayImageFromUrl
import com.evvaza.zenbly.utils.start

class HomeDashboardFragment : BaseFragment(), DashboardFragmentPresenter.dashboardFragmentView,
    View.OnClickListener {

    /**
     * One adapter instance lives for the whole fragment; setrecyclerviewdata swaps its list and
     * reattaches it on every redraw.
     */
    private val groupClassAdapter = GroupclassRecyclerAdapter()
    lateinit var presenter: DashboardFragmentPresenter
    /**
     * Written by setPrivacy from the profile, with null becoming false; it is null until
     * setPrivacy first runs.
     */
    var loggeduser_activities: Boolean? = null
    var groupclassrecyclerview: RecyclerView? = null
    var dashboardlistener: DashboardListner? = null
    var reportarray: List<String> = ArrayList()

    override fun getLayout(): Int {
        return R.layout.fragment_home_dashboard
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built here, before any view exists, so the lateinit field is ready when
        // initActions and onResume use it.
        presenter = DashboardFragmentPresenter(baseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_home_dashboard, container, false)
        // Keeps the recycler reference so initActions and setrecyclerviewdata can reach it without
        // another lookup.
        groupclassrecyclerview = v.findViewById<View>(R.id.groupclass_recyclerview) as RecyclerView
        return v
    }

    override fun initActions() {
        // Attaching comes first so that results from the refresh listener below reach this view;
        // the adapter receives the same presenter.
        presenter.attachView(this)
        groupClassAdapter.presenter = presenter
        val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        groupclassrecyclerview?.layoutManager = layoutManager

        requireView().findViewById<ImageView>(R.id.im_profilepic)?.setOnClickListener {
            start(ProfileActivity::class.java)
        }

        requireView().findViewById<TextView>(R.id.viewall_classgroups)?.setOnClickListener {
            start(ClassGroupsActivity::class.java)
        }

        requireView().findViewById<ImageView>(R.id.profile)?.setOnClickListener {
            start(ProfileActivity::class.java)
        }

        // This container opens messages; setPrivacy shows or hides it.
        requireView().findViewById<ConstraintLayout>(R.id.textView49)?.setOnClickListener {
            start(MessagesActivity::class.java)
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_add)?.setOnClickListener {
            // The host activity's listener handles the add tile, and a tap does nothing while no
            // listener is set.
            dashboardlistener?.onAddgraphCallback()

        }

        requireView().findViewById<LinearLayout>(R.id.location_layout)?.setOnClickListener {
            start(GymLocationActivity::class.java)
        }

        // The spinner is switched on here and switched off in homedata. Graphs are re-requested
        // only when report ids are stored, and the profile is always refetched.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipecontainer)?.setOnRefreshListener {
            val pullToRefresh = requireView().findViewById<SwipeRefreshLayout>(R.id.swipecontainer)
            pullToRefresh?.isRefreshing = true
            checkExistingreports()
            presenter.fetchProfile() }




    }

    private fun checkExistingreports(){
        // Runs only for a non-null, non-empty stored list. The ids are copied into the presenter
        // before getAnalyticsGraph so the request uses them. Otherwise homedata takes the graphs
        // from the home data.
        if (App.preference?.reportarray!= null && App.preference?.reportarray!!.size > 0){
            presenter.reportarray = App.preference?.reportarray!!
            presenter.getAnalyticsGraph()
        }
    }

    override fun setData() {
        // Skips drawing while the fragment has no context, as when it is detached.
        if (context!=null){
            setUpData()
            showViewpager()

        }
    }

    /**
     * Redraws the header, class list, privacy-dependent message entry and gym row, in that order.
     */
    private fun setUpData(){
        refreshProfile()
        setrecyclerviewdata()
        setPrivacy()
        setGymData()


    }

    override fun showSessionDetails(categoryid:Int,name:String,imagetype: Int?) {
        // Goes through the presenter rather than opening the screen directly; showSession below
        // opens GroupsessionActivity.
        presenter.showSession(categoryid,name,imagetype)

    }

    override fun showSession(categoryid:Int,name:String,imagetype: Int?) {

        // A null image type is sent as 0 under "iconType".
        val itype:Int = imagetype ?: 0
        val bundle = Bundle().apply {
           putInt("categoryID",categoryid)
            putString("categoryName",name)
            putInt("iconType",itype)
        }
        start(GroupsessionActivity::class.java,bundle)
    }
    override fun analyticsstatus() {
        // Redraws the graph pages from whatever analyticsgraph now holds.
        showViewpager()
    }
    override fun analyticsstatusfailed() {

    }
    override fun analyticsstatussessionexpired() {
    }

    private fun setGymData(){
        // A universal member hides the location row. A null login or null flag counts as
        // non-universal, so the row is shown.
        if (!(App.preference?.login?.is_universal_member ?: false)){
            requireView().findViewById<LinearLayout>(R.id.location_layout)?.visibility = View.VISIBLE
            var gymlocation = ""
            var statename = ""
            requireView().findViewById<TextView>(R.id.tv_gymname)?.text = App.preference?.gym_name?.capitalize() ?: ""

            if (App.preference?.gym_loc != null){
                gymlocation = App.preference?.gym_loc!!.capitalize()
            }
            if (App.preference?.state_name != null){
                statename = App.preference?.state_name!!.toUpperCase()
            }

            // Joins location and state: gym_loc "downtown" with state_name "tx" gives "Downtown
            // TX", the state alone gives "TX", and neither gives an empty label.
            if (statename != ""){
                if (gymlocation != ""){
                    gymlocation += " $statename"
                }else{
                    gymlocation = statename
                }
            }
            requireView().findViewById<TextView>(R.id.tv_location)?.text = gymlocation

        }else{
            requireView().findViewById<LinearLayout>(R.id.location_layout)?.visibility = View.GONE
        }
    }

    private fun showViewpager(){


        // A null graph list leaves both layouts as they are, an empty list shows the no-data
        // panel, and a non-empty list builds the pages.
        if (App.preference?.analyticsgraph?.size!=null){
            if (App.preference?.analyticsgraph?.size!! == 0){
                requireView().findViewById<LinearLayout>(R.id.graphlayout)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.nographdata)?.visibility = View.VISIBLE
            }else{
                requireView().findViewById<LinearLayout>(R.id.graphlayout)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.nographdata)?.visibility = View.GONE
                setupViewpager()
            }
        }

    }
    private fun setupViewpager(){

        val totalgraphs = App.preference?.analyticsgraph?.size ?: 0
        requireView().findViewById<TabLayout>(R.id.hometablayout)?.tabGravity = TabLayout.GRAVITY_FILL
        val adapter = ViewPagerAdapter(childFragmentManager)
        // Adds one page per graph for one, two or three graphs, and the tab strip is hidden when
        // there is a single page.
        when (totalgraphs) {
            1 -> {
                requireView().findViewById<TabLayout>(R.id.hometablayout)?.visibility = View.GONE
                adapter.addFragment(FirstFragment(), "")

            }
            2 -> {
                requireView().findViewById<TabLayout>(R.id.hometablayout)?.visibility = View.VISIBLE
                adapter.addFragment(FirstFragment(), "")
                adapter.addFragment(SecondFragment(), "")

            }
            3 -> {
                requireView().findViewById<TabLayout>(R.id.hometablayout)?.visibility = View.VISIBLE
                adapter.addFragment(FirstFragment(), "")
                adapter.addFragment(SecondFragment(), "")
                adapter.addFragment(ThirdFragment(), "")

            }
        }

        // The title starts at the first graph's name; showViewpager calls this only for a
        // non-empty list, so index 0 exists.
        requireView().findViewById<TextView>(R.id.tv_graphname)?.text = App.preference?.analyticsgraph?.get(0)?.name ?: ""
        // An offscreen limit equal to the page count keeps every graph page alive while swiping.
        requireView().findViewById<ViewPager>(R.id.home_dashboard_viewpager)?.offscreenPageLimit = totalgraphs
        requireView().findViewById<ViewPager>(R.id.home_dashboard_viewpager)?.adapter = adapter
        requireView().findViewById<TabLayout>(R.id.hometablayout)?.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.home_dashboard_viewpager), true)
        requireView().findViewById<ViewPager>(R.id.home_dashboard_viewpager)?.apply {
            this.adapter = adapter
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                       // Pull-to-refresh is disabled while the pager is dragging or settling, so
                       // horizontal swipes are not taken as refresh gestures, and it is re-enabled
                       // once the pager is idle.
                       if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipecontainer) == null) {
                        } else {
                            requireView().findViewById<SwipeRefreshLayout>(R.id.swipecontainer)?.isEnabled=true
                        }
                    } else {
                        requireView().findViewById<SwipeRefreshLayout>(R.id.swipecontainer)?.isEnabled=false
                    }
                }
                override fun onPageScrolled(position: Int,positionOffset: Float,positionOffsetPixels: Int) {

                    // During a scroll, position is the page at the left edge, so the title follows
                    // that page; only indexes 0 to 2 are handled, matching the three possible
                    // pages.
                    when (position) {
                        0 -> requireView().findViewById<TextView>(R.id.tv_graphname)?.text = App.preference?.analyticsgraph?.get(0)?.name ?: ""
                        1 -> requireView().findViewById<TextView>(R.id.tv_graphname)?.text = App.preference?.analyticsgraph?.get(1)?.name ?: ""
                        2 -> requireView().findViewById<TextView>(R.id.tv_graphname)?.text = App.preference?.analyticsgraph?.get(2)?.name ?: ""
                    }
                }
                override fun onPageSelected(position: Int) {

                }

            })
        }
    }

    private fun setrecyclerviewdata(){
        // Member classes take priority. If there are none, the new classes are shown, and if both
        // lists are empty the no-data text appears. When either count is null, the visibility and
        // adapter stay as they were.
        val membercount = App.preference?.memberHomedata?.groupclasses?.member_group_classes?.size
        val newclasscount = App.preference?.memberHomedata?.groupclasses?.new_group_classes?.size

        if (membercount != null){
            if (membercount == 0){
                if (newclasscount != null){
                    if (newclasscount == 0){
                        requireView().findViewById<TextView>(R.id.tv_nodata)?.visibility = View.VISIBLE
                    }else{
                        requireView().findViewById<TextView>(R.id.tv_nodata)?.visibility = View.GONE
                        groupClassAdapter.setArrayList(App.preference?.memberHomedata?.groupclasses?.new_group_classes ?: emptyList())
                        groupclassrecyclerview?.adapter = groupClassAdapter
                        groupClassAdapter.notifyDataSetChanged()


                    }

                }



            }else{
                requireView().findViewById<TextView>(R.id.tv_nodata)?.visibility = View.GONE
                groupClassAdapter.setArrayList(App.preference?.memberHomedata?.groupclasses?.member_group_classes ?: emptyList())
                groupclassrecyclerview?.adapter = groupClassAdapter
                groupClassAdapter.notifyDataSetChanged()
            }

        }



    }

    override fun showpopup() {
    }

    override fun latesthealthdata() {

    }
    override fun homedata(data: Member) {
        //Taking the analytics graphs from the home data only when no report ids are stored in app.preference.reportarray
        if ((App.preference?.reportarray?.size ?: 0) > 0){

        }else{
            if (data.graphdata!=null){
                App.preference?.analyticsgraph = data.graphdata!!

            }
            showViewpager()
        }

        // The spinner stops on every homedata result, whether or not a refresh started it.
        val pullToRefresh =requireView().findViewById<SwipeRefreshLayout>(R.id.swipecontainer)
        pullToRefresh?.isRefreshing = false

        setUpData()
        // The host is asked to show its expiry popup only after the redraw.
        dashboardlistener?.showExpirypopup()

    }

    override fun updatebookings(data: Member) {
        // A booking update redraws only the class list.
        setrecyclerviewdata()

    }

    override fun getReport(reportkey: String, status: String) {

    }
    override fun onProfileUpdated() {
        super.onProfileUpdated()
    }
    override fun onDestroyView() {
        super.onDestroyView()

        // Detaching here keeps later presenter results from reaching this view after it is gone,
        // where requireView would throw IllegalStateException.
        presenter.detachView()
    }

    override fun showupcomingsuggestion() {

    }
    override fun onClick(v: View?) {

    }
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the page becomes visible while already resumed, onResume runs again so the header,
        // gym row and bookings refresh.
        if (isVisibleToUser && isResumed) {
            onResume()
        }
    }
    override fun onResume() {
        super.onResume()
        // Pages that are resumed but hidden skip the refresh.
        if (!userVisibleHint) {
            return
        }

        setPrivacy()

        refreshProfile()

        if (presenter!=null){
            // Asks the presenter for fresh bookings; updatebookings redraws the class list.
            presenter.UpdateBookings()

        }
        setGymData()

    }

    private fun refreshProfile(){
        // A null URL is passed as it is to displayImageFromUrl.
        val url:String? = App.preference?.profile?.user?.profilePicture
        requireView().findViewById<ImageView>(R.id.im_profilepic)?.apply {
            displayImageFromUrl(this,url)
        }
        requireView().findViewById<TextView>(R.id.tv_username)?.text = App.preference?.profile?.userName?.capitalize() ?: ""
        // The badge shows only when inbox_read is explicitly false; a null value counts as read.
        if (!(App.preference?.memberHomedata?.inbox_read ?: true)){
            requireView().findViewById<TextView>(R.id.tv_newmessages)?.visibility = View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.tv_newmessages)?.visibility = View.GONE
        }


    }

    private fun setPrivacy(){
        // A null privacy flag counts as false, which shows the messages entry; true hides it.
        loggeduser_activities = App.preference?.profile?.privacy_Activities ?: false
        if (!loggeduser_activities!!){
            requireView().findViewById<ConstraintLayout>(R.id.textView49)?.visibility = View.VISIBLE
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.textView49)?.visibility = View.GONE

        }


    }
}
