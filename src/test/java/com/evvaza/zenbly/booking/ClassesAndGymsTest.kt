/*
 * Tests the class-group screen and the gym switch against the server started for each test, after
 * the seeded member signs in. Helpers open GymLocationActivity and wait for its rows, type into
 * its search box and wait for the listed names, and read the current gym's four fields from the
 * preference. Lists are compared by the text of one view in each visible row, so their order
 * matters.
 */
package com.evvaza.zenbly.booking

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evvaza.zenbly.R
import com.evvaza.zenbly.ServerTest
import com.evvaza.zenbly.activities.ClassGroupsActivity
import com.evvaza.zenbly.activities.GroupsessionActivity
import com.evvaza.zenbly.activities.GymLocationActivity
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.nextStarted
import com.evvaza.zenbly.settle
import com.evvaza.zenbly.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClassesAndGymsTest : ServerTest() {

    /**
     * Waits for at least one row so that later reads and clicks find children.
     */
    private fun gyms() = open(GymLocationActivity::class.java).also { a -> waitUntil { a.list().childCount > 0 } }
    private fun GymLocationActivity.list() = findViewById<RecyclerView>(R.id.recyclerview_gymlocations)
    private fun GymLocationActivity.search(text: String, expect: List<String>) {
        findViewById<EditText>(R.id.ed_search_gym).setText(text)
        // Waits for the exact list of names, so leftover rows from an earlier query also make it
        // wait.
        waitUntil { list().texts(R.id.tv_rowgymname) == expect }
    }
    /**
     * The current gym as the preference holds it: id, name, address and state, in the same order
     * as northside.
     */
    private fun current() = listOf(App.preference?.gymid, App.preference?.gym_name, App.preference?.gym_loc, App.preference?.state_name)
    private val northside = listOf("1", "Northside Fitness", "12 King St, Sydney", "NSW")

    /** New and member classes in two grids with their no-data labels, search by name, pull to refresh, a class opens its sessions. */
    @Test
    fun classGroups() {
        member()
        val a = open(ClassGroupsActivity::class.java)
        val v = a.v()
        fun grids() = v.findViewById<View>(R.id.new_groups_recyclerview).texts(R.id.tv_classname) to
            v.findViewById<View>(R.id.membergroup_reclerview).texts(R.id.tv_classname)
        // The new-class grid and the member-class grid are compared together as a pair.
        waitUntil { grids() == listOf("HIIT", "Personal Training") to listOf("Yoga", "Spin", "Boxing") }
        // Settling after the lists fill lets the no-data labels reach their final visibility.
        settle()
        assertTrue(v.shown(R.id.classgrouplayout) && !v.shown(R.id.newgroup_nodata) && !v.shown(R.id.membergroup_nodata))
        assertEquals("Northside Fitness|12 King St, Sydney NSW", v.text(R.id.tv_gymname) + "|" + v.text(R.id.tv_location))
        val search = a.findViewById<EditText>(R.id.ed_search)
        // "bo" keeps Boxing, so the search matches part of a name regardless of letter case.
        search.setText("bo")
        waitUntil { grids() == listOf<String>() to listOf("Boxing") }
        assertTrue(v.shown(R.id.newgroup_nodata) && !v.shown(R.id.membergroup_nodata))
        search.setText("zzz")
        waitUntil { v.shown(R.id.newgroup_nodata) && v.shown(R.id.membergroup_nodata) }
        search.setText("")
        waitUntil { grids().second.size == 3 }

        // Books user 1 into the next occurrence of timetable slot 2 directly in the store, so
        // after the refresh HIIT moves from the new grid to the member grid.
        server.store.book(1, server.store.upcoming(server.store.s.timetable.first { it.id == 2 }).first(), null)
        val swipe = a.findViewById<SwipeRefreshLayout>(R.id.swipecontainer_groupclass)
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called as a pull gesture would call it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(swipe.isRefreshing)
        waitUntil { grids() == listOf("Personal Training") to listOf("Yoga", "HIIT", "Spin", "Boxing") }
        // Refreshing stops once the new lists arrive.
        assertFalse(swipe.isRefreshing)

        // After the refresh the second member row is HIIT; its extras carry category 2 and icon
        // type 1.
        a.findViewById<RecyclerView>(R.id.membergroup_reclerview).getChildAt(1).performClick()
        val next = a.nextStarted()!!
        assertEquals(GroupsessionActivity::class.java.name, next.component?.className)
        assertEquals(listOf(2, 1), listOf(next.getIntExtra("categoryID", 0), next.getIntExtra("iconType", -1)))
        assertEquals("HIIT", next.getStringExtra("categoryName"))
    }

    /** Switching to another gym registers the membership first; a member's gym becomes current at once; the screens' location lines follow. */
    @Test
    fun switchGym() {
        member()
        var a = gyms()
        // All five gyms are listed, with the current gym first.
        assertEquals(5, a.list().adapter?.itemCount)
        assertEquals("Northside Fitness", a.list().texts(R.id.tv_rowgymname)[0])
        a.search("harb", listOf("Harbour Fitness Club"))
        a.list().getChildAt(0).performClick()
        // A gym the member has not joined is registered first, so the test waits for the finish
        // instead of expecting it at once.
        waitUntil { a.isFinishing }
        assertTrue(2 in server.store.user(1)!!.gyms)
        assertEquals(listOf("2", "Harbour Fitness Club", "3 Pier Rd, Melbourne", "VIC"), current())
        val classes = open(ClassGroupsActivity::class.java).v()
        assertEquals("Harbour Fitness Club|3 Pier Rd, Melbourne VIC", classes.text(R.id.tv_gymname) + "|" + classes.text(R.id.tv_location))
        // The class lists now come from gym 2.
        waitUntil { classes.findViewById<View>(R.id.new_groups_recyclerview).texts(R.id.tv_classname) == listOf("Pilates", "Swim Squad") }

        a = gyms()
        a.search("north", listOf("Northside Fitness"))
        a.list().getChildAt(0).performClick()
        // Gym 1 is already a membership, so choosing it finishes the screen at once.
        assertTrue(a.isFinishing)
        assertEquals(northside, current())
    }

    /** A search without matches shows the no-data label; a gym that refuses the membership does not become current. */
    @Test
    fun noDataAndRefusal() {
        member()
        val a = gyms()
        a.findViewById<EditText>(R.id.ed_search_gym).setText("zzz")
        waitUntil { a.v().shown(R.id.tv_nodata) }
        // With no matches the list is hidden and the no-data label takes its place.
        assertEquals(View.GONE, a.list().visibility)
        a.search("old", listOf("Old Mill Fitness"))
        assertEquals(View.VISIBLE, a.list().visibility)
        a.list().getChildAt(0).performClick()
        // A fixed wait is used because a refusal produces no change to wait for.
        settle(1000)
        // Gym 5 refuses: the screen stays open and no membership is added.
        assertFalse(a.isFinishing || 5 in server.store.user(1)!!.gyms)
        assertEquals(northside, current())
    }
}
