/*
 * Keeps the walkthrough screen's controls in step with a four-page pager. Each time a page is
 * selected, it reports the index to `WalkthroughActivity.setCurrentitem`. It then sets the main
 * button's label, the visibility of the logo, back, skip and next views, and the caption text for
 * that page. The views are looked up through the activity on every call, so the activity's layout
 * must contain all of them.
 */
package com.evvaza.zenbly.activities

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.ViewPagerAdapter
import com.evvaza.zenbly.customViews.NonSwipeableViewPager

internal class WalkthroughPageChangeListener(
    private val pager: NonSwipeableViewPager,
    private val adapter: ViewPagerAdapter,
    val activity: WalkthroughActivity
): ViewPager.OnPageChangeListener {

    val touchView: View? = pager.findViewById(com.laceygymio.laceygym.R.id.intro_viewpager)

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {


    }

    /**
     * Every branch writes the same seven views, so the result depends only on the new position and
     * not on the page left. For example, moving from 3 to 1 restores the label "Next" and makes
     * `next_layout` visible again. Positions outside 0..3 change nothing.
     */
    override fun onPageSelected(position: Int) {
        when(position){
            0-> {
                // The activity is told the index before the views change, in every branch, so its
                // record matches the pager.
                activity.setCurrentitem(0)
                activity.findViewById<Button>(R.id.tv_button).text="Next"
                activity.findViewById<ImageView>(R.id.logo).visibility=View.VISIBLE
                // On the first page the back and skip views are `INVISIBLE` rather than `GONE`, so
                // they still take up their layout space.
                activity.findViewById<LinearLayout>(R.id.back_layout).visibility=View.INVISIBLE
                activity.findViewById<TextView>(R.id.tv_backtext).visibility=View.INVISIBLE
                activity.findViewById<TextView>(R.id.tv_skiptext).visibility=View.INVISIBLE
                activity.findViewById<LinearLayout>(R.id.next_layout).visibility=View.VISIBLE
                activity.findViewById<TextView>(R.id.walkthroghtext).text="View and manage your bookings with ease from the schedule"
            }

            1->{
                activity.setCurrentitem(1)
                activity.findViewById<Button>(R.id.tv_button).text="Next"
                // From page 1 on, the logo is `GONE`, so it gives up its space, unlike the hidden
                // back and skip views on page 0.
                activity.findViewById<ImageView>(R.id.logo).visibility=View.GONE
                activity.findViewById<LinearLayout>(R.id.back_layout).visibility=View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_backtext).visibility=View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_skiptext).visibility=View.INVISIBLE
                activity.findViewById<LinearLayout>(R.id.next_layout).visibility=View.VISIBLE
                activity.findViewById<TextView>(R.id.walkthroghtext).text="Communicate with your trainers and gym buddies."

            }

            2->{
                activity.setCurrentitem(2)
               activity.findViewById<Button>(R.id.tv_button).text="Next"
                activity.findViewById<ImageView>(R.id.logo).visibility=View.GONE
                activity.findViewById<LinearLayout>(R.id.back_layout).visibility=View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_backtext).visibility=View.VISIBLE
                // The skip text is visible on page 2 only.
                activity.findViewById<TextView>(R.id.tv_skiptext).visibility=View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.next_layout).visibility=View.VISIBLE
                activity.findViewById<TextView>(R.id.walkthroghtext).text="Keep a check on your health data with Google fit."
            }
            3->{
                activity.setCurrentitem(3)
                // The last page relabels the button "Get Started" and hides `next_layout`, leaving
                // back as the only way to move between pages from here.
                activity.findViewById<Button>(R.id.tv_button).text="Get Started"
                activity.findViewById<ImageView>(R.id.logo).visibility=View.GONE
                activity.findViewById<LinearLayout>(R.id.back_layout).visibility=View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_backtext).visibility=View.VISIBLE
                activity.findViewById<TextView>(R.id.tv_skiptext).visibility=View.INVISIBLE
                activity.findViewById<LinearLayout>(R.id.next_layout).visibility=View.INVISIBLE
                activity.findViewById<TextView>(R.id.walkthroghtext).text="Manage your membership from Profile > Settings."

            }

        }
    }


}
