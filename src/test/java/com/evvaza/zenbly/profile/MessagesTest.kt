/*
 * Tests the messages screen's three tabs (groups, conversations and gym contacts) against the
 * shared test server. open starts the activity with an optional "from" extra. rows turns a
 * recycler view's visible rows into strings, and tests wait on those strings because the lists
 * fill in after their requests return. Tests also check the search filter, the link between pager,
 * tab marker and title, and where home and back lead depending on "from".
 */
package com.evvaza.zenbly.profile

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evvaza.zenbly.R
import com.evvaza.zenbly.ServerTest
import com.evvaza.zenbly.activities.Home1Activity
import com.evvaza.zenbly.activities.MessagesActivity
import com.evvaza.zenbly.nextStarted
import com.evvaza.zenbly.signIn
import com.evvaza.zenbly.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessagesTest : ServerTest() {

    /**
     * A null from adds no extra at all, rather than one holding null.
     */
    private fun open(from: String?) = Robolectric.buildActivity(MessagesActivity::class.java,
        Intent().apply { from?.let { putExtra("from", it) } }).setup().get()

    /**
     * RecyclerView creates row views only during layout, so each read measures and lays it out in
     * a fixed 1080x1920 box first.
     */
    private fun MessagesActivity.rows(id: Int): List<String> {
        val rv = findViewById<RecyclerView>(id)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Each row becomes its visible title and text joined by ": ". A row whose title or text is
        // hidden gives only the other part, e.g. a contact row gives just the name.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.map { row ->
            listOf(R.id.tv_messagetitle, R.id.tv_messagetext).map { row.findViewById<TextView>(it) }
                .filter { it.visibility == View.VISIBLE }.joinToString(": ") { it.text }
        }
    }

    private fun MessagesActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    /** Opened from the profile: the member's groups, conversations and gym contacts (searchable), tabs in step with the title, home goes home. */
    @Test
    fun showsTabs() {
        signIn()
        val a = open("profile")
        waitUntil { a.rows(R.id.groups_recyclerview) == listOf("Morning Runners", "Yoga Circle") }
        waitUntil { a.rows(R.id.inbox_recyclerview) == listOf("Alex Morgan: Yes, see you at noon.", "Priya Shah: Thanks for the tips!") }
        waitUntil { a.rows(R.id.contacts_recyclerview) == listOf("Alex Morgan", "Priya Shah") }
        val search = a.findViewById<EditText>(R.id.ed_search_contacts)
        // "pri" finds "Priya Shah", so the filter ignores case.
        search.setText("pri")
        waitUntil { a.rows(R.id.contacts_recyclerview) == listOf("Priya Shah") }
        search.setText("zzz")
        waitUntil { a.shown(R.id.contacts_nodata) && a.rows(R.id.contacts_recyclerview).isEmpty() }
        // Clearing the search restores both contacts and hides the no-data label again.
        search.setText("")
        waitUntil { !a.shown(R.id.contacts_nodata) && a.rows(R.id.contacts_recyclerview).size == 2 }
        assertTrue(!a.shown(R.id.groups_nodata) && !a.shown(R.id.inbox_nodata))

        val pager = a.findViewById<ViewPager>(R.id.message_view_pager)
        val title = a.findViewById<TextView>(R.id.toolbar_title)
        // Index of the first visible selection marker: 0 groups, 1 messages, 2 contacts; -1 if
        // none is shown.
        fun tab() = listOf(R.id.groupchat_selection, R.id.messages_selection, R.id.contact_selection).indexOfFirst { a.shown(it) }
        assertEquals(listOf("Groups", 0, 0), listOf(title.text, tab(), pager.currentItem))
        a.findViewById<View>(R.id.message_layout).performClick()
        assertEquals(listOf("Messages", 1, 1), listOf(title.text, tab(), pager.currentItem))
        // Setting the page directly must also update the title and marker, not only tapping a tab.
        pager.currentItem = 2
        assertEquals(listOf("Contacts", 2), listOf(title.text, tab()))
        a.findViewById<View>(R.id.groupchat_layout).performClick()
        assertEquals(listOf("Groups", 0, 0), listOf(title.text, tab(), pager.currentItem))

        a.findViewById<View>(R.id.tv_home).performClick()
        val home = a.nextStarted()
        assertEquals(Home1Activity::class.java.name, home?.component?.className)
        // Home is started with FLAG_ACTIVITY_CLEAR_TASK set, and this screen finishes.
        assertTrue(home!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(a.isFinishing)
    }

    /** A member with no groups, conversations or gym contacts sees each no-data state; home and back follow "from". */
    @Test
    fun noDataAndBack() {
        val login = signIn()
        // The edits are made while holding the store's monitor, as one step for any other code
        // that locks the store.
        synchronized(server.store) {
            val s = server.store.s
            // Removes user 1 from every group, deletes every message to or from user 1 and takes
            // all other users out of gym 1, emptying all three lists.
            s.chat_groups.forEach { it.members.remove(1) }
            s.messages.removeIf { it.from == 1 || it.to == 1 }
            s.users.filter { it.id != 1 }.forEach { it.gyms.remove(1) }
        }
        // Opened with "groupleave", back leads to the home screen.
        val a = open("groupleave")
        waitUntil { a.shown(R.id.groups_nodata) && a.shown(R.id.inbox_nodata) && a.shown(R.id.contacts_nodata) }
        a.onBackPressed()
        assertEquals(Home1Activity::class.java.name, a.nextStarted()?.component?.className)

        // Reads nextStarted on the sign-in activity until it gives null, so starts left from
        // earlier steps do not reach the check on b below.
        while (login.nextStarted() != null) continue
        // With no "from" extra, home starts nothing and only finishes the screen.
        val b = open(null)
        b.findViewById<View>(R.id.tv_home).performClick()
        assertNull(b.nextStarted())
        assertTrue(b.isFinishing)
    }
}
