// Stand-in for the gym's server (not part of the app): the API endpoints that the app's APIs.kt declares.
package backend

import java.time.LocalDate
import java.util.Locale
import java.util.UUID

private fun obj(vararg pairs: Pair<String, Any?>) = linkedMapOf(*pairs)
private fun money(d: Double) = String.format(Locale.ROOT, "%.2f", d)
private fun <T> page(list: List<T>, page: Int, size: Int) = list.drop((page.coerceAtLeast(1) - 1) * size).take(size)
private fun has(name: String?, search: String) = name.orEmpty().contains(search.trim(), ignoreCase = true)
private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

fun apiRoutes(r: Router, st: Store) {
    val s = st.s

    fun gym(c: Call, key: String = "gym") = st.gym(c.id(key)) ?: throw Fail(404, "Gym not found")
    fun self(c: Call, userId: Int) { if (userId != c.me.id) throw Fail(403, "You can only change your own account") }
    fun gymOf(o: Occ) = st.category(o.slot.category)?.gym
    fun gymdata(g: Gym, u: Account?) = obj("id" to g.id, "name" to g.name, "is_member" to (u?.gyms?.contains(g.id) == true),
        "state" to g.state, "location" to g.location)
    fun session(o: Occ) = obj("session_id" to o.id, "category_name" to st.category(o.slot.category)?.name,
        "gym_category_id" to o.slot.category, "trainer_name" to st.trainer(o.slot.trainer)?.name,
        "session_start_time_utc" to utc(o.start))
    fun mine(u: Account) = st.bookings.filter { it.user == u.id }
    fun myStatus(u: Account, o: Occ) = mine(u).firstOrNull { it.session == o.id }?.status

    fun sessions(u: Account, g: Gym, days: List<LocalDate>): Any {
        val occs = days.flatMap { st.sessionsOn(g.id, it) }
        return obj("confirmed_bookings" to occs.filter { myStatus(u, it) == "confirmed" }.map(::session),
            "waiting_list" to occs.filter { myStatus(u, it) == "waitlisted" }.map(::session),
            "available_sessions" to occs.filter { myStatus(u, it) == null && it.start.isAfter(now()) }.map(::session))
    }

    fun groupclasses(u: Account, g: Gym, search: String): Any {
        val booked = mine(u).mapNotNull { st.occ(it.session)?.slot?.category }.toSet()
        val cats = s.categories.filter { it.gym == g.id && has(it.name, search) }
        fun row(k: Category) = obj("id" to k.id, "name" to k.name)
        return obj("new_group_classes" to cats.filter { it.id !in booked }.map(::row),
            "member_group_classes" to cats.filter { it.id in booked }.map(::row))
    }

    fun graph(u: Account, key: String): Any {
        val rep = s.reports.firstOrNull { it.key == key } ?: throw Fail(422, "Unknown report: $key")
        return obj("name" to rep.name, "values" to (u.report_values[key] ?: listOf()))
    }

    fun profile(u: Account, g: Gym?): Any {
        val pm = u.payment_methods
        val picture = u.profile_picture
        return obj("id" to u.id, "user_id" to u.id, "name" to u.name, "bio" to u.bio, "weight" to u.weight,
            "location" to u.location, "gym_id" to g?.id, "profile_picture" to picture,
            "followersCount" to u.followers, "followingCount" to u.following,
            "sessions_count" to mine(u).count { it.status == "confirmed" && !it.pt },
            "training_count" to mine(u).count { it.status == "confirmed" && it.pt },
            "privacy_profile_page" to u.privacy_profile_page, "privacy_activities" to u.privacy_activities,
            "privacy_follow_list" to u.privacy_follow_list,
            "ezidebit_customer_reference" to u.ezidebit_customer_reference, "ezidebit_payment_method" to pm["ezidebit"],
            "ezypay_payment_method" to pm["ezypay"], "paychoice_payment_method" to pm["paychoice"],
            "paychoice_payment_method_id" to pm["paychoice"]?.let { "PM-" + u.id },
            "paychoice_customer_id" to pm["paychoice"]?.let { "PC-" + u.id },
            "user" to obj("profile_picture" to picture, "email" to u.email),
            "gym" to g?.let { obj("name" to it.name, "ezidebit_digital_key" to it.ezidebit_digital_key, "payment_method" to it.payment_method) })
    }

    fun post(c: Call, p: Post, u: Account) = obj("id" to p.id, "description" to p.description, "image" to url(c.base, p.image),
        "created_by_user_id" to p.user, "user_name" to st.user(p.user)?.name,
        "profile_picture" to url(c.base, st.user(p.user)?.profile_picture),
        "created_at" to utc(p.at), "total_likes" to p.likes.size, "total_comments" to p.comments.size,
        "is_liked" to (if (u.id in p.likes) 1 else 0), "is_reported" to (if (u.id in p.reported) 1 else 0))

    fun feed(c: Call) = s.feeds.firstOrNull { it.id == c.id("id") } ?: throw Fail(404, "Post not found")

    fun msg(m: Msg, u: Account): Any {
        val other = st.user(if (m.from == u.id) m.to else m.from)
        return obj("member_id" to other?.id, "name" to other?.name, "profile_picture" to other?.profile_picture,
            "last_message" to m.text, "created_at" to utc(m.at))
    }

    fun needMethod(u: Account, gateway: String) {
        if (u.payment_methods[gateway] == null) throw Fail(422, "Payment Method hasn't added to this user")
    }

    fun retry(u: Account, p: Purchase): Any {
        if (p.status != "failed") throw Fail(422, "This payment has no failed charge to retry")
        needMethod(u, p.payment_method)
        return obj("message" to "Payment is being processed", "reference_number" to st.paid(p))
    }

    // Auth
    r.on("POST", "api/login", auth = false) { c ->
        val token = st.login(c.str("email"), c.str("password")) ?: throw Fail(401, "Invalid credentials")
        val u = st.user(st.tokens[token])!!
        obj("token" to token, "is_universal_member" to u.universal,
            "gyms" to (listOf(u.home_gym) + u.gyms).distinct().mapNotNull { st.gym(it) }.map { gymdata(it, u) })
    }
    r.on("POST", "api/password/reset", auth = false) { c ->
        val u = s.users.firstOrNull { it.email.equals(c.str("email")?.trim(), true) }
            ?: throw Fail(404, "We can't find a user with that email address.")
        // No email goes out in this stub: the address is only printed, though the answer says a
        // reset link was emailed.
        println("Password reset link for ${u.email}")
        obj("message" to "We have emailed your password reset link.")
    }
    r.on("PUT", "api/gyms/{gym}/users/{user}/password") { c ->
        self(c, c.id("user"))
        if (c.str("old_password") != c.me.password) throw Fail(400, "Old password is incorrect")
        val new = c.str("new_password").orEmpty()
        if (new.length < 6) throw Fail(422, "The new password must be at least 6 characters.")
        c.me.password = new
        obj("message" to "Password changed successfully")
    }

    // Multisite
    r.on("GET", "api/gyms", auth = false) { c -> obj("gyms" to s.gyms.filter { has(it.name, c.q("search")) }.map { gymdata(it, c.user) }) }
    r.on("GET", "api/gyms/active", auth = false) { c ->
        obj("gyms" to s.gyms.filter { it.active && has(it.name, c.q("search")) }.map { gymdata(it, c.user) })
    }
    r.on("POST", "api/gyms/{gym}/register") { c ->
        val g = gym(c)
        if (!g.active) throw Fail(422, "This gym is not taking new members")
        if (g.id !in c.me.gyms) c.me.gyms.add(g.id)
        obj("message" to "Member registered")
    }

    // Booking
    r.on("POST", "api/bookings") { c ->
        val o = st.occ(c.int("session_id")) ?: throw Fail(404, "Session not found")
        if (gymOf(o) !in c.me.gyms) throw Fail(422, "You are not a member of this gym")
        if (!o.start.isAfter(now())) throw Fail(422, "This session has already started")
        if (myStatus(c.me, o) != null) throw Fail(422, "You have already booked this session")
        val b = st.book(c.me.id, o, c.int("creche_id"))
        obj("message" to (if (b.status == "confirmed") "Booking confirmed" else "The session is full: you are on the waiting list"),
            "status" to b.status)
    }
    for ((path, pt) in listOf("api/bookings/{id}/cancel" to false, "api/pt-bookings/{id}/cancel" to true)) {
        r.on("POST", path) { c ->
            val b = st.bookings.firstOrNull { it.id == c.id("id") && it.user == c.me.id && it.pt == pt }
                ?: throw Fail(404, "Booking not found")
            st.cancel(b)
            obj("message" to "Booking cancelled")
        }
    }
    r.on("GET", "api/sessions/{id}/creche") { c ->
        val o = st.occ(c.id("id")) ?: throw Fail(404, "Session not found")
        if (st.gym(gymOf(o))?.creche != true) throw Fail(404, "This gym has no creche")
        obj("creche_id" to st.newId())
    }
    r.on("GET", "api/gyms/{gym}/categories/{category}/sessions") { c ->
        val g = gym(c)
        val k = st.category(c.id("category"))?.takeIf { it.gym == g.id } ?: throw Fail(404, "Class not found")
        val occs = s.timetable.filter { it.category == k.id }.flatMap { st.upcoming(it) }
            .filter { it.day.isBefore(today().plusDays(7)) }.sortedBy { it.start }
        obj("id" to k.id, "name" to k.name, "sessions" to occs.map { o ->
            val b = mine(c.me).firstOrNull { it.session == o.id }
            obj("session_id" to o.id, "session_start_time_utc" to utc(o.start), "session_end_time_utc" to utc(o.end),
                "trainer_name" to st.trainer(o.slot.trainer)?.name, "available_places" to st.freePlaces(o).coerceAtLeast(0),
                "booking_id" to b?.id, "booking_status" to b?.status, "is_pt" to k.pt)
        })
    }

    // Payment: the gateways are billing services; only a member with a stored payment method (given by tests) pays.
    r.on("POST", "api/payments") { c ->
        val u = c.me
        val g = st.gym(c.int("gym_id") ?: c.headerGym) ?: throw Fail(404, "Gym not found")
        c.int("user_id")?.let { self(c, it) }
        if (g.id !in u.gyms) throw Fail(422, "You are not a member of this gym")
        val planId = c.int("gym_plan_id")
        val schedule = c.str("gym_plan_payment_schedule")
        val plan = planId?.let { id -> s.plans.firstOrNull { it.id == id && it.gym == g.id && it.active } ?: throw Fail(404, "Plan not found") }
        val packs = c.list("gym_packs").map { j ->
            val id = j.get("gym_pack_id")?.takeIf { !it.isJsonNull }?.asInt
            (s.packs.firstOrNull { it.id == id && it.gym == g.id && it.active } ?: throw Fail(404, "Pack not found")) to
                (j.get("quantity")?.takeIf { !it.isJsonNull }?.asInt ?: 1)
        }
        val period = mapOf("weekly" to 7L, "fortnightly" to 14L, "monthly" to 30L, "full" to 365L)
        if (plan != null && schedule !in period) throw Fail(422, "Select Plan Payment Schedule")
        if (plan == null && packs.isEmpty()) throw Fail(422, "Nothing to purchase")
        needMethod(u, g.payment_method)
        val p = Purchase(st.newId(), u.id, g.id, plan?.name ?: packs.joinToString { it.first.name },
            money(plan?.price ?: packs.sumOf { it.first.price * it.second }), 0, now(), "pending", g.payment_method)
        if (g.payment_method == "ezypay") p.ezypay_payment_id = "EZP-" + p.id
        s.purchases.add(p)
        val sub = st.subscription(u, g.id)
        if (plan != null && st.isActive(sub)) {
            sub!!.plan = plan.id
            p.status = "paid"
            return@on obj("message" to "Plan has been upgraded.")
        }
        if (plan != null) {
            val expiry = today().plusDays(period[schedule]!!)
            if (sub == null) u.subscriptions.add(Sub(g.id, plan.id, 0, expiry)) else { sub.plan = plan.id; sub.expiry = expiry }
        }
        obj("message" to "Payment is being processed", "reference_number" to st.paid(p))
    }
    r.on("POST", "api/payments/ezypay/retry") { c ->
        val p = s.purchases.firstOrNull { it.user == c.me.id && it.ezypay_payment_id != null && it.ezypay_payment_id == c.str("ezypay_payment_id") }
            ?: throw Fail(404, "Payment not found")
        retry(c.me, p)
    }
    r.on("POST", "api/payments/{id}/retry") { c ->
        retry(c.me, s.purchases.firstOrNull { it.id == c.id("id") && it.user == c.me.id } ?: throw Fail(404, "Payment not found"))
    }
    r.on("POST", "api/payments/status") { c ->
        val p = st.references[c.str("reference_number")]?.takeIf { it.user == c.me.id } ?: throw Fail(404, "Payment not found")
        obj("message" to (if (p.status == "paid") "Payment Success" else "Payment Pending"), "status" to p.status)
    }
    r.on("POST", "api/gyms/{gym}/payment/update") { c ->
        needMethod(c.me, gym(c).payment_method)
        obj("message" to "Payment details updated")
    }

    // Membership (the member's gym)
    for ((path, items) in listOf("plans" to s.plans, "packs" to s.packs)) {
        r.on("GET", "api/gyms/{gym}/$path") { c ->
            val g = gym(c)
            items.filter { it.gym == g.id && (c.q("status").isEmpty() || it.active == (c.q("status") == "active")) }
                .map { obj("id" to it.id, "name" to it.name, "price" to it.price, "description" to it.description) }
        }
        r.on("GET", "api/signup/gyms/{gym}/$path", auth = false) { c ->
            val g = gym(c)
            items.filter { it.gym == g.id && it.active }
                .map { obj("id" to it.id, "name" to it.name, "price" to money(it.price), "description" to it.description) }
        }
    }

    // Signup (no token)
    r.on("POST", "api/signup/gyms/{gym}/payment-url", auth = false) { c ->
        val g = gym(c)
        val lead = st.leads.firstOrNull { it.id == c.int("lead_id") } ?: throw Fail(404, "Lead not found")
        val items = if (c.str("type") == "pack") s.packs else s.plans
        val item = items.firstOrNull { it.id == c.str("id")?.toIntOrNull() && it.gym == g.id && it.active }
            ?: throw Fail(404, "Plan or pack not found")
        val id = UUID.randomUUID().toString().replace("-", "")
        st.checkouts[id] = Checkout(lead.id, item.name, c.dbl("amount") ?: item.price, c.str("payment_schedule"),
            c.str("redirect_url"), c.str("cancel_url") ?: (c.base + "auth/registeration-failed/mobile"))
        obj("checkout_url" to c.base + "checkout/" + id)
    }
    r.on("POST", "api/signup/validate-email", auth = false) { c ->
        val email = c.str("email").orEmpty().trim()
        if (!EMAIL.matches(email)) throw Fail(422, "Invalid email")
        if (s.users.any { it.email.equals(email, true) }) throw Fail(422, "Email already taken")
        obj("message" to "Email is available")
    }
    // Numbers are compared without their spaces; the app checks their length itself.
    fun mobile(m: String?) = m.orEmpty().replace(" ", "")
    r.on("POST", "api/signup/validate-mobile", auth = false) { c ->
        val m = mobile(c.str("mobile"))
        if (s.users.map { mobile(it.phone) }.any { it == m || (it.length >= 9 && m.endsWith(it.removePrefix("+"))) })
            throw Fail(422, "Mobile already taken")
        obj("message" to "Mobile number is available")
    }
    r.on("POST", "api/signup/otp", auth = false) { c ->
        val m = mobile(c.str("mobile"))
        val code = (1000..9999).random()
        st.otps[m] = code
        // The code is only kept in otps and printed to the console; nothing reaches the phone in
        // this stub, though the answer says the OTP was sent.
        println("OTP for $m: $code")
        obj("message" to "OTP sent")
    }
    r.on("POST", "api/signup/otp/verify", auth = false) { c ->
        val m = mobile(c.str("mobile"))
        if (st.otps[m] == null || st.otps[m] != c.int("otp")) throw Fail(422, "Invalid OTP")
        st.otps.remove(m)
        obj("message" to "OTP verified")
    }
    r.on("GET", "api/signup/gyms/{gym}", auth = false) { c -> gym(c).let { obj("id" to it.id, "name" to it.name) } }
    r.on("POST", "api/signup/gyms/{gym}/leads", auth = false) { c ->
        val g = gym(c)
        if (!g.active) throw Fail(422, "This gym is not taking new members")
        val email = c.str("email").orEmpty().trim()
        if (!EMAIL.matches(email)) throw Fail(422, "Invalid email")
        val lead = Lead(st.newId(), g.id, c.str("first_name").orEmpty(), c.str("last_name").orEmpty(), email, c.str("phone").orEmpty())
        st.leads.add(lead)
        obj("lead_id" to lead.id)
    }
    r.on("POST", "api/signup/leads/{lead}/password", auth = false) { c ->
        val lead = st.leads.firstOrNull { it.id == c.id("lead") } ?: throw Fail(404, "Lead not found")
        val pw = c.str("password").orEmpty()
        if (pw.isEmpty()) throw Fail(422, "The password field is required.")
        if (s.users.any { it.email.equals(lead.email, true) }) throw Fail(422, "Email already taken")
        s.users.add(Account(id = st.newId(), name = "${lead.first} ${lead.last}".trim(), email = lead.email, password = pw,
            phone = lead.phone, home_gym = lead.gym))
        obj("message" to "Password saved")
    }

    // Privacy
    r.on("GET", "api/gyms/{gym}/users/{user}/privacy") { c ->
        self(c, c.id("user"))
        obj("privacy_profile_page" to c.me.privacy_profile_page, "privacy_follow_list" to c.me.privacy_follow_list,
            "privacy_activities" to c.me.privacy_activities)
    }
    r.on("PUT", "api/gyms/{gym}/users/{user}/privacy") { c ->
        self(c, c.id("user"))
        c.bool("privacy_profile_page")?.let { c.me.privacy_profile_page = it }
        c.bool("privacy_follow_list")?.let { c.me.privacy_follow_list = it }
        c.bool("privacy_activities")?.let { c.me.privacy_activities = it }
        obj("message" to "Privacy settings updated")
    }
    r.on("GET", "api/gyms/{gym}/privacy-policy") { c -> obj("url" to c.base + "pages/${gym(c).id}/privacy-policy") }
    r.on("GET", "api/gyms/{gym}/terms") { c -> obj("url" to c.base + "pages/${gym(c).id}/terms") }

    // Profile
    r.on("GET", "api/profile") { c -> profile(c.me, st.gym(c.headerGym) ?: st.gym(c.me.home_gym)) }
    r.on("PUT", "api/users/{user}/description") { c ->
        self(c, c.id("user"))
        val bio = c.str("bio")?.trim().orEmpty()
        if (bio.isEmpty()) throw Fail(422, "Description can't be empty!")
        c.me.bio = bio
        obj("bio" to bio, "profile_picture" to c.me.profile_picture)
    }
    r.on("PUT", "api/users/{user}/picture") { c ->
        self(c, c.id("user"))
        val pic = c.str("profile_picture")?.trim().orEmpty()
        if (pic.isEmpty()) throw Fail(422, "The profile picture field is required.")
        c.me.profile_picture = pic
        obj("bio" to c.me.bio, "profile_picture" to pic)
    }
    r.on("GET", "api/trainers/{trainer}") { c ->
        st.trainer(c.id("trainer"))?.let { obj("id" to it.id, "name" to it.name) } ?: throw Fail(404, "Trainer not found")
    }
    r.on("GET", "api/gyms/{gym}/connected-devices") { c ->
        gym(c)
        s.devices.filter { it.user == c.me.id }.map { obj("id" to it.id, "name" to it.name) }
    }
    r.on("GET", "api/gyms/{gym}/health-chart") { c ->
        gym(c)
        c.me.health.map { obj("name" to it.name, "value" to it.value, "date" to today().minusDays(it.days_ago).toString()) }
    }

    // Chats
    r.on("GET", "api/gyms/{gym}/chats") { c ->
        val g = gym(c)
        val mineMsgs = s.messages.filter { it.gym == g.id && it.group == null && (it.from == c.me.id || it.to == c.me.id) }
        val last = mineMsgs.groupBy { if (it.from == c.me.id) it.to else it.from }.values.map { l -> l.maxByOrNull { it.at!! }!! }
        mineMsgs.filter { it.to == c.me.id }.forEach { it.read = true }
        last.sortedByDescending { it.at }.map { msg(it, c.me) }
    }
    r.on("GET", "api/chats/messages") { c ->
        obj("messages" to s.messages.filter { it.group == null && (it.from == c.me.id || it.to == c.me.id) }
            .sortedByDescending { it.at }.map { msg(it, c.me) })
    }
    r.on("GET", "api/gyms/{gym}/contacts") { c ->
        val g = gym(c)
        s.users.filter { it.id != c.me.id && g.id in it.gyms && has(it.name, c.q("search")) }
            .map { obj("member_id" to it.id, "name" to it.name) }
    }
    r.on("POST", "api/notifications") { c ->
        val text = c.str("message")?.trim().orEmpty()
        if (text.isEmpty()) throw Fail(422, "The message field is required.")
        val groupId = c.int("group_id")
        val gymId = c.int("gym_id") ?: c.headerGym ?: c.me.home_gym
        if (groupId != null) {
            val grp = s.chat_groups.firstOrNull { it.id == groupId } ?: throw Fail(404, "Group not found")
            if (c.me.id !in grp.members) throw Fail(422, "You are not a member of this group")
            s.messages.add(Msg(grp.gym, c.me.id, null, grp.id, text, 0, false, now()))
        } else {
            val to = st.user(c.int("to")) ?: throw Fail(404, "Member not found")
            s.messages.add(Msg(gymId, c.me.id, to.id, null, text, 0, false, now()))
        }
        obj("message" to "Notification sent")
    }
    r.on("GET", "api/chat-groups/{group}/members") { c ->
        val grp = s.chat_groups.firstOrNull { it.id == c.id("group") } ?: throw Fail(404, "Group not found")
        val pg = c.q("page").toIntOrNull() ?: 1
        obj("data" to page(grp.members.mapNotNull { st.user(it) }, pg, 5).map { obj("id" to it.id, "name" to it.name) },
            "current_page" to pg)
    }
    r.on("POST", "api/chat-groups/{group}/leave") { c ->
        val grp = s.chat_groups.firstOrNull { it.id == c.id("group") } ?: throw Fail(404, "Group not found")
        if (!grp.members.remove(c.me.id)) throw Fail(422, "You are not a member of this group")
        obj("message" to "You have left the group")
    }
    r.on("GET", "api/chat-groups") { c ->
        s.chat_groups.filter { c.me.id in it.members && has(it.name, c.q("search")) }.map { obj("id" to it.id, "name" to it.name) }
    }

    // Purchases
    r.on("GET", "api/gyms/{gym}/purchases") { c ->
        val g = gym(c)
        val all = s.purchases.filter { it.user == c.me.id && it.gym == g.id }.sortedByDescending { it.at }
        val pg = c.q("page").toIntOrNull() ?: 1
        obj("data" to page(all, pg, 5).map {
            obj("id" to it.id, "name" to it.name, "amount" to it.amount, "created_at" to utc(it.at), "status" to it.status,
                "payment_method" to it.payment_method, "ezypay_payment_id" to it.ezypay_payment_id)
        }, "current_page" to pg, "last_page" to ((all.size + 4) / 5).coerceAtLeast(1))
    }

    // Member
    r.on("GET", "api/gyms/{gym}/home") { c ->
        val g = gym(c)
        val u = c.me
        val upcoming = mine(u).filter { it.status == "confirmed" }.mapNotNull { st.occ(it.session) }
            .filter { gymOf(it) == g.id && it.start.isAfter(now()) }.sortedBy { it.start }
        val suggestions = (0L until 7L).flatMap { st.sessionsOn(g.id, today().plusDays(it)) }
            .filter { it.start.isAfter(now()) && myStatus(u, it) == null }.take(5)
        obj("upcomings" to upcoming.map(::session), "suggestions" to suggestions.map(::session),
            "graphdata" to u.graphs.map { graph(u, it) }, "reports" to s.reports.map { obj("key" to it.key, "name" to it.name) },
            "groupclasses" to groupclasses(u, g, ""),
            "inbox_read" to s.messages.none { it.to == u.id && !it.read })
    }
    r.on("GET", "api/gyms/{gym}/subscriptions/active") { c ->
        val sub = st.subscription(c.me, gym(c).id)
        val plan = s.plans.firstOrNull { it.id == sub?.plan }
        obj("is_active" to st.isActive(sub), "active_plan" to plan?.let {
            obj("name" to it.name, "description" to it.description, "plan_expiry_date" to sub?.expiry?.let { d -> "$d 12:00:00" })
        })
    }

    // Device
    r.on("POST", "api/devices") { c ->
        c.str("device_token")?.let { if (it !in c.me.device_tokens) c.me.device_tokens.add(it) }
        obj("message" to "Device registered")
    }

    // Schedule and group classes
    r.on("GET", "api/gyms/{gym}/sessions") { c ->
        sessions(c.me, gym(c), listOf(parseDay(c.q("date")) ?: throw Fail(422, "Invalid date")))
    }
    r.on("GET", "api/gyms/{gym}/sessions/week") { c ->
        val start = parseDay(c.q("start")) ?: throw Fail(422, "Invalid date")
        val end = parseDay(c.q("end")) ?: throw Fail(422, "Invalid date")
        if (end.isBefore(start) || end.isAfter(start.plusDays(31))) throw Fail(422, "Invalid date range")
        sessions(c.me, gym(c), (0L..(end.toEpochDay() - start.toEpochDay())).map { start.plusDays(it) })
    }
    r.on("GET", "api/gyms/{gym}/group-classes") { c -> groupclasses(c.me, gym(c), c.q("search")) }
    r.on("POST", "api/gyms/{gym}/analytics") { c ->
        gym(c)
        (c.body.getAsJsonArray("reports") ?: throw Fail(422, "The reports field is required.")).map { graph(c.me, it.asString) }
    }

    // Feed
    r.on("GET", "api/gyms/{gym}/feeds") { c ->
        val g = gym(c)
        val pg = c.q("page").toIntOrNull() ?: 1
        obj("data" to page(s.feeds.filter { it.gym == g.id }.sortedByDescending { it.at }, pg, 5).map { post(c, it, c.me) },
            "current_page" to pg)
    }
    r.on("GET", "api/gyms/{gym}/stories") { c ->
        val g = gym(c)
        val pg = c.q("page").toIntOrNull() ?: 1
        obj("data" to page(s.stories.filter { it.gym == g.id }.sortedByDescending { it.id }, pg, 5).map {
            obj("id" to it.id, "image" to url(c.base, it.image), "description" to it.description, "user_name" to st.user(it.user)?.name,
                "profile_picture" to st.user(it.user)?.profile_picture)
        }, "current_page" to pg)
    }
    r.on("POST", "api/feeds/{id}/like") { c ->
        val p = feed(c)
        if (!p.likes.remove(c.me.id)) p.likes.add(c.me.id)
        post(c, p, c.me)
    }
    r.on("DELETE", "api/feeds/{id}") { c ->
        val p = feed(c)
        if (p.user != c.me.id) throw Fail(422, "You can only delete your own posts")
        s.feeds.remove(p)
        obj("message" to "Post deleted")
    }
    r.on("POST", "api/feeds/{id}/report") { c ->
        val p = feed(c)
        if (!p.reported.remove(c.me.id)) p.reported.add(c.me.id)
        post(c, p, c.me)
    }
    r.on("GET", "api/feeds/{id}/likes") { c ->
        feed(c).likes.mapNotNull { st.user(it) }.map { obj("user_name" to it.name, "profile_picture" to it.profile_picture) }
    }
    r.on("GET", "api/feeds/{id}/comments") { c ->
        feed(c).comments.sortedBy { it.at }.map {
            obj("id" to it.id, "comment" to it.comment, "user_name" to st.user(it.user)?.name,
                "profile_picture" to st.user(it.user)?.profile_picture, "created_at" to utc(it.at))
        }
    }
    r.on("POST", "api/feeds/{id}/comments") { c ->
        val p = feed(c)
        val text = c.str("comment")?.trim().orEmpty()
        if (text.isEmpty()) throw Fail(422, "The comment field is required.")
        p.comments.add(Comment(st.newId(), c.me.id, text, 0, now()))
        obj("message" to "Comment added")
    }
    r.on("POST", "api/gyms/{gym}/feeds") { c ->
        val g = gym(c)
        val text = c.str("description")?.trim().orEmpty()
        if (text.isEmpty() && c.str("image") == null) throw Fail(422, "The description field is required.")
        s.feeds.add(Post(st.newId(), g.id, c.me.id, text, c.str("image"), 0, now()))
        obj("message" to "Post added")
    }
}
