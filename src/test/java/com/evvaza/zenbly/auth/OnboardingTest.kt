/*
 * Robolectric tests for the first-run walkthrough and the intro shown after sign-in. Each test
 * drives a pager by clicking its controls, then checks the page index, labels, visibility and the
 * screen started next. No server is used. walkthrough also shows that finishing it is remembered
 * in the preference, so a later WalkthroughActivity goes straight to sign-in.
 */
package com.evvaza.zenbly.auth

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.evvaza.zenbly.R
import com.evvaza.zenbly.activities.Home1Activity
import com.evvaza.zenbly.activities.IntroActivity
import com.evvaza.zenbly.activities.LoginActivity
import com.evvaza.zenbly.activities.WalkthroughActivity
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.nextStarted
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    /** First run: the launcher shows four pages moved by next, back and skip; "Get Started" records the walkthrough and opens sign-in; a second launch goes straight there. */
    @Test
    fun walkthrough() {
        // The launcher entry is read from the package manager, which proves that
        // WalkthroughActivity is the screen opened first.
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(WalkthroughActivity::class.java.name, launch.component?.className)
        val w = Robolectric.buildActivity(WalkthroughActivity::class.java, launch).setup().get()
        val pager = w.findViewById<ViewPager>(R.id.intro_viewpager)
        val next = w.findViewById<Button>(R.id.tv_button)
        val skip = w.findViewById<TextView>(R.id.tv_skiptext)
        assertEquals(4, pager.adapter!!.count)
        // On the first page the back control is hidden.
        assertEquals(View.INVISIBLE, w.findViewById<View>(R.id.back_layout).visibility)
        next.performClick()
        assertEquals(1, pager.currentItem)
        assertEquals("Communicate with your trainers and gym buddies.", w.findViewById<TextView>(R.id.walkthroghtext).text)
        w.findViewById<View>(R.id.tv_backtext).performClick()
        assertEquals(0, pager.currentItem)
        // Two more taps on next land on index 2, where skip is still visible; skip jumps to the
        // last page, index 3.
        next.performClick(); next.performClick()
        assertEquals(View.VISIBLE, skip.visibility)
        skip.performClick()
        assertEquals(3, pager.currentItem)
        assertEquals("Get Started", next.text)
        // Before Get Started the first-install flag is still empty; the second launch below shows
        // the tap recorded it.
        assertEquals("", App.preference?.is_firstInstall)
        next.performClick()
        assertEquals(LoginActivity::class.java.name, w.nextStarted()?.component?.className)
        assertTrue(w.isFinishing)
        // This is built without the launch intent and must forward to LoginActivity and finish
        // without showing its pages.
        val again = Robolectric.buildActivity(WalkthroughActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, again.nextStarted()?.component?.className)
        assertTrue(again.isFinishing)
    }

    /** Intro: three pages, next moves on, back returns a page, "Go to Dashboard" opens the home screen. */
    @Test
    fun intro() {
        val a = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        val pager = a.findViewById<ViewPager>(R.id.intro_viewpager)
        val next = a.findViewById<Button>(R.id.tv_button)
        assertEquals(3, pager.adapter!!.count)
        next.performClick()
        // The activity's own currentitem is checked here, not the pager's.
        assertEquals(1, a.currentitem)
        a.findViewById<View>(R.id.backlayout).performClick()
        assertEquals(0, pager.currentItem)
        next.performClick(); next.performClick()
        assertEquals("Go to Dashboard", next.text)
        // On the last page the next-arrow layout hides, and the button label carries the action.
        assertEquals(View.INVISIBLE, a.findViewById<View>(R.id.nextlayout).visibility)
        next.performClick()
        assertEquals(Home1Activity::class.java.name, a.nextStarted()?.component?.className)
        assertTrue(a.isFinishing)
    }
}
