package com.evvaza.zenbly.plans

import android.view.View
import backend.today
import com.evvaza.zenbly.R
import com.evvaza.zenbly.ServerTest
import com.evvaza.zenbly.activities.EzypayActivity
import com.evvaza.zenbly.activities.PlanDetailsActivity
import com.evvaza.zenbly.activities.WebviewActivity
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.nextStarted
import com.evvaza.zenbly.settle
import com.evvaza.zenbly.signIn
import com.evvaza.zenbly.waitUntil
import kotlinx.android.synthetic.main.activity_plansdetails.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlanDetailsTest : ServerTest() {

    /** Opens the plan in the given row of the plans screen, as a tap there does. */
    private fun details(row: Int): PlanDetailsActivity {
        val plans = openPlans()
        plans.rows(R.id.ll_memberplans)[row].performClick()
        return Robolectric.buildActivity(PlanDetailsActivity::class.java, plans.nextStarted()).setup().get()
    }

    private fun PlanDetailsActivity.schedule(label: String) {
        tv_plan_paymentschedule.performClick()
        val list = schedule_listview!!
        list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == label }, 0)
    }

    /** Buy waits for its answer and is clickable again after it; returns the popup's text. */
    private fun PlanDetailsActivity.buy(): String? {
        text!!.text = ""
        bt_buyplan.performClick()
        assertFalse(bt_buyplan.isClickable)
        waitUntil { bt_buyplan.isClickable }
        assertEquals(View.GONE, progressBar!!.visibility)
        assertEquals("Select Plan Payment Schedule", tv_plan_paymentschedule.text.toString())
        return text!!.text.toString().takeIf { dialogue!!.isShowing }
    }

    /** The plan's details show; Buy needs a schedule; without a payment method OK opens the Ezidebit page; with one the plan is upgraded. */
    @Test
    fun buysPlan() {
        signIn()
        val a = details(1)
        assertEquals("Off-Peak", a.tv_plan_name.text.toString())
        assertEquals("$ 59.0", a.tv_plan_price.text.toString())
        assertEquals("Gym access 10am to 4pm on weekdays.", a.tv_desc.text.toString())
        val purchases = server.store.s.purchases.size
        a.bt_buyplan.performClick()
        assertEquals("Select Plan Payment Schedule", ShadowToast.getTextOfLatestToast())
        settle()
        assertEquals(purchases, server.store.s.purchases.size)

        a.schedule("Monthly")
        assertEquals("Monthly", a.tv_plan_paymentschedule.text.toString())
        assertEquals(ADD_CARD, a.buy())
        a.ok!!.performClick()
        assertEquals(WebviewActivity::class.java.name, a.nextStarted()?.component?.className)

        server.addPaymentMethod("member@example.com", "ezidebit")
        a.schedule("Fortnightly")
        assertEquals("Your Plan has been upgraded", a.buy())
        assertEquals("Plan has been upgraded.", App.preference?.paymentmessage)
        assertEquals(2, server.store.user(1)!!.subscriptions.single().plan)
        a.ok!!.performClick()
        assertTrue(a.isFinishing)
    }

    /** A member without an active plan pays: the status is fetched, "Payment Success" shows the success dialog and the plan starts. */
    @Test
    fun paymentSuccess() {
        signIn("alex@example.com")
        server.addPaymentMethod("alex@example.com", "ezidebit")
        val a = details(0)
        a.schedule("Weekly")
        a.buy()
        assertTrue(a.successdialogue!!.isShowing)
        assertFalse(a.dialogue!!.isShowing)
        assertTrue(App.preference?.referenceNumber!!.startsWith("REF"))
        assertEquals("Payment Success", App.preference?.msgfromresponse)
        val sub = server.store.user(2)!!.subscriptions.single()
        assertEquals(1 to today().plusDays(7), sub.plan to sub.expiry)
    }

    /** An Ezypay member's add-card OK opens the Ezypay page; a plan gone from the server and an unreachable server still free Buy. */
    @Test
    fun ezypayAndFailures() {
        signIn("tom@example.com")
        val a = details(1)
        a.schedule("Full")
        assertEquals(ADD_CARD, a.buy())
        a.ok!!.performClick()
        assertEquals(EzypayActivity::class.java.name, a.nextStarted()?.component?.className)
        a.dialogue!!.dismiss()

        server.addPaymentMethod("tom@example.com", "ezypay")
        server.store.s.plans.first { it.id == 5 }.active = false
        a.schedule("Full")
        a.buy()
        assertEquals("Plan not found", ShadowToast.getTextOfLatestToast())
        System.setProperty("zenbly.domain", "http://127.0.0.1:1/")
        a.schedule("Full")
        a.buy()
        assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast())
    }
}
