/*
 * Robolectric tests walk the sign-up flow against the local server: the login screen's sign-up
 * link, the gym list, the three pager steps of UserSignupActivity (names; email, phone and
 * password; one-time code), the plan and pack screen, and the checkout WebView back to sign-in.
 * Each screen is built with Robolectric.buildActivity from the Intent the previous screen started,
 * which nextStarted() or opened() reads back. Values cross screens through App.preference (gym id,
 * names, email, phone, lead), and the server side is checked through server.store and
 * server.otpFor. Checks that follow a server request wait with waitUntil first, and settle() comes
 * before each check that something did not happen.
 */
package com.evvaza.zenbly.signup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evvaza.zenbly.*
import com.evvaza.zenbly.activities.*
import com.evvaza.zenbly.adapters.PlansAdapter
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.models.LeadResponse
import com.evvaza.zenbly.network.endpoints.SignupManager
import com.hbb20.CountryCodePicker
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignupTest : ServerTest() {

    /**
     * Computed on every read, so it always carries the current server.port; checkout and redirect
     * addresses built by the server are compared against it.
     */
    private val domain get() = "http://127.0.0.1:${server.port}/"
    /**
     * The +61 country code joined to step2's default local number "412999888"; the app stores it
     * as phoneno, while preference.phone keeps the local part.
     */
    private val phoneno = "+61412999888"

    private fun Activity.edit(id: Int): EditText = findViewById(id)
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * performClick returns true only when a click listener ran, so a view without a listener fails
     * the test here rather than at a later check.
     */
    private fun Activity.click(id: Int) = assertTrue(findViewById<View>(id).performClick())
    /**
     * Gives one entry per id, null where the field has no error, so the result compares directly
     * with a list built by strings().
     */
    private fun Activity.errors(vararg ids: Int) = ids.map { edit(it).error?.toString() }
    private fun Activity.strings(vararg ids: Int) = ids.map { getString(it) }
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
    /**
     * Page 0 is step 1, page 1 is step 2 and page 2 is the code step, as the tests below expect.
     */
    private val Activity.pager get() = findViewById<ViewPager>(R.id.register_viewpager).currentItem
    /**
     * next!! holds because the loop in waitUntil only ends once nextStarted() has returned an
     * Intent.
     */
    private fun Activity.opened(): Intent { var next: Intent? = null; waitUntil { next = nextStarted(); next != null }; return next!! }
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Measures and lays out the list at a fixed 1080×4000 px, because a RecyclerView creates child
     * views only in a layout pass; without it childCount stays 0. Only rows that fit in that
     * height are returned.
     */
    private fun RecyclerView.rows(): List<View> {
        val spec = { n: Int -> View.MeasureSpec.makeMeasureSpec(n, View.MeasureSpec.EXACTLY) }
        measure(spec(1080), spec(4000))
        layout(0, 0, 1080, 4000)
        return (0 until childCount).map { getChildAt(it) }
    }

    private fun RecyclerView.names() = rows().map { it.findViewById<TextView>(R.id.tv_rowgymname).text.toString() }

    /**
     * Starts step 1 with the same "gym_id" extra that the gym list sends for a picked gym.
     */
    private fun signup() = Robolectric.buildActivity(UserSignupActivity::class.java, Intent().putExtra("gym_id", "2")).setup().get()

    private fun Activity.step1(first: String = "Ann", last: String = "Lee") {
        // Each error is cleared before typing, so an error present after the click comes from this
        // attempt and not an earlier one; the rule tests call step1 and step2 several times on one
        // activity.
        listOf(R.id.edName to first, R.id.edLastname to last).forEach { (id, text) -> edit(id).error = null; edit(id).setText(text) }
        click(R.id.tv_next1)
    }

    private fun Activity.step2(email: String, phone: String = "412999888", pass: String = "newpass1", repeat: String = pass) {
        // Fixing the picker to 61 makes the full number the app builds equal phoneno.
        findViewById<CountryCodePicker>(R.id.ccp).setCountryForPhoneCode(61)
        listOf(R.id.edEmail to email, R.id.edPhonenumber to phone, R.id.edPass to pass, R.id.edRepeatPass to repeat)
            .forEach { (id, text) -> edit(id).error = null; edit(id).setText(text) }
        click(R.id.tv_next2)
    }

    /**
     * The list index is the digit: keys[7] is tv_seven.
     */
    private val keys = listOf(R.id.tv_zero, R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five,
        R.id.tv_six, R.id.tv_seven, R.id.tv_eight, R.id.tv_nine)

    /**
     * Each character maps to a key by it - '0', so '4' gives index 4; a non-digit gives an index
     * outside 0..9 and throws IndexOutOfBoundsException.
     */
    private fun Activity.keypad(code: String) = code.forEach { click(keys[it - '0']) }
    /**
     * Joins the four code boxes with "|", so "1|2|3|" means three digits typed and the fourth box
     * empty.
     */
    private fun Activity.boxes() = listOf(R.id.ed1, R.id.ed2, R.id.ed3, R.id.ed4).joinToString("|") { edit(it).text.toString() }

    private fun toStep3(): UserSignupActivity {
        val a = signup()
        a.step1()
        a.step2("ann@example.com")
        // Step 2 asks the server about the email and phone before moving on, so page 2 is awaited
        // instead of read at once.
        waitUntil { a.pager == 2 }
        return a
    }

    private fun plans(intent: Intent? = null): PlanPackActivity {
        val p = Robolectric.buildActivity(PlanPackActivity::class.java, intent).setup().get()
        // Both the shown layout and the packs adapter are awaited, since the lists are filled from
        // server answers.
        waitUntil { p.shown(R.id.plan_layout) && p.list(R.id.recyclerview_packs).adapter != null }
        return p
    }

    private fun newLead(gym: String): Int {
        // The gym id goes into preferences before createLead is called; the lead id appears in
        // App.preference.lead only once the answer arrives, hence the wait.
        App.preference?.registration_gymid = gym
        SignupManager().createLead("Ann", "Lee", "ann@example.com", phoneno, "", false)
        waitUntil { App.preference?.lead?.leadid != null }
        return App.preference?.lead?.leadid!!
    }

    /**
     * Returns the activity and its WebView as a pair, so callers can destructure both.
     */
    private fun checkout(intent: Intent) = Robolectric.buildActivity(PaymentwebviewActivity::class.java, intent).setup().get()
        .let { it to it.findViewById<WebView>(R.id.paymentwebView) }

    /** The sign-up link, the active gyms after the shimmer, search, no match; a tap opens step 1 with the gym's id. */
    @Test
    fun choosingAGymOpensSignupWithItsId() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.click(R.id.tv_signup)
        val toList = login.nextStarted()!!
        assertEquals(GymListActivity::class.java.name, toList.component?.className)
        val c = Robolectric.buildActivity(GymListActivity::class.java, toList).create()
        val a = c.get()
        assertTrue(a.shown(R.id.shimmer_gymlist))
        c.start().postCreate(null).resume().visible()
        val list = a.list(R.id.gymlist_reclerview)
        // Both the shimmer hiding and the adapter holding four rows are needed before the names
        // are read.
        waitUntil { !a.shown(R.id.shimmer_gymlist) && list.adapter?.itemCount == 4 }
        assertTrue(list.names().containsAll(listOf("Northside Fitness", "Riverside Gym")))
        // "zzz" matches no gym name, so the no-data label must appear.
        a.edit(R.id.ed_search).setText("zzz")
        waitUntil { a.shown(R.id.gymlist_nodata) }
        // Lowercase "harb" must match "Harbour Fitness Club" and nothing else, and the no-data
        // label must hide again.
        a.edit(R.id.ed_search).setText("harb")
        waitUntil { list.adapter?.itemCount == 1 }
        assertEquals(listOf("Harbour Fitness Club"), list.names())
        assertTrue(!a.shown(R.id.gymlist_nodata))
        list.rows()[0].performClick()
        val next = a.nextStarted()!!
        // The class name and the gym id are compared as one pair, so either mismatch shows in one
        // message.
        assertEquals(UserSignupActivity::class.java.name to "2", next.component?.className to next.getStringExtra("gym_id"))
        // Setting up the signup screen from that Intent is what must store the id in preferences.
        Robolectric.buildActivity(UserSignupActivity::class.java, next).setup()
        assertEquals("2", App.preference?.registration_gymid)
    }

    /** Step 1 stores both names and moves to step 2. */
    @Test
    fun step1StoresTheNames() {
        val a = signup()
        a.step1("Ann Marie", "Lee")
        // "Ann Marie" shows that a space is accepted in a name.
        assertEquals(listOf(1, "Ann Marie", "Lee"), listOf(a.pager, App.preference?.name, App.preference?.lastname))
    }

    /** Step 2 stores email and phone, sends a code to the phone, and moves to step 3. */
    @Test
    fun step2SendsACode() {
        toStep3()
        assertEquals(listOf("ann@example.com", "412999888", phoneno), listOf(App.preference?.email, App.preference?.phone, App.preference?.phoneno))
        // A stored code under the full +61 number shows that step 2 sent it with the country code.
        assertTrue(server.otpFor(phoneno) != null)
    }

    /** The right code fetches the gym, creates the lead there, stores it and opens the plan screen. */
    @Test
    fun step3RightCodeCreatesTheLead() {
        val a = toStep3()
        a.keypad(server.otpFor(phoneno).toString())
        a.click(R.id.bt_continue)
        assertEquals(PlanPackActivity::class.java.name, a.opened().component?.className)
        // single() fails on zero leads or on more than one.
        val lead = server.store.leads.single()
        assertEquals(lead.id, App.preference?.lead?.leadid)
        // The lead's phone is the local number, without +61.
        assertEquals(listOf(2, "Ann", "Lee", "ann@example.com", "412999888"), listOf(lead.gym, lead.first, lead.last, lead.email, lead.phone))
        assertTrue(a.isFinishing)
    }

    /** Both lists show; a plan without a valid price says so; a plan asks for its checkout with the lead and price and opens it under "url". */
    @Test
    fun choosingAPlanOpensItsCheckout() {
        val lead = newLead("2")
        val p = plans()
        // Two plans and one pack are expected for gym 2.
        assertEquals(listOf(2, 1), listOf(p.list(R.id.recyclerview_plans).adapter?.itemCount, p.list(R.id.recyclerview_packs).adapter?.itemCount))
        assertTrue(!p.shown(R.id.tv_plan_nodata) && !p.shown(R.id.tv_pack_nodata))
        (p.list(R.id.recyclerview_plans).adapter as PlansAdapter).getItemAtPosition(0)!!.price = null
        p.list(R.id.recyclerview_plans).rows()[0].performClick()
        assertEquals("This plan has no valid price", toast())
        // After the refused tap the list stays and no checkout was requested.
        assertTrue(p.shown(R.id.plan_layout) && server.store.checkouts.isEmpty())
        p.list(R.id.recyclerview_plans).rows()[1].performClick()
        val next = p.opened()
        assertEquals(PaymentwebviewActivity::class.java.name, next.component?.className)
        // single() checks that exactly one checkout was created; its key is the id in the checkout
        // address.
        val co = server.store.checkouts.entries.single()
        assertEquals(domain + "checkout/" + co.key, next.getStringExtra("url"))
        assertEquals(listOf<Any?>(lead, "Harbour Annual", 799.0, "weekly", "${domain}auth/registeration-success/2/mobile"),
            listOf(co.value.lead, co.value.item, co.value.amount, co.value.schedule, co.value.redirect))
    }

    /** After signup and a pack's checkout, the success address saves the password; the new member signs in. */
    @Test
    fun paidCheckoutLetsTheNewMemberSignIn() {
        val a = toStep3()
        a.keypad(server.otpFor(phoneno).toString())
        a.click(R.id.bt_continue)
        // opened() is the Intent step 3 started, so the plan screen gets exactly what the signup
        // screen passed.
        val p = plans(a.opened())
        p.list(R.id.recyclerview_packs).rows()[0].performClick()
        val next = p.opened()
        val (w, web) = checkout(next)
        assertEquals(next.getStringExtra("url"), shadowOf(web).lastLoadedUrl)
        shadowOf(web).webViewClient.onPageStarted(web, "${domain}auth/registeration-success/2/mobile", null)
        assertEquals(LoginActivity::class.java.name, w.opened().component?.className)
        // Signs in with the step 2 password, which works only if the success path saved it for the
        // lead.
        signIn("ann@example.com", "newpass1")
    }

    /** Step 1 rules: letters and spaces only; each empty name shows its own error and the step stays. */
    @Test
    fun step1Rules() {
        val a = signup()
        a.step1("Ann3", "L-ee")
        // A name with a digit or a hyphen ends up empty, so both fields then show their empty-name
        // errors.
        assertEquals(listOf("", ""), listOf(a.edit(R.id.edName).text.toString(), a.edit(R.id.edLastname).text.toString()))
        assertEquals(a.strings(R.string.empty_name, R.string.empty_lastname), a.errors(R.id.edName, R.id.edLastname))
        a.step1("Ann", "")
        // A valid first name clears its error while the empty last name keeps its own.
        assertEquals(listOf(null) + a.strings(R.string.empty_lastname), a.errors(R.id.edName, R.id.edLastname))
        a.step1("", "Lee")
        assertEquals(a.strings(R.string.empty_name) + listOf(null), a.errors(R.id.edName, R.id.edLastname))
        // No attempt in this test may leave page 0.
        assertEquals(0, a.pager)
    }

    /** Step 2 rules: the fragment's own checks (empty, email pattern, passwords differ, phone 9 to 11) stop the step. */
    @Test
    fun step2LocalChecks() {
        val a = signup()
        a.step1()
        // Both password fields show the same empty_password message.
        a.step2("", "", "", "")
        assertEquals(a.strings(R.string.empty_username, R.string.empty_mobilenumber, R.string.empty_password, R.string.empty_password),
            a.errors(R.id.edEmail, R.id.edPhonenumber, R.id.edPass, R.id.edRepeatPass))
        // "ann@example" lacks a dot and domain ending, so it fails the email pattern.
        a.step2("ann@example")
        assertEquals(a.strings(R.string.valid_email), a.errors(R.id.edEmail))
        a.step2("ann@example.com", pass = "newpass1", repeat = "newpass2")
        // A password mismatch is reported by toast, not as a field error.
        assertEquals("Password Doesn't Match!", toast())
        // Eight and twelve digits fall outside the 9 to 11 range.
        for (phone in listOf("41299988", "412999888777")) {
            a.step2("ann@example.com", phone)
            assertEquals(a.strings(R.string.valid_mobilenumber), a.errors(R.id.edPhonenumber))
        }
        settle()
        assertEquals(1, a.pager)
        // orEmpty lets both null and "" pass, since nothing may have been stored.
        assertEquals("", App.preference?.email.orEmpty())
    }

    /** Step 2 rules: the server refuses a taken email or a taken phone (typed with spaces), and the step stays. */
    @Test
    fun step2TakenEmailOrPhone() {
        val a = signup()
        a.step1()
        a.step2("member@example.com")
        // The taken email is known only from the server's answer, so its error is awaited.
        waitUntil { a.errors(R.id.edEmail)[0] != null }
        assertEquals(a.strings(R.string.username_alreadytaken), a.errors(R.id.edEmail))
        // The spaces must not hide that the number is taken.
        a.step2("ann@example.com", "412 345 678")
        waitUntil { a.errors(R.id.edPhonenumber)[0] != null }
        assertEquals(a.strings(R.string.phonenumber_alreadytaken), a.errors(R.id.edPhonenumber))
        settle()
        assertEquals(1, a.pager)
        // No code was sent to the refused number.
        assertNull(server.otpFor("+61412345678"))
    }

    /** Step 3 rules: keypad and clear, empty or short code, a wrong code clears the boxes, resend asks for a new code. */
    @Test
    fun step3KeypadAndCodes() {
        val a = toStep3()
        // With no digits typed, continue shows "Enter OTP !".
        a.click(R.id.bt_continue)
        assertEquals("Enter OTP !", toast())
        a.keypad("123")
        assertEquals("1|2|3|", a.boxes())
        // Clear removes the last digit only.
        a.click(R.id.tv_clear)
        assertEquals("1|2||", a.boxes())
        // Three digits are refused with "Invalid OTP !".
        a.click(R.id.bt_continue)
        assertEquals("Invalid OTP !", toast())
        repeat(2) { a.click(R.id.tv_clear) }
        assertEquals("|||", a.boxes())
        // Types a code sure to differ from the stored one: 2222 when the stored code is 1111,
        // otherwise 1111.
        a.keypad(if (server.otpFor(phoneno) == 1111) "2222" else "1111")
        a.click(R.id.bt_continue)
        // The boxes empty once the wrong code is refused, and no lead or next screen may follow.
        waitUntil { a.boxes() == "|||" }
        settle()
        assertNull(a.nextStarted())
        assertTrue(server.store.leads.isEmpty())
        val toasts = ShadowToast.shownToastCount()
        a.keypad("9")
        a.click(R.id.cl_resendotp)
        assertEquals("|||", a.boxes())
        waitUntil { ShadowToast.shownToastCount() > toasts }
        assertEquals("OTP number successfully sent to your mobile number", toast())
    }

    /** Plan screen rules: a gym without packs shows the packs' no-data label; a failed checkout request brings the list back. */
    @Test
    fun planScreenNoDataAndFailedCheckout() {
        App.preference?.registration_gymid = "3"
        // Lead 999 is set only in preferences, so the checkout request fails and the plan list
        // must come back.
        App.preference?.lead = LeadResponse(999)
        val p = plans()
        assertTrue(p.shown(R.id.tv_pack_nodata) && !p.shown(R.id.tv_plan_nodata))
        p.list(R.id.recyclerview_plans).rows()[0].performClick()
        // The shimmer shows while the checkout request runs.
        assertTrue(p.shown(R.id.plan_shimmer))
        waitUntil { p.shown(R.id.plan_layout) && !p.shown(R.id.plan_shimmer) }
        assertNull(p.nextStarted())
    }

    /** Checkout rules: links stay in the WebView; the failed address says so and closes without saving a password. */
    @Test
    fun checkoutStaysInsideAndFailedAddressCloses() {
        newLead("2")
        App.preference?.pass = "newpass1"
        val (a, web) = checkout(Intent().putExtra("url", "${domain}checkout/x"))
        val client = shadowOf(web).webViewClient
        // shouldOverrideUrlLoading returns true and the link loads in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "${domain}checkout/x/pay"))
        assertEquals("${domain}checkout/x/pay", shadowOf(web).lastLoadedUrl)
        client.onPageStarted(web, "${domain}auth/registeration-failed/mobile", null)
        assertEquals("Payment did not go through", toast())
        assertTrue(a.isFinishing)
        settle()
        assertNull(a.nextStarted())
        // No account with the lead's email exists after the failed address.
        assertTrue(server.store.s.users.none { it.email == "ann@example.com" })
    }
}
