/*
 * Runs the first-run walkthrough: four fixed pages in a NonSwipeableViewPager with paging turned
 * off, moved only by the next, back and skip controls. WalkthroughPageChangeListener is told the
 * opening page and every later page change. next() and back read currentpage, which changes only
 * through setCurrentitem. Next on the last page stores is_firstInstall as "false" and opens
 * LoginActivity, and later launches go straight there. WalkthroughPageFragment builds each page
 * from the title and colour held in its arguments.
 */
package com.evvaza.zenbly.activities

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.ViewPagerAdapter
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.customViews.NonSwipeableViewPager
import com.evvaza.zenbly.utils.start

/**
 * The first-run walkthrough: four pages that move only by the buttons. WalkthroughPageChangeListener
 * sets the controls and the text of each page.
 */
class WalkthroughActivity : BaseActivity() {

    /**
     * Index of the page shown, from 0 to 3. It starts at 0 and changes only through
     * setCurrentitem.
     */
    private var currentpage = 0
    private lateinit var pager: NonSwipeableViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Once the walkthrough has been seen, the app opens on the sign-in screen.
        if (App.preference?.is_firstInstall == "false") {
            // Any other value of the flag, including null when there is no preference, falls
            // through to the walkthrough.
            start(this, LoginActivity::class.java)
            finish()
            return
        }
        setContentView(R.layout.activity_walkthrough)
        pager = findViewById(R.id.intro_viewpager)
        // Pages are added in order, so index 0 is Schedule and index 3 is Membership. The limits
        // in next() and skip assume exactly four pages.
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(WalkthroughPageFragment.newInstance("Schedule", Color.rgb(46, 125, 50)), "")
        adapter.addFragment(WalkthroughPageFragment.newInstance("Community", Color.rgb(21, 101, 192)), "")
        adapter.addFragment(WalkthroughPageFragment.newInstance("Health", Color.rgb(198, 40, 40)), "")
        adapter.addFragment(WalkthroughPageFragment.newInstance("Membership", Color.rgb(106, 27, 154)), "")
        pager.adapter = adapter
        pager.setPagingEnabled(false)
        val listener = WalkthroughPageChangeListener(pager, adapter, this)
        pager.addOnPageChangeListener(listener)
        // The pager does not report the page it opens on.
        listener.onPageSelected(0)

        findViewById<Button>(R.id.tv_button).setOnClickListener { next() }
        findViewById<LinearLayout>(R.id.next_layout).setOnClickListener { next() }
        // On page 0 back does nothing. From page 2, for example, it moves to page 1.
        val back = View.OnClickListener { if (currentpage > 0) pager.currentItem = currentpage - 1 }
        findViewById<LinearLayout>(R.id.back_layout).setOnClickListener(back)
        findViewById<TextView>(R.id.tv_backtext).setOnClickListener(back)
        // Skip jumps to the last page rather than finishing, so the user still taps next there to
        // leave.
        findViewById<TextView>(R.id.tv_skiptext).setOnClickListener { pager.currentItem = 3 }
    }

    /**
     * Keeps currentpage in step with the pager. If this is not called on page changes, next keeps
     * targeting currentpage + 1 from a stale value.
     */
    fun setCurrentitem(item: Int) {
        currentpage = item
    }

    /**
     * Below page 3 it advances one page. On page 3 it marks the walkthrough as seen and finishes,
     * so back does not return here.
     */
    private fun next() {
        if (currentpage < 3) {
            pager.currentItem = currentpage + 1
        } else {
            App.preference?.is_firstInstall = "false"
            start(this, LoginActivity::class.java)
            finish()
        }
    }
}

/**
 * One page of the walkthrough or the intro: a coloured panel with its title.
 */
class WalkthroughPageFragment : Fragment() {

    /**
     * Each page is a single centred TextView. Without arguments it has no title and a grey
     * background.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return TextView(requireContext()).apply {
            text = arguments?.getString("title")
            gravity = Gravity.CENTER
            textSize = 28f
            setTextColor(Color.WHITE)
            setBackgroundColor(arguments?.getInt("color") ?: Color.GRAY)
        }
    }

    companion object {
        /**
         * Title and colour go into the arguments bundle rather than fields, so the fragment system
         * can rebuild the page with them.
         */
        fun newInstance(title: String, color: Int): WalkthroughPageFragment {
            val fragment = WalkthroughPageFragment()
            fragment.arguments = Bundle().apply {
                putString("title", title)
                putInt("color", color)
            }
            return fragment
        }
    }
}
