/*
 * Hosts the three home tabs in home_container and the bottom bar that switches them; the bar also
 * opens the QR scanner behind the camera permission, and settings. As DashboardListner it serves
 * two requests from the dashboard fragment. One checks the subscription and shows a blocking
 * dialog when it has lapsed. The other chooses which reports the dashboard graphs.
 * dashboardFragment holds the dashboard so the report choice can reach its presenter; it keeps
 * pointing at the last one built even after switching to another tab.
 */
package com.evvaza.zenbly.activities

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.fragments.HomeBookingsFragment
import com.evvaza.zenbly.fragments.HomeDashboardFragment
import com.evvaza.zenbly.fragments.HomeFeedsFragment
import com.evvaza.zenbly.interfaces.DashboardListner
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.MemberManager
import com.evvaza.zenbly.utils.start

/**
 * The home screen: the dashboard ("page" 1, the default), the feed (2) or the calendar (4), with
 * the bottom bar that switches between them and opens the QR scanner and settings.
 */
class Home1Activity : BaseActivity(), DashboardListner, View.OnClickListener {

    /**
     * Set each time the dashboard page is built; onAddgraphCallback uses it to refresh the graphs.
     */
    private var dashboardFragment: HomeDashboardFragment? = null
    /**
     * Kept so that a second expiry check does not stack another dialog over one already showing.
     */
    private var subscriptiondialogue: Dialog? = null
    /**
     * Request code matched again in onRequestPermissionsResult.
     */
    private var CAMERA_REQUEST_CODE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home1)
        findViewById<View>(R.id.dashboard).setOnClickListener(this)
        findViewById<View>(R.id.feed).setOnClickListener(this)
        findViewById<View>(R.id.qr).setOnClickListener(this)
        findViewById<View>(R.id.calendar).setOnClickListener(this)
        findViewById<View>(R.id.settings).setOnClickListener(this)
        // Any page value other than 2 or 4, including a missing extra, shows the dashboard.
        showPage(intent.extras?.getInt("page", 1) ?: 1)
    }

    private fun showPage(page: Int) {
        val fragment = when (page) {
            2 -> HomeFeedsFragment()
            4 -> HomeBookingsFragment()
            else -> HomeDashboardFragment().also {
                it.dashboardlistener = this
                dashboardFragment = it
            }
        }
        placeFragment(fragment, R.id.home_container, addToBackStack = false)
        // The tab shown is drawn in full, the others dimmed.
        val selected = when (page) {
            2 -> R.id.feed
            4 -> R.id.calendar
            else -> R.id.dashboard
        }
        for (id in listOf(R.id.dashboard, R.id.feed, R.id.calendar)) {
            // For example, on page 2 the feed icon is drawn at alpha 1, and the dashboard and
            // calendar icons at 0.5.
            findViewById<View>(id).alpha = if (id == selected) 1f else 0.5f
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.dashboard -> showPage(1)
            R.id.feed -> showPage(2)
            R.id.calendar -> showPage(4)
            R.id.qr -> showqrcode()
            R.id.settings -> {
                val bundle = Bundle()
                // Marks this screen as the origin under the "from" key.
                bundle.putString("from", "Home")
                start(this, SettingsActivity::class.java, bundle)
            }
        }
    }

    /**
     * Asks the server for the member's subscription and shows dialogue_subscription when it is no
     * longer active.
     */
    override fun showExpirypopup() {
        MemberManager(this, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // Only an explicit false shows the dialog; a null subscription or a null is_active
                // shows nothing.
                if (App.preference?.subscriptionDetails?.is_active == false) showSubscriptiondialogue()
            }

            override fun onFail(message: String) {
                showError(message)
            }

            override fun onSessionExpire(message: String) {
                showError(message)
            }
        }).getactivesubscriptions(App.preference?.gymid?.toIntOrNull())
    }

    private fun showSubscriptiondialogue() {
        // Skipped when the activity is closing or the dialog is already showing.
        if (isFinishing || subscriptiondialogue?.isShowing == true) return
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialogue_subscription)
        // Not cancelable, so the member must either go to PlansActivity or log out.
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.tv_ok)?.setOnClickListener {
            dialog.dismiss()
            start(this, PlansActivity::class.java)
        }
        dialog.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
            dialog.dismiss()
            logout()
        }
        subscriptiondialogue = dialog
        dialog.show()
    }

    /**
     * The member picks up to three of the stored reports; they are stored in reportarray and the
     * dashboard's graphs are fetched for them.
     */
    override fun onAddgraphCallback() {
        val reports = App.preference?.reports ?: emptyList()
        if (reports.isEmpty()) {
            showToast("No reports available")
            return
        }
        // A copy, so ticking boxes changes nothing stored until Save.
        val chosen = ArrayList(App.preference?.reportarray ?: emptyList())
        val names = reports.map { it.name ?: "" }.toTypedArray()
        // Pre-ticks the reports whose key is already in the saved choice.
        val checked = reports.map { chosen.contains(it.key) }.toBooleanArray()
        AlertDialog.Builder(this)
            .setTitle("Choose up to three reports")
            .setMultiChoiceItems(names, checked) { dialog, which, isChecked ->
                val key = reports[which].key ?: ""
                // A fourth tick is undone in both the array and the list view. For example, with
                // three reports chosen, ticking another one unticks it again and shows a toast.
                // Unticking is always allowed.
                if (isChecked && chosen.size >= 3) {
                    checked[which] = false
                    (dialog as AlertDialog).listView.setItemChecked(which, false)
                    showToast("You can choose up to three reports")
                } else if (isChecked) {
                    chosen.add(key)
                } else {
                    // A report with a null key was added as "" and is removed the same way.
                    chosen.remove(key)
                }
            }
            .setPositiveButton("Save") { _, _ ->
                App.preference?.reportarray = chosen
                // An empty choice is still saved, but no graphs are fetched.
                if (chosen.isNotEmpty()) {
                    dashboardFragment?.presenter?.reportarray = chosen
                    dashboardFragment?.presenter?.getAnalyticsGraph()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    private fun showqrcode() {
        // Without the permission the system asks first, and onRequestPermissionsResult opens the
        // scanner once it is granted.
        requestCameraPermission()
        // Right after requesting, this check still fails if the permission was missing, so the
        // scanner opens here only when it was already granted. Below API 23 there is no runtime
        // check and it opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                start(this, QRCodeScannerActivity::class.java)
            }
        } else {
            start(this, QRCodeScannerActivity::class.java)
        }
    }

    private fun requestCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_REQUEST_CODE) {
            // An empty grantResults means the request was interrupted, so nothing opens.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                start(this, QRCodeScannerActivity::class.java)
            }
        }
    }
}
