/*
 * Tests sign-in and password reset against the GymServer that ServerTest starts for each test. The
 * checks cover both what the app stores in its preference and what the server recorded. Replies
 * arrive through the main looper, so each check after a click waits with waitUntil, or uses settle
 * when the point is that nothing arrives. Field errors are read from EditText.error and messages
 * from ShadowToast.
 */
package com.evvaza.zenbly.auth

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.evvaza.zenbly.MEMBER_EMAIL
import com.evvaza.zenbly.MEMBER_PASSWORD
import com.evvaza.zenbly.R
import com.evvaza.zenbly.ServerTest
import com.evvaza.zenbly.activities.LoginActivity
import com.evvaza.zenbly.activities.ResetPasswordActivity
import com.evvaza.zenbly.activities.SignOTPActivity
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.AppPreference
import com.evvaza.zenbly.nextStarted
import com.evvaza.zenbly.settle
import com.evvaza.zenbly.signIn
import com.evvaza.zenbly.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class SignInTest : ServerTest() {

    /** The seeded member signs in: token, gym, profile and home data are stored (the password nowhere in plain), the device registered, the intro opens. */
    @Test
    fun signsIn() {
        // Set before sign-in so the device registration has a push token; the last line waits for
        // the server to hold it for user 1.
        App.preference?.fcmToken = "push-1"
        val login = signIn()
        val p = App.preference!!
        assertTrue(p.accessToken!!.isNotEmpty())
        assertEquals("1", p.gymid)
        assertEquals("Northside Fitness", p.gym_name)
        assertEquals(1, p.profile?.userId)
        assertFalse(p.upcoming.isNullOrEmpty())
        assertEquals(listOf("Classes attended", "Weight (kg)"), p.analyticsgraph?.map { it.name })
        assertTrue(login.isFinishing)
        // A password is kept, but every raw value in the shared-preferences file is scanned to
        // show that none contains it as typed.
        assertTrue(p.password!!.isNotEmpty())
        assertTrue(login.getSharedPreferences(AppPreference.PREF_FILE_KEY, Context.MODE_PRIVATE).all.values.none { "$it".contains(MEMBER_PASSWORD) })
        // Registration finishes after the intro opens, so it is polled instead of asserted at
        // once.
        waitUntil { "push-1" in server.store.user(1)!!.device_tokens }
    }

    /** A member whose first gym says is_member=false is registered there before the sign-in goes on. */
    @Test
    fun registersAtNewGym() {
        // User 5 starts outside gym 2; signing in must add that membership and make gym 2 the
        // current gym.
        assertFalse(2 in server.store.user(5)!!.gyms)
        signIn("newbie@example.com")
        assertTrue(2 in server.store.user(5)!!.gyms)
        assertEquals("2", App.preference?.gymid)
        assertEquals("Harbour Fitness Club", App.preference?.gym_name)
    }

    /** Field errors send nothing; wrong credentials and an unreachable server are told; the eye shows and hides the password; the links open their screens. */
    @Test
    fun errorsAndControls() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val email = a.findViewById<EditText>(R.id.zen_email)
        val password = a.findViewById<EditText>(R.id.zen_password)
        fun submit(e: String, pw: String) {
            // Errors are cleared first so each assertion sees only the error from this submit.
            email.error = null; password.error = null
            email.setText(e); password.setText(pw)
            a.findViewById<View>(R.id.zen_loginbutton).performClick()
        }
        submit("", "secret123")
        assertEquals(a.getString(R.string.empty_username), email.error)
        submit("member@example", "secret123")
        assertEquals(a.getString(R.string.valid_email), email.error)
        // A single space counts as an empty password.
        submit(MEMBER_EMAIL, " ")
        assertEquals(a.getString(R.string.empty_password), password.error)
        // settle instead of waitUntil: after the three invalid submits no toast may appear,
        // meaning nothing was sent.
        settle()
        assertNull(ShadowToast.getLatestToast())
        submit(MEMBER_EMAIL, "wrong-password")
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals("Incorrect email Id or password", ShadowToast.getTextOfLatestToast())
        // A refused sign-in leaves the access token empty.
        assertEquals("", App.preference?.accessToken)
        // Binds a loopback port and closes it at once, which gives a port with nothing listening.
        // The domain can be switched in mid-test because the app reads zenbly.domain on each use
        // of environment.
        val closed = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        System.setProperty("zenbly.domain", "http://127.0.0.1:$closed/")
        submit(MEMBER_EMAIL, "secret123")
        waitUntil { ShadowToast.getTextOfLatestToast() == a.getString(R.string.network_error) }
        // After the network error no screen has opened.
        assertNull(a.nextStarted())

        // Each tap on the eye flips between shown and hidden text.
        a.findViewById<View>(R.id.eye_icon).performClick()
        assertTrue(password.transformationMethod is HideReturnsTransformationMethod)
        a.findViewById<View>(R.id.eye_icon).performClick()
        assertTrue(password.transformationMethod is PasswordTransformationMethod)

        a.findViewById<View>(R.id.zenforgotpass).performClick()
        assertEquals(ResetPasswordActivity::class.java.name, a.nextStarted()?.component?.className)
        a.findViewById<View>(R.id.tv_signwithotp).performClick()
        assertEquals(SignOTPActivity::class.java.name, a.nextStarted()?.component?.className)
        // Built separately, since nextStarted only records the intent and does not create the
        // screen.
        val otp = Robolectric.buildActivity(SignOTPActivity::class.java).setup().get()
        assertEquals("Sign in with OTP", otp.findViewById<TextView>(R.id.toolbar_title).text)
    }

    /** Forgot password: the email is checked, the reset requested, and the server's answer or error shown. */
    @Test
    fun resetPassword() {
        val a = Robolectric.buildActivity(ResetPasswordActivity::class.java).setup().get()
        val email = a.findViewById<EditText>(R.id.ed_email)
        val message = a.findViewById<TextView>(R.id.tv_message)
        fun send(e: String) { email.error = null; message.text = "-"; email.setText(e); a.findViewById<View>(R.id.btn_send).performClick() }
        send("")
        assertEquals(a.getString(R.string.empty_username), email.error)
        send("nobody@")
        assertEquals(a.getString(R.string.valid_email), email.error)
        // An unknown address gets the server's refusal text in tv_message, not a field error.
        send("nobody@example.com")
        waitUntil { message.text.isNotEmpty() }
        assertEquals("We can't find a user with that email address.", message.text.toString())
        send(MEMBER_EMAIL)
        waitUntil { message.text.isNotEmpty() }
        assertEquals("A password reset link has been sent to $MEMBER_EMAIL", message.text.toString())
    }
}
