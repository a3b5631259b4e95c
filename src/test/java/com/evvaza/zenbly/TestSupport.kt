package com.evvaza.zenbly

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import backend.GymServer
import com.evvaza.zenbly.activities.IntroActivity
import com.evvaza.zenbly.activities.LoginActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

const val MEMBER_EMAIL = "member@example.com"
const val MEMBER_PASSWORD = "secret123"

/** Each test gets a fresh gym server stand-in on a loopback port, and the app's server setting points at it. */
abstract class ServerTest {
    lateinit var server: GymServer

    @Before
    fun startServer() {
        server = GymServer.start(0)
        System.setProperty("zenbly.domain", "http://127.0.0.1:${server.port}/")
    }

    @After
    fun stopServer() = server.stop()
}

/** Runs the main looper until the condition holds, so that the app's requests finish and call back. */
fun waitUntil(timeoutMs: Long = 8000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        Thread.sleep(10)
    }
}

/** Lets the requests in flight finish (for checks that nothing changed). */
fun settle(ms: Long = 500) {
    val end = System.currentTimeMillis() + ms
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The next screen that the activity started, or null. */
fun Activity.nextStarted(): Intent? = shadowOf(this).nextStartedActivity

/** Signs the member in through the sign-in screen, as a person would, and waits until the intro opens. */
fun signIn(email: String = MEMBER_EMAIL, password: String = MEMBER_PASSWORD): LoginActivity {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.findViewById<EditText>(R.id.zen_email).setText(email)
    login.findViewById<EditText>(R.id.zen_password).setText(password)
    while (shadowOf(login).nextStartedActivity != null) Unit
    login.findViewById<android.view.View>(R.id.zen_loginbutton).performClick()
    waitUntil { shadowOf(login).nextStartedActivity?.component?.className == IntroActivity::class.java.name }
    return login
}
