/*
 * Shows a member's sessions for one day or one week, picked on a calendar that switches between a
 * month view with month tabs and a week view. Date taps, tab picks, the mode toggle, year picks
 * and resumes all update the shared string dateselected, held as day-month-year. They then make
 * one of two presenter calls: getUpcoming for a single day, or getWeekBookings for a week range
 * worked out by getweeknumber and getWeekstartEnddate. The presenter answers through showUpcoming
 * or showWeekUpcoming, which stop the matching shimmer and fill the three session adapters. The
 * text of tv_calendarmode decides which request is made: "View weeks" means the month view is
 * showing, and "View months" means the week view is.
 */
package com.evvaza.zenbly.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.CalendarMode
import com.evvaza.zenbly.R
import com.evvaza.zenbly.activities.BookingsActivity
import com.evvaza.zenbly.activities.GroupsessionActivity
import com.evvaza.zenbly.activities.GymLocationActivity
import com.evvaza.zenbly.adapters.SuggestionWeekAdapter
import com.evvaza.zenbly.adapters.UpcomingWeekAdapter
import com.evvaza.zenbly.adapters.ViewPagerAdapter
import com.evvaza.zenbly.adapters.WaitinglistWeekAdapter
import com.evvaza.zenbly.adapters.YearAdapter
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseFragment
import com.evvaza.zenbly.customViews.SingleLineCalendarView1
import com.evvaza.zenbly.models.upcomingsessions.Sessions
import com.evvaza.zenbly.models.upcomingsessions.Suggestions
import com.evvaza.zenbly.models.upcomingsessions.Upcoming
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.models.yearModel
import com.evvaza.zenbly.presenters.HomebookingPresenter
import com.evvaza.zenbly.utils.start
import com.evvaza.zenbly.utils.tostandardDate

import kotlinx.android.synthetic.main.fragment_home_schedule1.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlin.ranges.IntRange

/**
 * Acts as the presenter's view and as the SingleLineCalendarView1 date listener. presenter is a
 * lateinit assigned only in initActions, so the tab listener added in setData and the reload in
 * onResume need initActions to have run first.
 */
class HomeBookingsFragment : BaseFragment(), HomebookingPresenter.HomebookingView, SingleLineCalendarView1.DateSelectionListener {

    /**
     * Today's year, month and day as "yyyy", "MM" and "dd" strings. The tab listener strips a
     * leading zero from current_month and overwrites current_year with tv_year's text, and
     * onResume resets all three to today.
     */
    var current_year: String? = null
    var current_month: String? = null
    var current_day: String? = null
    var selected_year: String? = null
    var selected_date: String? = null
    var weekrecyclerview: RecyclerView? = null
    var suggestionweekrecyclerview: RecyclerView? = null
    var waitinglistweekrecyclerview: RecyclerView? = null
    var available_sessions_layout: LinearLayout? = null
    var waitinglist_sessions_layout: LinearLayout? = null
    /**
     * The selected date as day-month-year, split on "-" with the day first. The calendar listener
     * writes it unpadded, as "5-3-Y", while setupcurrentmonth writes it zero-padded, as "05-03-Y".
     * Every reload and the bookings screen read it.
     */
    var dateselected: String? = null
    var year_recyclerview: RecyclerView? = null
    var close: ImageView? = null
    var cancel: TextView? = null
    var ok: TextView? = null
    var tab_months: TabLayout? = null
    var yeardialog: Dialog? = null

    /**
     * All four adapters get the same presenter in initActions. The three session adapters are
     * refilled by setSuggestionData, setWaitlistingData and clearShimmer.
     */
    private val weekAdapter = UpcomingWeekAdapter()
    private val suggestionAdapter = SuggestionWeekAdapter()
    private val waitinglistAdapter = WaitinglistWeekAdapter()
    private val yearAdapter = YearAdapter()

    /**
     * Backing list for the year dialog; setupyearDialogue appends to it without clearing it first.
     */
    var yearlist: ArrayList<yearModel> = ArrayList()

    lateinit var presenter: HomebookingPresenter

    override fun getLayout(): Int {
        return R.layout.fragment_home_schedule1
    }

    /**
     * Inflates the layout directly and caches the recycler views, the section layouts and the
     * month tabs in fields. The other views are reached through the synthetic imports, which
     * resolve against the view returned here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home_schedule1, container, false)
        weekrecyclerview = view.findViewById(R.id.Wweek_recylerview) as RecyclerView
        suggestionweekrecyclerview = view.findViewById(R.id.suggestion_week_recylerview) as RecyclerView
        waitinglistweekrecyclerview = view.findViewById(R.id.waitinglist_recylerview) as RecyclerView
        available_sessions_layout = view.findViewById(R.id.availablesessions_layout) as LinearLayout
        waitinglist_sessions_layout = view.findViewById(R.id.waitinglist_layout) as LinearLayout
        tab_months = view.findViewById(R.id.tab_months) as TabLayout
        return view
    }

    /**
     * Creates the presenter and the year dialog, gives the presenter to the adapters, and
     * registers the click and date listeners. The dialog's content must be set before
     * setupyearDialogue runs, because that method looks up its views inside the dialog.
     */
    override fun initActions() {

        presenter = HomebookingPresenter(baseActivity)
        presenter.attachView(this)

        yeardialog = Dialog(requireActivity())
        yeardialog?.setContentView(R.layout.dialogue_select_year)

        weekAdapter.presenter = presenter
        suggestionAdapter.presenter = presenter
        waitinglistAdapter.presenter = presenter
        yearAdapter.presenter = presenter
        setupRecyclerview()
        setupyearDialogue()

        current_year = getcurrentdate("yyyy")
        current_month = getcurrentdate("MM")
        current_day = getcurrentdate("dd")
        selected_year = current_year
        tv_year?.text = current_year

        cl_location?.setOnClickListener {
            start(GymLocationActivity::class.java )
        }
        tv_calendarmode?.setOnClickListener {
            // "View weeks" means the calendar is in month mode, so this branch switches to week
            // mode. It hides the day-only views, shows the week shimmer and requests the week
            // containing dateselected, then changes the widget's display mode.
            if ((tv_calendarmode?.text ?: "") == "View weeks") {
                calendarview?.setPagingEnabled(false)
                tv_calendarmode?.text = "View months"
                tv_date?.visibility = View.GONE
                tab_months?.visibility = View.GONE
                setWeekLayout()
                dateselected?.let { getweeknumber(it) }

                calendarview?.state()?.edit()
                        ?.setFirstDayOfWeek(Calendar.SUNDAY)
                        ?.setMinimumDate(CalendarDay.from(2019, 1, 1))
                        ?.setMaximumDate(CalendarDay.from(2090, 12, 12))
                        ?.setCalendarDisplayMode(CalendarMode.WEEKS)
                        ?.commit()

            } else {
                // Back to month mode: the week views are hidden and the single day in dateselected
                // is reloaded through getUpcoming.
                calendarview?.state()?.edit()
                        ?.setCalendarDisplayMode(CalendarMode.MONTHS)
                        ?.commit()
                calendarview?.setPagingEnabled(true)

                tab_months?.visibility = View.VISIBLE
                tv_calendarmode?.text = "View weeks"
                tv_date?.visibility = View.VISIBLE
                week_layout?.visibility = View.GONE
                week_shimmer?.visibility = View.GONE
                // dateselected is day-month-year; the request needs year-month-day
                val split = dateselected?.split("-")
                // Traced: for "5-3-Y", split gives year = "5", month = "3" and day = "Y", so date
                // below becomes "Y-3-5".
                val year = split?.get(0)
                val month = split?.get(1)
                val day = split?.get(2)

                val date = "$day-$month-$year"
                showShimmer()
                presenter.getUpcoming(date)

            }
        }
        // Each calendar tap updates the day label, dateselected and the weekday heading, then
        // reloads. In month mode it loads the single day; in week mode it loads the enclosing
        // week.
        calendarview?.setOnDateChangedListener { widget, calendarDay, selected ->

            val year = calendarDay.year
            val day = calendarDay.day
            // The code treats calendarDay.month as zero-based: it adds 1 here, and the
            // month-changed listener passes it unchanged as a tab index. March therefore gives 3
            // here and tab 2 there.
            val month = calendarDay.month + 1
            tv_date?.text = "$day"

            // date, in year-month-day order, goes to the presenter; dateselected, in
            // day-month-year order, is kept for the other paths. Neither is zero-padded.
            var date = "$year-$month-$day"
            dateselected = "$day-$month-$year"
            dateselected?.let { showDay(it) }
            if (tv_calendarmode.text.toString() == "View weeks") {
                showShimmer()
                presenter.getUpcoming(date)
            } else {
                dateselected?.let { getweeknumber(it) }
            }
        }
        viewall?.setOnClickListener {
            showBookings()
        }
        tv_year?.setOnClickListener {
            showYearlist()
        }

        cancel?.setOnClickListener {
            yeardialog?.dismiss()
        }

        close?.setOnClickListener {
            yeardialog?.dismiss()
        }
    }

    private fun setupRecyclerview() {
        weekrecyclerview?.layoutManager = LinearLayoutManager(activity)
        suggestionweekrecyclerview?.layoutManager = LinearLayoutManager(activity)
        waitinglistweekrecyclerview?.layoutManager = LinearLayoutManager(activity)
    }

    /**
     * Looks up the dialog's views, so yeardialog must already have its content set. The list
     * offers the current year and the ten years after it: eleven entries, because IntRange
     * includes both ends.
     */
    private fun setupyearDialogue() {

        year_recyclerview = yeardialog?.findViewById(R.id.year_recyclerview)
        close = yeardialog?.findViewById(R.id.im_close)
        cancel = yeardialog?.findViewById(R.id.tv_cancel)

        yeardialog?.setCancelable(true)
        yeardialog?.setCanceledOnTouchOutside(true)

        year_recyclerview?.layoutManager = LinearLayoutManager(activity)

        // Current year and the ten years after it
        val currentdate = getcurrentdate("yyyy")
        val min = currentdate?.toInt()
        val max = (currentdate?.toInt())?.plus(10)
        val range = max?.let { last -> min?.let { first -> IntRange(first, last) } }
        range!!.forEach {
            var model = yearModel(it)
            yearlist.add(model)
        }

        yearAdapter.setArrayList(yearlist)
        year_recyclerview?.adapter = yearAdapter
        yearAdapter.notifyDataSetChanged()
    }

    /**
     * Sizes the dialog window to fill the screen and gives it a transparent background, so only
     * the layout's own drawing shows.
     */
    private fun showYearlist() {
        val window = yeardialog?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        yeardialog?.show()
    }

    /**
     * Expects dd-MM-yyyy; parsing also accepts the unpadded "5-3-Y" form. Shows the full weekday
     * name and the short month with the year, in the default locale.
     */
    private fun showDay(dateselected: String) {
        val parse = SimpleDateFormat("dd-MM-yyyy").parse(dateselected)
        val dayFormat = SimpleDateFormat("EEEE")
        val dayDateformat = SimpleDateFormat("MMM yyyy")
        val day = dayFormat.format(parse)
        val dayDate = dayDateformat.format(parse)
        tv_dayname?.text = day
        tv_monthyear?.text = dayDate
    }

    /**
     * Opens BookingsActivity with the day-month-year string under the "date" key.
     */
    private fun showBookings() {
        val bundle = Bundle()
        bundle.putString("date", dateselected)
        start( BookingsActivity::class.java, bundle)
    }

    /**
     * Fills the header labels with today's values and selects today on the calendar. The "hh.mm a"
     * pattern gives a 12-hour time with an AM/PM marker.
     */
    private fun setupCurrentTime() {
        tv_date?.text = getcurrentdate("dd")
        tv_year?.text = getcurrentdate("yyyy")
        tv_time?.text = getcurrentdate("hh.mm a")
        tv_dayname?.text = getcurrentdate("EEEE")
        tv_monthyear?.text = getcurrentdate("MMM yyyy")
        calendarview?.setPagingEnabled(true)
        calendarview?.setTopbarVisible(false)

        setCurrentdateSelected()

    }

    private fun setCurrentdateSelected() {
        calendarview?.setDateSelected(Calendar.getInstance(), true)
    }

    /**
     * Loading state for single-day data: hides the day sections and starts the events shimmer.
     * showEventcount stops the shimmer once showUpcoming runs.
     */
    private fun showShimmer() {
        events_shimmer?.visibility = View.VISIBLE
        available_sessions_layout?.visibility = View.GONE
        waitinglist_sessions_layout?.visibility = View.GONE

        events_layout?.visibility = View.GONE
        events_shimmer?.startShimmerAnimation()
    }

    /**
     * Selects the tab for the current month ("03" becomes index 2) and sets dateselected to today,
     * zero-padded as dd-MM-yyyy.
     */
    private fun setupcurrentmonth() {
        var monthposition = getcurrentdate("MM")?.toInt()

        monthposition?.minus(1)?.let { showMonthTab(it) }

        dateselected = getcurrentdate("dd-MM-yyyy")

    }

    /**
     * The no-argument Handler posts to the calling thread's looper. Each call posts its own
     * select, so calls made in quick succession each fire after their own 100 ms.
     */
    private fun showMonthTab(monthposition: Int) {
        // Delayed so the tabs exist before selecting one
        Handler().postDelayed({
            tab_months?.getTabAt(monthposition)?.select()
        }, 100)

    }

    /**
     * Links the month tabs and the month pager in both directions, builds the twelve pages,
     * preselects the current month, and then adds the listener that turns a tab pick into a date
     * and a day reload. The delayed select from setupcurrentmonth runs after this method returns,
     * so it reaches that listener whenever it changes the tab.
     */
    override fun setData() {

        setupCurrentTime()

        tab_months?.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewpager_month))
        viewpager_month?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab_months))

        setupViewPager()

        setupcurrentmonth()
        setGymData()

        tab_months?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // Maps the chosen tab to a date in the year shown in tv_year: today's day if the tab
            // is the current month, otherwise day 1. It then reloads that day and moves the
            // calendar to it. Example: tab position 2 gives month 3; current_month "03" is trimmed
            // to "3" and matches, so current_day is used, otherwise "01".
            override fun onTabSelected(tab: TabLayout.Tab?) {
                calendarview?.clearSelection()
                var position: Int? = null
                var month = tab?.position?.plus(1)
                // Because the year is read from tv_year, a year picked in the dialog carries over
                // to later tab picks.
                current_year = tv_year?.text.toString()
                // Drop the leading zero so the month compares with the tab number
                if (current_month?.length == 2) {
                    val substring = current_month?.substring(startIndex = 0, endIndex = 1)
                    if (substring == "0") {
                        current_month = current_month?.substring(startIndex = 1)
                    }
                }

                // Nothing happens while current_month is null; initActions and onResume both set
                // it.
                if (current_month != null) {
                    val currentdate: String
                    if (current_month == "$month") {
                        currentdate = "$current_day-$month-$current_year"
                        tv_date?.text = current_day
                        dateselected = "$current_day-$month-$current_year"
                        dateselected?.let {
                            showDay(it)
                        }
                        val date = "$current_year-$month-$current_day"

                        showShimmer()
                        presenter.getUpcoming(date)
                    } else {
                        position = tab?.position?.plus(1)
                        currentdate = "01-${position}-${current_year}"
                        tv_date?.text = "1"
                        val date = "$current_year-${position}-01"
                        dateselected = "01-${position}-${current_year}"
                        dateselected?.let {
                            showDay(it)
                        }
                        showShimmer()
                        presenter.getUpcoming(date)
                    }

                    // currentdate is day-month-year, so it is parsed with dd-MM-yyyy and then made
                    // both the visible page and the selected date of the calendar.
                    val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy")
                    val parse = simpleDateFormat.parse(currentdate)

                    calendarview?.setCurrentDate(parse)
                    calendarview?.setDateSelected(parse, true)
                }
            }
        })

        // Only in month mode ("View weeks" showing): paging the calendar to another month moves
        // the month tabs to match, after the same 100 ms delay.
        calendarview?.setOnMonthChangedListener { widget, calendarDay ->

            if ((tv_calendarmode?.text ?: "") == "View weeks") {
                var month = calendarDay.month
                showMonthTab(month)
            }
        }


    }

    /**
     * Shows the waitlist section. With no entries, null counting as zero, the list is hidden and
     * the placeholder text is set; otherwise the list is shown. The adapter then receives the
     * list, or an empty one for null.
     */
    private fun setWaitlistingData(waitinglist: List<Upcoming>?) {
        var size = waitinglist?.size ?: 0
        waitinglist_sessions_layout?.visibility = View.VISIBLE
        if (size == 0) {
            waitinglistweekrecyclerview?.visibility = View.GONE
            no_waitinglist_weekdata_layout?.visibility = View.VISIBLE
            no_data_text_waitinglist?.text = "Waitlisted for this Day"
        } else {
            waitinglistweekrecyclerview?.visibility = View.VISIBLE
            no_waitinglist_weekdata_layout?.visibility = View.GONE
        }
        waitinglistweekrecyclerview?.adapter = waitinglistAdapter
        waitinglistAdapter.notifyDataSetChanged()
        waitinglistAdapter.setArrayList(waitinglist ?: emptyList())
    }

    /**
     * Follows the same pattern as the waitlist, for the day's suggested sessions, using the
     * available-sessions section and its placeholder.
     */
    private fun setSuggestionData(suggestions: List<Suggestions>?) {
        var size = suggestions?.size ?: 0
        available_sessions_layout?.visibility = View.VISIBLE

        if (size == 0) {
            suggestionweekrecyclerview?.visibility = View.GONE
            no_suggestion_weekdata_layout?.visibility = View.VISIBLE
            no_data_text?.text = "Scheduled for this Day"
        } else {
            suggestionweekrecyclerview?.visibility = View.VISIBLE
            no_suggestion_weekdata_layout?.visibility = View.GONE
        }
        suggestionweekrecyclerview?.adapter = suggestionAdapter
        suggestionAdapter.notifyDataSetChanged()
        suggestionAdapter.setArrayList(suggestions ?: emptyList())
    }

    /**
     * Ends the events shimmer started by showShimmer and shows the count. Three entries give "You
     * have 3 events"; null or empty gives the no-events text.
     */
    private fun showEventcount(events: List<Upcoming>?) {

        events_shimmer?.stopShimmerAnimation()
        events_shimmer?.visibility = View.GONE
        events_layout?.visibility = View.VISIBLE
        var size = events?.size ?: 0
        if (size == 0) {
            tv_eventscount?.text = "You have no events"
        } else {
            tv_eventscount?.text = "You have $size events"
        }
    }

    /**
     * Twelve ZeroFragment pages labelled Jan to Dec, so a tab's position plus one is its month
     * number. An offscreen limit of 11 keeps all twelve pages alive at once.
     */
    private fun setupViewPager() {
        val adapter = ViewPagerAdapter(childFragmentManager)
        adapter.addFragment(ZeroFragment(), "Jan")
        adapter.addFragment(ZeroFragment(), "Feb")
        adapter.addFragment(ZeroFragment(), "Mar")
        adapter.addFragment(ZeroFragment(), "Apr")
        adapter.addFragment(ZeroFragment(), "May")
        adapter.addFragment(ZeroFragment(), "Jun")
        adapter.addFragment(ZeroFragment(), "Jul")
        adapter.addFragment(ZeroFragment(), "Aug")
        adapter.addFragment(ZeroFragment(), "Sep")
        adapter.addFragment(ZeroFragment(), "Oct")
        adapter.addFragment(ZeroFragment(), "Nov")
        adapter.addFragment(ZeroFragment(), "Dec")

        viewpager_month?.let { pager ->
            pager.adapter = adapter
            pager.offscreenPageLimit = 11
            tab_months?.setupWithViewPager(viewpager_month)

            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                }
            })
        }


    }


    /**
     * Callback from SingleLineCalendarView1: converts the Date with tostandardDate and, when that
     * yields a string, loads the week containing it.
     */
    override fun onDateSelected(date: Date) {
        tostandardDate(date)?.let { getweeknumber(it) }
    }

    // date is day-month-year
    private fun getweeknumber(date: String) {

        // Input with fewer than three parts is ignored. A non-numeric part throws from toInt here,
        // outside the try. The month is lowered by one because Calendar months start at zero.
        val split = date.split("-")
        if (split.size > 2) {
            val day = split.get(0)
            val month = split.get(1)
            val year = split.get(2)
            var fday = day.toInt()
            var fmonth = month.toInt() - 1
            var fyear = year.toInt()
            var weeknumber: Int? = null
            var calendarDate = Calendar.getInstance()
            try {
                calendarDate.set(Calendar.YEAR, fyear)
                calendarDate.set(Calendar.MONTH, fmonth)
                calendarDate.set(Calendar.DATE, fday)
                // WEEK_OF_YEAR depends on the default locale's first day of the week and its
                // minimal days in the first week. Near the end of a year, a date can fall in week
                // 1 of the next year; getWeekYear then returns the following year, so the pair
                // still names the right week.
                weeknumber = calendarDate.get(Calendar.WEEK_OF_YEAR)
                // Passes the calendar's week year with the week number.
                getWeekstartEnddate(weeknumber, calendarDate.getWeekYear())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Turns a week number and week year into the first and last day of that week, as zero-padded
     * yyyy-MM-dd strings, and requests that week's bookings. Setting only WEEK_OF_YEAR and YEAR
     * makes the day resolve to the locale's first day of the week, and adding 6 days gives the
     * last day. The SUNDAY setting on the widget plays no part here.
     */
    private fun getWeekstartEnddate(week: Int, year: Int) {
        var calendarDate = Calendar.getInstance()
        // Without clear(), today's weekday would stay in the fields and the start would land on
        // that weekday instead of the week's first day.
        calendarDate.clear()
        calendarDate.set(Calendar.WEEK_OF_YEAR, week)
        calendarDate.set(Calendar.YEAR, year)

        val sdf = SimpleDateFormat("yyyy-MM-dd")

        val startdate = calendarDate.time

        val s = sdf.format(startdate)

        calendarDate.add(Calendar.DATE, 6)

        val enddate = calendarDate.time

        val e = sdf.format(enddate)

        presenter?.getWeekBookings(s, e)
        // Runs after the request is sent; the week shimmer stays until showWeekUpcoming reaches
        // clearShimmer.
        setWeekLayout()
    }

    /**
     * Loading state for week data: hides the day count, the week list and the suggestions, and
     * starts the week shimmer.
     */
    private fun setWeekLayout() {
        events_layout?.visibility = View.GONE
        week_layout?.visibility = View.GONE
        available_sessions_layout?.visibility = View.GONE

        week_shimmer?.visibility = View.VISIBLE
        week_shimmer?.startShimmerAnimation()
    }

    /**
     * Formats the current moment with the given pattern in the default locale; each call makes a
     * new Calendar and a new formatter.
     */
    private fun getcurrentdate(format: String): String? {
        val calendardate = Calendar.getInstance()
        var outputformat = SimpleDateFormat(format)
        return outputformat.format(calendardate.time)
    }

    /**
     * Ignores its date argument and reads the day's upcoming sessions, suggestions and waitlist
     * from App.preference.sessions_Bydate. What is shown is whatever that holds when this callback
     * runs.
     */
    override fun showUpcoming(date: String) {
        var daydata = App.preference?.sessions_Bydate?.upcoming

        showEventcount(daydata)
        var suggestiondata = App.preference?.sessions_Bydate?.suggestions
        setSuggestionData(suggestiondata)

        var waitinglistData = App.preference?.sessions_Bydate?.waitinglist
        setWaitlistingData(waitinglistData)

    }

    override fun upcomingFailed() {

    }

    override fun homedata(data: Member) {

    }

    /**
     * Week results arrive here and clearShimmer renders them.
     */
    override fun showWeekUpcoming(data: Sessions) {
        clearShimmer(data)
    }

    override fun WeekupcomingFailed() {

    }

    override fun showupcomingsuggestion() {

    }

    override fun latesthealthdata() {

    }

    override fun showpopup() {

    }

    override fun dateChanged() {

    }

    /**
     * Shows the gym card only for non-universal members; a missing login counts as non-universal.
     * The name and address are capitalised, and the state is upper-cased and appended after a
     * space. An empty address leaves just the state, and both empty give an empty label.
     */
    private fun setGymData() {
        val isuniversalmember = App.preference?.login?.is_universal_member ?: false
        if (isuniversalmember == false) {
            cl_location?.visibility = View.VISIBLE

            tv_gymname?.text = (App.preference?.gym_name ?: "")?.capitalize()
            var address = (App.preference?.gym_loc ?: "")?.capitalize()
            var state = (App.preference?.state_name ?: "")?.toUpperCase()

            if (state != "") {
                if (address != "") {
                    address = "$address $state"
                } else {
                    address = state
                }
            }

            tv_location?.text = address
        } else {
            cl_location?.visibility = View.GONE
        }
    }

    /**
     * Renders a week of sessions: stops the week shimmer and shows the three week sections. For
     * each list it shows either the list or its placeholder, based on the list's size, with null
     * counting as zero. The lists go to the adapters last, with empty lists standing in for null.
     */
    private fun clearShimmer(data: Sessions?) {
        val dates = data?.upcoming?.size ?: 0
        val weeksuggestions = data?.suggestions?.size ?: 0
        val weekwaitinglistSize = data?.waitinglist?.size ?: 0

        week_shimmer?.stopShimmerAnimation()
        week_shimmer?.visibility = View.GONE

        week_layout?.visibility = View.VISIBLE
        available_sessions_layout?.visibility = View.VISIBLE
        waitinglist_sessions_layout?.visibility = View.VISIBLE

        suggestionweekrecyclerview?.adapter = suggestionAdapter
        suggestionAdapter.notifyDataSetChanged()

        waitinglistweekrecyclerview?.adapter = waitinglistAdapter
        waitinglistAdapter.notifyDataSetChanged()

        if (weeksuggestions == 0) {
            suggestionweekrecyclerview?.visibility = View.GONE
            no_suggestion_weekdata_layout?.visibility = View.VISIBLE
            no_data_text?.text = "Scheduled for this week"
        } else {
            suggestionweekrecyclerview?.visibility = View.VISIBLE
            no_suggestion_weekdata_layout?.visibility = View.GONE
        }
        if (weekwaitinglistSize == 0) {
            waitinglistweekrecyclerview?.visibility = View.GONE
            no_waitinglist_weekdata_layout?.visibility = View.VISIBLE
            no_data_text_waitinglist?.text = "Waitlisted for this week"
        } else {
            waitinglistweekrecyclerview?.visibility = View.VISIBLE
            no_waitinglist_weekdata_layout?.visibility = View.GONE
        }


        if (dates == 0) {
            weekrecyclerview?.visibility = View.GONE
            noweekdata_layout?.visibility = View.VISIBLE
        } else {
            weekrecyclerview?.visibility = View.VISIBLE
            noweekdata_layout?.visibility = View.GONE
        }

        val upcomings = data?.upcoming ?: emptyList()
        weekAdapter.setArrayList(upcomings)
        weekrecyclerview?.adapter = weekAdapter
        weekAdapter.notifyDataSetChanged()

        var suggestions = data?.suggestions ?: emptyList()
        suggestionAdapter.setArrayList(suggestions)

        var waitinglist = data?.waitinglist ?: emptyList()
        waitinglistAdapter.setArrayList(waitinglist)
    }

    /**
     * Adapter callback: stores the tapped date as the selection and opens the bookings screen with
     * it.
     */
    override fun Dateclicked(date: String) {
        dateselected = date
        showBookings()
    }

    /**
     * The new year goes into tv_year before updateCalendar runs, because both updateCalendar and
     * setCalendar read the year from that label.
     */
    override fun yearSelected(yearSelected: String) {
        tv_year?.text = yearSelected
        yeardialog?.dismiss()
        updateCalendar()
    }

    /**
     * Keeps the selected day and month, swaps in the year from tv_year and reloads. Month mode
     * reloads the day with the week views hidden; week mode reloads the day's week. Example:
     * "5-3-Y" with year Z picked becomes "5-3-Z", and the day request uses "Z-3-5".
     */
    private fun updateCalendar() {
        calendarview?.clearSelection()
        setCalendar(dateselected)
        val date = dateselected?.split("-")
        val day = "${date?.get(0)}"
        val month = "${date?.get(1)}"
        val year = "${tv_year?.text}"
        dateselected = "$day-$month-$year"
        showDay(dateselected ?: "")
        val calendardate = "$year-$month-$day"

        if ("${tv_calendarmode?.text}" == "View weeks") {
            showShimmer()
            week_shimmer.visibility = View.GONE
            week_layout.visibility = View.GONE
            presenter.getUpcoming(calendardate)
        } else {
            dateselected?.let { getweeknumber(it) }
        }
    }

    // Selects the day and month of dateselected in the year shown in tv_year
    private fun setCalendar(dateselected: String?) {
        // A null selection, or one with fewer than three parts, leaves the calendar as it was.
        if (dateselected != null) {
            calendarview?.clearSelection()
            val split = dateselected.split("-")
            if (split.size > 2) {
                val d = split.get(0)
                val m = split.get(1)
                val y = "${tv_year?.text}"

                var currentdate = "$d-$m-$y"
                val parse = SimpleDateFormat("dd-MM-yyyy").parse(currentdate)
                calendarview?.setCurrentDate(parse)
                calendarview?.setDateSelected(parse, true)
            }
        }
    }

    /**
     * Opens GroupsessionActivity for a tapped session, passing the category id and name, the icon
     * type (0 when null) and the session id as extras.
     */
    override fun sessionclicked(categoryname: String, categoryid: Int, imagetype: Int?, sessionid: Int) {
        val icontype = imagetype ?: 0
        val bundle = Bundle()
        bundle.putInt("categoryID", categoryid)
        bundle.putString("categoryName", categoryname)
        bundle.putInt("iconType", icontype)
        bundle.putInt("session_slotID", sessionid)
        start( GroupsessionActivity::class.java, bundle)
    }

    /**
     * Inside a pager this fragment can be resumed while hidden. Calling onResume when the hint
     * turns visible runs the refresh each time the fragment comes back into view, and onResume
     * itself skips the work whenever the hint is false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isResumed) {
            onResume()
        }

    }

    /**
     * Refreshes to today on each visible resume. It resets current_year, current_month
     * (zero-padded again) and current_day, selects today and reloads by mode: the day via
     * getUpcoming in month mode, otherwise the week containing today.
     */
    override fun onResume() {
        super.onResume()
        if (!userVisibleHint) {
            return
        }
        setGymData()
        current_year = getcurrentdate("yyyy")
        tv_year?.text = current_year
        current_month = getcurrentdate("MM")
        tv_time?.text = getcurrentdate("hh.mm a")
        current_day = getcurrentdate("dd")
        dateselected = "$current_day-$current_month-$current_year"

        var date = "$current_year-$current_month-$current_day"
        setCalendar(dateselected)
        dateselected?.let { showDay(it) }
        tv_calendarmode?.let {
            if (it.text.toString() == "View weeks") {
                showShimmer()
                week_shimmer?.visibility = View.GONE
                week_layout?.visibility = View.GONE
                presenter.getUpcoming(date)
            } else {
                dateselected?.let { getweeknumber(it) }
            }
        }
    }

}
