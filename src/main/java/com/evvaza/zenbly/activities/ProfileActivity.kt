/*
 * Shows the signed-in user's profile screen, filled from values cached in App.preference rather
 * than from the Member the presenter returns. onCreate attaches a ProfilePresenter to this view,
 * builds a subscription dialog, asks the presenter to fetch the profile and renders the cached
 * values at once; homedata and onResume render them again. Touching a bottom navigation row opens
 * Home1Activity on a page number, the settings screen or the QR scanner, which starts only once
 * the camera permission is held. Other rows open the health, messages, blocked contacts, gym
 * location, plans and login screens.
 */
package com.evvaza.zenbly.activities

import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.ProfilePresenter
import com.evvaza.zenbly.utils.ZenLog
import com.evvaza.zenbly.utils.start

class ProfileActivity : BaseActivity(),ProfilePresenter.ProfileView, View.OnClickListener,View.OnTouchListener {
    /**
     * Dialog built once in onCreate; its OK and cancel buttons lead to plans or to login, and both
     * paths finish this activity.
     */
    var subscriptiondialogue: Dialog? = null
    var cancelButton: TextView? = null
    var okButton: TextView? = null
    /**
     * Copy of the profile's privacy_Activities flag taken in setPrivacy; it decides whether the
     * messages row is shown.
     */
    var loggeduser_activities: Boolean? = null
    private var presenter: ProfilePresenter? = null

    /**
     * Tag matched in onRequestPermissionsResult to tell the camera request apart from other
     * permission results.
     */
    private var CAMERA_REQUEST_CODE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_page)

        setupToolbar()
        displayBackNavigation()
        // remove the app bar shadow
        findViewById<AppBarLayout>(R.id.appbar)?.outlineProvider = null

        // The view is attached before fetchProfile so any presenter callback such as homedata has
        // a view to reach.
        presenter = ProfilePresenter(this)
        presenter?.attachView(this)

        subscriptiondialogue = Dialog(this)
        subscriptiondialogue?.setContentView(R.layout.dialogue_subscription)
        okButton = subscriptiondialogue?.findViewById(R.id.tv_ok)
        cancelButton = subscriptiondialogue?.findViewById(R.id.tv_cancel)

        // The fetch is only started here; setData runs straight after, so the screen shows
        // whatever is already cached without waiting for it.
        presenter?.fetchProfile()
        setData()

        findViewById<LinearLayout>(R.id.settings)?.setOnTouchListener(this)

        findViewById<LinearLayout>(R.id.feed)?.setOnTouchListener(this)

        findViewById<LinearLayout>(R.id.qr)?.setOnTouchListener(this)

        findViewById<LinearLayout>(R.id.calendar)?.setOnTouchListener(this)

        findViewById<LinearLayout>(R.id.dashboard)?.setOnTouchListener(this)

        findViewById<ConstraintLayout>(R.id.rl_health)?.setOnClickListener {
            start(this, GooglefitActivity::class.java)
        }

        findViewById<ConstraintLayout>(R.id.tv_messages)?.setOnClickListener {
            val bundle = Bundle()
            // MessagesActivity receives the key "from" with the value "profile".
            bundle.putString("from","profile")
            start(this, MessagesActivity::class.java,bundle)
        }

        okButton?.setOnClickListener {
            showPlan()
        }

        cancelButton?.setOnClickListener {
            showLogin()
        }

        findViewById<TextView>(R.id.tv_blockedcontats)?.setOnClickListener {
            showBlockedContacts()
        }

        findViewById<ConstraintLayout>(R.id.cl_selectgym)?.setOnClickListener {
            showGymaccess()
        }

    }

    private fun setData() {
        displayImage(App.preference?.profile?.user?.profilePicture)
        // capitalize changes only the first character; a missing profile or name leaves the field
        // blank.
        findViewById<TextView>(R.id.tv_name)?.text = App.preference?.profile?.userName?.capitalize() ?: ""
        findViewById<TextView>(R.id.tv_bio)?.text = App.preference?.profile?.bio ?: "Not Available"
        // The following count is written into tv_weight; each count falls back to "0" when the
        // profile or the value is null.
        findViewById<TextView>(R.id.tv_weight)?.text = App.preference?.profile?.followingCount?.toString() ?: "0"
        findViewById<TextView>(R.id.tv_followers)?.text = App.preference?.profile?.followersCount?.toString() ?: "0"
        findViewById<TextView>(R.id.tv_sessioncount)?.text = App.preference?.profile?.sessions_count?.toString() ?: "0"
        findViewById<TextView>(R.id.tv_trainingcount)?.text = App.preference?.profile?.training_count?.toString() ?: "0"

        // Comparing with != true treats both false and null as non-universal, so the gym block is
        // shown unless the flag is exactly true.
        if(App.preference?.login?.is_universal_member!=true) {
            findViewById<LinearLayout>(R.id.gymlocation_layout)?.visibility=View.VISIBLE
            setGymdata()
        }else{
           findViewById<LinearLayout>(R.id.gymlocation_layout)?.visibility=View.GONE
        }
        setPrivacy()
    }

    private fun setGymdata() {
        findViewById<TextView>(R.id.tv_gym_name)?.text = App.preference?.gym_name?.capitalize() ?: ""

        // For a gym location of "downtown" and a state of "tx" the text becomes "Downtown TX";
        // with no location it is just "TX", and with no state just "Downtown".
        var gym_loc = App.preference?.gym_loc?.capitalize() ?: ""
        val statecode = App.preference?.state_name?.toUpperCase() ?: ""
        if (statecode != "") {
            if (gym_loc != "") {
                gym_loc = gym_loc + " " + statecode
            } else {
                gym_loc = statecode
            }
        }

        findViewById<TextView>(R.id.tv_location)?.text = gym_loc
    }

    private fun displayImage(imagepath: String?) {
        // Loads with the application context, cropped to a circle and sized 500 by 334, and falls
        // back to a fixed image URL when the user has no profile picture.
        Glide.with(applicationContext)
            .load(imagepath ?: "https://i.stack.imgur.com/l60Hf.png")
            .apply(RequestOptions().circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
            .placeholder(R.drawable.ic_user_thumbnail)
            .override(500,334)
            .into(findViewById<ImageView>(R.id.im_pic))
    }

    private fun setPrivacy() {
        loggeduser_activities = App.preference?.profile?.privacy_Activities
        // Needs privacy_Activities to be non-null, because !! throws otherwise; the messages row
        // shows only when it is false.
        if (loggeduser_activities!!.equals(false)) {
            findViewById<ConstraintLayout>(R.id.tv_messages)?.visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.tv_messages)?.visibility = View.GONE
        }
        // INVISIBLE keeps the health row's space in the layout, while the messages row above uses
        // GONE and frees it.
        if (App.preference?.googlefithealth_status!!.equals(true)) {
            findViewById<ConstraintLayout>(R.id.rl_health)?.visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.rl_health)?.visibility = View.INVISIBLE
        }
    }

    /**
     * The Member argument is not read; the screen is redrawn from App.preference.
     */
    override fun homedata(data: Member) {
        setData()
    }


    override fun onClick(v: View?) {
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.getAction()) {

            // Page numbers passed on: dashboard 1, feed 2, calendar 4; the qr row opens the
            // scanner instead.
            ACTION_DOWN -> when (v?.getId()) {

                com.laceygymio.laceygym.R.id.dashboard -> {
                    showHome(1)
                }
                com.laceygymio.laceygym.R.id.feed -> {
                    showHome(2)
                }
                com.laceygymio.laceygym.R.id.qr -> {
                    showqrcode()
                }
                com.laceygymio.laceygym.R.id.calendar -> {
                    showHome(4)
                }
                com.laceygymio.laceygym.R.id.settings -> {
                    showSettings()
                }
            }
            android.view.MotionEvent.ACTION_UP -> when (v?.getId()) {

                com.laceygymio.laceygym.R.id.dashboard -> {
                    showHome(1)
                }
                com.laceygymio.laceygym.R.id.feed -> {
                    showHome(2)
                }
                com.laceygymio.laceygym.R.id.qr -> {
                    showqrcode()
                }
                com.laceygymio.laceygym.R.id.calendar -> {
                    showHome(4)
                }
                com.laceygymio.laceygym.R.id.settings -> {
                    showSettings()
                }

            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }

    private fun showGymaccess() {
        start(this, GymLocationActivity::class.java)
    }

    private fun showHome(pageno: Int) {
        val bundle = Bundle()
        bundle.putInt("page", pageno)
        // Home1Activity receives the page number under the key "page".
        start(this, Home1Activity::class.java, bundle)
    }

    private fun showBlockedContacts() {
        start(this, BlockedContactsActivity::class.java)
    }
    private fun showSettings() {
        start(this, SettingsActivity::class.java)
    }

    private fun showqrcode() {
        // Asking first means that, on a first grant, the scanner is started from
        // onRequestPermissionsResult, while the check below still sees the permission as denied
        // and only logs.
        requestCameraPermission()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED
            ) {
                start(this, QRCodeScannerActivity::class.java)
            } else {
                ZenLog.i("TAG", "Permission is not granted")
            }
        } else {
            // Before Android M the camera permission is granted at install time, so the scanner
            // opens directly.
            start(this, QRCodeScannerActivity::class.java)
        }
    }

    // Request CAMERA permission
    private fun requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives asynchronously in onRequestPermissionsResult with
                // CAMERA_REQUEST_CODE.
                ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_REQUEST_CODE) {
            // An empty result array, as when the request is interrupted, opens nothing.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                start(this, QRCodeScannerActivity::class.java)
            }
        }
    }

    /**
     * ProfileView callbacks that this screen does not use, so they do nothing.
     */
    override fun showpopup() {
    }

    override fun showupcomingsuggestion() {
    }

    override fun latesthealthdata() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    private fun showPlan() {
        // The dialog is dismissed before this activity finishes.
        subscriptiondialogue?.dismiss()
        start(
            this, PlansActivity::class.java
        )
        finish()
    }


    private fun showLogin() {

        // The access token is cleared before LoginActivity starts, so the user must sign in again.
        App.preference?.clearAccessToken()
        start(
            this, LoginActivity::class.java
        )
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Refetching and redrawing on every resume shows changes made on the screens opened from
        // here.
        presenter?.fetchProfile()
        setData()
    }
}
