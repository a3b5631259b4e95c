/*
 * Shows the user's group classes in two two-column grids, one for new groups and one for member
 * groups, with the data coming from a presenter. The activity starts the presenter's fetches and
 * gets the results back through the view methods it overrides. onCreate wires up the presenter,
 * views and listeners, then hides the content behind a shimmer placeholder and requests all
 * sessions. Each result lands in getAllSessiondata, which stops the shimmer and the refresh
 * spinner, shows the content and hands both lists to the adapters. A search edit, a
 * pull-to-refresh and every onResume each start another fetch; the bottom bar opens the home
 * screen on a chosen page, settings, or the QR scanner behind a camera permission check.
 */
package com.evvaza.zenbly.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.MembergroupsAdapter
import com.evvaza.zenbly.adapters.NewgroupsAdapter
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.ItemOffsetDecoration
import com.evvaza.zenbly.models.user.AllGroupsession
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.ClassgroupsPresenter
import com.evvaza.zenbly.utils.clearStart
import com.evvaza.zenbly.utils.start
import com.evvaza.zenbly.utils.ZenLog

/**
 * Serves as the presenter's view; the presenter is built with this activity and then attached to
 * it, and both adapters hold the same presenter instance.
 */
class ClassGroupsActivity : BaseActivity(), ClassgroupsPresenter.ClassgroupsessionView, View.OnClickListener {
    lateinit var presenter: ClassgroupsPresenter
    private val newgroupClassAdapter = NewgroupsAdapter()
    private val membergroupClassAdapter = MembergroupsAdapter()
    var linearLayoutManager1: GridLayoutManager? = null
    var linearLayoutManager2: GridLayoutManager? = null
    /**
     * Holds the "from" extra. Only the value "success" changes what the back button does.
     */
    var page: String? = null
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to recognise
     * the camera request.
     */
    private var CAMERA_REQUEST_CODE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_classgroups)
        presenter = ClassgroupsPresenter(this)
        presenter.attachView(this)
        newgroupClassAdapter.presenter = presenter
        membergroupClassAdapter.presenter = presenter
        val bundle = intent.extras
        if (bundle != null) {
            page = bundle.getString("from")
        }
        setupToolbar()
        displayBackNavigationcustom()
        // With no outline provider the app bar casts no elevation shadow.
        findViewById<AppBarLayout>(R.id.appbar1)?.outlineProvider = null
        //CreateRecyclerView
        setupRecyclerViews()
        //Initialiseview
        setGymData()
        // Stays hidden until the first result arrives; setrecyclerviewdata then hides the shimmer
        // and shows this layout.
        findViewById<ScrollView>(R.id.classgrouplayout)?.visibility = View.GONE

        findViewById<ShimmerFrameLayout>(R.id.shimmer_groupclass)?.startShimmerAnimation()
        findViewById<LinearLayout>(R.id.settings)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.feed)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.qr)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.calendar)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.dashboard)?.setOnClickListener(this)

        // Unfiltered first fetch, using the overload without a query.
        presenter.getAllSession()
        findViewById<LinearLayout>(R.id.cl_location)?.setOnClickListener {
            start(GymLocationActivity::class.java)
        }
        findViewById<EditText>(R.id.ed_search)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Reads the field again instead of using s. Any edit that leaves it empty, such as
                // deleting the last letter of "yoga", goes back to the unfiltered fetch.
                val query 	= findViewById<EditText>(R.id.ed_search).text.toString()
                when {
                    query.isNotEmpty() -> presenter.getAllSession(query)
                    else -> presenter.getAllSession()
                }
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        findViewById<SwipeRefreshLayout>(R.id.swipecontainer_groupclass)?.setOnRefreshListener {
            // The spinner keeps turning until setrecyclerviewdata sets isRefreshing back to false
            // when data arrives.
            findViewById<SwipeRefreshLayout>(R.id.swipecontainer_groupclass)?.isRefreshing =true
            presenter.getAllSession()
        }
        // View.setOnScrollChangeListener needs API 23. On older devices pull-to-refresh stays
        // enabled at any scroll position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            findViewById<ScrollView>(R.id.classgrouplayout)?.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    // Pull-to-refresh is allowed only when the scroll view is at the very top, so
                    // a downward drag in mid-list scrolls the content instead of refreshing.
                    if (scrollY == 0) {
                        findViewById<SwipeRefreshLayout>(R.id.swipecontainer_groupclass)?.isEnabled = true
                    } else {
                        findViewById<SwipeRefreshLayout>(R.id.swipecontainer_groupclass)?.isEnabled = false
                    }
                }
            })
        }
    }
    /**
     * Used only by onBackPressed when page is "success". Unlike showHome(Int), it calls clearStart
     * and passes no page number.
     */
    private fun showHome(){
        clearStart(Home1Activity::class.java)
    }

    private fun setupRecyclerViews(){
        // Each list gets its own two-column GridLayoutManager, while the single
        // ItemOffsetDecoration below is added to both lists.
        linearLayoutManager1 = GridLayoutManager(this,2)
        findViewById<RecyclerView>(R.id.membergroup_reclerview)?.setLayoutManager(linearLayoutManager1)
        linearLayoutManager2 = GridLayoutManager(this,2)
        findViewById<RecyclerView>(R.id.new_groups_recyclerview)?.setLayoutManager(linearLayoutManager2)
        val itemDecoration = ItemOffsetDecoration(applicationContext, R.dimen.custom_item_offset)
        findViewById<RecyclerView>(R.id.new_groups_recyclerview)?.addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.membergroup_reclerview)?.addItemDecoration(itemDecoration)
    }
    private fun setGymData() {
        // A missing login or flag counts as not universal. Universal members get the location bar
        // hidden, and the gym texts are left untouched.
        val is_universal_member = App.preference?.login?.is_universal_member ?: false
        if(!is_universal_member) {
            findViewById<LinearLayout>(R.id.cl_location)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_gymname)?.setText(App.preference?.gym_name?.capitalize() ?: "")
            var location = App.preference?.gym_loc?.capitalize() ?: ""
            val state = App.preference?.state_name?.toUpperCase() ?: ""
            // Appends the upper-cased state to the location. For example, "downtown" and "ny" give
            // "Downtown NY", an empty location with "ny" gives "NY", and an empty state leaves the
            // location as it is.
            if (state != "") {
                if (location != "")
                    location += " $state"
                else
                    location = state
            }
            findViewById<TextView>(R.id.tv_location)?.setText(location)
        }
        else
            findViewById<LinearLayout>(R.id.cl_location)?.visibility = View.GONE

    }

    override fun getAllSessiondata(data: AllGroupsession) {
        setrecyclerviewdata(data)
    }

    /**
     * Builds the extras for GroupsessionActivity. A null categoryID leaves that key out, and a
     * null imagetype is sent as iconType 0.
     */
    override fun showSessionDetail(categoryID: Int?, categoryname: String?, imagetype: Int?) {
        @Suppress("NAME_SHADOWING")
        val imagetype = imagetype ?: 0

        val args = Bundle()
        if (categoryID != null)
            args.putInt("categoryID", categoryID)
        args.putString("categoryName", categoryname)
        args.putInt("iconType", imagetype)
        start(GroupsessionActivity::class.java, args)
    }

    private fun setrecyclerviewdata(data: AllGroupsession) {
        // These lookups use no safe call, so the layout must contain every view ID used in this
        // method.
        findViewById<SwipeRefreshLayout>(R.id.swipecontainer_groupclass).isRefreshing = false
        findViewById<ShimmerFrameLayout>(R.id.shimmer_groupclass).stopShimmerAnimation()
        findViewById<ShimmerFrameLayout>(R.id.shimmer_groupclass).visibility = View.GONE
        findViewById<ScrollView>(R.id.classgrouplayout).visibility = View.VISIBLE
        // A size of null means the list is missing, and the matching no-data label then keeps its
        // previous visibility. A size of 0 shows the label, and anything above 0 hides it.
        val pt_newgroups = data.new_group_classes?.size
        val pt_membergroups = data.member_group_classes?.size

        if(pt_newgroups != null){
            when {
                pt_newgroups == 0 ->  findViewById<TextView>(R.id.newgroup_nodata).visibility = View.VISIBLE
                else ->  findViewById<TextView>(R.id.newgroup_nodata).visibility = View.GONE
            }
        }
        if(pt_membergroups != null){
            when {pt_membergroups == 0 ->  findViewById<TextView>(R.id.membergroup_nodata).visibility = View.VISIBLE
                else ->  findViewById<TextView>(R.id.membergroup_nodata).visibility = View.GONE
            }
        }
        //AddDataToArrays
        newgroupClassAdapter.setArrayList(data.new_group_classes ?: emptyList())
        // The adapter is reassigned on every result. notifyDataSetChanged then redraws the list
        // with the array just set.
        findViewById<RecyclerView>(R.id.new_groups_recyclerview).adapter  = newgroupClassAdapter
        newgroupClassAdapter.notifyDataSetChanged()

        membergroupClassAdapter.setArrayList(data.member_group_classes ?: emptyList())
        findViewById<RecyclerView>(R.id.membergroup_reclerview).adapter  = membergroupClassAdapter
        membergroupClassAdapter.notifyDataSetChanged()
    }

    /**
     * Dashboard, feed and calendar open Home1Activity on pages 1, 2 and 4. The QR and settings
     * items open their own screens, and taps on other IDs are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.dashboard -> {
                showHome(1)
            }
            R.id.feed -> {
                showHome(2)
            }
            R.id.qr -> {
                showqrcode()
            }
            R.id.calendar -> {
                showHome(4)
            }
            R.id.settings -> {
                showSettings()
            }
        }
    }
    private fun showHome(pageno : Int){
        val args = Bundle()
        args.putInt("page",pageno)
        start(Home1Activity::class.java,args)
    }
    private fun showSettings(){
        start(SettingsActivity::class.java)
    }
    private fun showqrcode(){
        // The permission request returns without waiting for the dialog. On a first request the
        // check below therefore sees no grant and only logs, and the scanner is opened from
        // onRequestPermissionsResult once the user allows it.
        requestCameraPermission()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                start(QRCodeScannerActivity::class.java)
            }
            else {
                ZenLog.i("TAG", "Permission is not granted")
            }
        } else {
            // Below API 23 the camera permission is granted at install.
            start(QRCodeScannerActivity::class.java)
        }

    }

    private fun requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_REQUEST_CODE) {
            // grantResults can be empty when the request is interrupted, so its size is checked
            // before index 0 is read.
            if (grantResults.size != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                start(QRCodeScannerActivity::class.java)
            }
        }
    }
    /**
     * Empty bodies required by ClassgroupsessionView; this screen has nothing to show for these
     * callbacks.
     */
    override fun latesthealthdata(){

    }
    override fun onBackPressed() {
        // Arriving with from = "success" sends back presses to the home screen through clearStart
        // instead of to the previous screen.
        if(page == "success") {
            showHome()
        }
        else{
            finish()
            super.onBackPressed()
        }
    }
    override fun onResume() {
        super.onResume()
        // Refetches and reapplies the gym texts every time the activity returns to the foreground,
        // so stored preference changes appear without restarting the screen.
        presenter.getAllSession()
        setGymData()
    }
    override fun showupcomingsuggestion(){}
    override fun showpopup(){}
    override fun homedata(data: Member) {}
}
