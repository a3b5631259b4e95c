// Stand-in for the gym's server (not part of the app): a small HTTP server on 127.0.0.1 that answers the
// app's API (see Routes.kt) and the web pages the app opens, working on the state of Store.kt.
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/** An error answer: {"message": ...} with this HTTP code. */
class Fail(val code: Int, override val message: String) : Exception(message)

/** A web page answer. */
class Html(val code: Int, val title: String, val body: String)

/** A file answer (the placeholder images). */
class Bytes(val type: String, val data: ByteArray)

class Call(val ex: HttpExchange, val params: Map<String, String>, val query: Map<String, String>, val user: Account?,
           val base: String, val headerGym: Int?) {
    val raw: String by lazy { ex.requestBody.readBytes().toString(Charsets.UTF_8) }
    val body: JsonObject by lazy {
        try {
            if (raw.isBlank()) JsonObject() else JsonParser.parseString(raw).takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        } catch (e: Exception) {
            throw Fail(400, "Malformed JSON")
        }
    }
    val me: Account get() = user ?: throw Fail(401, "Token is not valid")
    fun id(k: String) = params[k]?.toIntOrNull() ?: throw Fail(404, "Not found")
    fun q(k: String) = query[k].orEmpty()
    private fun el(k: String) = body.get(k)?.takeIf { !it.isJsonNull && it.isJsonPrimitive }?.asJsonPrimitive
    fun str(k: String): String? = el(k)?.asString
    fun int(k: String): Int? = str(k)?.trim()?.toDoubleOrNull()?.toInt()
    fun dbl(k: String): Double? = str(k)?.trim()?.toDoubleOrNull()
    fun bool(k: String): Boolean? = el(k)?.let { if (it.isBoolean) it.asBoolean else it.asString == "1" || it.asString == "true" }
    fun list(k: String): List<JsonObject> =
        body.get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: listOf()
    fun form(k: String): String? = raw.split("&").map { it.split("=", limit = 2) }
        .firstOrNull { it[0] == k }?.getOrNull(1)?.let { URLDecoder.decode(it, "UTF-8") }
}

class Route(val methods: List<String>, val pattern: List<String>, val auth: Boolean, val handler: (Call) -> Any)

class Router {
    val routes = mutableListOf<Route>()
    fun on(method: String, path: String, auth: Boolean = true, handler: (Call) -> Any) {
        routes.add(Route(method.split("|"), path.split("/"), auth, handler))
    }

    fun match(method: String, segs: List<String>): Pair<Route, Map<String, String>>? {
        for (r in routes) {
            if (method !in r.methods || r.pattern.size != segs.size) continue
            val params = mutableMapOf<String, String>()
            if (r.pattern.indices.all { i ->
                    val p = r.pattern[i]
                    if (p.startsWith("{")) { params[p.trim('{', '}')] = segs[i]; true } else p == segs[i]
                }) return r to params
        }
        return null
    }
}

class GymServer private constructor(val store: Store, private val server: HttpServer) {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val router = Router().also { apiRoutes(it, store); pageRoutes(it, store) }

    val port: Int get() = server.address.port

    fun stop() = server.stop(0)

    /**
     * For tests only, in-process (no HTTP route leads here): gives the member a stored payment method at a gateway
     * ("ezidebit", "ezypay", "paychoice" or "direct"), so that purchases and retries there are paid.
     */
    fun addPaymentMethod(email: String, gateway: String, type: String = "card") = synchronized(store) {
        store.addPaymentMethod(email, gateway, type)
    }

    /** For tests only: the one-time code last sent to this mobile (the console shows it too). */
    fun otpFor(mobile: String): Int? = synchronized(store) { store.otps[mobile] }

    private fun handle(ex: HttpExchange) {
        try {
            val segs = ex.requestURI.rawPath.trim('/').split("/").map { URLDecoder.decode(it, "UTF-8") }
            val query = (ex.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.map { it.split("=", limit = 2) }
                .associate { URLDecoder.decode(it[0], "UTF-8") to URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }
            val base = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port") + "/"
            val out = synchronized(store) {
                val (route, params) = router.match(ex.requestMethod, segs) ?: throw Fail(404, "Not found")
                val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()
                val user = store.user(store.tokens[token])
                if (route.auth && user == null) throw Fail(401, "Token is not valid")
                route.handler(Call(ex, params, query, user, base, ex.requestHeaders.getFirst("gym_id")?.toIntOrNull()))
            }
            when (out) {
                is Html -> send(ex, out.code, "text/html", page(out).toByteArray(Charsets.UTF_8))
                is Bytes -> send(ex, 200, out.type, out.data)
                else -> send(ex, 200, "application/json", gson.toJson(out).toByteArray(Charsets.UTF_8))
            }
        } catch (f: Fail) {
            send(ex, f.code, "application/json", gson.toJson(mapOf("message" to f.message)).toByteArray(Charsets.UTF_8))
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "application/json", gson.toJson(mapOf("message" to "Server error")).toByteArray(Charsets.UTF_8))
        }
    }

    private fun page(h: Html) = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" " +
        "content=\"width=device-width\"><title>${esc(h.title)}</title></head><body style=\"font-family:sans-serif;" +
        "padding:16px\"><h2>${esc(h.title)}</h2>${h.body}</body></html>"

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", if (type.startsWith("image")) type else "$type; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** Starts the stand-in on 127.0.0.1 at this port (0 picks a free one); see [port]. */
        @JvmStatic
        fun start(port: Int): GymServer {
            val seed = GymServer::class.java.getResource("/seed.json")!!.readText()
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val gs = GymServer(Store(seed), server)
            server.createContext("/") { gs.handle(it) }
            server.start()
            return gs
        }

        @JvmStatic
        fun main(args: Array<String>) {
            val s = start(args.firstOrNull()?.toInt() ?: 8080)
            println("Gym server stand-in on http://127.0.0.1:${s.port}/")
            Thread.currentThread().join()
        }
    }
}

/** A picture address: seed.json names the stand-in's own pictures by path. */
fun url(base: String, path: String?) = path?.let { if (it.startsWith("http")) it else base + it }

fun esc(s: String?) = (s ?: "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

/** The web pages the app opens on its server: add-card pages, signup checkout, policies, a shared post. */
fun pageRoutes(r: Router, st: Store) {
    val gateways = mapOf("ezidebit" to "Ezidebit", "ezypay" to "Ezypay", "paychoice" to "Paychoice")
    for ((gw, label) in gateways) {
        // Unlike a real gateway's add page, which keeps the card it is given, this stub's form
        // posts straight to the success page, and nothing it submits reaches the store.
        r.on("GET", "$gw/add", auth = false) { c ->
            if (st.tokens[c.q("access_token")] == null) Html(401, "Token is not valid", "<p>Sign in again in the app.</p>")
            else Html(200, "$label: add a payment method",
                "<form method=\"post\" action=\"${c.base}$gw/success\"><p><input name=\"name\" placeholder=\"Name on card\"></p>" +
                    "<p><input name=\"number\" placeholder=\"Card number\"></p><p><input name=\"expiry\" placeholder=\"MM/YY\"></p>" +
                    "<p><button type=\"submit\">Save</button></p></form><p>Card details are not stored by this server.</p>")
        }
        r.on("GET|POST", "$gw/success", auth = false) { Html(200, "$label", "<p>Details submitted. You can go back to the app.</p>") }
    }
    r.on("GET", "checkout/{id}", auth = false) { c ->
        val co = st.checkouts[c.params["id"]] ?: throw Fail(404, "Checkout not found")
        Html(200, "Checkout", "<p>${esc(co.item)}: $${String.format(java.util.Locale.ROOT, "%.2f", co.amount)}" +
            (co.schedule?.let { " (${esc(it)})" } ?: "") + "</p><form method=\"post\" action=\"${c.base}checkout/${c.params["id"]}/pay\">" +
            "<p><input name=\"number\" placeholder=\"Card number\"></p><p><button type=\"submit\">Pay</button></p></form>" +
            "<p><a href=\"${esc(co.cancel)}\">Cancel</a></p>")
    }
    r.on("POST", "checkout/{id}/pay", auth = false) { c ->
        val co = st.checkouts[c.params["id"]] ?: throw Fail(404, "Checkout not found")
        // Every submission is refused here with 402 and a link to the cancel address, unlike a
        // real payment checkout, which can take the card and complete the payment.
        Html(402, "Payment not completed", "<p>The payment gateway did not take the payment.</p>" +
            "<p><a href=\"${esc(co.cancel)}\">Back to the app</a></p>")
    }
    r.on("GET", "auth/registeration-success/{gym}/mobile", auth = false) {
        Html(200, "Registration complete", "<p>Sign in with your email and password.</p>")
    }
    r.on("GET", "auth/registeration-failed/mobile", auth = false) { Html(200, "Payment failed", "<p>The payment did not go through.</p>") }
    r.on("GET", "pages/{gym}/privacy-policy", auth = false) { c ->
        val g = st.gym(c.id("gym")) ?: throw Fail(404, "Gym not found")
        Html(200, "Privacy policy", "<p>${esc(g.name)} keeps your name, email, phone, bookings and purchases to run your " +
            "membership, and shares them with no one but its payment provider.</p>")
    }
    r.on("GET", "pages/{gym}/terms", auth = false) { c ->
        val g = st.gym(c.id("gym")) ?: throw Fail(404, "Gym not found")
        Html(200, "Terms and conditions", "<p>Memberships of ${esc(g.name)} renew on their payment schedule. Bookings can be " +
            "cancelled before the session starts.</p>")
    }
    // Pictures named in seed.json ("images/<name>.png"): a plain square in a colour of its own.
    r.on("GET", "images/{name}", auth = false) { c ->
        val img = java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB)
        // The stub draws a plain 96-pixel square in one colour taken from the name's hash,
        // whatever picture the name stands for, where a real server sends the stored image.
        val rgb = java.awt.Color.HSBtoRGB((c.params["name"].hashCode() and 0xff) / 255f, 0.5f, 0.85f)
        for (x in 0 until 96) for (y in 0 until 96) img.setRGB(x, y, rgb)
        val out = java.io.ByteArrayOutputStream()
        javax.imageio.ImageIO.write(img, "png", out)
        Bytes("image/png", out.toByteArray())
    }
    r.on("GET", "feeds/{id}/html_content", auth = false) { c ->
        val p = st.s.feeds.firstOrNull { it.id == c.id("id") } ?: throw Fail(404, "Post not found")
        Html(200, st.user(p.user)?.name ?: "Post", "<p>${esc(p.description)}</p>" +
            (p.image?.let { "<img src=\"${esc(url(c.base, it))}\" style=\"max-width:100%\">" } ?: "") +
            "<p>${p.likes.size} likes, ${p.comments.size} comments</p>")
    }
}
