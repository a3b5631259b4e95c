/*
 * Robolectric tests exercise the settings screen against the local server. They cover the toggles
 * stored in preferences, the bio and units dialogs, the plan and contact sections, the picture
 * upload, logout, and the rows that open other screens. Dialogs are driven through Robolectric
 * shadows: the latest dialog is found, its fields are filled and a button is pressed, and the main
 * looper is then idled so posted work runs first. closeServer points the app at a refused port to
 * force network failures. Several checks read the server store afterwards to confirm what was
 * actually sent.
 */
package com.evvaza.zenbly.settings

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.*
import com.evvaza.zenbly.*
import com.evvaza.zenbly.activities.*
import com.evvaza.zenbly.base.App
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class SettingsTest : ServerTest() {

    /**
     * Discards the intents started during setup, so nextStarted later reports only what a test's
     * own clicks start.
     */
    private fun settings(): SettingsActivity =
        Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also { while (it.nextStarted() != null) Unit }
    /**
     * Asserts that performClick returned true, meaning a click listener was attached. A view with
     * no handler therefore fails the test instead of doing nothing.
     */
    private fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Clicks a button of the latest alert dialog, then idles the main looper so the dismiss and
     * any posted follow-up run before the next assertion.
     */
    private fun press(button: Int) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
    /**
     * Binds a free loopback port and releases it, then points zenbly.domain at that now-refused
     * port.
     */
    private fun closeServer() = System.setProperty("zenbly.domain",
        "http://127.0.0.1:${ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }}/")

    /** The toggles open in their stored state and store each change; app lock needs a secure lock screen; health data writes the confirmation value. */
    @Test
    fun toggles() {
        signIn()
        val p = App.preference!!
        // Starting states: notifications on, creche enabled, lock disabled, health off. These must
        // open as true, true, false, false.
        p.notification_status = true; p.crechebooking = "isEnabled"; p.appsecurityLock = "isDisabled"; p.googlefithealth_status = false
        val ids = listOf(R.id.purchase_notification_toggle, R.id.crechebooking_toggle, R.id.appsecurity_lock_toggle, R.id.healthdata_toggle)
        var a = settings()
        val (notif, creche, lock, health) = ids.map { a.findViewById<CompoundButton>(it) }
        assertEquals(listOf(true, true, false, false), listOf(notif, creche, lock, health).map { it.isChecked })
        notif.performClick(); creche.performClick(); health.performClick()
        // Creche is stored as the strings "isEnabled" and "isDisabled", not as a boolean.
        assertEquals(listOf(false, "isDisabled", true), listOf(p.notification_status, p.crechebooking, p.googlefithealth_status))
        // Turning health on writes 10111995 as confirmation_value in the fitness preferences.
        // Turning it off, further down, writes 0.
        assertEquals(10111995, App.preference_fitness!!.preferences!!.getInt("confirmation_value", 0))
        // With no secure keyguard, the lock switch is turned back off, the preference stays
        // "isDisabled", and a toast asks for a screen lock. Once the shadow keyguard reports
        // secure, the same tap enables it.
        lock.performClick()
        assertFalse(lock.isChecked)
        assertEquals("isDisabled", p.appsecurityLock)
        assertEquals("Please setup pattern or password or pin or fingerprint before continue", toast())
        shadowOf(a.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        lock.performClick()
        assertTrue(lock.isChecked)
        assertEquals("isEnabled", p.appsecurityLock)
        // A fresh screen reads back every stored change: false, false, true, true.
        a = settings()
        assertEquals(listOf(false, false, true, true), ids.map { a.findViewById<CompoundButton>(it).isChecked })
        a.findViewById<CompoundButton>(R.id.healthdata_toggle).performClick()
        assertEquals(false, p.googlefithealth_status)
        assertEquals(0, App.preference_fitness!!.preferences!!.getInt("confirmation_value", 0))
    }

    /**
     * Types into the latest dialog's bio field and confirms with its OK view.
     */
    private fun submitBio(text: String) = ShadowDialog.getLatestDialog().run {
        findViewById<EditText>(R.id.ed_bio).setText(text)
        findViewById<View>(R.id.tv_ok).performClick()
    }

    /** The bio dialog refuses an empty text; a text is shown, sent and kept by the server. */
    @Test
    fun editBio() {
        signIn()
        val a = settings()
        assertEquals("Morning spin and evening yoga.", a.text(R.id.tv_user_bio))
        a.click(R.id.tv_editprofile)
        val d = ShadowDialog.getLatestDialog()
        assertEquals("Morning spin and evening yoga.", d.findViewById<EditText>(R.id.ed_bio).text.toString())
        // Whitespace-only text counts as empty, so the dialog stays open.
        submitBio("  ")
        assertEquals("Description can't be empty!", toast())
        assertTrue(d.isShowing)
        submitBio("lifting on sundays")
        assertFalse(d.isShowing)
        // The screen shows the text with its first letter capitalised, while the server keeps the
        // text exactly as typed.
        assertEquals("Lifting on sundays", a.text(R.id.tv_user_bio))
        waitUntil { toast() == "Description updated successfully" }
        assertEquals("lifting on sundays", server.store.user(1)!!.bio)
    }

    /** A bio that doesn't reach the server is replaced by the previous one. */
    @Test
    fun bioFailure() {
        signIn()
        val a = settings()
        settle()
        closeServer()
        a.click(R.id.tv_editprofile)
        submitBio("rowing")
        // The new bio is shown at once. When the request fails, the screen restores the previous
        // bio, and the server never changes.
        assertEquals("Rowing", a.text(R.id.tv_user_bio))
        waitUntil { a.text(R.id.tv_user_bio) == "Morning spin and evening yoga." }
        assertEquals("Morning spin and evening yoga.", server.store.user(1)!!.bio)
    }

    /** The units dialog opens on the stored unit; Change stores the choice and shows it. */
    @Test
    fun units() {
        signIn()
        App.preference?.healthdata_unit = "Imperial"
        val a = settings()
        assertEquals("Imperial", a.text(R.id.tvunit))
        // Taps the unit row and returns the dialog that the tap showed.
        fun open(): android.app.Dialog { a.click(R.id.tvunit); return ShadowDialog.getLatestDialog() }
        var d = open()
        assertTrue(d.findViewById<RadioButton>(R.id.tvimperial).isChecked)
        assertFalse(d.findViewById<RadioButton>(R.id.tvmetric).isChecked)
        // Picking Metric alone stores nothing. Change stores it, closes the dialog and updates the
        // label.
        d.findViewById<View>(R.id.tvmetric).performClick()
        d.findViewById<View>(R.id.changebutton).performClick()
        assertFalse(d.isShowing)
        assertEquals("Metric", App.preference?.healthdata_unit)
        assertEquals("Metric", a.text(R.id.tvunit))
        d = open()
        assertTrue(d.findViewById<RadioButton>(R.id.tvmetric).isChecked)
    }

    /** The plan section shows the active subscription (or N/A) and the contact section name and email; both expand and collapse. */
    @Test
    fun planAndContact() {
        signIn()
        var a = settings()
        // A non-null is_active shows that the subscription details have arrived from the server.
        waitUntil { App.preference?.subscriptionDetails?.is_active != null }
        assertFalse(a.shown(R.id.planhiddenview))
        a.click(R.id.cl_membership_plans)
        assertTrue(a.shown(R.id.planhiddenview))
        // The expiry is 40 days after today in UTC, formatted MM/dd/yyyy with an "expires "
        // prefix.
        val expiry = LocalDate.now(ZoneOffset.UTC).plusDays(40).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
        assertEquals(listOf("Monthly Unlimited", "Unlimited classes and gym access.", "ACTIVE", "expires $expiry"),
            listOf(R.id.tv_planname, R.id.desc, R.id.tv_status, R.id.tv_expirydate).map { a.text(it) })
        a.click(R.id.cl_membership_plans)
        assertFalse(a.shown(R.id.planhiddenview))
        a.click(R.id.card_contact_details)
        assertTrue(a.shown(R.id.contact_hiddenview))
        // The email is shown with its first letter capitalised.
        assertEquals(listOf("Sam Carter", "Member@example.com"), listOf(a.text(R.id.username), a.text(R.id.email)))
        a.click(R.id.card_contact_details)
        assertFalse(a.shown(R.id.contact_hiddenview))

        signIn("newbie@example.com")
        a = settings()
        waitUntil { App.preference?.subscriptionDetails?.is_active == false }
        a.click(R.id.cl_membership_plans)
        // With no subscription, the name and description read N/A and the expiry is empty.
        assertEquals(listOf("N/A", "N/A", ""), listOf(R.id.tv_planname, R.id.desc, R.id.tv_expirydate).map { a.text(it) })
    }

    /**
     * Writes a 4×4 PNG into the cache directory and returns the file.
     */
    private fun image(a: Activity, name: String) = File(a.cacheDir, name)
        .also { f -> f.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }

    /**
     * Reads Glide's pending request from the view tag and pulls its private model field by
     * reflection, which gives what was asked to load. It returns null if no request is attached.
     */
    private fun glideModel(v: ImageView): Any? = v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        ?.let { r -> r.javaClass.getDeclaredField("model").also { it.isAccessible = true }.get(r) }

    /** After the storage permission, a picked image is confirmed, uploaded, sent with editProfile, shown, and the profile refreshed; one with no file path is uploaded too. */
    @Test
    fun profilePicture() {
        signIn()
        val a = settings()
        settle()
        a.click(R.id.im_pic)
        // Without the storage permission, the first tap only requests it. Robolectric records that
        // request as an ACTION_REQUEST_PERMISSIONS intent.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, a.nextStarted()?.action)
        shadowOf(a.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        a.click(R.id.tv_edit)
        val pick = a.nextStarted()!!
        assertEquals(Intent.ACTION_PICK to "image/*", pick.action to pick.type)
        val file = image(a, "me.png")
        // Returning a file URI brings up the "Upload Image" confirmation, and the positive button
        // starts the upload.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        assertEquals("Upload Image", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        press(DialogInterface.BUTTON_POSITIVE)
        waitUntil { toast() == "Profile picture Updated" }
        val url = server.store.user(1)!!.profile_picture!!
        assertEquals(url, a.imageurl)
        // The uploaded object is found under filesDir, in s3/zenbly-member-uploads/android/ under
        // the name taken from the URL, and must match the picked file byte for byte.
        assertTrue(File(a.filesDir, "s3/zenbly-member-uploads/android/" + url.substringAfterLast("/")).readBytes().contentEquals(file.readBytes()))
        assertEquals(url, glideModel(a.findViewById(R.id.im_profilepic)))
        // The progress dialog was shown during the upload and dismissed afterwards.
        assertTrue(a.processingdialogue in ShadowDialog.getShownDialogs())
        assertFalse(a.processingdialogue!!.isShowing)
        waitUntil { App.preference?.profile?.user?.profilePicture == url }

        // The second pick is a content URI with no file path. Its bytes come from the registered
        // supplier, and the upload gets a new name, so profile_picture changes.
        val shared = Uri.parse("content://photos.example/1")
        shadowOf(a.contentResolver).registerInputStreamSupplier(shared) { file.inputStream() }
        a.click(R.id.tv_edit)
        shadowOf(a).receiveResult(a.nextStarted()!!, Activity.RESULT_OK, Intent().setData(shared))
        press(DialogInterface.BUTTON_POSITIVE)
        waitUntil { server.store.user(1)!!.profile_picture != url }
        val copied = server.store.user(1)!!.profile_picture!!.substringAfterLast("/")
        assertTrue(File(a.filesDir, "s3/zenbly-member-uploads/android/$copied").readBytes().contentEquals(file.readBytes()))
    }

    /** An upload that fails dismisses the progress, says so and sends nothing. */
    @Test
    fun pictureUploadFails() {
        signIn()
        val a = settings()
        shadowOf(a.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        a.click(R.id.im_pic)
        val file = image(a, "gone.png")
        shadowOf(a).receiveResult(a.nextStarted()!!, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The file is removed after it is picked but before it is confirmed, so the upload cannot
        // read it.
        file.delete()
        press(DialogInterface.BUTTON_POSITIVE)
        waitUntil { toast() == "Image Upload Failed,Please try again!" }
        assertTrue(a.processingdialogue in ShadowDialog.getShownDialogs())
        assertFalse(a.processingdialogue!!.isShowing)
        settle()
        // The failed upload leaves profile_picture null, because editProfile is never sent.
        assertNull(server.store.user(1)!!.profile_picture)
    }

    /** Logout's Cancel stays; Yes forgets the session, marks the logout and opens the sign-in with the back stack cleared. */
    @Test
    fun signOut() {
        signIn()
        val a = settings()
        val p = App.preference!!
        a.click(R.id.card_logout)
        // Cancel dismisses the dialog, starts nothing, keeps the screen open and leaves
        // logout_status false.
        press(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertNull(a.nextStarted())
        assertFalse(a.isFinishing)
        assertEquals(false, p.logout_status)
        a.click(R.id.card_logout)
        press(DialogInterface.BUTTON_POSITIVE)
        val next = a.nextStarted()!!
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        // Both flags are required, so the back stack is dropped when the sign-in screen opens.
        val clear = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(clear, next.flags and clear)
        assertTrue(a.isFinishing)
        // After logout, the access token is empty, logout_status is true and notifications are
        // off.
        assertEquals(listOf("", true, false), listOf(p.accessToken, p.logout_status, p.notification_status))
    }

    /** Each row of the settings cards opens its screen. */
    @Test
    fun rowsOpenScreens() {
        signIn()
        val a = settings()
        assertTrue(a.shown(R.id.card_payment_method))
        // Several rows lead to the same screen: two membership plan cards plus the plans button,
        // and two purchase history cards.
        mapOf(R.id.card_membership_plans to PlansActivity::class.java, R.id.card_membershipplans to PlansActivity::class.java,
            R.id.bt_plans to PlansActivity::class.java, R.id.card_purchase_history to PurchaseHistory::class.java,
            R.id.card_purchasehistory to PurchaseHistory::class.java, R.id.card_payment_method to PurchaseMethodActivity::class.java,
            R.id.card_changepassword to ChangePasswordActivity::class.java, R.id.card_privacy to PrivacyActivity::class.java,
            R.id.card_privacy_policy to PrivacypolicywebviewActivity::class.java,
            R.id.card_Terms_and_conditions to TermsandconditionsActivity::class.java,
            R.id.card_connected_accounts to ConnectedAccountsActivity::class.java
        ).forEach { (id, cls) ->
            a.click(id)
            // The resource entry name is used as the assertion message, so a failure names the row
            // that opened the wrong screen.
            assertEquals(a.resources.getResourceEntryName(id), cls.name, a.nextStarted()?.component?.className)
        }
    }

    /** The payment-method card is hidden when the gym's payment method is "direct", also after the profile refresh. */
    @Test
    fun directGymHidesPaymentMethod() {
        // The gym's payment method is set to "direct" before sign-in, so both the signed-in
        // profile and the later refresh carry it.
        server.store.gym(1)!!.payment_method = "direct"
        signIn()
        val a = settings()
        assertFalse(a.shown(R.id.card_payment_method))
        settle()
        assertFalse(a.shown(R.id.card_payment_method))
    }
}
