/*
 * Checks the home activity's feed page against the test server: paging of posts and stories,
 * liking, reporting, deleting and sharing a post, the likes and comments screens, stories and new
 * posts. open() signs in, builds the activity on page 2 through a kept controller, and waits until
 * the first page shows 5 posts and 3 stories, so the row helpers find laid-out view holders. Each
 * action is checked in three places: the row's text at once, then the server store and
 * App.preference once the request has landed. Screens that the feed starts are built from the
 * intent it launched, so they get the same extras.
 */
package com.evvaza.zenbly.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.evvaza.zenbly.R
import com.evvaza.zenbly.ServerTest
import com.evvaza.zenbly.activities.CommentsActivity
import com.evvaza.zenbly.activities.FeedPostActivity
import com.evvaza.zenbly.activities.Home1Activity
import com.evvaza.zenbly.activities.LikesActivity
import com.evvaza.zenbly.activities.StoriesActivity
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.nextStarted
import com.evvaza.zenbly.settle
import com.evvaza.zenbly.signIn
import com.evvaza.zenbly.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FeedTest : ServerTest() {

    /**
     * Kept so storyAndPost can pause and resume this same activity and see the feed reload.
     */
    private lateinit var ctrl: ActivityController<Home1Activity>
    private val a get() = ctrl.get()
    /**
     * Read from the store on each access, so it reflects server-side changes to post 1.
     */
    private val post1 get() = server.store.s.feeds.first { it.id == 1 }

    private fun open() {
        signIn()
        ctrl = Robolectric.buildActivity(Home1Activity::class.java, Intent().putExtra("page", 2)).setup()
        waitUntil { list(R.id.feeds_recyclerview).adapter?.itemCount == 5 && list(R.id.stories_recyclerview).adapter?.itemCount == 3 }
        settle()
    }

    private fun list(id: Int) = a.findViewById<RecyclerView>(id)
    /**
     * Only laid-out positions have a view holder; the !! fails the test for any other position.
     */
    private fun row(i: Int, id: Int = R.id.feeds_recyclerview) = list(id).findViewHolderForAdapterPosition(i)!!.itemView
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun tap(i: Int, id: Int) = row(i).findViewById<View>(id).performClick()

    /** Answers the delete / report dialog of row i with "Yes", after checking its title. */
    private fun confirm(i: Int, title: String) {
        // tv_feedmore opens a confirmation dialog whose title depends on the row: report, undo
        // report or delete.
        tap(i, R.id.tv_feedmore)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(title, dialog.findViewById<TextView>(R.id.tv_title).text)
        // tv_ok is the dialog's Yes button.
        dialog.findViewById<View>(R.id.tv_ok).performClick()
    }

    /** Page 1 of the posts and stories, the next page once when scrolled to the end twice; feedsList and storiesList hold what is shown. */
    @Test
    fun feed() {
        open()
        assertEquals(listOf("Alex Morgan", "New boxing bags are in!"), listOf(row(0).text(R.id.tv_feedusername), row(0).text(R.id.tv_feeddescription)))
        assertEquals("Sam Carter", row(0, R.id.stories_recyclerview).text(R.id.tv_storyname))
        // The first page holds ids 1 to 5 in the order shown; stories come newest id first: 3, 2,
        // 1.
        assertEquals(listOf(1, 2, 3, 4, 5), App.preference?.feedsList?.map { it.id })
        assertEquals(listOf(3, 2, 1), App.preference?.storiesList?.map { it.id })
        val scroll = a.findViewById<NestedScrollView>(R.id.nestedScrollView)
        // Each pass scrolls to the bottom of the content and then back to the top, so the next
        // pass is a fresh scroll to the end. After two passes, exactly one more page, posts 6 and
        // 7, must have been added.
        repeat(2) { scroll.scrollTo(0, scroll.getChildAt(0).height); scroll.scrollTo(0, 0) }
        waitUntil { list(R.id.feeds_recyclerview).adapter?.itemCount == 7 }
        settle()
        assertEquals(7, list(R.id.feeds_recyclerview).adapter?.itemCount)
        assertEquals((1..7).toList(), App.preference?.feedsList?.map { it.id })
    }

    /** Like toggles with its count; others' posts are reported and un-reported; the author's delete removes the post; share offers its link. */
    @Test
    fun postActions() {
        open()
        tap(0, R.id.tv_feedlike)
        // Post 1 starts out liked with 2 likes, so the first tap shows "Like" and 1 like at once,
        // before the server answers.
        assertEquals(listOf("Like", "1 likes"), listOf(row(0).text(R.id.tv_feedlike), row(0).text(R.id.tv_feedlikecount)))
        // The wait covers the server's likes set and the stored feedsList catching up with the
        // screen.
        waitUntil { 1 !in post1.likes && App.preference?.feedsList?.get(0)?.is_liked == 0 }
        tap(0, R.id.tv_feedlike)
        assertEquals(listOf("Liked", "2 likes"), listOf(row(0).text(R.id.tv_feedlike), row(0).text(R.id.tv_feedlikecount)))
        waitUntil { 1 in post1.likes }
        // Row 0 is someone else's post, so its menu offers Report; row 1 is the member's own post
        // and offers Delete.
        assertEquals("Report", row(0).text(R.id.tv_feedmore))
        confirm(0, "Report Post?")
        waitUntil { 1 in post1.reported && row(0).text(R.id.tv_feedmore) == "Undo report" }
        confirm(0, "Undo Report Post?")
        waitUntil { post1.reported.isEmpty() && row(0).text(R.id.tv_feedmore) == "Report" }
        assertEquals("Delete", row(1).text(R.id.tv_feedmore))
        confirm(1, "Delete Post?")
        // The deleted row leaves the list at once; the store and feedsList follow when the request
        // completes.
        assertEquals(4, list(R.id.feeds_recyclerview).adapter?.itemCount)
        waitUntil { server.store.s.feeds.none { it.id == 2 } && App.preference?.feedsList?.map { it.id } == listOf(1, 3, 4, 5) }
        tap(0, R.id.tv_feedshare)
        val chooser = a.nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a text intent whose text is the post's link on the local server.
        assertEquals("http://127.0.0.1:${server.port}/feeds/1/html_content",
            chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    /** Likes lists who liked the post; a new comment comes back as position, old and new count, and the feed's row takes the new count. */
    @Test
    fun likesAndComments() {
        open()
        tap(0, R.id.tv_feedlikecount)
        // Builds the likes screen from the intent the feed started, so it receives the post's
        // extras.
        val likes = Robolectric.buildActivity(LikesActivity::class.java, a.nextStarted()).setup().get()
        val likers = likes.findViewById<LinearLayout>(R.id.likes_layout)
        waitUntil { likers.childCount == 2 }
        assertEquals(listOf("Sam Carter", "Priya Shah"), (0..1).map { likers.getChildAt(it).text(R.id.tv_name) })
        tap(0, R.id.tv_feedcomments)
        val asked = a.nextStarted()!!
        val c = Robolectric.buildActivity(CommentsActivity::class.java, asked).setup().get()
        val comments = c.findViewById<LinearLayout>(R.id.comments_layout)
        waitUntil { comments.childCount == 1 }
        assertEquals("Finally!", comments.getChildAt(0).text(R.id.tv_text))
        val box = c.findViewById<EditText>(R.id.ed_comment)
        c.findViewById<View>(R.id.btn_send).performClick()
        // Sending with an empty box only sets an error on the box.
        assertEquals("Comment can't be empty", box.error)
        box.setText("See you there")
        c.findViewById<View>(R.id.btn_send).performClick()
        waitUntil { comments.childCount == 2 }
        assertEquals("See you there", post1.comments.last().comment)
        val result = shadowOf(c).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(c).resultCode)
        // The result extras are strings: row 0, count 1 before the comment and 2 after it.
        assertEquals(listOf("0", "1", "2"), listOf("position", "oldcount", "newcount").map { result.getStringExtra(it) })
        // Hands the result to the feed as it would get it when the comments screen closes, matched
        // by the intent it was started with.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result)
        waitUntil { row(0).text(R.id.tv_feedcomments) == "2 comments" }
    }

    /** A story opens at its "position"; a text post is sent and the feed shows it on its next load. */
    @Test
    fun storyAndPost() {
        open()
        // Stories are ordered 3, 2, 1, so position 1 is story 2.
        row(1, R.id.stories_recyclerview).performClick()
        val s = Robolectric.buildActivity(StoriesActivity::class.java, a.nextStarted()).setup().get()
        assertEquals(listOf("Priya Shah", "Sunrise yoga"), listOf(R.id.tv_name, R.id.tv_description).map { s.findViewById<TextView>(it).text.toString() })
        a.findViewById<View>(R.id.rl_post).performClick()
        val p = Robolectric.buildActivity(FeedPostActivity::class.java, a.nextStarted()).setup().get()
        val box = p.findViewById<EditText>(R.id.ed_post)
        p.findViewById<View>(R.id.btn_post).performClick()
        // Posting with an empty box only sets an error on the box.
        assertEquals("Post can't be empty", box.error)
        box.setText("Leg day done")
        p.findViewById<View>(R.id.btn_post).performClick()
        waitUntil { p.isFinishing }
        // Pausing and resuming the kept activity makes the feed load again, which puts the new
        // post first.
        ctrl.pause().resume()
        waitUntil { row(0).text(R.id.tv_feeddescription) == "Leg day done" }
        // The new post belongs to the member, so its menu offers Delete.
        assertEquals("Delete", row(0).text(R.id.tv_feedmore))
        assertEquals(8, server.store.s.feeds.count { it.gym == 1 })
    }
}
