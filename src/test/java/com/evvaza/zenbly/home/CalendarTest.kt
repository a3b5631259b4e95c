/*
 * Drives the home activity's calendar page with Robolectric against the test server and checks
 * that what it shows for a date matches what the server returns. open() seeds two bookings on a
 * fixed future day, signs in and opens the activity on page 4, and each test starts with it. After
 * that, tap(), the mode label, the month tabs and the year dialog change the selected date, and
 * dayShown() reads the events text and the row counts of the two lists. serverCounts() queries the
 * same API directly, so expected counts follow the fixtures instead of fixed numbers. Edits to the
 * server store, such as clearing the timetable, affect every later load in that test.
 */
package com.evvaza.zenbly.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Occ
import com.evvaza.zenbly.R
import com.evvaza.zenbly.ServerTest
import com.evvaza.zenbly.activities.BookingsActivity
import com.evvaza.zenbly.activities.GroupsessionActivity
import com.evvaza.zenbly.activities.Home1Activity
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.fragments.HomeBookingsFragment
import com.evvaza.zenbly.nextStarted
import com.evvaza.zenbly.settle
import com.evvaza.zenbly.signIn
import com.evvaza.zenbly.waitUntil
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters

@RunWith(RobolectricTestRunner::class)
class CalendarTest : ServerTest() {

    /**
     * Set by open(); every view helper reads from it, so open() must run before any of them.
     */
    private lateinit var a: Home1Activity
    /**
     * December 29 of next year is always after today and never in today's month, so the two seeded
     * bookings only appear once this date is tapped; its next day, the 30th, stays in the same
     * year.
     */
    private val day: LocalDate = LocalDate.of(LocalDate.now().year + 1, 12, 29)
    /**
     * A getter, so each use looks the view up again in the current activity.
     */
    private val cal get() = a.findViewById<MaterialCalendarView>(R.id.calendarview)

    /** The member's only bookings are on [day]: Spin (confirmed) and Boxing (full, so the waiting list). */
    private fun open() {
        val st = server.store
        // Clearing first leaves exactly the two bookings added below, so day shows 1 confirmed
        // booking and 1 waiting-list entry whatever the fixtures held.
        st.bookings.clear()
        // Finds timetable slots 3 and 4 by id; first throws if either is missing, which fails the
        // test at setup.
        for (slot in listOf(3, 4)) st.book(1, Occ(st.s.timetable.first { it.id == slot }, day), null)
        signIn()
        a = home(4)
        // Advances the main looper's clock by 200 ms so that work the page posts with a delay runs
        // before the wait checks its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        waitUntil { shown(R.id.events_layout) }
        settle()
    }

    private fun shown(id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    private fun text(id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * A hidden list counts as 0 even if its adapter still holds rows; a visible list with no
     * adapter gives null, which fails any comparison with a count.
     */
    private fun rows(id: Int) = a.findViewById<RecyclerView>(id).let { if (it.visibility == View.VISIBLE) it.adapter?.itemCount else 0 }
    /**
     * The order matches serverCounts: events text, available sessions, waiting list.
     */
    private fun dayShown() = listOf(text(R.id.tv_eventscount), rows(R.id.suggestion_week_recylerview), rows(R.id.waitinglist_recylerview))
    /**
     * Months are passed zero-based here, so December 29 becomes from(year, 11, 29).
     */
    private fun d(date: LocalDate) = CalendarDay.from(date.year, date.monthValue - 1, date.dayOfMonth)
    private fun ddMMyyyy(date: LocalDate) = date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))

    /** Taps a date of the grid, as a person would, and waits for its sessions. */
    private fun tap(date: LocalDate) {
        // onDateClicked is not public, so it is reached by reflection and invoked on the shown
        // calendar with the date and true.
        MaterialCalendarView::class.java.getDeclaredMethod("onDateClicked", CalendarDay::class.java, Boolean::class.javaPrimitiveType)
            .apply { isAccessible = true }.invoke(cal, d(date), true)
        waitUntil { shown(R.id.events_layout) }
    }

    /** What the server answers for these dates, counted as the day view shows it. */
    private fun serverCounts(path: String): List<Int> {
        // Asks the local test server for gym 1 with the app's own access token, so the answer is
        // for the member shown on screen.
        val c = URL("http://127.0.0.1:${server.port}/api/gyms/1/$path").openConnection()
        c.setRequestProperty("Authorization", "Bearer ${App.preference?.accessToken}")
        val o: JsonObject = JsonParser.parseString(c.getInputStream().reader().readText()).asJsonObject
        // Returns the sizes of the three arrays in the order confirmed, available, waiting; the
        // tests destructure them in that order.
        return listOf("confirmed_bookings", "available_sessions", "waiting_list").map { o.getAsJsonArray(it).size() }
    }

    /**
     * Matches the screen's wording: 0 gives "You have no events", 3 gives "You have 3 events".
     */
    private fun events(n: Int) = if (n == 0) "You have no events" else "You have $n events"

    /** Month grid with today selected and today's sessions, also when it comes back on a later day; another date loads that date; a session opens its class; the date opens the bookings screen. */
    @Test
    fun calendar() {
        open()
        val today = LocalDate.now()
        assertEquals(d(today), cal.selectedDate)
        // On open, tv_date is zero-padded (the 5th reads "05") and the mode label offers the week
        // view.
        assertEquals(listOf("%02d".format(today.dayOfMonth), "View weeks"), listOf(text(R.id.tv_date), text(R.id.tv_calendarmode)))
        val (booked, available, waiting) = serverCounts("sessions?date=$today")
        assertEquals(listOf(events(booked), available, waiting), dayShown())
        val f = a.supportFragmentManager.fragments.filterIsInstance<HomeBookingsFragment>().single()
        // Makes the fragment believe it last ran on another day of the month: "02" on the 1st,
        // "01" on any other day, so it never equals today. onResume must then still select today.
        f.current_day = if (today.dayOfMonth == 1) "02" else "01"
        f.onResume()
        waitUntil { shown(R.id.events_layout) }
        settle()
        assertEquals(d(today), cal.selectedDate)
        tap(day)
        // From the seeding: the confirmed Spin booking gives 1 event and Boxing gives 1
        // waiting-list row.
        assertEquals(listOf("You have 1 events", 2, 1), dayShown())
        // After a tap, tv_date is not padded: the 29th reads "29".
        assertEquals(day.dayOfMonth.toString(), text(R.id.tv_date))
        a.findViewById<RecyclerView>(R.id.suggestion_week_recylerview).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The expected extras of the first suggestion row are read from what the app stored for
        // the tapped date.
        val s = App.preference!!.sessions_Bydate!!.suggestions!![0]
        val session = a.nextStarted()!!
        assertEquals(GroupsessionActivity::class.java.name, session.component?.className)
        assertEquals(listOf<Any?>(s.gym_category_id, s.category_name, s.session_id),
            listOf(session.getIntExtra("categoryID", 0), session.getStringExtra("categoryName"), session.getIntExtra("session_slotID", 0)))
        a.findViewById<View>(R.id.viewall).performClick()
        val bookings = a.nextStarted()!!
        assertEquals(BookingsActivity::class.java.name, bookings.component?.className)
        // The date extra is parsed with single-letter day and month fields, which accept both
        // padded and unpadded values.
        assertEquals(day, LocalDate.parse(bookings.getStringExtra("date"), DateTimeFormatter.ofPattern("d-M-yyyy")))
        // With the timetable empty, no date has sessions from here on, so the next day must show
        // nothing in any list, along with both empty-state texts.
        server.store.s.timetable.clear()
        tap(day.plusDays(1))
        assertEquals(listOf("You have no events", 0, 0), dayShown())
        assertEquals(listOf("Scheduled for this Day", "Waitlisted for this Day"), listOf(text(R.id.no_data_text), text(R.id.no_data_text_waitinglist)))
    }

    /** "View weeks" shows the week's sessions (Sunday to Saturday); a row opens its class, its day the bookings screen; "View months" returns to the day. */
    @Test
    fun weekStrip() {
        open()
        tap(day)
        a.findViewById<View>(R.id.tv_calendarmode).performClick()
        assertEquals("View months", text(R.id.tv_calendarmode))
        waitUntil { shown(R.id.week_layout) }
        // Finds the Sunday on or before day: if the 29th is a Wednesday, the range runs from
        // Sunday the 26th to Saturday the 1st of January.
        val sunday = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY))
        val (_, available, _) = serverCounts("sessions/week?start=$sunday&end=${sunday.plusDays(6)}")
        // The booked Spin and the waiting Boxing each appear once in the week, and the available
        // rows must equal the week endpoint's count.
        assertEquals(listOf(1, available, 1), listOf(R.id.Wweek_recylerview, R.id.suggestion_week_recylerview, R.id.waitinglist_recylerview).map { rows(it) })
        val booked = a.findViewById<RecyclerView>(R.id.Wweek_recylerview).findViewHolderForAdapterPosition(0)!!.itemView
        booked.performClick()
        assertEquals("Spin", a.nextStarted()?.getStringExtra("categoryName"))
        // The date label inside the row has its own click, which opens the bookings screen with a
        // zero-padded dd-MM-yyyy date.
        booked.findViewById<View>(R.id.tv_sessiondate).performClick()
        assertEquals(ddMMyyyy(day), a.nextStarted()?.getStringExtra("date"))
        a.findViewById<View>(R.id.tv_calendarmode).performClick()
        waitUntil { shown(R.id.events_layout) }
        // Switching back hides the week layout and shows the day again with the event still
        // counted.
        assertFalse(shown(R.id.week_layout))
        assertEquals(listOf("View weeks", "You have 1 events"), listOf(text(R.id.tv_calendarmode), text(R.id.tv_eventscount)))
    }

    /** A month tab selects the 1st of that month and loads it; a year from the dialog keeps day and month in that year. */
    @Test
    fun monthTabsAndYear() {
        open()
        // The first of next month, moved into the current year: in December, plusMonths gives
        // January of next year and withYear brings it back to this January, so the expected date
        // stays in the year on screen.
        val month = LocalDate.now().withDayOfMonth(1).plusMonths(1).withYear(LocalDate.now().year)
        // Tabs are zero-based, so January is tab 0.
        a.findViewById<TabLayout>(R.id.tab_months).getTabAt(month.monthValue - 1)!!.select()
        // Waits for both the new selection and the loaded day, since they change at different
        // times.
        waitUntil { shown(R.id.events_layout) && cal.selectedDate == d(month) }
        // The 1st reads "1" and the header shows the short month name and year.
        assertEquals(listOf("1", month.format(DateTimeFormatter.ofPattern("MMM yyyy"))), listOf(text(R.id.tv_date), text(R.id.tv_monthyear)))
        val (booked, available, waiting) = serverCounts("sessions?date=$month")
        assertEquals(listOf(events(booked), available, waiting), dayShown())
        a.findViewById<View>(R.id.tv_year).performClick()
        val years = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.year_recyclerview)
        // The dialog's list is laid out asynchronously, so the test waits for position 2 to have a
        // view holder.
        waitUntil { years.findViewHolderForAdapterPosition(2) != null }
        assertEquals(11, years.adapter?.itemCount)
        // Position 2 must move the date two years after month's year and keep its day and month.
        years.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val later = month.plusYears(2)
        waitUntil { shown(R.id.events_layout) && cal.selectedDate == d(later) }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(later.year.toString(), text(R.id.tv_year))
        // No bookings fall on this date, so no events are counted.
        assertEquals(listOf("You have no events", 4, 0), dayShown())
    }
}
