package com.evvaza.zenbly.plans

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.evvaza.zenbly.R
import com.evvaza.zenbly.ServerTest
import com.evvaza.zenbly.activities.EzypayActivity
import com.evvaza.zenbly.activities.PaychoiceActivity
import com.evvaza.zenbly.activities.PurchaseMethodActivity
import com.evvaza.zenbly.activities.WebviewActivity
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.nextStarted
import com.evvaza.zenbly.settle
import com.evvaza.zenbly.signIn
import com.evvaza.zenbly.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PaymentMethodTest : ServerTest() {

    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The add button opens the gateway's page; once a method is stored, resuming shows it with the member's name and its row opens the page too. */
    private fun addThenSaved(email: String, gateway: String, type: String, page: Class<*>) {
        val c = Robolectric.buildActivity(PurchaseMethodActivity::class.java).setup()
        val a = c.get()
        settle()
        waitUntil { App.preference?.profile?.gym?.payment_Method == gateway && a.shown(R.id.addpaymentdetails) }
        a.findViewById<View>(R.id.addpaymentdetails).performClick()
        assertEquals(page.name, a.nextStarted()?.component?.className)
        server.addPaymentMethod(email, gateway, type)
        c.pause().resume()
        val card = type == "card"
        val row = if (card) R.id.card_saved_cards else R.id.card_net_banking
        waitUntil { a.shown(row) }
        assertFalse(a.shown(R.id.addpaymentdetails) || a.shown(if (card) R.id.card_net_banking else R.id.card_saved_cards))
        assertEquals(server.store.s.users.first { it.email == email }.name, a.text(if (card) R.id.tv_name1 else R.id.tv_name))
        assertEquals(if (card) "Account type: Credit Card" else "Account type: Bank", a.text(if (card) R.id.tv_payment_type1 else R.id.tv_payment_type))
        a.findViewById<View>(row).performClick()
        assertEquals(page.name, a.nextStarted()?.component?.className)
    }

    /** Ezidebit: add, then the saved card. */
    @Test
    fun ezidebit() {
        signIn()
        addThenSaved("member@example.com", "ezidebit", "card", WebviewActivity::class.java)
    }

    /** An Ezidebit member with no customer reference gets no add button, only the no-profile text, until a bank account is stored and replaces it. */
    @Test
    fun ezidebitWithoutCustomer() {
        signIn("priya@example.com")
        val c = Robolectric.buildActivity(PurchaseMethodActivity::class.java).setup()
        val a = c.get()
        settle()
        assertTrue(a.shown(R.id.nopaymentprofile) && !a.shown(R.id.addpaymentdetails))
        server.addPaymentMethod("priya@example.com", "ezidebit", "bank")
        c.pause().resume()
        waitUntil { a.shown(R.id.card_net_banking) }
        assertFalse(a.shown(R.id.nopaymentprofile))
        assertEquals("Account type: Bank", a.text(R.id.tv_payment_type))
    }

    /** Ezypay: add, then the saved bank account. */
    @Test
    fun ezypay() {
        signIn("tom@example.com")
        addThenSaved("tom@example.com", "ezypay", "bank", EzypayActivity::class.java)
    }

    /** Paychoice (after the member joined gym 3): add, then the saved card. */
    @Test
    fun paychoice() {
        signIn()
        server.store.user(1)!!.gyms.add(3)
        App.preference?.gymid = "3"
        addThenSaved("member@example.com", "paychoice", "card", PaychoiceActivity::class.java)
    }

    /** The page loads the gateway's add address (which the server serves), shows once the first page loads, also where it was redirected, keeps links inside and closes at the success address. */
    private fun gatewayPage(cls: Class<out Activity>, web: Int, shimmer: Int, gateway: String, ids: String) {
        val a = Robolectric.buildActivity(cls).setup().get()
        val w = a.findViewById<WebView>(web)
        val domain = "http://127.0.0.1:${server.port}/"
        val url = domain + "$gateway/add?access_token=${App.preference?.accessToken}&$ids"
        assertEquals(url, shadowOf(w).lastLoadedUrl)
        assertEquals(200, (URL(url).openConnection() as HttpURLConnection).responseCode)
        assertTrue(a.shown(shimmer) && !a.shown(web))
        val client = shadowOf(w).webViewClient
        client.onPageFinished(w, "$url&step=1")
        assertTrue(!a.shown(shimmer) && a.shown(web))
        assertTrue(client.shouldOverrideUrlLoading(w, domain + "$gateway/success"))
        assertEquals(domain + "$gateway/success", shadowOf(w).lastLoadedUrl)
        assertFalse(a.isFinishing)
        client.onPageFinished(w, domain + "$gateway/success")
        assertTrue(a.isFinishing)
    }

    /** The Ezidebit, Ezypay and Paychoice add pages. */
    @Test
    fun gatewayPages() {
        signIn()
        gatewayPage(WebviewActivity::class.java, R.id.ezidebitwebView, R.id.shimmerFrameLayout_ezidebit, "ezidebit", "user_id=1&gym_id=1")
        gatewayPage(EzypayActivity::class.java, R.id.ezypaywebView, R.id.shimmerFrameLayout_ezypay, "ezypay", "user_id=1&gym_id=1")
        server.store.user(1)!!.gyms.add(3)
        App.preference?.gymid = "3"
        gatewayPage(PaychoiceActivity::class.java, R.id.paychoicewebView, R.id.shimmerFrameLayout_paychoice, "paychoice", "member_id=1&gym_id=3")
    }
}
