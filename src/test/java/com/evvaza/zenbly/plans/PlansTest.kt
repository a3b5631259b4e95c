/*
 * Tests the plans screen, which lists a gym's plans and packs, against the shared test server from
 * ServerTest. The top-level constant and helpers are public because PlanDetailsTest uses them too:
 * it reads ADD_CARD, rows and openPlans. Tests sign in, adjust the server's store where needed,
 * open the screen through openPlans and then click rows or buy buttons. Outcomes are read from
 * views, started intents, the alert dialog shadow and stored preferences.
 */
package com.evvaza.zenbly.plans

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evvaza.zenbly.R
import com.evvaza.zenbly.ServerTest
import com.evvaza.zenbly.activities.PlanDetailsActivity
import com.evvaza.zenbly.activities.PlansActivity
import com.evvaza.zenbly.activities.WebviewActivity
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.nextStarted
import com.evvaza.zenbly.signIn
import com.evvaza.zenbly.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Compared verbatim with popup text, so it must match the app's message character for character.
 */
const val ADD_CARD = "Payment Method hasn't added to this user,Add payment details before continue"

/**
 * Child views of the layout in display order; an empty list when nothing has been added.
 */
fun PlansActivity.rows(id: Int) = findViewById<LinearLayout>(id).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
fun PlansActivity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

/** Opens the plans screen and waits until both lists (or their no-data labels) are shown. */
fun openPlans(): PlansActivity {
    val a = Robolectric.buildActivity(PlansActivity::class.java).setup().get()
    // Each wait ends on rows or on the no-data label, so an empty gym does not hang the wait.
    waitUntil { a.rows(R.id.ll_memberplans).isNotEmpty() || a.shown(R.id.tv_memberplan_nodata) }
    waitUntil { a.rows(R.id.ll_memberpacks).isNotEmpty() || a.shown(R.id.tv_memberpack_nodata) }
    return a
}

@RunWith(RobolectricTestRunner::class)
class PlansTest : ServerTest() {

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Clicks the buy button in the given pack row and returns the message of the alert that
     * follows.
     */
    private fun buyPack(a: PlansActivity, row: Int): String {
        // Cleared first so a dialog left from an earlier purchase is not taken as the latest one.
        ShadowAlertDialog.reset()
        a.rows(R.id.ll_memberpacks)[row].findViewById<View>(R.id.bt_memberplan_buy).performClick()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    }

    /** The gym's active plans and packs are listed and the plans stored; a plan opens its details; a pack is bought through getpayment. */
    @Test
    fun listsOpensAndBuys() {
        signIn()
        val a = openPlans()
        // Each row is read as a name-and-price pair, with prices shown as "$ " plus a decimal.
        assertEquals(listOf("Monthly Unlimited" to "$ 89.0", "Off-Peak" to "$ 59.0"),
            a.rows(R.id.ll_memberplans).map { it.text(R.id.tv_memberplan_name) to it.text(R.id.tv_memberplan_price) })
        assertEquals(listOf("10 Class Pack", "5 PT Sessions"), a.rows(R.id.ll_memberpacks).map { it.text(R.id.tv_memberplan_name) })
        assertEquals(listOf(1, 2), App.preference?.plans?.map { it.id })
        assertTrue(!a.shown(R.id.tv_memberplan_nodata) && !a.shown(R.id.tv_memberpack_nodata))
        // The second row carries position 1 and the plan's own id 2, so the two extras differ.
        a.rows(R.id.ll_memberplans)[1].performClick()
        val details = a.nextStarted()!!
        assertEquals(PlanDetailsActivity::class.java.name, details.component?.className)
        assertEquals(1, details.getIntExtra("position", -1))
        assertEquals(2, details.getIntExtra("planid", -1))

        assertEquals(ADD_CARD, buyPack(a, 1))
        // Accepting the missing-method alert posts its work to the main looper; idling it runs
        // that work before nextStarted is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WebviewActivity::class.java.name, a.nextStarted()?.component?.className)

        server.addPaymentMethod("member@example.com", "ezidebit")
        // With a stored method the same row now pays, and the latest purchase on the server is
        // that pack, marked paid.
        assertEquals("Payment Success", buyPack(a, 1))
        val bought = server.store.s.purchases.last()
        assertEquals("5 PT Sessions" to "paid", bought.name to bought.status)
        assertEquals("Payment is being processed", App.preference?.paymentmessage)
        assertEquals("Payment Success", App.preference?.msgfromresponse)
    }

    /** A gym without active plans or packs shows both no-data labels and stores no plans. */
    @Test
    fun noData() {
        signIn()
        // Gym 3 is joined first so that selecting it as the current gym is valid for this member.
        server.store.user(1)!!.gyms.add(3)
        App.preference?.gymid = "3"
        // Only gym 3's plans and packs are deactivated, so both lists come back empty.
        server.store.s.plans.filter { it.gym == 3 }.forEach { it.active = false }
        val a = openPlans()
        assertTrue(a.shown(R.id.tv_memberplan_nodata) && a.shown(R.id.tv_memberpack_nodata))
        assertTrue(a.rows(R.id.ll_memberplans).isEmpty() && a.rows(R.id.ll_memberpacks).isEmpty())
        assertEquals(0, App.preference?.plans?.size)
    }
}
