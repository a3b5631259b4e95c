// Stand-in for the gym's server (not part of the app): the state it keeps, seeded from seed.json.
package backend

import com.google.gson.Gson
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID

class Gym(var id: Int = 0, var name: String = "", var location: String = "", var state: String = "",
          var active: Boolean = true, var payment_method: String = "direct", var ezidebit_digital_key: String? = null,
          var creche: Boolean = false)

class Sub(var gym: Int = 0, var plan: Int = 0, var expires_in_days: Long = 0, @Transient var expiry: LocalDate? = null)
class Health(var name: String = "", var value: String = "", var days_ago: Long = 0)

class Account(var id: Int = 0, var name: String = "", var email: String = "", var password: String = "",
              var phone: String = "", var bio: String? = null, var profile_picture: String? = null,
              var weight: String? = null, var location: String? = null, var home_gym: Int = 0,
              var gyms: MutableList<Int> = mutableListOf(), var universal: Boolean = false,
              var ezidebit_customer_reference: String? = null, var followers: Int = 0, var following: Int = 0,
              var privacy_profile_page: Boolean = false, var privacy_follow_list: Boolean = false,
              var privacy_activities: Boolean = false, var graphs: List<String> = listOf(),
              var report_values: Map<String, List<String>> = mapOf(), var health: List<Health> = listOf(),
              var subscriptions: MutableList<Sub> = mutableListOf(),
              var payment_methods: MutableMap<String, String> = mutableMapOf(),
              var device_tokens: MutableList<String> = mutableListOf())

class Item(var id: Int = 0, var gym: Int = 0, var name: String = "", var price: Double = 0.0,
           var description: String = "", var active: Boolean = true)
class Category(var id: Int = 0, var gym: Int = 0, var name: String = "", var pt: Boolean = false)
class Trainer(var id: Int = 0, var gym: Int = 0, var name: String = "")
class Slot(var id: Int = 0, var category: Int = 0, var trainer: Int = 0, var days: List<Int> = listOf(),
           var start: String = "00:00", var minutes: Long = 60, var capacity: Int = 0, var taken: Int = 0)
class SeedBooking(var user: Int = 0, var slot: Int = 0, var occurrence: Int = 1)
class Booking(val id: Int, val user: Int, val session: Int, var status: String, val pt: Boolean, val creche: Int?)
class Comment(var id: Int = 0, var user: Int = 0, var comment: String = "", var hours_ago: Long = 0,
              @Transient var at: LocalDateTime? = null)
class Post(var id: Int = 0, var gym: Int = 0, var user: Int = 0, var description: String? = null,
           var image: String? = null, var hours_ago: Long = 0, @Transient var at: LocalDateTime? = null,
           var likes: MutableSet<Int> = mutableSetOf(), var reported: MutableSet<Int> = mutableSetOf(),
           var comments: MutableList<Comment> = mutableListOf())
class Story(var id: Int = 0, var gym: Int = 0, var user: Int = 0, var image: String? = null, var description: String? = null)
class ChatGroup(var id: Int = 0, var gym: Int = 0, var name: String = "", var members: MutableList<Int> = mutableListOf())
class Msg(var gym: Int = 0, var from: Int = 0, var to: Int? = null, var group: Int? = null, var text: String = "",
          var minutes_ago: Long = 0, var read: Boolean = false, @Transient var at: LocalDateTime? = null)
class Device(var id: Int = 0, var user: Int = 0, var name: String = "")
class Purchase(var id: Int = 0, var user: Int = 0, var gym: Int = 0, var name: String = "", var amount: String = "0.00",
               var days_ago: Long = 0, @Transient var at: LocalDateTime? = null, var status: String = "paid",
               var payment_method: String = "", var ezypay_payment_id: String? = null)
class Report(var key: String = "", var name: String = "")
class Lead(val id: Int, val gym: Int, val first: String, val last: String, val email: String, val phone: String)
class Checkout(val lead: Int, val item: String, val amount: Double, val schedule: String?, val redirect: String?, val cancel: String?)

class Seed(var gyms: MutableList<Gym> = mutableListOf(), var users: MutableList<Account> = mutableListOf(),
           var plans: MutableList<Item> = mutableListOf(), var packs: MutableList<Item> = mutableListOf(),
           var categories: MutableList<Category> = mutableListOf(), var trainers: MutableList<Trainer> = mutableListOf(),
           var timetable: MutableList<Slot> = mutableListOf(), var bookings: MutableList<SeedBooking> = mutableListOf(),
           var feeds: MutableList<Post> = mutableListOf(), var stories: MutableList<Story> = mutableListOf(),
           var chat_groups: MutableList<ChatGroup> = mutableListOf(), var messages: MutableList<Msg> = mutableListOf(),
           var devices: MutableList<Device> = mutableListOf(), var purchases: MutableList<Purchase> = mutableListOf(),
           var reports: MutableList<Report> = mutableListOf())

/** A concrete class session: one timetable slot on one day. Its id joins both. */
class Occ(val slot: Slot, val day: LocalDate) {
    val id: Int get() = slot.id * 100000 + day.toEpochDay().toInt()
    val start: LocalDateTime get() = day.atTime(LocalTime.parse(slot.start))
    val end: LocalDateTime get() = start.plusMinutes(slot.minutes)
}

val UTC: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
fun now(): LocalDateTime = LocalDateTime.now(ZoneOffset.UTC)
fun today(): LocalDate = now().toLocalDate()
fun utc(t: LocalDateTime?): String? = t?.format(UTC)

/** Dates as the app sends them: "2026-12-17", "2026-3-5" or "17-12-2026". */
fun parseDay(s: String?): LocalDate? {
    val p = s?.trim()?.split("-")?.mapNotNull { it.trim().toIntOrNull() } ?: return null
    if (p.size != 3) return null
    return try {
        if (p[0] > 31) LocalDate.of(p[0], p[1], p[2]) else LocalDate.of(p[2], p[1], p[0])
    } catch (e: Exception) { null }
}

class Store(seedJson: String) {
    val s: Seed = Gson().fromJson(seedJson, Seed::class.java)
    val tokens = mutableMapOf<String, Int>()
    val bookings = mutableListOf<Booking>()
    val otps = mutableMapOf<String, Int>()
    val leads = mutableListOf<Lead>()
    val checkouts = mutableMapOf<String, Checkout>()
    val references = mutableMapOf<String, Purchase>()
    var nextId = 1000
    fun newId() = ++nextId

    init {
        val n = now()
        s.users.forEach { u -> u.subscriptions.forEach { it.expiry = today().plusDays(it.expires_in_days) } }
        s.feeds.forEach { p -> p.at = n.minusHours(p.hours_ago); p.comments.forEach { it.at = n.minusHours(it.hours_ago) } }
        s.messages.forEach { it.at = n.minusMinutes(it.minutes_ago) }
        s.purchases.forEach { it.at = n.minusDays(it.days_ago) }
        for (b in s.bookings) {
            val slot = s.timetable.firstOrNull { it.id == b.slot } ?: continue
            val occ = upcoming(slot).drop(b.occurrence - 1).firstOrNull() ?: continue
            book(b.user, occ, null)
        }
    }

    fun user(id: Int?) = s.users.firstOrNull { it.id == id }
    fun gym(id: Int?) = s.gyms.firstOrNull { it.id == id }
    fun category(id: Int?) = s.categories.firstOrNull { it.id == id }
    fun trainer(id: Int?) = s.trainers.firstOrNull { it.id == id }

    fun login(email: String?, password: String?): String? {
        val u = s.users.firstOrNull { it.email.equals(email?.trim(), true) && it.password == password } ?: return null
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = u.id
        return token
    }

    fun slots(gym: Int) = s.timetable.filter { category(it.category)?.gym == gym }

    /** The sessions of a gym on a day, from the weekly timetable. */
    fun sessionsOn(gym: Int, day: LocalDate): List<Occ> =
        slots(gym).filter { day.dayOfWeek.value in it.days }.map { Occ(it, day) }.sortedBy { it.start }

    /** The next 8 weeks of a slot's sessions that haven't started. */
    fun upcoming(slot: Slot): List<Occ> = (0L until 56L).map { today().plusDays(it) }
        .filter { it.dayOfWeek.value in slot.days }.map { Occ(slot, it) }.filter { it.start.isAfter(now()) }

    fun occ(sessionId: Int?): Occ? {
        if (sessionId == null) return null
        val slot = s.timetable.firstOrNull { it.id == sessionId / 100000 } ?: return null
        val day = LocalDate.ofEpochDay((sessionId % 100000).toLong())
        return if (day.dayOfWeek.value in slot.days) Occ(slot, day) else null
    }

    fun freePlaces(o: Occ) = o.slot.capacity - o.slot.taken - bookings.count { it.session == o.id && it.status == "confirmed" }

    fun book(user: Int, o: Occ, creche: Int?): Booking {
        val status = if (freePlaces(o) > 0) "confirmed" else "waitlisted"
        val b = Booking(newId(), user, o.id, status, category(o.slot.category)?.pt == true, creche)
        bookings.add(b)
        return b
    }

    /** Removes a booking; a place it frees goes to the first on the waiting list. */
    fun cancel(b: Booking) {
        bookings.remove(b)
        if (b.status == "confirmed") bookings.firstOrNull { it.session == b.session && it.status == "waitlisted" }?.status = "confirmed"
    }

    fun subscription(u: Account, gym: Int) = u.subscriptions.firstOrNull { it.gym == gym }
    fun isActive(sub: Sub?) = sub?.expiry?.let { !it.isBefore(today()) } ?: false

    /** Test-only (never reachable over HTTP): the member now has a stored payment method at this gateway. */
    fun addPaymentMethod(email: String, gateway: String, type: String) {
        val u = s.users.first { it.email.equals(email, true) }
        u.payment_methods[gateway] = type
        if (gateway == "ezidebit" && u.ezidebit_customer_reference == null) u.ezidebit_customer_reference = "EZ-" + u.id
    }

    fun paid(p: Purchase): String {
        p.status = "paid"
        val ref = "REF" + newId()
        references[ref] = p
        return ref
    }
}
