/*
 * Robolectric tests drive the profile screen and the profile, presenter and payment network
 * classes against the local server that ServerTest provides. Each test signs in, opens
 * ProfileActivity with setup(), and then waits with waitUntil, because the profile, the picture
 * and the other replies arrive asynchronously after the activity is built. Results are read back
 * from view text and visibility, from App.preference, from toasts and from the intents the
 * activity records as started. The server's store is edited inside synchronized(server.store)
 * before the screen is opened, so the values a fetch returns are already in place.
 */
package com.evvaza.zenbly.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evvaza.zenbly.MEMBER_EMAIL
import com.evvaza.zenbly.R
import com.evvaza.zenbly.ServerTest
import com.evvaza.zenbly.activities.BlockedContactsActivity
import com.evvaza.zenbly.activities.GooglefitActivity
import com.evvaza.zenbly.activities.GymLocationActivity
import com.evvaza.zenbly.activities.Home1Activity
import com.evvaza.zenbly.activities.MessagesActivity
import com.evvaza.zenbly.activities.ProfileActivity
import com.evvaza.zenbly.activities.QRCodeScannerActivity
import com.evvaza.zenbly.activities.SettingsActivity
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.models.DefaultResponse
import com.evvaza.zenbly.models.Updatepaymentresponse
import com.evvaza.zenbly.models.healthdata.HealthChartModel
import com.evvaza.zenbly.models.user.AllChatGroups
import com.evvaza.zenbly.models.user.AllMessages
import com.evvaza.zenbly.models.user.GroupchatMembers
import com.evvaza.zenbly.models.user.MessagelistModel
import com.evvaza.zenbly.models.user.TrainerModel
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.PaymentDataManager
import com.evvaza.zenbly.network.endpoints.ProfileManager
import com.evvaza.zenbly.nextStarted
import com.evvaza.zenbly.presenters.ProfilePresenter
import com.evvaza.zenbly.signIn
import com.evvaza.zenbly.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class ProfileTest : ServerTest() {

    /**
     * Points user 1's picture at a path on the running server's current port, so a successful
     * fetch can replace the placeholder with a real download, and then signs in. It has to run
     * before open() so that the fetched profile carries this picture.
     */
    private fun member() {
        synchronized(server.store) { server.store.user(1)!!.profile_picture = "http://127.0.0.1:${server.port}/images/me.png" }
        signIn()
    }

    /**
     * setup() takes the activity through create, start and resume and returns the live instance.
     * Network loads are still running when it returns.
     */
    private fun open() = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.visibility(id: Int) = findViewById<View>(id).visibility
    /**
     * Compares constant states because getDrawable builds a new Drawable on every call. The result
     * is false when im_pic has no drawable at all, since null is compared with a non-null state.
     */
    private fun Activity.placeholder() = findViewById<ImageView>(R.id.im_pic).drawable?.constantState ==
        ContextCompat.getDrawable(this, R.drawable.ic_user_thumbnail)!!.constantState

    /** Opening the profile fetches it from the server, stores it and repaints the screen, picture included. */
    @Test
    fun fetchesProfile() {
        member()
        synchronized(server.store) {
            // The server copy changes before the screen opens, so the values that appear must come
            // from the fetch. With privacy_activities set to true, the messages row is expected to
            // be GONE.
            server.store.user(1)!!.apply { bio = "Lifting on Fridays."; followers = 13; privacy_activities = true }
        }
        val a = open()
        // The bio is the signal that the reply was applied. Followers and the saved preference are
        // checked only after it appears.
        waitUntil { a.text(R.id.tv_bio) == "Lifting on Fridays." }
        assertEquals("13", a.text(R.id.tv_followers))
        assertEquals(View.GONE, a.visibility(R.id.tv_messages))
        assertEquals("Lifting on Fridays.", App.preference?.profile?.bio)
        // The picture download finishes after the text is bound, so it gets its own wait.
        waitUntil { !a.placeholder() }
    }

    /** The stored profile shows at once while the server is out of reach; gym line, messages and health rows follow their flags. */
    @Test
    fun showsStoredProfile() {
        member()
        val p = App.preference!!
        // Binds a free loopback port and closes the socket at once, leaving a port that refuses
        // connections. Requests to it fail quickly instead of waiting for a timeout.
        val closed = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        // Redirects every request to the closed port, so the screen can show only what is already
        // stored.
        System.setProperty("zenbly.domain", "http://127.0.0.1:$closed/")
        // The profile is edited and assigned back through the preference property. A null bio must
        // show "Not Available", and a picture on the closed port leaves the placeholder in place.
        p.profile = p.profile!!.apply {
            bio = null; privacy_Activities = true; user?.profilePicture = "http://127.0.0.1:$closed/me.png"
        }
        p.googlefithealth_status = false
        // The screen capitalises these values, so "downtown" and "ca" become "Downtown CA", as
        // checked below.
        p.gym_loc = "downtown"; p.state_name = "ca"
        val a = open()
        assertEquals("Sam Carter", a.text(R.id.tv_name))
        assertEquals("Not Available", a.text(R.id.tv_bio))
        // The four counters come from the stored profile, read in screen order: weight, followers,
        // sessions and trainings.
        assertEquals(listOf("8", "12", "2", "0"), listOf(R.id.tv_weight, R.id.tv_followers, R.id.tv_sessioncount,
            R.id.tv_trainingcount).map { a.text(it) })
        assertEquals(true, a.placeholder())
        assertEquals(View.VISIBLE, a.visibility(R.id.gymlocation_layout))
        assertEquals("Northside Fitness", a.text(R.id.tv_gym_name))
        assertEquals("Downtown CA", a.text(R.id.tv_location))
        assertEquals(View.GONE, a.visibility(R.id.tv_messages))
        // When the health status is false, the health row is INVISIBLE rather than GONE, so it
        // still takes up its space.
        assertEquals(View.INVISIBLE, a.visibility(R.id.rl_health))
        // The failed fetch ends in the network_error toast. The bio check afterwards shows that
        // the failure left the stored values on screen.
        waitUntil { ShadowToast.getTextOfLatestToast() == a.getString(R.string.network_error) }
        assertEquals("Not Available", a.text(R.id.tv_bio))

        // The server is still unreachable, so the second screen reflects only these three flags: a
        // universal member hides the gym line, privacy_Activities false shows messages, and health
        // status true shows the health row.
        p.login = p.login!!.apply { is_universal_member = true }
        p.profile = p.profile!!.apply { privacy_Activities = false }
        p.googlefithealth_status = true
        val b = open()
        assertEquals(View.GONE, b.visibility(R.id.gymlocation_layout))
        assertEquals(View.VISIBLE, b.visibility(R.id.tv_messages))
        assertEquals(View.VISIBLE, b.visibility(R.id.rl_health))
    }

    /** The rows and the bottom bar open their screens (the QR screen once the camera is allowed); blocked contacts and Google Fit open with their titles. */
    @Test
    fun opensScreens() {
        member()
        App.preference?.googlefithealth_status = true
        val a = open()
        // Returns the next intent recorded as started from this activity, or null if none was
        // started.
        fun click(id: Int): Intent? { a.findViewById<View>(id).performClick(); return a.nextStarted() }
        // The bottom bar is driven with a raw ACTION_DOWN event at 0,0 instead of performClick.
        fun touch(id: Int): Intent? {
            a.findViewById<View>(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            return a.nextStarted()
        }
        // Gives the target class name, or null when no intent was started.
        fun Intent?.screen() = this?.component?.className
        val messages = click(R.id.tv_messages)
        assertEquals(MessagesActivity::class.java.name, messages.screen())
        // The "from" extra tells the messages screen that it was opened from the profile.
        assertEquals("profile", messages?.getStringExtra("from"))
        assertEquals(GymLocationActivity::class.java.name, click(R.id.cl_selectgym).screen())
        val blocked = click(R.id.tv_blockedcontats)!!
        assertEquals(BlockedContactsActivity::class.java.name, blocked.screen())
        val fit = click(R.id.rl_health)!!
        assertEquals(GooglefitActivity::class.java.name, fit.screen())
        // Dashboard, feed and calendar all reopen Home1Activity and differ only in the page extra:
        // 1, 2 and 4. A missing extra would read as the default 0 and fail.
        for ((id, page) in listOf(R.id.dashboard to 1, R.id.feed to 2, R.id.calendar to 4)) {
            val home = touch(id)
            assertEquals(Home1Activity::class.java.name, home.screen())
            assertEquals(page, home?.getIntExtra("page", 0))
        }
        assertEquals(SettingsActivity::class.java.name, touch(R.id.settings).screen())
        // Without the camera permission, the tap requests it instead of starting the scanner.
        // assertNotEquals also passes when no intent was started at all.
        assertNotEquals(QRCodeScannerActivity::class.java.name, touch(R.id.qr).screen())
        assertEquals(Manifest.permission.CAMERA, org.robolectric.Shadows.shadowOf(a).lastRequestedPermission.requestedPermissions[0])
        // Simulates the grant under request code 1. Only after this does the activity start the
        // scanner.
        a.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(QRCodeScannerActivity::class.java.name, a.nextStarted().screen())

        // The intents captured earlier are reused to build both screens. findViewsWithText matches
        // any view whose text contains the title, and single then requires exactly one exact
        // match, failing on zero or on duplicates.
        for (s in listOf(Robolectric.buildActivity(BlockedContactsActivity::class.java, blocked).setup().get() to "Blocked Contacts",
                Robolectric.buildActivity(GooglefitActivity::class.java, fit).setup().get() to "Google Fit")) {
            val found = ArrayList<View>().also { s.first.window.decorView.findViewsWithText(it, s.second, View.FIND_VIEWS_WITH_TEXT) }
            assertEquals(s.second, found.map { (it as TextView).text.toString() }.single { it == s.second })
        }
    }

    /** The calls no screen makes reach the stand-in and bring back its answers, refusals included. */
    @Test
    fun otherCalls() {
        signIn()
        // Starts one request with a callback. A success yields the payload, a failure yields
        // "fail:" plus its message, and an expiry yields "expire:" plus its message. done is set
        // last, after out, and waitUntil polls done.
        fun call(start: (WebInterface.CallBack) -> Unit): Any? {
            var out: Any? = null
            var done = false
            start(object : WebInterface.CallBack {
                override fun onSuccess(result: APIResult<*>) { out = result.result; done = true }
                override fun onFail(message: String) { out = "fail:$message"; done = true }
                override fun onSessionExpire(message: String) { out = "expire:$message"; done = true }
            })
            waitUntil { done }
            return out
        }
        fun profile(run: ProfileManager.() -> Unit) = call { ProfileManager(null, it).run() }
        assertEquals("Mia Chen", (profile { getTrainer(2) } as TrainerModel).name)
        assertEquals(listOf("Sam Carter", "Alex Morgan", "Priya Shah"),
            (profile { getchatgroupMembers(1, 1) } as GroupchatMembers).members?.map { it.name })
        // Leaving group 2 works once, and afterwards getAllGroups lists one group. A second leave
        // is refused and comes back through onSessionExpire, not onFail.
        assertEquals("You have left the group", (profile { leaveGroup(2) } as DefaultResponse).message)
        assertEquals(listOf("Morning Runners"), (profile { getAllGroups("") } as List<*>).map { (it as AllChatGroups).name })
        assertEquals("expire:You are not a member of this group", profile { leaveGroup(2) })
        // The notification sent to user 3 becomes the last message shown for that chat, both in
        // showChatlist and in showAllChats.
        assertEquals("Notification sent", (profile { Sendnotification(1, 3, "Sam", "See you at six", null) } as DefaultResponse).message)
        assertEquals("See you at six", (profile { showChatlist() } as List<*>).map { it as MessagelistModel }
            .single { it.name == "Priya Shah" }.last_message)
        assertEquals("See you at six", (profile { showAllChats() } as AllMessages).messages?.first()?.last_message)
        assertEquals(listOf("Steps", "Heart rate", "Sleep hours"),
            (profile { getHealthChart(1) } as List<*>).map { (it as HealthChartModel).name })

        // getGyms takes no callback, so its result is observed through the gyms list stored in
        // preferences.
        ProfilePresenter(null).getGyms("harbour")
        waitUntil { App.preference?.gyms?.map { it.gym_name } == listOf("Harbour Fitness Club") }

        // The payment update is refused until the server has a payment method for the member. The
        // same call then succeeds.
        assertEquals("expire:Payment Method hasn't added to this user", call { PaymentDataManager(null, it).updatepayment(1) })
        server.addPaymentMethod(MEMBER_EMAIL, "ezidebit")
        assertEquals("Payment details updated", (call { PaymentDataManager(null, it).updatepayment(1) } as Updatepaymentresponse).message)
    }
}
