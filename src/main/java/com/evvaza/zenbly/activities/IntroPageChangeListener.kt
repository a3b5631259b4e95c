/*
 * Drives a three-page intro ViewPager by reacting only to page selection. Each selection records
 * the index in activity.currentitem and rewrites the shared controls: caption text, button label,
 * step icon, and the visibility of the back and next layouts. Every view is looked up again
 * through activity.findViewById on each selection, and the scroll callbacks do nothing.
 */
package com.evvaza.zenbly.activities

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.laceygymio.laceygym.R
import com.evvaza.zenbly.adapters.ViewPagerAdapter

/**
 * The activity must contain introtext, tv_button, stepsicon, backlayout and nextlayout. Otherwise
 * findViewById returns null and the non-null access throws.
 */
class IntroPageChangeListener(
    private val pager: ViewPager,
    private val adapter: ViewPagerAdapter,
    private val activity: IntroActivity
) : ViewPager.OnPageChangeListener {
    /**
     * Looked up once, when the listener is built. View.findViewById returns the pager itself if
     * its id matches, otherwise it searches the pager's children, and it gives null if nothing
     * matches.
     */
    val touchView: View? = pager.findViewById(R.id.intro_viewpager)

    /**
     * A position outside 0 to 2 matches no branch, so the controls and currentitem keep their
     * previous values.
     */
    override fun onPageSelected(position: Int) {
        when(position){
            0 -> {
                activity.currentitem = 0
                activity.findViewById<TextView>(com.evvaza.zenbly.R.id.introtext).text = "Share all your health data with trainers and friends."
                activity.findViewById<Button>(com.evvaza.zenbly.R.id.tv_button).text = "Next"
                activity.findViewById<ImageView>(com.evvaza.zenbly.R.id.stepsicon).setImageResource(com.evvaza.zenbly.R.drawable.step1icon)
                // INVISIBLE hides the back layout on the first page but keeps its space, so the
                // other controls do not shift.
                activity.findViewById<LinearLayout>(com.evvaza.zenbly.R.id.backlayout).visibility = View.INVISIBLE
                activity.findViewById<LinearLayout>(com.evvaza.zenbly.R.id.nextlayout).visibility = View.VISIBLE
            }
            1 -> {
                activity.currentitem = 1
                activity.findViewById<TextView>(com.evvaza.zenbly.R.id.introtext).text = "Actively participate in the community, set your class groups, schedule of activities and keep in touch with members and trainers."
                activity.findViewById<Button>(com.evvaza.zenbly.R.id.tv_button).text = "Next"
                // The second page shows stepicon3 and the third shows step2icon, so the icon order
                // does not follow the drawable names.
                activity.findViewById<ImageView>(com.evvaza.zenbly.R.id.stepsicon).setImageResource(com.evvaza.zenbly.R.drawable.stepicon3)
                activity.findViewById<LinearLayout>(com.evvaza.zenbly.R.id.backlayout).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(com.evvaza.zenbly.R.id.nextlayout).visibility = View.VISIBLE
            }
            2 -> {
                activity.currentitem = 2
                activity.findViewById<TextView>(com.evvaza.zenbly.R.id.introtext).text = "Manage all the details of your membership from the application,billing, plans,freezes and inquiries"
                // The last page changes the button label and hides the next layout, since there is
                // no further page.
                activity.findViewById<Button>(com.evvaza.zenbly.R.id.tv_button).text = "Go to Dashboard"
                activity.findViewById<ImageView>(com.evvaza.zenbly.R.id.stepsicon).setImageResource(com.evvaza.zenbly.R.drawable.step2icon)
                activity.findViewById<LinearLayout>(com.evvaza.zenbly.R.id.backlayout).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(com.evvaza.zenbly.R.id.nextlayout).visibility = View.INVISIBLE
            }
        }
    }


    /**
     * Scroll progress is ignored, and the controls change only once a page is selected.
     */
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Drag and settle states are not used.
     */
    override fun onPageScrollStateChanged(state: Int) {

    }

}
