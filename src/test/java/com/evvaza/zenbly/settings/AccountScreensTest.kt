/*
 * Robolectric tests cover the account screens opened from settings: password change, privacy
 * switches, the policy and terms web views, connected devices and purchase history. Each test
 * signs in, opens a screen, acts on its views, and waits for the asynchronous server reply. It
 * then checks both the screen and the server's store. Outcomes are read from the latest toast, or
 * from the latest alert dialog's message.
 */
package com.evvaza.zenbly.settings

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Purchase
import com.evvaza.zenbly.MEMBER_EMAIL
import com.evvaza.zenbly.MEMBER_PASSWORD
import com.evvaza.zenbly.R
import com.evvaza.zenbly.ServerTest
import com.evvaza.zenbly.activities.*
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.nextStarted
import com.evvaza.zenbly.signIn
import com.evvaza.zenbly.waitUntil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : ServerTest() {

    /**
     * The port is read again on every access, so the address always matches the running server.
     */
    private val domain get() = "http://127.0.0.1:${server.port}/"
    /**
     * After setup, discards every intent started so far. Later nextStarted calls then see only
     * intents caused by the test's own actions.
     */
    private fun <T : Activity> open(cls: Class<T>): T =
        Robolectric.buildActivity(cls).setup().get().also { while (it.nextStarted() != null) Unit }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Null when no alert dialog has been shown or when it has no message.
     */
    private fun message() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

    /**
     * Each field's error is cleared before the new text is set, so an error from an earlier submit
     * cannot leak into the next check. repeat defaults to new, which makes the matching case a
     * single call.
     */
    private fun ChangePasswordActivity.submit(old: String, new: String, repeat: String = new) {
        listOf(R.id.ed_oldpassword to old, R.id.ed_newpassword to new, R.id.ed_repeatpassword to repeat)
            .forEach { (id, t) -> findViewById<EditText>(id).apply { error = null; setText(t) } }
        findViewById<View>(R.id.bt_changepassword).performClick()
    }

    /** The password is changed with the old one; success is told and the screen closes. */
    @Test
    fun changePassword() {
        signIn()
        val a = open(ChangePasswordActivity::class.java)
        a.submit(MEMBER_PASSWORD, "newpass99")
        waitUntil { toast() == "Password changed successfully" }
        assertTrue(a.isFinishing)
        // The store proves that the new password reached the server, not only that a toast was
        // shown.
        assertEquals("newpass99", server.store.user(1)!!.password)
    }

    /** Empty fields and a repeat that differs send nothing; a wrong old password is refused by the server. */
    @Test
    fun changePasswordRefused() {
        signIn()
        val a = open(ChangePasswordActivity::class.java)
        a.submit("", "")
        // All three empty fields carry the same empty_password error, and nothing is sent.
        assertEquals(List(3) { a.getString(R.string.empty_password) },
            listOf(R.id.ed_oldpassword, R.id.ed_newpassword, R.id.ed_repeatpassword).map { a.findViewById<EditText>(it).error?.toString() })
        // A mismatched repeat is caught locally: its toast is already present, so no wait is
        // needed.
        a.submit(MEMBER_PASSWORD, "newpass99", "newpass98")
        assertEquals("Password Doesn't Match!", toast())
        a.submit("wrong-one", "newpass99")
        // A wrong old password does reach the server. The refusal leaves the screen open and the
        // stored password unchanged.
        waitUntil { toast() == "Old password is incorrect" }
        assertFalse(a.isFinishing)
        assertEquals(MEMBER_PASSWORD, server.store.user(1)!!.password)
    }

    /** The privacy switches show the server's flags; a tap stores all three and reads them back. */
    @Test
    fun privacy() {
        signIn()
        // Only the follow-list flag is on, so the loaded switches read false, true, false.
        server.store.user(1)!!.privacy_follow_list = true
        val a = open(PrivacyActivity::class.java)
        val (page, follow, acts) = listOf(R.id.sw_privacy_profilepage, R.id.sw_privacy_followlist, R.id.sw_privacy_activities)
            .map { a.findViewById<CompoundButton>(it) }
        // The switches are set only when the server reply arrives, so the test waits on the one
        // that should turn on.
        waitUntil { follow.isChecked }
        assertFalse(page.isChecked || acts.isChecked)
        // Tapping one switch sends all three flags. The next lines check that the untouched two
        // keep their values on the server.
        acts.performClick()
        val u = server.store.user(1)!!
        waitUntil { u.privacy_activities }
        assertEquals(listOf(false, true), listOf(u.privacy_profile_page, u.privacy_follow_list))
        follow.performClick()
        waitUntil { !u.privacy_follow_list }
        assertTrue(u.privacy_activities && !u.privacy_profile_page)
        // After both taps, the screen and the server agree: profile page off, follow list off,
        // activities on.
        assertEquals(listOf(false, false, true), listOf(page, follow, acts).map { it.isChecked })
    }

    /** The policy and terms screens store the addresses the server gives and load them. */
    @Test
    fun policyAndTerms() {
        signIn()
        val p = open(PrivacypolicywebviewActivity::class.java)
        val pv = shadowOf(p.findViewById<WebView>(R.id.privacypolicywebviewwebView))
        // The loaded address equals the stored preference, which shows that the server's address
        // was saved before it was loaded.
        waitUntil { pv.lastLoadedUrl == domain + "pages/1/privacy-policy" }
        assertEquals(pv.lastLoadedUrl, App.preference?.privacypolicyurl)
        val t = open(TermsandconditionsActivity::class.java)
        val tv = shadowOf(t.findViewById<WebView>(R.id.termsandconditionswebView))
        waitUntil { tv.lastLoadedUrl == domain + "pages/1/terms" }
        assertEquals(tv.lastLoadedUrl, App.preference?.tcurl)
    }

    /**
     * A RecyclerView has no child views until it is measured and laid out. This helper lays it out
     * at 1080×2000 so that rows are bound, then reads each row's name in order.
     */
    private fun RecyclerView.names(): List<String> {
        val spec = { n: Int -> View.MeasureSpec.makeMeasureSpec(n, View.MeasureSpec.EXACTLY) }
        measure(spec(1080), spec(2000))
        layout(0, 0, 1080, 2000)
        return (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tv_connectedname).text.toString() }
    }

    /** Connected devices are listed from the server, or the no-data label shows. */
    @Test
    fun connectedAccounts() {
        signIn()
        var a = open(ConnectedAccountsActivity::class.java)
        val list = a.findViewById<RecyclerView>(R.id.recyclerview_connected)
        waitUntil { list.adapter?.itemCount == 2 }
        assertEquals(listOf("Fitbit Charge 5", "Apple Watch"), list.names())
        assertEquals(listOf("Fitbit Charge 5", "Apple Watch"), App.preference?.connectedlists?.map { it.name })
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_connected_nodata).visibility)
        // This second user has no connected devices, so the no-data label shows and the adapter
        // holds zero items.
        signIn("newbie@example.com")
        a = open(ConnectedAccountsActivity::class.java)
        waitUntil { a.findViewById<View>(R.id.tv_connected_nodata).visibility == View.VISIBLE }
        assertEquals(0, a.findViewById<RecyclerView>(R.id.recyclerview_connected).adapter?.itemCount)
    }

    private fun PurchaseHistory.rows() = findViewById<LinearLayout>(R.id.ll_purchases).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Purchases come page by page with name, amount, date and status; a failed one is retried by its gateway, the status told and the list loaded again. */
    @Test
    fun purchaseHistory() {
        // Adds five paid purchases dated 41 to 45 days ago. The list ends up with seven rows: the
        // first page shows five, and guest passes 4 and 5, the oldest, arrive on the second page.
        val extra = (1..5).map { Purchase(id = 10 + it, user = 1, gym = 1, name = "guest pass $it", amount = "15.00", status = "paid",
            payment_method = "ezidebit", at = backend.now().minusDays(40L + it)) }
        server.store.s.purchases.addAll(extra)
        signIn()
        val a = open(PurchaseHistory::class.java)
        val more = a.findViewById<View>(R.id.bt_purchase_loadmore)
        waitUntil { a.rows().size == 5 }
        val failed = a.rows()[0]
        // The expected date takes purchase 2's time as UTC and converts it to the device zone
        // before formatting it as dd/MM/yyyy.
        val at = server.store.s.purchases.first { it.id == 2 }.at!!.atZone(ZoneOffset.UTC).withZoneSameInstant(TimeZone.getDefault().toZoneId())
        assertEquals(listOf("Monthly Unlimited", "$ 89.00", at.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), "Failed"),
            listOf(R.id.tv_purchase_name, R.id.tv_purchase_amount, R.id.tv_purchase_date, R.id.tv_purchase_status).map { failed.text(it) })
        // Only the failed row offers a retry.
        assertEquals(listOf(View.VISIBLE, View.GONE), a.rows().take(2).map { it.findViewById<View>(R.id.bt_purchase_retry).visibility })
        assertEquals("Paid", a.rows()[1].text(R.id.tv_purchase_status))
        assertEquals(View.VISIBLE, more.visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_purchase_nodata).visibility)
        more.performClick()
        waitUntil { a.rows().size == 7 }
        assertEquals(listOf("Guest pass 4", "Guest pass 5"), a.rows().drop(5).map { it.text(R.id.tv_purchase_name) })
        // Once the second page is loaded there is nothing more to fetch, so Load more hides.
        assertEquals(View.GONE, more.visibility)

        // The first retry fails because the member has no payment method, and the server's message
        // arrives in an alert dialog.
        failed.findViewById<View>(R.id.bt_purchase_retry).performClick()
        waitUntil { message() == "Payment Method hasn't added to this user" }
        server.addPaymentMethod(MEMBER_EMAIL, "ezidebit")
        failed.findViewById<View>(R.id.bt_purchase_retry).performClick()
        waitUntil { message() == "Payment Success" }
        assertEquals("paid", server.store.s.purchases.first { it.id == 2 }.status)
        // After a successful retry the list reloads from the first page, so it drops from seven
        // rows back to five, and row 0 now reads Paid with no retry button.
        waitUntil { a.rows().size == 5 && a.rows()[0].text(R.id.tv_purchase_status) == "Paid" }
        assertEquals(View.GONE, a.rows()[0].findViewById<View>(R.id.bt_purchase_retry).visibility)
    }

    /** A failed Ezypay payment is retried by its Ezypay payment id. */
    @Test
    fun ezypayRetry() {
        // Setting gymid to "2" makes the history request for the second gym, whose single purchase
        // is the failed one.
        signIn("alex@example.com")
        App.preference?.gymid = "2"
        server.addPaymentMethod("alex@example.com", "ezypay")
        val a = open(PurchaseHistory::class.java)
        waitUntil { a.rows().size == 1 }
        assertEquals("Casual 5 Visits", a.rows()[0].text(R.id.tv_purchase_name))
        a.rows()[0].findViewById<View>(R.id.bt_purchase_retry).performClick()
        waitUntil { message() == "Payment Success" }
        assertEquals("paid", server.store.s.purchases.first { it.id == 3 }.status)
    }
}
