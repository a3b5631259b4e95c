/*
 * Runs a three-step signup inside a `NonSwipeableViewPager` and reacts to each step's completion.
 * `onCreate` reads the `gym_id` extra and stores it in `App.preference`. It then builds the pager
 * and hands the id to the third fragment. Each fragment calls back into this activity through its
 * listener. Steps 1 and 2 advance the pager; step 3 opens `PlanPackActivity` and closes signup.
 * `onBackPressed` walks back one page at a time and only leaves the activity from page 0.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.ViewPagerAdapter
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.customViews.NonSwipeableViewPager
import com.evvaza.zenbly.fragments.Signup1Fragment
import com.evvaza.zenbly.fragments.Signup2Fragment
import com.evvaza.zenbly.fragments.Signup3Fragment
import com.evvaza.zenbly.interfaces.SignupListner
import com.evvaza.zenbly.models.GymResponse
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.SignupPresenter
import com.evvaza.zenbly.utils.start

class UserSignupActivity : BaseActivity(), SignupPresenter.SignupView, SignupListner {
    lateinit var presenter: SignupPresenter
    var gym_id : String?=null
    /**
     * Unlike the first two fragments, the third is kept as a field so `setupViewPager` can pass it
     * the gym id after the pager is built.
     */
    private val signup3Fragment = Signup3Fragment()



    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usersignup)
        presenter = SignupPresenter(this)
        presenter.attachView(this)
        // `gym_id` stays null when the intent has no extras or no "gym_id" key. In that case null
        // is also written to the preference, and `setGymid` is skipped later.
        gym_id = intent.getExtras()?.getString("gym_id")
        App.preference?.registration_gymid = gym_id
        // Must run after `gym_id` is read, because `setupViewPager` ends by forwarding that id to
        // the third fragment.
        setupViewPager()
        // Pages change only by setting `currentItem`, which the step callbacks and `onBackPressed`
        // do directly.
        findViewById<NonSwipeableViewPager>(R.id.register_viewpager).setPagingEnabled(false)
        // The page listener only fires on page changes, so the markers for the first page are
        // styled here at start-up.
        findViewById<TextView>(R.id.tv11)?.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_background)
        findViewById<TextView>(R.id.tv12)?.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_background)
    }




    private fun setupViewPager()
    {
        val adapter = ViewPagerAdapter(supportFragmentManager)
        val signup1Fragment=Signup1Fragment()
        // Each fragment gets this activity as its listener before it is added, so the step
        // callbacks below reach this activity.
        signup1Fragment.listener1 = this
        adapter.addFragment(signup1Fragment,"")
        val signup2Fragment=Signup2Fragment()
        signup2Fragment.listener2 = this
        adapter.addFragment(signup2Fragment,"")
        signup3Fragment.listener3 = this
        adapter.addFragment(signup3Fragment,"")
        val registerViewpager = findViewById<NonSwipeableViewPager>(R.id.register_viewpager)
        registerViewpager.adapter = adapter
        // With three pages, a limit of 2 keeps every fragment alive, so input on earlier steps
        // survives moving to step 3 and back.
        registerViewpager.offscreenPageLimit = 2
        registerViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            val touchView: View? = registerViewpager.findViewById(com.laceygymio.laceygym.R.id.register_viewpager)

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Each page styles its own pair of markers (`tv11`/`tv12`, `tv21`/`tv22`,
            // `tv31`/`tv32`). This code only ever sets backgrounds, so markers for pages already
            // reached stay styled.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        findViewById<TextView>(R.id.tv11)?.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_background)
                        findViewById<TextView>(R.id.tv12)?.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_background)

                    }
                    1 -> {
                        findViewById<TextView>(R.id.tv21)?.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_background)
                        findViewById<TextView>(R.id.tv22)?.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_background)
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tv31)?.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_background)
                        findViewById<TextView>(R.id.tv32)?.background = ContextCompat.getDrawable(applicationContext, R.drawable.button_background)
                    }
                }

            }
        })
        // Runs only when the intent supplied a gym id.
        gym_id?.let { signup3Fragment.setGymid(it) }
    }

    override fun onStep1nextCallback() {
        findViewById<NonSwipeableViewPager>(R.id.register_viewpager)?.currentItem=1
    }

    override fun onStep2nextCallback() {
        findViewById<NonSwipeableViewPager>(R.id.register_viewpager)?.currentItem=2
    }
    /**
     * The activity finishes after starting the plan screen, so going back from that screen does
     * not return to signup.
     */
    override fun onStep3nextCallback() {
        start(PlanPackActivity::class.java)
        this.finish()
    }


    /**
     * Each press moves back one page, for example 2 to 1, then 1 to 0. Only on page 0 does the
     * default back action run. Any other value, including null when the pager is not found, does
     * nothing.
     */
    override fun onBackPressed() {
        when (findViewById<NonSwipeableViewPager>(R.id.register_viewpager)?.currentItem) {
            0 -> {
                super.onBackPressed()
            }
            1 -> {
                findViewById<NonSwipeableViewPager>(R.id.register_viewpager)?.currentItem=0
            }
            2 -> {
                findViewById<NonSwipeableViewPager>(R.id.register_viewpager)?.currentItem=1
            }
        }
    }
    override fun OtpFailed() {

    }

    override fun latesthealthdata() {
    }

    override fun showOtp() {
    }

    override fun gymidFailed() {
    }

    override fun showgymid(data: GymResponse?) {
    }

    override fun showupcomingsuggestion() {
    }

    override fun showUserdata() {
    }

    override fun otpValid() {
    }

    override fun validatefailed(message: String, key: String) {
    }

    override fun showOTP() {
    }

    override fun homedata(data: Member) {
    }

    override fun leadCreated() {
    }

    override fun showpopup() {
    }

    override fun ValidMobilenumber(userData:String){

    }

    override fun otpValidEmail(){

    }
    override fun otpvalidfailed(){

    }

    override fun otpvalidEmailfailed(s: String){

    }

    override fun leadCreatedFailed() {

    }

}
