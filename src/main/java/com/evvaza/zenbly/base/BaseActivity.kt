/*
 * Base screen that other activities extend: it answers the presenter's view callbacks with a
 * loading dialog and toasts, and adds helpers for the toolbar, snackbars, fragment navigation and
 * resetting stored preferences. Every show or hide of the loading dialog is posted to the UI
 * thread, and the single dialog field is read and written only there. Delayed hides go through a
 * handler that calls the same hide path. Fragments are keyed by their class name, and that name is
 * both the back stack entry name and the lookup key, so each fragment class has at most one
 * navigable position.
 */
package com.evvaza.zenbly.base

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.snackbar.Snackbar
import com.evvaza.zenbly.R
import com.evvaza.zenbly.activities.LoginActivity
import com.evvaza.zenbly.dialogs.LoadingDialog
import com.evvaza.zenbly.utils.clearStart
import java.util.TimeZone
import java.util.concurrent.TimeUnit

@SuppressLint("Registered")
abstract class BaseActivity : AppCompatActivity(), BasePresenter.BaseView {

    /**
     * Handler() binds to the looper of the thread that builds the activity, the main thread, so
     * delayed hides run on the UI thread.
     */
    private val handler = Handler()
    /**
     * The one loading dialog this activity tracks; null when none has been shown or after a hide.
     */
    private var dialog: LoadingDialog? = null
    /**
     * Empty by default; subclasses override it to react to profile changes.
     */
    override fun onProfileUpdated() {
    }

    /**
     * true shows the default loading dialog, false hides whatever dialog is tracked.
     */
    override fun showLoading(show: Boolean) {
        if (show) showProgressDialog()
        else dismissProgressDialog()
    }


    /**
     * Must run before the back navigation helpers, which rely on supportActionBar being set here.
     */
    protected fun setupToolbar(@IdRes id: Int = R.id.toolbar) {
        setSupportActionBar(findViewById(id))
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * Always looks up R.id.toolbar, whatever id was given to setupToolbar, so that layout must use
     * that id.
     */
    protected fun displayBackNavigation(@DrawableRes icon: Int = R.drawable.ic_back_black) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(icon)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }


    }
    /**
     * Same as displayBackNavigation; only the default icon differs.
     */
    protected fun displayBackNavigationcustom(@DrawableRes icon: Int = R.drawable.ic_back_white) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(icon)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            onBackPressed()
        }


    }

    /**
     * The layout must contain this ImageView, or the lookup returns null and the call throws.
     */
    protected fun backNavigation() {
        findViewById<ImageView>(com.laceygymio.laceygym.R.id.back_button).setOnClickListener { onBackPressed() }

    }

    /**
     * Errors reported through the presenter contract appear as a long toast, not a snackbar.
     */
    @SuppressLint("RestrictedApi")

    override fun showError(message: String) {
        showToast(message)
    }


    /**
     * Each overload passes its arguments on to the five-argument version, which falls back to the
     * loading animation and dialog background.
     */
    fun showProgressDialog() {
        showProgressDialog(getString(R.string.loading))
    }

    fun showProgressDialog(resString: Int) {
        showProgressDialog(getString(resString))
    }

    fun showProgressDialog(resString: Int, listner: View.OnClickListener?, text: String?) {
        showProgressDialog(getString(resString), LoadingDialog.MoleAnimations.LOADING, listner, text)
    }

    fun showProgressDialog(title: String) {
        showProgressDialog(title, LoadingDialog.MoleAnimations.LOADING, null, null)
    }

    open fun showProgressDialog(
        title: String?,
        animationName: LoadingDialog.MoleAnimations = LoadingDialog.MoleAnimations.LOADING,
        listner: View.OnClickListener? = null,
        text: String? = null,
        backgroundColor: Int = R.color.loading_dialog_bg
    ) {
        // Safe to call from any thread; on the UI thread the block runs at once.
        runOnUiThread(Runnable {
            // A dialog already on screen is changed in place rather than stacked under a second
            // one.
            if (dialog?.dialog?.isShowing == true) {
                dialog?.updateText(title  ?: "")
                dialog?.updateAnimation(animationName)
                dialog?.setButtonAction(listner, text)
                dialog?.setBackground(backgroundColor)
               dialog?.setBackgroundColor(backgroundColor)
                return@Runnable
            }
            // An instance that exists but is not showing is dismissed before it is replaced, so
            // only one is ever tracked.
            if (dialog != null) {
                dialog!!.dismissAllowingStateLoss()
            }
            dialog = LoadingDialog.newInstance(title ?: "", animationName)
            // Not cancelable, so back presses and outside taps cannot close it; only
            // dismissProgressDialog does.
            dialog!!.isCancelable = false
            dialog?.setBackground(backgroundColor)
            dialog?.let {
                // Tagged with the class name and committed allowing state loss, so a show after
                // onSaveInstanceState does not throw.
                supportFragmentManager.beginTransaction()
                    .add(it, LoadingDialog::class.java.name)
                    .commitAllowingStateLoss()
            }
        })

    }

    // Runs on the UI thread too, so it comes after a show queued from another thread.
    fun dismissProgressDialog() = runOnUiThread {
        if (dialog != null) {
            try {
                // Failures while dismissing are printed and ignored, so the field is still cleared
                // below.
                dialog!!.dismissAllowingStateLoss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            println( "Dismissing dialog")
            // Cleared so the next show builds a fresh dialog.
            dialog = null
        } else println( "Dialog is null")
    }

    fun dismissProgressDialogDelayed(time: Long) {
        dismissProgressDialogDelayed(time, null)
    }

    fun dismissProgressDialogDelayed(time: Long, postDismiss: Runnable?) {
        // postDismiss runs after the hide, because on the UI thread runOnUiThread executes at
        // once.
        handler.postDelayed({
            dismissProgressDialog()
            postDismiss?.run()
        }, time)
    }

    fun showSnack(
        view: View?,
        text: String,
        duaration: Int,
        actionText: String?,
        clickListener: View.OnClickListener
    ) {

        // Needs either view or a focused view; if both are null, the !! throws.
        val snackbar: Snackbar = Snackbar.make(view ?: currentFocus!!, text, duaration)
        if (actionText != null)
            snackbar.setAction(actionText, clickListener)
        snackbar.show()
    }

    fun showError(
        view: View?,
        text: String,
        clickListener: View.OnClickListener
    ) {

        // LENGTH_INDEFINITE keeps it visible until the OK action or another dismissal.
        val snackbar: Snackbar = Snackbar.make(view ?: currentFocus!!, text, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(getString(R.string.ok), clickListener)

        snackbar.show()
    }

    fun showSnack(
        view: View?,
        text: String,
        duaration: Int,
        actionText: String?
    ) {

        val snackbar: Snackbar = Snackbar.make(view ?: currentFocus!!, text, duaration)
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white))
        if (actionText != null)
            // The action only dismisses the snackbar; its text is drawn in white.
            snackbar.setAction(actionText) { snackbar.dismiss() }
        snackbar.show()
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    fun showToast(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }


    @SuppressLint("MissingPermission", "HardwareIds")
    fun getDeviceId_2(): String {
        // Returns the platform's ANDROID_ID secure setting as read from the content resolver.
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getutcoffset() {
        val mTimeZone = TimeZone.getDefault()
        // The offset in force now, daylight time included only while it applies. Example: UTC+5:30
        // gives 19,800,000 ms, 330 minutes, stored as "-330"; UTC-5 during its 1 h daylight time
        // gives -14,400,000 ms, -240 minutes, stored as "240". Zero is stored as "0".
        val mGMTOffset = mTimeZone.getOffset(System.currentTimeMillis()).toLong()
        // toMinutes truncates toward zero, dropping any leftover seconds.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(mGMTOffset)
        // Stored with inverted sign: zones ahead of UTC get a negative value
        App.preference?.utcoffset = if (minutes > 0) "-$minutes" else (minutes * -1).toString()
    }


    private fun updateFragmentArgs(fragmenTag: String, b: Bundle?) {
        val fragmentToReturn =
            supportFragmentManager.findFragmentByTag(fragmenTag)
        // Does nothing when no fragment carries the tag.
        if (fragmentToReturn != null) {
            fragmentToReturn.setArguments(b)
        }
    }

    open fun placeFragment(
        fragment: Fragment,
        layoutRes: Int,
        add: Boolean = false,
        addToBackStack: Boolean,
        remove: Boolean = false,
        animate: Boolean = false,
        reverse: Boolean = false
    ) {
       // Rebuilds the options menu before the fragment changes.
       invalidateOptionsMenu()
        val tag = fragment.javaClass.name
        val frgManager: FragmentManager =supportFragmentManager
        // Example: stack [A, B, C] and placing A pops B and C (flag 0 keeps A), leaving A on top.
        if (isFragmentInBackstack(frgManager, tag) && !remove) {
            //When Fragment is already in backstack and it is visible to user,
            // retained instance created without recreating it
            updateFragmentArgs(tag, fragment.getArguments())
            // Skipped after state is saved, because popping then would throw.
            if (!frgManager.isStateSaved())
                frgManager.popBackStack(tag, 0)
        } else {
            val ft = frgManager.beginTransaction()
            if (addToBackStack) ft.addToBackStack(tag)
            // With remove set, the fragment is removed and re-added in the same transaction
            // instead of reusing its stack entry.
            if (remove) ft.remove(fragment)

            if (add) ft.add(layoutRes, fragment)
            else ft.replace(layoutRes, fragment)
            // Makes it the primary navigation fragment, so it gets the first chance at back
            // navigation from child managers.
            ft.setPrimaryNavigationFragment(fragment)
           ft.commitAllowingStateLoss()
        }

    }

    open fun isFragmentInBackstack(
        fragmentManager: FragmentManager,
        fragmentTagName: String
    ): Boolean {
        // Linear scan; true at the first entry whose name matches.
        for (entry in 0 until fragmentManager.backStackEntryCount) {
            if (fragmentTagName == fragmentManager.getBackStackEntryAt(entry).name) {
                return true
            }
        }
        return false
    }

    open fun isBackStackEmpty(): Boolean {
        val frgManager: FragmentManager =supportFragmentManager
        return frgManager.backStackEntryCount == 0
    }

    open fun clearBackStack() {
        val frgManager: FragmentManager = supportFragmentManager
        // The count is read once at the start, giving one immediate pop per entry; the last call
        // flushes anything still queued.
        for (entry in 0 until frgManager.backStackEntryCount) {
            frgManager.popBackStackImmediate()
        }
        frgManager.executePendingTransactions()
    }

    companion object {
        /**
         * Notification channel settings; only CHANNEL_ID is visible outside this class.
         */
        private val CHANNELGROUP_ID = "channelgroupid"

        private val IMPORTANCE = NotificationManager.IMPORTANCE_HIGH


        private val CHANNEL_GROUPNAME = "Official"


        private val CHANNEL_NAME = "Web"

        private val CHANNEL_DESCRIPTION = "Push notifications from web"

        val CHANNEL_ID = "channelid"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts like the back key, and super still decides the return
            // value.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
fun logout(){
    // Marks the user as logged out and clears session and gym data before passing LoginActivity to
    // clearStart.
    App.preference?.logout_status = true
    App.preference?.googlefithealth_status = false
    App.preference?.clearAccessToken()
    App.preference?.clearNotification()
    App.preference?.gym_loc = ""
    App.preference?.gym_name = ""
    App.preference?.state_name = ""
        // Stores the literal string "null", not a null value.
        App.preference?.gymid = "null"

    clearStart(LoginActivity::class.java)


}
    /**
     * Clears the same session data as logout plus registration_gymid, but leaves logout_status
     * alone and only finishes this activity.
     */
    fun clear(){
        App.preference?.clearAccessToken()
        App.preference?.clearNotification()
        App.preference?.gym_loc = ""
        App.preference?.gym_name = ""
        App.preference?.state_name = ""
        App.preference?.googlefithealth_status = false
        App.preference?.registration_gymid = ""
        App.preference?.gymid = "null"



        this.finish()

    }

    fun InitializeUserPreference() {

        // Resets per-user settings to fixed starting values; " " is a single space and is a
        // different value from "".
        App.preference?.logout_status = false
        App.preference?.activesubscription = " "
        App.preference?.health_status = " "
        App.preference?.health_chart_status = " "
        App.preference?.notification_status = true
        App.preference?.healthdata_unit = "Metric"
        App.preference?.scheduledata_date = ""
        App.preference?.appsecurityLock = ""
        App.preference?.crechebooking = "isDisabled"

        // Report selections and graph indices restart at empty and zero.
        App.preference?.reportarray = arrayListOf<String>()
        App.preference?.analyticsgraph = listOf()

        App.preference?.graph1index = 0
        App.preference?.graph2index = 0
        App.preference?.graph3index = 0

        App.preference?.report1 = ""
        App.preference?.report2 = ""
        App.preference?.report3 = ""



    }

    fun InitialAccountSetup() {
        // setNotification_logout runs first, so for any key both touch, the values from
        // InitializeUserPreference win.
        App.preference?.setNotification_logout()
        InitializeUserPreference()
    }

}
