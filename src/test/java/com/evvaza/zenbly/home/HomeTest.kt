/*
 * Tests the home activity's dashboard page, the bottom bar that switches pages, and how the
 * dashboard reacts to a refresh, to chosen graphs and to an expired plan. home() builds the
 * activity with an optional page extra and is also used by the other home tests. pullToRefresh()
 * fires the screen's refresh listener directly. Each test signs in as a fixture member whose
 * server data decide the classes, graphs and plan state seen, and some tests edit the server store
 * and then refresh to see the change. Dialogs are found through Robolectric's shadows, not by
 * holding references to them.
 */
package com.evvaza.zenbly.home

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.evvaza.zenbly.R
import com.evvaza.zenbly.ServerTest
import com.evvaza.zenbly.activities.ClassGroupsActivity
import com.evvaza.zenbly.activities.GroupsessionActivity
import com.evvaza.zenbly.activities.GymLocationActivity
import com.evvaza.zenbly.activities.Home1Activity
import com.evvaza.zenbly.activities.LoginActivity
import com.evvaza.zenbly.activities.MessagesActivity
import com.evvaza.zenbly.activities.PlansActivity
import com.evvaza.zenbly.activities.ProfileActivity
import com.evvaza.zenbly.activities.QRCodeScannerActivity
import com.evvaza.zenbly.activities.SettingsActivity
import com.evvaza.zenbly.adapters.GroupclassRecyclerAdapter
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.fragments.HomeBookingsFragment
import com.evvaza.zenbly.fragments.HomeDashboardFragment
import com.evvaza.zenbly.fragments.HomeFeedsFragment
import com.evvaza.zenbly.nextStarted
import com.evvaza.zenbly.settle
import com.evvaza.zenbly.signIn
import com.evvaza.zenbly.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * With no page, the extra is left out and the activity picks its default page, which
 * pagesAndBottomBar expects to be the dashboard.
 */
fun home(page: Int? = null): Home1Activity = Robolectric.buildActivity(Home1Activity::class.java,
    Intent().apply { page?.let { putExtra("page", it) } }).setup().get()

private fun Home1Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Pulls the screen's SwipeRefreshLayout down, as a person would. */
private fun Home1Activity.pullToRefresh() {
    val swipe = findViewById<SwipeRefreshLayout>(R.id.swipecontainer)
    // mListener is private, so reflection fetches the listener and calls onRefresh directly; this
    // does not set the layout's refreshing state itself.
    val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (f.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

@RunWith(RobolectricTestRunner::class)
class HomeTest : ServerTest() {

    private fun Home1Activity.classes() = findViewById<RecyclerView>(R.id.groupclass_recyclerview)
    /**
     * Null until the list has a GroupclassRecyclerAdapter, so a wait can tell "not loaded yet"
     * apart from an empty list.
     */
    private fun Home1Activity.classNames() = (classes().adapter as GroupclassRecyclerAdapter?)?.arrayList?.map { it.name }
    /** The graph pages shown: name and values of each. */
    private fun Home1Activity.graphs() = findViewById<ViewPager>(R.id.home_dashboard_viewpager).let { p ->
        (0 until p.childCount).map { i -> listOf(R.id.tv_graphtitle, R.id.tv_graphvalues).map { p.getChildAt(i).findViewById<TextView>(it).text.toString() } }
    }
    private fun Home1Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * The expiry dialog is recognised by its OK button reading "See plans"; returns the last such
     * dialog that is still showing, or null.
     */
    private fun expiryDialog(): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView?>(R.id.tv_ok)?.text == "See plans" }

    /** Page 1 (the default), 2 and 4 and the bottom bar show dashboard, feed and calendar; QR (camera allowed) and settings open their screens. */
    @Test
    fun pagesAndBottomBar() {
        signIn()
        val a = home()
        // The fragment currently placed in the home container.
        fun shown() = a.supportFragmentManager.findFragmentById(R.id.home_container)?.javaClass
        waitUntil { shown() == HomeDashboardFragment::class.java }
        for ((tab, page) in listOf(R.id.feed to HomeFeedsFragment::class.java, R.id.calendar to HomeBookingsFragment::class.java,
                R.id.dashboard to HomeDashboardFragment::class.java)) {
            a.findViewById<View>(tab).performClick()
            // The tapped tab must also reach full alpha, so the wait covers both the fragment swap
            // and the bar's state.
            waitUntil { shown() == page && a.findViewById<View>(tab).alpha == 1f }
            // Lets delayed work from the swap finish before the next tab is tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        // Pages 2 and 4 open the feed and the calendar, checked on new activities.
        assertEquals(HomeFeedsFragment::class.java, home(2).supportFragmentManager.findFragmentById(R.id.home_container)?.javaClass)
        assertEquals(HomeBookingsFragment::class.java, home(4).supportFragmentManager.findFragmentById(R.id.home_container)?.javaClass)
        a.findViewById<View>(R.id.settings).performClick()
        val settings = a.nextStarted()!!
        assertEquals(SettingsActivity::class.java.name, settings.component?.className)
        assertEquals("Home", settings.getStringExtra("from"))
        a.findViewById<View>(R.id.qr).performClick()
        // Robolectric records the permission request as a started intent with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", a.nextStarted()?.action)
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(a.application).grantPermissions(Manifest.permission.CAMERA)
        // Grants the camera and delivers the answer to the activity's permission callback, which
        // must then open the scanner.
        a.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(QRCodeScannerActivity::class.java.name, a.nextStarted()?.component?.className)
    }

    /** Dashboard: name, the member's classes, one graph page per graph, gym line, unread badge; its taps open their screens. */
    @Test
    fun dashboard() {
        signIn()
        val a = home()
        waitUntil { a.classNames() == listOf("Yoga", "Spin", "Boxing") }
        assertEquals("Sam Carter", a.text(R.id.tv_username))
        assertFalse(a.shown(R.id.tv_nodata))
        assertEquals(listOf(true, false), listOf(a.shown(R.id.graphlayout), a.shown(R.id.nographdata)))
        // Each graph's values are joined with line breaks, one per point.
        assertEquals(listOf(listOf("Classes attended", "2\n3\n1\n4\n3\n5"), listOf("Weight (kg)", "74\n73.5\n73\n72.8\n72.4\n72")), a.graphs())
        assertEquals("Classes attended", a.text(R.id.tv_graphname))
        assertEquals(listOf("Northside Fitness", "12 King St, Sydney NSW"), listOf(a.text(R.id.tv_gymname), a.text(R.id.tv_location)))
        // The unread badge is visible because this member has unread messages.
        assertEquals(true, a.shown(R.id.tv_newmessages))
        for ((id, screen) in listOf(R.id.im_profilepic to ProfileActivity::class.java, R.id.viewall_classgroups to ClassGroupsActivity::class.java,
                R.id.textView49 to MessagesActivity::class.java, R.id.location_layout to GymLocationActivity::class.java)) {
            a.findViewById<View>(id).performClick()
            assertEquals(screen.name, a.nextStarted()?.component?.className)
        }
        a.classes().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val session = a.nextStarted()!!
        assertEquals(GroupsessionActivity::class.java.name, session.component?.className)
        // iconType 0 is also what getIntExtra returns when the extra is missing.
        assertEquals(listOf<Any?>(1, "Yoga", 0), listOf(session.getIntExtra("categoryID", 0), session.getStringExtra("categoryName"),
            session.getIntExtra("iconType", 0)))
    }

    /** No member classes shows the new ones, neither shows tv_nodata; no graphs shows nographdata; all messages read hides the badge. */
    @Test
    fun dashboardWithoutData() {
        signIn("tom@example.com")
        val a = home()
        // This member has no classes of their own, so the list shows the gym's new classes
        // instead.
        waitUntil { a.classNames() == listOf("Pilates", "Swim Squad") }
        assertEquals(listOf(false, true, false), listOf(a.shown(R.id.graphlayout), a.shown(R.id.nographdata), a.shown(R.id.tv_newmessages)))
        // Removing gym 2's categories from the store leaves nothing to list after a refresh, which
        // must bring up tv_nodata.
        server.store.s.categories.removeIf { it.gym == 2 }
        a.pullToRefresh()
        waitUntil { a.shown(R.id.tv_nodata) }
    }

    /** "Choose graphs" takes up to three reports, stores them in reportarray and reloads the graphs; pull to refresh fetches profile and those graphs. */
    @Test
    fun chooseGraphsAndRefresh() {
        signIn()
        val a = home()
        waitUntil { a.graphs().size == 2 }
        a.findViewById<View>(R.id.rl_add).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        // The dialog offers four reports.
        assertEquals(4, list.adapter.count)
        // Checks all four in turn: the fourth is refused with a toast and stays unchecked.
        for (i in 0..3) list.performItemClick(null, i, i.toLong())
        assertEquals("You can choose up to three reports", ShadowToast.getTextOfLatestToast())
        assertFalse(list.isItemChecked(3))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Both the saved keys and the three reloaded graph pages must appear.
        waitUntil { App.preference?.reportarray == listOf("attendance", "calories", "weight") && a.graphs().size == 3 }
        assertEquals(listOf("Classes attended", "Calories burned", "Weight (kg)"), a.graphs().map { it[0] })
        val me = server.store.user(1)!!
        me.name = "Samuel Carter"
        // Edits the server's copy of member 1 so the refresh must fetch new profile and graph
        // data; attendance becomes a single point, "9".
        me.report_values = me.report_values + ("attendance" to listOf("9"))
        a.pullToRefresh()
        waitUntil { a.text(R.id.tv_username) == "Samuel Carter" && a.graphs().size == 3 && a.graphs()[0][1] == "9" }
        // The refresh must end with the layout no longer refreshing.
        assertFalse(a.findViewById<SwipeRefreshLayout>(R.id.swipecontainer).isRefreshing)
        settle()
        // No expiry dialog may appear for this member after a refresh.
        assertNull(expiryDialog())
    }

    /** An expired plan: after the dashboard's refresh, dialogue_subscription opens the plans screen, or signs out to the sign-in screen. */
    @Test
    fun expiredPlan() {
        signIn("alex@example.com")
        val a = home()
        // Waits for the dashboard's first load before refreshing.
        waitUntil { a.classNames() != null }
        a.pullToRefresh()
        // For this member the expiry dialog appears only after the dashboard's refresh.
        waitUntil { expiryDialog() != null }
        expiryDialog()!!.findViewById<View>(R.id.tv_ok).performClick()
        assertEquals(PlansActivity::class.java.name, a.nextStarted()?.component?.className)
        // Choosing "See plans" also closes the dialog.
        assertNull(expiryDialog())
        a.pullToRefresh()
        waitUntil { expiryDialog() != null }
        expiryDialog()!!.findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(LoginActivity::class.java.name, a.nextStarted()?.component?.className)
        // Signing out leaves no access token; orEmpty also turns a null token into "".
        assertEquals("", App.preference?.accessToken.orEmpty())
    }
}
