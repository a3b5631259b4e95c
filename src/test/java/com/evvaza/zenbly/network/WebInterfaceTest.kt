/*
 * Tests the app's network layer against a real HTTP server on a free loopback port. The server
 * stores the latest request's headers and replies with whatever the code and body fields hold.
 * pointAtServer sets the "zenbly.domain" property to that server and sets a token and logout
 * status. Each test then goes through call(), which fires ProfileManager.getProfile with a
 * callback that records each outcome as a string, waits, settles and returns what was recorded.
 */
package com.evvaza.zenbly.network

import com.evvaza.zenbly.R
import com.evvaza.zenbly.activities.LoginActivity
import com.evvaza.zenbly.activities.SignOTPActivity
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.dialogs.LoadingDialog
import com.evvaza.zenbly.network.endpoints.ProfileManager
import com.evvaza.zenbly.nextStarted
import com.evvaza.zenbly.settle
import com.evvaza.zenbly.waitUntil
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.time.LocalDate
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class WebInterfaceTest {
    /**
     * Set by call() before each request and read by the server's handler when the request arrives.
     */
    private var code = 200
    private var body = "{}"
    @Volatile private var headers: Headers? = null
    /**
     * Port 0 lets the system pick a free port. Starting in the initializer gives each test
     * instance, and so each JUnit test, its own running server.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            headers = ex.requestHeaders
            val bytes = body.toByteArray()
            // The length is the real byte count, e.g. 2 for "{}". An empty body would give 0,
            // which this API treats as a chunked reply.
            ex.sendResponseHeaders(code, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }
    /**
     * Lazy, so the activity is built on first use inside a test, after pointAtServer has set the
     * domain and token.
     */
    private val activity by lazy { Robolectric.buildActivity(SignOTPActivity::class.java).setup().get() }
    private val calls = mutableListOf<String>()

    @Before
    fun pointAtServer() {
        System.setProperty("zenbly.domain", "http://127.0.0.1:${server.address.port}/")
        App.preference?.accessToken = "tok1"
        App.preference?.logout_status = false
    }

    @After
    fun stop() = server.stop(0)

    /**
     * Resets all shared state, starts one profile request and waits for done, which by default is
     * the first callback. settle(300) then lets any further callbacks land, so a duplicate would
     * show in the returned copy.
     */
    private fun call(c: Int, b: String, done: () -> Boolean = { calls.isNotEmpty() }): List<String> {
        code = c; body = b; calls.clear(); headers = null
        ProfileManager(activity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) { calls.add("success") }
            override fun onFail(message: String) { calls.add("fail:$message") }
            override fun onSessionExpire(message: String) { calls.add("expire:$message") }
        }).getProfile()
        waitUntil(condition = done)
        settle(300)
        return calls.toList()
    }

    private fun text(id: Int) = activity.getString(id)

    /** HeaderInterceptor sends the stored token, gym and offset with the fixed app headers. */
    @Test
    fun sendsHeaders() {
        assertEquals(listOf("success"), call(200, "{}"))
        // With no gym stored yet, gym_id is still sent, as an empty string.
        assertEquals("", headers!!.getFirst("gym_id"))
        App.preference?.gymid = "3"
        App.preference?.utcoffset = "+10:00"
        call(200, "{}")
        val h = headers!!
        assertEquals("Bearer tok1", h.getFirst("Authorization"))
        assertEquals("3", h.getFirst("gym_id"))
        assertEquals("+10:00", h.getFirst("utc_offset"))
        assertEquals("2", h.getFirst("parent_business_id"))
        assertEquals("member_app", h.getFirst("device_type"))
        assertEquals("application/json", h.getFirst("Content-Type"))
    }

    /** 401/422 "Token is not valid" clears the token and opens the sign-in screen once; other messages expire the session. */
    @Test
    fun sessionErrors() {
        // The same three checks run for 401 and then 422.
        for (c in listOf(401, 422)) {
            // Restored each pass because the previous pass cleared the token.
            App.preference?.accessToken = "tok1"
            App.preference?.logout_status = false
            // No callback is expected here, so the wait ends when the stored token becomes empty.
            assertEquals(listOf<String>(), call(c, """{"message":"Token is not valid"}""") { App.preference?.accessToken == "" })
            val next = activity.nextStarted()!!
            assertEquals(LoginActivity::class.java.name, next.component?.className)
            // A repeat with the token already cleared: the wait ends once the request reaches the
            // server, and no second sign-in screen may be started.
            call(c, """{"message":"Token is not valid"}""") { headers != null }
            assertNull(activity.nextStarted())
            // The same codes with any other message report expiry with the server's message.
            assertEquals(listOf("expire:Session expired"), call(c, """{"message":"Session expired"}"""))
        }
    }

    /** Other codes report the server's message; an unreadable body or an unreachable server report the app's own texts. */
    @Test
    fun failures() {
        assertEquals(listOf("fail:Not found"), call(404, """{"message":"Not found"}"""))
        // A 500 whose body is not JSON falls back to the app's internal_error text, not the body.
        assertEquals(listOf("fail:" + text(R.string.internal_error)), call(500, "<html>Bad gateway</html>"))
        // Binds a free port and closes it at once, leaving a port with nothing listening, so the
        // next request fails to connect.
        val closed = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        System.setProperty("zenbly.domain", "http://127.0.0.1:$closed/")
        assertEquals(listOf("fail:" + text(R.string.network_error)), call(200, "{}"))
    }

    /** Loading shown then hidden from another thread leaves no dialog; the utc offset stored is the one in force now. */
    @Test
    fun loadingAndUtcOffset() {
        val a = activity
        // Shows and hides from a background thread; join plus settle lets any work posted to the
        // main thread run before the check.
        Thread { a.showLoading(true); a.showLoading(false) }.apply { start(); join() }
        settle(300)
        assertNull(a.supportFragmentManager.findFragmentByTag(LoadingDialog::class.java.name))
        val zone = TimeZone.getDefault()
        // Zero-based month, matching SimpleTimeZone's month numbering.
        val m = LocalDate.now().monthValue - 1
        // UTC-5, with a 1 h daylight time that is not in force this month
        TimeZone.setDefault(SimpleTimeZone(-5 * 3600000, "UTC-5", (m + 3) % 12, 1, 0, 7200000, (m + 6) % 12, 1, 0, 7200000))
        // finally restores the default zone even if getutcoffset throws, so later tests see the
        // real zone.
        try { a.getutcoffset() } finally { TimeZone.setDefault(zone) }
        // UTC-5 is stored as 300, i.e. five hours in minutes with no minus sign.
        assertEquals("300", App.preference?.utcoffset)
    }
}
