/*
 * Shows the member's sessions for one day, picked from a horizontal snapping strip of dates built
 * around the day passed in the intent. onCreate reads the dd-MM-yyyy "date" extra, fills datelist
 * with 70 consecutive days for DateAdapter, and asks HomebookingPresenter for that day in
 * year-month-day form. Each time the strip settles, the centred date is requested the same way.
 * While a request runs, a shimmer replaces the lists; the presenter's showUpcoming callback then
 * fills the booked, waitlisted and suggested lists from App.preference. Bottom-bar and session
 * taps open other activities, and the QR entry first obtains camera permission.
 */
package com.evvaza.zenbly.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.BookingAdapter
import com.evvaza.zenbly.adapters.DateAdapter
import com.evvaza.zenbly.adapters.SuggestionAdapter
import com.evvaza.zenbly.adapters.WaitlistAdapter
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.customViews.ZoomRecyclerlayoutCustom
import com.evvaza.zenbly.models.Datemodel
import com.evvaza.zenbly.models.upcomingsessions.Sessions
import com.evvaza.zenbly.models.upcomingsessions.Suggestions
import com.evvaza.zenbly.models.upcomingsessions.Upcoming
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.HomebookingPresenter
import com.evvaza.zenbly.utils.start
import kotlinx.android.synthetic.main.activity_bookings.*

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Serves as the presenter's view and as the click listener for the five bottom-bar buttons.
 */
class BookingsActivity : BaseActivity(), HomebookingPresenter.HomebookingView, View.OnClickListener {


    /**
     * Each adapter is created once and reused; setupData replaces its list and reattaches it on
     * every response.
     */
    private val bookingAdapter = BookingAdapter()
    private val suggestionAdapter = SuggestionAdapter()
    private val waitlistAdapter = WaitlistAdapter()
    private val dateAdapter = DateAdapter()

    /**
     * Assigned in onCreate before any listener, adapter or request uses it; the three session
     * adapters get this same instance.
     */
    lateinit var presenter: HomebookingPresenter
    /**
     * Filled once by setDayList with 70 entries. The scroll listener indexes it by the snapped
     * adapter position, so it must stay the list DateAdapter shows.
     */
    var datelist: ArrayList<Datemodel> = ArrayList()
    /**
     * Today as dd-MM-yyyy. It is compared as plain text with calendarDate, with each entry's
     * newdate and with the date setupData receives.
     */
    var currentDate: String? = null
    var startDate: String? = null
    /**
     * The date cell highlighted by the last idle snap, or null once a new scroll has reset it.
     */
    var mLastSnappedView: View? = null
    /**
     * Passed with the camera request and matched again in onRequestPermissionsResult.
     */
    private var CAMERA_REQUEST_CODE = 1
    var datestring: String? = null
    /**
     * Holds the intent's "date" extra, which must be dd-MM-yyyy because getDate parses it that
     * way; null when the extra is absent.
     */
    var calendarDate: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookings)
        setupToolbar()
        displayBackNavigationcustom()

        val appBarLayout = findViewById<AppBarLayout>(R.id.appbar1)
        // With no outline provider the app bar casts no elevation shadow.
        appBarLayout?.outlineProvider = null

        // Set to 21 on entry; the strip's scroll listener sets it back to 0 on any scroll state
        // change.
        App.preference?.initialPosition = 21
        presenter = HomebookingPresenter(this)
        presenter.attachView(this)
        setupBottombar()

        reports?.setOnClickListener(this)
        feeds?.setOnClickListener(this)
        qrcode?.setOnClickListener(this)
        schedule?.setOnClickListener(this)
        home?.setOnClickListener(this)
        bookingAdapter.presenter = presenter
        suggestionAdapter.presenter = presenter
        waitlistAdapter.presenter = presenter

        calendarDate = intent.extras?.getString("date")

        setupRecyclerViews()

        currentDate = getcurrentdate("dd-MM-yyyy")
        tv_monthyear?.text = calendarDate?.let { getDate(it, "MMM yyyy") }

        // The presenter is asked for days in year-month-day order, while the intent extra is
        // dd-MM-yyyy. Without the extra both stay unset, as setInitialData and setDayList expect.
        datestring = calendarDate?.let { getDate(it, "yyyy-MM-dd") }

        // setInitialData needs datestring and currentDate from the lines above. setDayList must
        // fill datelist before the strip's adapter is attached further down.
        setInitialData()
        setGymData()
        setDayList()


        cl_location?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                start(this@BookingsActivity, GymLocationActivity::class.java)
            }
        })



        // The custom layout manager is made horizontal, and LinearSnapHelper makes each fling stop
        // with one date cell centred.
        val linearLayoutManager = ZoomRecyclerlayoutCustom(this@BookingsActivity)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerview?.setLayoutManager(linearLayoutManager)
        val snapHelper = LinearSnapHelper()
        snapHelper.attachToRecyclerView(recyclerview)


        recyclerview?.isNestedScrollingEnabled = false

        recyclerview?.onFlingListener = snapHelper

        if (recyclerview != null) {
            recyclerview.adapter = dateAdapter
            dateAdapter.notifyDataSetChanged()
        }
        recyclerview?.scrollToPosition(20)

        recyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This runs on every state change, including the idle one handled below.
                App.preference?.initialPosition = 0
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    // findSnapView gives null when the layout manager has no child views; that
                    // case ends in this exception.
                    val snapView: View = snapHelper.findSnapView(linearLayoutManager)
                        ?: throw NullPointerException()
                    val position: Int = linearLayoutManager.getPosition(snapView)
                    // Month is still the zero-padded text from setDayList's split, while day was
                    // parsed to Int, hence the %02d. For example, day 5, month "03" and year
                    // "2024" give "2024-03-05".
                    var sdate =
                        datelist.get(position).year.toString() + "-" + (datelist.get(position).month) + "-" + "%02d".format(datelist.get(
                            position
                        ).day)

                    var newdate = datelist.get(position).newdate
                    // newdate is the entry's dd-MM-yyyy string, so it can be compared directly
                    // with currentDate.
                    if (currentDate == newdate) {
                        setToday(true)
                        tv_day?.text = "Today"
                    } else {
                        setToday(false)
                        tv_day?.text = datelist.get(position).weekname

                    }
                    tv_monthyear?.text = datelist.get(position).monthyear
                    // Each settled snap starts a new request. The shimmer stays up until
                    // showUpcoming calls setupData.
                    presenter.getUpcoming(sdate)
                    sessions_view?.visibility = View.GONE
                    tv_noevents?.visibility = View.GONE
                    shimmer_bookings?.visibility = View.VISIBLE
                    booking_recyclerview?.visibility = View.GONE
                    shimmer_bookings?.startShimmerAnimation()

                    // Highlight the date that snapped into the centre
                    val textview = snapView.findViewById<View>(R.id.date) as TextView
                    textview.background = ContextCompat.getDrawable(
                        this@BookingsActivity.applicationContext,
                        R.drawable.schedule_round_background
                    )
                    textview.setTextColor(
                        ContextCompat.getColor(
                            this@BookingsActivity.applicationContext,
                            R.color.white
                        )
                    )
                    mLastSnappedView = snapView

                } else {
                    // Once dragging or settling begins, the cell highlighted by the previous snap
                    // goes back to the grey background with black text.
                    if (mLastSnappedView != null) {
                        App.preference?.initialPosition = 0
                        val textView =
                            mLastSnappedView?.findViewById<View>(R.id.date) as TextView?
                        textView?.background = ContextCompat.getDrawable(
                            this@BookingsActivity.applicationContext,
                            R.drawable.schedule_greyround_background
                        )
                        textView?.setTextColor(
                            ContextCompat.getColor(
                                this@BookingsActivity.applicationContext,
                                R.color.black
                            )
                        )
                        mLastSnappedView = null
                    }
                }
            }
        })


    }

    /**
     * Does nothing unless both dates are set, so without the extra no request is made. It runs
     * from onCreate and again from onResume. Each resume therefore requests the extra's date again
     * and resets the day label to it.
     */
    private fun setInitialData() {
        if (currentDate != null) {
            if (calendarDate != null) {
                showShimmer()
                if (!calendarDate.equals(currentDate)) {
                    // "EEEE" gives the full weekday name in the default locale, for example
                    // "Tuesday".
                    val date = getDate(calendarDate, "EEEE")
                    setToday(false)
                    tv_day?.text = date
                } else {
                    tv_day?.text = "Today"
                    setToday(true)
                }

                presenter.getUpcoming(datestring)

            }
        }
    }

    /**
     * Same view state the scroll listener sets before a request; setupData reverses it.
     */
    private fun showShimmer() {
        sessions_view?.visibility = View.GONE
        tv_noevents?.visibility = View.GONE
        shimmer_bookings?.visibility = View.VISIBLE
        booking_recyclerview?.visibility = View.GONE
        shimmer_bookings?.startShimmerAnimation()
    }

    /**
     * Marks the schedule tab as the selected one in the shared bottom bar.
     */
    private fun setupBottombar() {
        schedule_selection?.visibility = View.VISIBLE
        schedule_glowing_image?.visibility = View.VISIBLE
        feeds_selection?.visibility = View.GONE
        report_selection?.visibility = View.GONE
        qrcode_selection?.visibility = View.GONE
        home_selection?.visibility = View.GONE

        home_glowing_image?.visibility = View.INVISIBLE
        qrcode_glowing_image?.visibility = View.INVISIBLE
        feeds_glowing_image?.visibility = View.INVISIBLE
        settings_glowing_image?.visibility = View.INVISIBLE
    }

    /**
     * A missing login counts as not universal, so the location block shows. Location and state
     * join with a space, for example gym_loc "austin" and state "tx" give "Austin TX". With only a
     * state, the state is shown alone.
     */
    private fun setGymData() {
        val isuniversalmember = App.preference?.login?.is_universal_member ?: false

        if (!isuniversalmember) {
            cl_location?.visibility = View.VISIBLE
            tv_gymname?.text = App.preference?.gym_name?.capitalize() ?: ""
            var location = App.preference?.gym_loc?.capitalize() ?: ""
            val state = App.preference?.state_name?.toUpperCase() ?: ""
            if (state != "") {
                if (location != "") {
                    location += " " + state
                } else {
                    location = state
                }
            }

            tv_location?.text = location
        } else {
            cl_location?.visibility = View.GONE
        }

    }


    /**
     * Returns the day after startDate in the same format. If parsing fails, the calendar keeps the
     * current time, so the result is tomorrow's date.
     */
    private fun getnext(startDate: String, dateFormat: String): String {
        val format = SimpleDateFormat(dateFormat)
        val c = Calendar.getInstance()
        try {
            c.time = format.parse(startDate)
        } catch (e: ParseException) {

            e.printStackTrace()
        }

        c.add(Calendar.DAY_OF_YEAR, 1)
        return format.format(Date(c.getTimeInMillis()))
    }


    /**
     * The first getnext call runs before the first add, so entries cover the extra's date −21
     * through +48, with the extra's date at index 21. For example, "05-03-2024" starts from
     * "12-02-2024", and index 0 is "13-02-2024". Without the extra, all 70 entries hold only
     * nulls.
     */
    private fun setDayList() {
        var start: String? = null
        if (calendarDate != null) {
            start = addDay(calendarDate.toString(), -22, "dd-MM-yyyy")
        }

        startDate = start
        for (i in 1..70) {
            // Each pass advances start by one day before using it, carrying the date forward
            // across months and years.
            start = if (start != null) getnext(start, "dd-MM-yyyy") else null

            val monthyear = if (start != null) showDay(start, "MMM yyyy") else null
            var weekday = if (start != null) showDay(start, "EEEE") else null
            val monthday = start?.split("-")

            var day = monthday?.get(0)
            var month = monthday?.get(1)
            var year = monthday?.get(2)

            // Only the day becomes an Int ("05" to 5); month and year stay as the zero-padded text
            // from the split, and start is kept as the full dd-MM-yyyy string.
            datelist.add(Datemodel(day?.toInt(), monthyear, year, month, weekday, start))

        }
        dateAdapter.setArrayList(datelist)
    }

    /**
     * Shows the current clock time in the 12-hour "hh.mm a" pattern, for example "03.45 PM", only
     * when the shown day is today.
     */
    private fun setToday(today: Boolean) {
        if (today) {
            tv_time?.visibility = View.VISIBLE
            tv_time?.text = getcurrentdate("hh.mm a")
        } else {
            tv_time?.visibility = View.GONE
        }
    }

    /**
     * Reformats a dd-MM-yyyy string into the requested pattern; an unparseable input throws
     * ParseException, as nothing catches it. Callers in this class pass it only non-null values.
     */
    private fun getDate(calendarDate: String?, dateformat: String): String {
        val inputformat = SimpleDateFormat("dd-MM-yyyy")
        val date = inputformat.parse(calendarDate)
        val outputformat = SimpleDateFormat(dateformat)
        return outputformat.format(date)
    }


    /**
     * Performs the same conversion as getDate but takes a non-null string; setDayList uses it for
     * the month-year and weekday labels.
     */
    private fun showDay(dateselected: String, dateformat: String): String {
        val inputformat = SimpleDateFormat("dd-MM-yyyy")
        val date = inputformat.parse(dateselected)
        val outputformat = SimpleDateFormat(dateformat)
        return outputformat.format(date)
    }

    /**
     * Works like getnext with any offset; a negative count moves back, for example −22 from
     * "05-03-2024" gives "12-02-2024". An unparseable input offsets from the current time instead.
     */
    fun addDay(oldDate: String, numberOfDays: Int, dateFormat: String): String {
        val format = SimpleDateFormat(dateFormat)
        val c = Calendar.getInstance()
        try {
            c.time = format.parse(oldDate)
        } catch (e: ParseException) {

            e.printStackTrace()
        }

        c.add(Calendar.DAY_OF_YEAR, numberOfDays)
        return format.format(Date(c.timeInMillis))
    }


    /**
     * Gives the three session lists vertical layout managers; their adapters are attached later in
     * setupData.
     */
    private fun setupRecyclerViews() {
        booking_recyclerview?.setLayoutManager(LinearLayoutManager(this))
        suggestions_recyclerview?.setLayoutManager(LinearLayoutManager(this))
        waitlist_recyclerview?.setLayoutManager(LinearLayoutManager(this))
    }


    /**
     * Called once per presenter response. It ends the shimmer, then handles each list on its own:
     * a null or empty list shows its placeholder, and otherwise the list itself is shown.
     */
    private fun setupData(
        upcoming: List<Upcoming>?,
        suggestions: List<Suggestions>?,
        waitlist: List<Upcoming>?,
        date: String
    ) {
        sessions_view?.visibility = View.VISIBLE
        shimmer_bookings?.visibility = View.GONE
        shimmer_bookings?.stopShimmerAnimation()
        showLoading(false)
        // Null lists count as size 0 here, and they are passed on as empty lists further down.
        var size = upcoming?.size ?: 0
        var availablesize = suggestions?.size ?: 0
        var waitlistsize = waitlist?.size ?: 0

        if (size == 0) {
            tv_noevents?.visibility = View.VISIBLE
            // The "Today" wording applies only when date, in dd-MM-yyyy, matches currentDate as
            // text.
            if (date.equals(currentDate)) {
                tv_nodata?.text = "No Events Today"
            } else
                tv_nodata?.text = "No Events"
        } else {
            tv_noevents?.visibility = View.GONE
            booking_recyclerview?.visibility = View.VISIBLE
        }
        if (waitlistsize == 0) {
            tv_no_waitlist_sessions?.visibility = View.VISIBLE
            waitlist_recyclerview?.visibility = View.GONE
            if (date.equals(currentDate)) {
                tv_no_waitlistdata?.text = "No Waitlisted Sessions Today"
            } else
                tv_no_waitlistdata?.text = "No Waitlisted Sessions"
        } else {
            tv_no_waitlist_sessions?.visibility = View.GONE
            waitlist_recyclerview?.visibility = View.VISIBLE
        }


        if (availablesize == 0) {
            tv_noavailable_sessions?.visibility = View.VISIBLE
            suggestions_recyclerview?.visibility = View.GONE
            if (date.equals(currentDate)) {
                tv_noavailabledata?.text = "No Available Sessions Today"
            } else
                tv_noavailabledata?.text = "No Available Sessions"
        } else {
            tv_noavailable_sessions?.visibility = View.GONE
            suggestions_recyclerview?.visibility = View.VISIBLE
        }
        // The adapters are reattached after each refresh, so each response replaces what the
        // previous date showed.
        bookingAdapter.setArrayList(upcoming ?: emptyList())
        if (booking_recyclerview != null) {
            booking_recyclerview.adapter = bookingAdapter
            bookingAdapter.notifyDataSetChanged()
        }

        waitlistAdapter.setArrayList(waitlist ?: emptyList())
        if (waitlist_recyclerview != null) {
            waitlist_recyclerview.adapter = waitlistAdapter
            waitlistAdapter.notifyDataSetChanged()
        }
        suggestionAdapter.setArrayList(suggestions ?: emptyList())
        if (suggestions_recyclerview != null) {
            suggestions_recyclerview.adapter = suggestionAdapter
            suggestionAdapter.notifyDataSetChanged()
        }


    }

    override fun Dateclicked(dateselected: String) {

    }

    /**
     * Formats the current moment in the device's default time zone and locale. It gives both the
     * dd-MM-yyyy comparison key and the clock text.
     */
    private fun getcurrentdate(format: String): String {
        // Create a Calendar object with today's date
        val calendar = Calendar.getInstance()

        // Define a date format
        val dateFormat = SimpleDateFormat(format)


        // Format the current date according to the specified format
        return dateFormat.format(calendar.time)
    }

    override fun showWeekUpcoming(data: Sessions) {
    }

    /**
     * A null image type is sent as 0 so the next screen always receives an int.
     */
    override fun sessionclicked(
        categoryname: String,
        categoryid: Int,
        imagetype: Int?,
        sessionid: Int
    ) {
        val iconType = imagetype ?: 0

        val bundle = Bundle()
        bundle.putInt("categoryID", categoryid)
        bundle.putString("categoryName", categoryname)
        bundle.putInt("iconType", iconType)
        bundle.putInt("session_slotID", sessionid)
        start(this, GroupsessionActivity::class.java, bundle)
    }

    override fun WeekupcomingFailed() {

    }

    override fun dateChanged() {

    }

    override fun showUpcoming(date: String) {
        // Expects year-month-day and reorders it, e.g. "2024-03-05" becomes "05-03-2024". With
        // fewer than three parts the callback is ignored and the shimmer keeps showing.
        val dateString = date.split("-")
        if (dateString.size > 2) {
            val day = dateString.get(0)
            val month = dateString.get(1)
            val year = dateString.get(2)
            val formattedstring = year + "-" + month + "-" + day

            // The callback carries only the date; the three lists are read from
            // App.preference.sessions_Bydate.
            setupData(
                App.preference?.sessions_Bydate?.upcoming,
                App.preference?.sessions_Bydate?.suggestions,
                App.preference?.sessions_Bydate?.waitinglist,
                formattedstring
            )
        }
    }

    override fun latesthealthdata() {

    }

    override fun showpopup() {
    }

    override fun homedata(data: Member) {

    }

    override fun upcomingFailed() {
    }

    override fun showupcomingsuggestion() {
    }

    /**
     * Refreshes the gym details and requests the extra's date again each time the screen returns
     * to the foreground.
     */
    override fun onResume() {
        super.onResume()
        setGymData()
        setInitialData()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun yearSelected(yearSelected: String) {

    }

    /**
     * Home, feeds and schedule all open Home1Activity with page numbers 1, 2 and 4; reports opens
     * settings.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.home -> {
                showHome(1)
            }
            R.id.feeds -> {
                showHome(2)
            }
            R.id.qrcode -> {
                showqrcode()
            }
            R.id.schedule -> {
                showHome(4)
            }
            R.id.reports -> {
                showSettings()
            }
        }
    }

    /**
     * Opens settings with "from" set to "Home".
     */
    private fun showSettings() {
        val bundle = Bundle()
        bundle.putString("from", "Home")
        start(this, SettingsActivity::class.java, bundle)
    }

    private fun showHome(pageno: Int) {
        val bundle = Bundle()
        bundle.putInt("page", pageno)

        start(this, Home1Activity::class.java, bundle)
    }

    /**
     * If the permission is already granted, the scanner opens at once. If not, the request is
     * shown and onRequestPermissionsResult opens the scanner after a grant. Below Android 6.0,
     * camera permission is granted at install, so the scanner opens directly.
     */
    private fun showqrcode() {
        requestCameraPermission()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                start(this, QRCodeScannerActivity::class.java)
            }
        } else {
            start(this, QRCodeScannerActivity::class.java)
        }
    }

    private fun requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    CAMERA_REQUEST_CODE
                )
            }
        }
    }

    /**
     * Only the camera is requested under this code, so the first result alone decides whether the
     * scanner opens; a denial leaves the user on this screen.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                start(this, QRCodeScannerActivity::class.java)
            }
        }
    }
}
