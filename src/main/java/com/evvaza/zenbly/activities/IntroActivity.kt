package com.evvaza.zenbly.activities

import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.ViewPagerAdapter
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.utils.start

/**
 * The three intro pages shown after sign-in. IntroPageChangeListener sets the text, the step icon
 * and the controls of each page; the last page's button opens the home screen.
 */
class IntroActivity : BaseActivity() {

    var currentitem = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        val pager = findViewById<ViewPager>(R.id.intro_viewpager)
        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(WalkthroughPageFragment.newInstance("Health data", Color.rgb(198, 40, 40)), "")
        adapter.addFragment(WalkthroughPageFragment.newInstance("Community", Color.rgb(21, 101, 192)), "")
        adapter.addFragment(WalkthroughPageFragment.newInstance("Membership", Color.rgb(46, 125, 50)), "")
        pager.adapter = adapter
        val listener = IntroPageChangeListener(pager, adapter, this)
        pager.addOnPageChangeListener(listener)
        // The pager does not report the page it opens on.
        listener.onPageSelected(0)

        findViewById<Button>(R.id.tv_button).setOnClickListener {
            if (currentitem < 2) {
                pager.currentItem = currentitem + 1
            } else {
                start(this, Home1Activity::class.java)
                finish()
            }
        }
        findViewById<LinearLayout>(R.id.nextlayout).setOnClickListener { pager.currentItem = currentitem + 1 }
        findViewById<LinearLayout>(R.id.backlayout).setOnClickListener { pager.currentItem = currentitem - 1 }
    }
}
