/*
 * Tests the day schedule, the class session lists, the bottom bar and the booking flow against the
 * server started for each test. Top-level helpers, shared with the other tests in this package, do
 * the setup and reading. They compute dates relative to today, build session ids, sign in, open
 * activities with extras and read row texts. Session times come from the server in UTC, so local
 * converts each expected time to the device zone before comparing. Most tests first set up a state
 * with bookings made directly in server.store, then check the screens against it.
 */
package com.evvaza.zenbly.booking

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvaza.zenbly.R
import com.evvaza.zenbly.ServerTest
import com.evvaza.zenbly.activities.BookingsActivity
import com.evvaza.zenbly.activities.GroupsessionActivity
import com.evvaza.zenbly.activities.GymLocationActivity
import com.evvaza.zenbly.activities.Home1Activity
import com.evvaza.zenbly.activities.QRCodeScannerActivity
import com.evvaza.zenbly.activities.SettingsActivity
import com.evvaza.zenbly.adapters.DateAdapter
import com.evvaza.zenbly.adapters.GroupclassRecyclerAdapter
import com.evvaza.zenbly.adapters.WaitlistAdapter
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.nextStarted
import com.evvaza.zenbly.signIn
import com.evvaza.zenbly.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Days counted from today; a negative n gives a past day.
 */
fun day(n: Long): LocalDate = LocalDate.now().plusDays(n)
fun LocalDate.f(pattern: String): String = format(DateTimeFormatter.ofPattern(pattern))
/**
 * Session id from slot and day; e.g. slot 3 on epoch day 19800 gives 3 * 100000 + 19800 = 319800.
 */
fun sessionId(slot: Int, d: LocalDate) = slot * 100000 + d.toEpochDay().toInt()
/**
 * Signs in, then drains every queued started intent so later nextStarted calls see only what the
 * test triggers.
 */
fun member() { val login = signIn(); while (login.nextStarted() != null) Unit }
fun <T : Activity> open(c: Class<T>, vararg extras: Pair<String, Any>): T {
    val i = Intent()
    // Int values stay Int extras; anything else is stored as its string, so names and dates arrive
    // as String extras.
    for ((k, v) in extras) if (v is Int) i.putExtra(k, v) else i.putExtra(k, v.toString())
    return Robolectric.buildActivity(c, i).setup().get()
}
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
fun ViewGroup.rows() = (0 until childCount).map { getChildAt(it) }
/**
 * Reads one TextView from each laid-out child; rows scrolled out of a RecyclerView are not
 * included.
 */
fun View.texts(id: Int) = (this as ViewGroup).rows().map { it.text(id) }
fun Activity.v(): View = window.decorView
/**
 * Reading the next started intent also takes it off Robolectric's queue, so each call sees a newer
 * one.
 */
fun Activity.startedName(): String? = nextStarted()?.component?.className

@RunWith(RobolectricTestRunner::class)
class ScheduleTest : ServerTest() {

    /**
     * Opens the schedule for day d, passed as dd-MM-yyyy, and waits until the sessions view shows.
     */
    private fun schedule(d: LocalDate) = open(BookingsActivity::class.java, "date" to d.f("dd-MM-yyyy"))
        .also { a -> waitUntil { a.v().shown(R.id.sessions_view) } }

    private fun classSessions(vararg extras: Pair<String, Any>) = open(GroupsessionActivity::class.java, *extras)
        .also { a -> waitUntil { a.findViewById<ViewGroup>(R.id.sessions_layout).childCount > 0 } }

    /**
     * Converts a UTC time on day d to the device zone; e.g. 09:00 UTC on day d reads 19:00 in a
     * zone at +10:00.
     */
    private fun local(d: LocalDate, hhmm: String, pattern: String) = d.atTime(LocalTime.parse(hhmm)).atOffset(ZoneOffset.UTC)
        .atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern(pattern))

    /**
     * single fails the test unless exactly one row's time label starts with that local day.
     */
    private fun GroupsessionActivity.row(d: LocalDate, hhmm: String) = findViewById<ViewGroup>(R.id.sessions_layout).rows()
        .single { it.text(R.id.tv_time).startsWith(local(d, hhmm, "EEE dd MMM")) }

    /**
     * Waits until the latest toast has exactly this text.
     */
    private fun toast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    private fun dashboardShows(name: String, shows: Boolean) {
        // Opens Home1Activity at page 1 and polls its class grid's data until name is present, or
        // absent when shows is false.
        val grid = open(Home1Activity::class.java, "page" to 1).findViewById<RecyclerView>(R.id.groupclass_recyclerview)
        waitUntil { (grid.adapter as? GroupclassRecyclerAdapter)?.arrayList?.any { it.name == name } == shows }
    }

    /** A day's schedule: the date strip around the day, its bookings, waiting list and available sessions; a future session opens its class; a snap loads another day. */
    @Test
    fun daySchedule() {
        member()
        val d = day(5)
        // Books slots 3 and 4 on day d; below, Spin shows as booked and Boxing goes onto the
        // waiting list.
        for (slot in listOf(3, 4)) server.store.book(1, server.store.occ(sessionId(slot, d))!!, null)
        val a = schedule(d)
        val v = a.v()
        assertEquals(d.f("EEEE") + d.f("MMM yyyy"), v.text(R.id.tv_day) + v.text(R.id.tv_monthyear))
        val strip = a.findViewById<RecyclerView>(R.id.recyclerview)
        val dates = strip.adapter as DateAdapter
        // The strip holds 70 dates with the chosen day at position 21, so it starts 21 days before
        // d.
        assertEquals(70, dates.itemCount)
        assertEquals(d.minusDays(21).f("dd-MM-yyyy") + d.f("dd-MM-yyyy"), dates.getItemAtPosition(0)?.newdate + dates.getItemAtPosition(21)?.newdate)
        assertTrue(d.dayOfMonth.toString() in strip.texts(R.id.date))
        assertEquals(listOf("Spin"), v.findViewById<View>(R.id.booking_recyclerview).texts(R.id.tv_sessionname))
        assertEquals(listOf("Boxing"), v.findViewById<View>(R.id.waitlist_recyclerview).texts(R.id.tv_sessionname))
        // The available list must hold every session of gym 1 that day except the two taken, in
        // the server's order.
        val others = server.store.sessionsOn(1, d).map { server.store.category(it.slot.category)?.name } - listOf("Spin", "Boxing")
        assertEquals(others, v.findViewById<View>(R.id.suggestions_recyclerview).texts(R.id.tv_sessionname))
        assertTrue(listOf(R.id.tv_noevents, R.id.tv_no_waitlist_sessions, R.id.tv_noavailable_sessions).none { v.shown(it) })

        a.findViewById<RecyclerView>(R.id.booking_recyclerview).getChildAt(0).performClick()
        val next = a.nextStarted()!!
        assertEquals(GroupsessionActivity::class.java.name, next.component?.className)
        // The booked row passes its category and the session id built from slot 3 and d.
        assertEquals(listOf(3, sessionId(3, d)), listOf(next.getIntExtra("categoryID", 0), next.getIntExtra("session_slotID", 0)))
        for ((list, name) in listOf(R.id.booking_recyclerview to "Spin", R.id.waitlist_recyclerview to "Boxing", R.id.suggestions_recyclerview to others[0])) {
            a.findViewById<RecyclerView>(list).getChildAt(0).performClick()
            assertEquals(name, a.nextStarted()?.getStringExtra("categoryName"))
        }

        // Scrolls a third of the strip's width so the snap lands on another date.
        strip.smoothScrollBy(strip.width / 3, 0)
        waitUntil {
            // Smooth scrolling is animated, so the looper is advanced in 50 ms steps inside each
            // poll.
            repeat(4) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
            // A snapped view and a changed day label mean another day has loaded.
            a.mLastSnappedView != null && v.shown(R.id.sessions_view) && v.text(R.id.tv_day) != d.f("EEEE")
        }
        // The day label must name the date that the strip snapped to.
        assertEquals(a.datelist[strip.getChildAdapterPosition(a.mLastSnappedView!!)].weekname, v.text(R.id.tv_day))
        // The new day has no bookings and no waiting list, while Spin is offered as available.
        assertEquals("No Events" + "No Waitlisted Sessions", v.text(R.id.tv_nodata) + v.text(R.id.tv_no_waitlistdata))
        assertTrue("Spin" in v.findViewById<View>(R.id.suggestions_recyclerview).texts(R.id.tv_sessionname))
    }

    /** No-data texts say "Today" on today only; a session that has started, or has no start time, opens nothing; no date shows no day. */
    @Test
    fun noDataAndStartedSessions() {
        member()
        // Clears every booking so that only the one made next exists.
        server.store.bookings.clear()
        server.store.book(1, server.store.occ(sessionId(3, day(-1)))!!, null)
        val today = schedule(day(0)).v()
        // tv_time shows for today; for a past day it is hidden, as checked below.
        assertTrue(today.shown(R.id.tv_time))
        assertEquals("Today|No Events Today|No Waitlisted Sessions Today",
            listOf(R.id.tv_day, R.id.tv_nodata, R.id.tv_no_waitlistdata).joinToString("|") { today.text(it) })
        val past = schedule(day(-1))
        val v = past.v()
        assertTrue(!v.shown(R.id.tv_time) && !v.shown(R.id.tv_noevents) && v.shown(R.id.tv_noavailable_sessions))
        assertEquals("No Waitlisted Sessions|No Available Sessions", v.text(R.id.tv_no_waitlistdata) + "|" + v.text(R.id.tv_noavailabledata))
        // A session that has already started opens nothing.
        past.findViewById<RecyclerView>(R.id.booking_recyclerview).getChildAt(0).performClick()
        assertNull(past.nextStarted())
        server.store.book(1, server.store.occ(sessionId(4, day(2)))!!, null)
        val w = schedule(day(2))
        val waiting = w.findViewById<RecyclerView>(R.id.waitlist_recyclerview)
        (waiting.adapter as WaitlistAdapter).getItemAtPosition(0)!!.session_start_time_utc = null
        // The item's start time was cleared in place just above, so this click must open nothing.
        waiting.getChildAt(0).performClick()
        assertNull(w.nextStarted())
        // Without a date extra the month-year label stays empty.
        assertEquals("", open(BookingsActivity::class.java).v().text(R.id.tv_monthyear))
    }

    /** The bottom bar opens the home pages, settings and, once the camera is allowed, the QR screen; the gym line opens the gym switch. */
    @Test
    fun bottomBar() {
        member()
        val a = schedule(day(1))
        // Each icon must open Home1Activity with its own page extra; class name and page are
        // joined so one assertEquals checks both.
        for ((id, page) in listOf(R.id.home to 1, R.id.feeds to 2, R.id.schedule to 4)) {
            a.findViewById<View>(id).performClick()
            val next = a.nextStarted()!!
            assertEquals(Home1Activity::class.java.name + page, next.component?.className + next.getIntExtra("page", 0))
        }
        a.findViewById<View>(R.id.reports).performClick()
        assertEquals(SettingsActivity::class.java.name, a.startedName())
        a.findViewById<View>(R.id.cl_location).performClick()
        assertEquals(GymLocationActivity::class.java.name, a.startedName())
        a.findViewById<View>(R.id.qrcode).performClick()
        // The first QR tap asks for the camera, which Robolectric records as a request-permissions
        // intent.
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", a.nextStarted()?.action)
        // A denial opens nothing; after the permission is granted in the shadow app, a grant opens
        // the scanner.
        a.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(a.nextStarted())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        a.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(QRCodeScannerActivity::class.java.name, a.startedName())
        // With the camera already allowed, a further tap opens the scanner directly.
        a.findViewById<View>(R.id.qrcode).performClick()
        assertEquals(QRCodeScannerActivity::class.java.name, a.startedName())
        assertEquals("Scan QR Code", open(QRCodeScannerActivity::class.java).v().text(R.id.toolbar_title))
    }

    /** A personal-training session is booked (with a creche place when the setting is on) and cancelled; the schedule and the dashboard follow. */
    @Test
    fun bookAndCancel() {
        member()
        val d = day(3)
        val id = sessionId(5, d)
        // The creche setting is on for this test, so the booking must carry a creche place.
        App.preference?.crechebooking = "isEnabled"
        // The lower-case category name must appear capitalised in the toolbar.
        val a = classSessions("categoryID" to 5, "categoryName" to "personal training", "iconType" to 0, "session_slotID" to id)
        assertEquals("Personal training", a.v().text(R.id.toolbar_title))
        val row = a.row(d, "09:00")
        assertEquals(local(d, "09:00", "EEE dd MMM, hh:mm a") + " - " + local(d, "10:00", "hh:mm a"), row.text(R.id.tv_time))
        // The session has one place; booking takes it to 0 and cancelling returns it to 1.
        assertEquals("Ravi Patel|1 places left|Book", listOf(R.id.tv_trainer, R.id.tv_places, R.id.btn_action).joinToString("|") { row.text(it) })
        assertTrue(row.background is ColorDrawable)
        row.findViewById<View>(R.id.btn_action).performClick()
        toast("Booking confirmed")
        waitUntil { a.row(d, "09:00").text(R.id.btn_action) == "Cancel" }
        assertEquals("Booked|0 places left", a.row(d, "09:00").let { it.text(R.id.tv_status) + "|" + it.text(R.id.tv_places) })
        assertNotNull(server.store.bookings.single { it.session == id }.creche)
        // The booking shows in the day schedule and in the dashboard grid; after cancelling, both
        // drop it.
        assertEquals(listOf("Personal Training"), schedule(d).v().findViewById<View>(R.id.booking_recyclerview).texts(R.id.tv_sessionname))
        dashboardShows("Personal Training", true)

        a.row(d, "09:00").findViewById<View>(R.id.btn_action).performClick()
        toast("Booking cancelled")
        waitUntil { a.row(d, "09:00").text(R.id.btn_action) == "Book" }
        assertEquals("1 places left", a.row(d, "09:00").text(R.id.tv_places))
        // Cancelling removes the booking from the store, not only from the screen.
        assertTrue(server.store.bookings.none { it.session == id })
        dashboardShows("Personal Training", false)
    }

    /** A full class puts the member on the waiting list (no creche place with the setting off); a stale Book shows the server's refusal. */
    @Test
    fun waitingListAndRefusal() {
        member()
        val d = day(3)
        val a = classSessions("categoryID" to 4, "categoryName" to "boxing", "iconType" to 0)
        a.row(d, "19:00").findViewById<View>(R.id.btn_action).performClick()
        toast("Added to the waiting list")
        waitUntil { a.row(d, "19:00").text(R.id.tv_status) == "On the waiting list" }
        // The creche setting is not turned on here, so the waiting-list entry has no creche place.
        assertNull(server.store.bookings.single { it.session == sessionId(4, d) }.creche)
        a.row(d, "19:00").findViewById<View>(R.id.btn_action).performClick()
        toast("Booking cancelled")
        waitUntil { a.row(d, "19:00").text(R.id.btn_action) == "Book" }
        // Books the member again directly in the store after the cancel, so the row still shows
        // Book while the server already holds a booking; tapping it brings the server's refusal as
        // a toast.
        server.store.book(1, server.store.occ(sessionId(4, d))!!, null)
        a.row(d, "19:00").findViewById<View>(R.id.btn_action).performClick()
        toast("You have already booked this session")
    }
}
