/*
 * Keeps the app's session, profile, gym and cached server data in one private SharedPreferences
 * file, with one key per value. Strings, ints and booleans are read with a default when their key
 * is absent. Model objects and lists are stored as Gson JSON text and parsed again on every read,
 * so each getter returns a new object, and changes made to it are not saved until it is assigned
 * back to the property. Every write goes through an editor and apply(), so the in-memory value
 * changes at once and is written to disk later. The key strings come from the companion constants,
 * and two properties that used the same key would overwrite each other.
 */
package com.evvaza.zenbly.base

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evvaza.zenbly.models.Gymdata
import com.evvaza.zenbly.models.LeadResponse
import com.evvaza.zenbly.models.LoginModel
import com.evvaza.zenbly.models.booking.BookingModel
import com.evvaza.zenbly.models.feeds.Comments
import com.evvaza.zenbly.models.feeds.FeedData
import com.evvaza.zenbly.models.feeds.Likes
import com.evvaza.zenbly.models.feeds.StoriesData
import com.evvaza.zenbly.models.healthdata.HealthChartModel
import com.evvaza.zenbly.models.healthdata.HealthDateModel
import com.evvaza.zenbly.models.packsandplans.PacksListModel
import com.evvaza.zenbly.models.packsandplans.PacksModel
import com.evvaza.zenbly.models.packsandplans.PlansListModel
import com.evvaza.zenbly.models.packsandplans.PlansModel
import com.evvaza.zenbly.models.upcomingsessions.Events
import com.evvaza.zenbly.models.upcomingsessions.Sessions
import com.evvaza.zenbly.models.upcomingsessions.Suggestions
import com.evvaza.zenbly.models.upcomingsessions.Upcoming
import com.evvaza.zenbly.models.user.AnalyticsDataModel
import com.evvaza.zenbly.models.user.ConnecteddeviceModel
import com.evvaza.zenbly.models.user.ContactlistModel
import com.evvaza.zenbly.models.user.Groupsession
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.models.user.Members
import com.evvaza.zenbly.models.user.ProfileModel
import com.evvaza.zenbly.models.user.ReportsModel
import com.evvaza.zenbly.models.user.Subscription
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

class AppPreference(context: Context) {

    /**
     * Assigned once in init, but it is a public nullable var. If a caller sets it to null, string
     * and model getters return null (getString returns ""), Int and Boolean getters return null,
     * and setters silently write nothing.
     */
    var preferences: SharedPreferences? = null

    init {
        // Passes the file name to getSharedPreferences with MODE_PRIVATE, so other apps cannot
        // open the file. Within one process, the same name gives back the same underlying
        // preferences object.
        preferences =context.getSharedPreferences(PREF_FILE_KEY, Context.MODE_PRIVATE)
    }

    /**
     * Reads any key as a String and turns both an absent key and a null preferences into "". A key
     * that holds a non-string value, such as KEY_POSITION, which stores an Int, makes
     * SharedPreferences throw ClassCastException rather than return a default.
     */
    fun getString(key: String): String {
        return preferences?.getString(key, "") ?: ""
    }

    /**
     * Writes an empty string instead of removing the key. The accessToken getter returns "" either
     * way, so callers cannot tell a cleared token from one that was never set.
     */
    fun clearAccessToken() {
        accessToken = ""
    }
    fun clearNotification() {
        notification_status = false
    }
    /**
     * Sets the two flags together: notification_status becomes true and logout_status becomes
     * false, which is the reverse of what clearData writes for the same two keys.
     */
    fun setNotification_logout() {
        notification_status = true
        logout_status = false
    }

    /**
     * Resets only these six keys. Tokens, login, profile and all the cached models and lists keep
     * their stored values, so anything that must be wiped on logout has to be cleared separately.
     */
    fun clearData() {
        notification_status = false
        logout_status = true
        gym_name = ""
        gym_loc = ""
        state_name = ""
        googlefithealth_status =false
    }


    /**
     * This is the pattern for every single-model property. When the key is absent, the getter
     * parses "{}", and Gson builds an object with every field at its default rather than returning
     * null. Assigning null stores the text "null" (toJson(null)), and reading that gives back
     * null. Malformed stored text makes fromJson throw JsonSyntaxException.
     */
    var memberHomedata: Member?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_MEMBER, "{}"),
                Member::class.java
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_MEMBER, Gson().toJson(model))?.apply()
        }

    var groupSession: Groupsession?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_GROUPSESSION, "{}"),
                Groupsession::class.java
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_GROUPSESSION, Gson().toJson(model))?.apply()
        }


    var subscriptionDetails: Subscription?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_SUBSCRIPTION, "{}"),
                Subscription::class.java
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_SUBSCRIPTION, Gson().toJson(model))?.apply()
        }



    var lead: LeadResponse?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_LEAD, "{}"),
                LeadResponse::class.java
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_LEAD, Gson().toJson(model))?.apply()
        }

    /**
     * This is the pattern for every list property. When the key is absent, "[]" parses to an empty
     * list. The anonymous TypeToken subclass keeps the generic element type, so Gson builds
     * Upcoming objects rather than generic maps. Assigning null stores "null", and the next read
     * returns null instead of an empty list.
     */
    var upcoming: List<Upcoming>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_UPCOMING, "[]"),
                object : TypeToken<List<Upcoming>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_UPCOMING, Gson().toJson(model))?.apply()
        }


    var waitinglist: List<Upcoming>?
        get() {
            val gson = Gson()
            // Parses with the named WaitinglistTypeToken class instead of an anonymous subclass,
            // and the resulting type, List<Upcoming>, is the same as for upcoming, which is stored
            // under a different key.
            return gson.fromJson(
                preferences?.getString(KEY_WAITINGLIST, "[]"),
                WaitinglistTypeToken().type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_WAITINGLIST, Gson().toJson(model))?.apply()
        }

    var suggestions: List<Suggestions>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_SUGGESTIONS, "[]"),
                object : TypeToken<List<Suggestions>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_SUGGESTIONS, Gson().toJson(model))?.apply()
        }

    /**
     * Stored under KEY_UPCOMING_DATE as a single Sessions object, independent of the upcoming list
     * under KEY_UPCOMING. Writing one does not change the other.
     */
    var sessions_Bydate: Sessions?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_UPCOMING_DATE, "{}"),
                Sessions::class.java
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_UPCOMING_DATE, Gson().toJson(model))?.apply()
        }


    var groupMembers: List<Members>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_GROUP_MEMBERS, "[]"),
                object : TypeToken<List<Members>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_GROUP_MEMBERS, Gson().toJson(model))?.apply()
        }

    var contactlist: List<ContactlistModel>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_CONTACT_LIST, "[]"),
                object : TypeToken<List<ContactlistModel>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_CONTACT_LIST, Gson().toJson(model))?.apply()
        }

    var feedsList: List<FeedData>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_FEED_LIST, "[]"),
                object : TypeToken<List<FeedData>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_FEED_LIST, Gson().toJson(model))?.apply()
        }


    var storiesList: List<StoriesData>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_STORIES_LIST, "[]"),
                object : TypeToken<List<StoriesData>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_STORIES_LIST, Gson().toJson(model))?.apply()
        }

    var comments: List<Comments>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_COMMENTS, "[]"),
                object : TypeToken<List<Comments>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_COMMENTS, Gson().toJson(model))?.apply()
        }

    var likes: List<Likes>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_LIKES, "[]"),
                object : TypeToken<List<Likes>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_LIKES, Gson().toJson(model))?.apply()
        }

    /**
     * This is the pattern for plain string properties. The getter returns "" when the key is
     * absent. Passing null to putString removes the key, so after name = null the getter returns
     * "" again.
     */
    var name: String?
        get() {
            return preferences?.getString(KEY_NAME, "")
        }
        @Synchronized set(name) {
            val editor = preferences?.edit()
            editor?.putString(KEY_NAME, name)?.apply()
        }

    var lastname: String?
        get() {
            return preferences?.getString(KEY_LASTNAME, "")
        }
        @Synchronized set(lastname) {
            val editor = preferences?.edit()
            editor?.putString(KEY_LASTNAME, lastname)?.apply()
        }

    var email: String?
        get() {
            return preferences?.getString(KEY_EMAIL, "")
        }
        @Synchronized set(email) {
            val editor = preferences?.edit()
            editor?.putString(KEY_EMAIL, email)?.apply()
        }

    var phoneno: String?
        get() {
            return preferences?.getString(KEY_PHONENO, "")
        }
        @Synchronized set(phoneno) {
            val editor = preferences?.edit()
            editor?.putString(KEY_PHONENO, phoneno)?.apply()
        }

    /**
     * Stores the value exactly as given under KEY_PASS. It is separate from the password property,
     * which writes only a derived hash under KEY_PASSWORD.
     */
    var pass: String?
        get() {
            return preferences?.getString(KEY_PASS, "")
        }
        @Synchronized set(pass) {
            val editor = preferences?.edit()
            editor?.putString(KEY_PASS, pass)?.apply()
        }


    /**
     * Uses KEY_PHONE, a different key from the phoneno property's KEY_PHONENO, so the two can hold
     * different values.
     */
    var phone: String?
        get() {
            return preferences?.getString(KEY_PHONE, "")
        }
        @Synchronized set(phone) {
            val editor = preferences?.edit()
            editor?.putString(KEY_PHONE, phone)?.apply()
        }

    var utcoffset: String?
        get() {
            return preferences?.getString(KEY_UTCOFFSET, "")
        }
        @Synchronized set(utcoffset) {
            val editor = preferences?.edit()
            editor?.putString(KEY_UTCOFFSET, utcoffset)?.apply()
        }

    var login: LoginModel?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_LOGIN, "{}"),
                LoginModel::class.java
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_LOGIN, Gson().toJson(model))?.apply()
        }

    var profile: ProfileModel?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_PROFILE, "{}"),
                ProfileModel::class.java
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_PROFILE, Gson().toJson(model))?.apply()
        }

    var events: Events?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_EVENTS, "{}"),
                Events::class.java
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_EVENTS, Gson().toJson(model))?.apply()
        }

    var booking: BookingModel?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_BOOKING, "{}"),
                BookingModel::class.java
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_BOOKING, Gson().toJson(model))?.apply()
        }


    var reportarray: List<String>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_REPORTARRAY, "[]"),
                object : TypeToken<List<String>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_REPORTARRAY, Gson().toJson(model))?.apply()
        }

    /**
     * Backed by KEY_HEALTH_DATE, whose stored key string is "health_history". This is not the key
     * used by the healthdata_date string property.
     */
    var healthDate: HealthDateModel
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_HEALTH_DATE, "{}"),
                HealthDateModel::class.java
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_HEALTH_DATE, Gson().toJson(model))?.apply()
        }
    /**
     * Written by clearData as "". Assigning null throws NullPointerException at the !! before
     * anything is written, so the earlier value stays.
     */
    var gym_name: String?
        get() {
            return preferences?.getString(KEY_GYMNAME, "")
        }
        @Synchronized set(gym_name) {
            val editor = preferences?.edit()
            editor?.putString(KEY_GYMNAME, gym_name!!)?.apply()
        }
    var gym_loc: String?
        get() {
            return preferences?.getString(KEY_GYMLOC, "")
        }
        @Synchronized set(gym_loc) {
            val editor = preferences?.edit()
            editor?.putString(KEY_GYMLOC, gym_loc!!)?.apply()
        }


    var state_name: String?
        get() {
            return preferences?.getString(KEY_STATE, "")
        }
        @Synchronized set(state_name) {
            val editor = preferences?.edit()
            editor?.putString(KEY_STATE, state_name!!)?.apply()
        }

    /**
     * Unlike most string setters, this one ignores null completely, so the previously stored gym
     * id stays in place instead of being removed.
     */
    var gymid: String?
        get() {
            return preferences?.getString(KEY_GYM_ID, "")
        }
        @Synchronized set(gym_id) {
            if (gym_id != null) {
            val editor = preferences?.edit()
            editor?.putString(KEY_GYM_ID, gym_id)?.apply()
            }
        }
    var registration_gymid: String?
        get() {
            return preferences?.getString(KEY_REGISTRATION_GYM_ID, "")
        }
        /**
         * Has no null check, unlike gymid: assigning null removes KEY_REGISTRATION_GYM_ID, and the
         * getter then returns "".
         */
        @Synchronized set(gym_id) {
            val editor = preferences?.edit()
            editor?.putString(KEY_REGISTRATION_GYM_ID, gym_id)?.apply()
        }


    /**
     * Declared as a non-null List, but it is read and written the same way as the other list
     * properties. An absent key parses "[]" into an empty list.
     */
    var healthchart: List<HealthChartModel>
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_HEALTH_CHART, "[]"),
                object : TypeToken<List<HealthChartModel>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_HEALTH_CHART, Gson().toJson(model))?.apply()
        }

    var analyticsgraph: List<AnalyticsDataModel>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_ANALYTICS_GRAPH, "[]"),
                object : TypeToken<List<AnalyticsDataModel>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_ANALYTICS_GRAPH, Gson().toJson(model))?.apply()
        }

    var packs: List<PacksModel>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_PACKS, "[]"),
                object : TypeToken<List<PacksModel>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_PACKS, Gson().toJson(model))?.apply()
        }

    var planslist: List<PlansListModel>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_PLANSLIST, "[]"),
                object : TypeToken<List<PlansListModel>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_PLANSLIST, Gson().toJson(model))?.apply()
        }

    var packslist: List<PacksListModel>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_PACKSLIST, "[]"),
                object : TypeToken<List<PacksListModel>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_PACKSLIST, Gson().toJson(model))?.apply()
        }


    var plans: List<PlansModel>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_PLANS, "[]"),
                object : TypeToken<List<PlansModel>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_PLANS, Gson().toJson(model))?.apply()
        }

    var reports: List<ReportsModel>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_REPORTS, "[]"),
                object : TypeToken<List<ReportsModel>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_REPORTS, Gson().toJson(model))?.apply()
        }

    /**
     * Cleared only by clearAccessToken, which writes "". clearData leaves it untouched.
     */
    var accessToken: String?
        get() {
            return preferences?.getString(KEY_ACCESS_TOKEN, "")
        }
        @Synchronized set(accessToken) {
            val editor = preferences?.edit()
            editor?.putString(KEY_ACCESS_TOKEN, accessToken)?.apply()
        }

    /**
     * Kept as a String rather than a Boolean, so an install that has never written it reads "" and
     * callers must compare the text themselves.
     */
    var is_firstInstall: String?
        get() {
            return preferences?.getString(KEY_FIRST_INSTALL, "")
        }
        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putString(KEY_FIRST_INSTALL, status)?.apply()
        }


    var gyms: List<Gymdata>?
        get() {
            // Uses GymsTypeToken so that Gson rebuilds each element as Gymdata.
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_GYMS, "[]"),
                GymsTypeToken().type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_GYMS, Gson().toJson(model))?.apply()
        }

    var gymaccessToken: String?
        get() {
            return preferences?.getString(KEY_GYM_ACCESS_TOKEN, "")
        }
        @Synchronized set(gym_accessToken) {
            val editor = preferences?.edit()
            editor?.putString(KEY_GYM_ACCESS_TOKEN, gym_accessToken)?.apply()
        }

    var fcmToken: String?
        get() {
            return preferences?.getString(KEY_FCM_TOKEN, "")
        }
        @Synchronized set(fcm_token) {
            val editor = preferences?.edit()
            editor?.putString(KEY_FCM_TOKEN, fcm_token)?.apply()
        }

    var referenceNumber: String?
        get() {
            return preferences?.getString(KEY_REFERENCE_NUMBER, "")
        }
        @Synchronized set(reference_number) {
            val editor = preferences?.edit()
            editor?.putString(KEY_REFERENCE_NUMBER, reference_number)?.apply()
        }


    var appsecurityLock: String?
        get() {
            return preferences?.getString(KEY_APP_SECURITY_LOCK, "")
        }
        @Synchronized set(app_securitylock) {
            val editor = preferences?.edit()
            editor?.putString(KEY_APP_SECURITY_LOCK, app_securitylock)?.apply()
        }

    var crechebooking: String?
        get() {
            return preferences?.getString(KEY_CRECHE_BOOKING, "")
        }
        @Synchronized set(creche_booking) {
            val editor = preferences?.edit()
            editor?.putString(KEY_CRECHE_BOOKING, creche_booking)?.apply()
        }

    var privacypolicyurl: String?
        get() {
            return preferences?.getString(KEY_PRIVACYPOLICY_URL, "")
        }
        @Synchronized set(privacypolicy_url) {
            val editor = preferences?.edit()
            editor?.putString(KEY_PRIVACYPOLICY_URL, privacypolicy_url)?.apply()
        }

    var tcurl: String?
        get() {
            return preferences?.getString(KEY_TC_URL, "")
        }
        @Synchronized set(tc_url) {
            val editor = preferences?.edit()
            editor?.putString(KEY_TC_URL, tc_url)?.apply()
        }

    var paymentmessage: String?
        get() {
            return preferences?.getString(KEY_PAYMENTMESSAGE, "")
        }
        @Synchronized set(payment_message) {
            val editor = preferences?.edit()
            editor?.putString(KEY_PAYMENTMESSAGE, payment_message)?.apply()
        }

    var passwordResetstatus: String?
        get() {
            return preferences?.getString(KEY_PASSWORD_RESET, "")
        }
        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putString(KEY_PASSWORD_RESET, status)?.apply()
        }

    var msgfromresponse: String?
        get() {
            return preferences?.getString(KEY_PAYMENT_RESSPONSE, "")
        }
        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putString(KEY_PAYMENT_RESSPONSE, status)?.apply()
        }


    var msgfromcheckinresponse: String?
        get() {
            return preferences?.getString(KEY_CHECKIN_RESSPONSE, "")
        }
        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putString(KEY_CHECKIN_RESSPONSE, status)?.apply()
        }


    /**
     * Read with getInt and default DEFAULT2 (0), so the getter returns null only when preferences
     * is null. The setter skips null, leaving the earlier position stored.
     */
    var position: Int?
        get() {
            return preferences?.getInt(KEY_POSITION, DEFAULT2)
        }
        @Synchronized set(position) {
            if (position != null) {
                val editor = preferences?.edit()
                editor?.putInt(KEY_POSITION, position)?.apply()
            }

        }

    var saveHealthData: String?
        get() {
            return preferences?.getString(KEY_HEALTH_DATA, "")
        }
        @Synchronized set(healthstatus) {
            val editor = preferences?.edit()
            editor?.putString(KEY_HEALTH_DATA, healthstatus)?.apply()
        }

    var activesubscription: String?
        get() {
            return preferences?.getString(KEY_ACTIVE_PURCHASES, "")
        }

        @Synchronized set(activesubs) {
            val editor = preferences?.edit()
            // Assigning null throws NullPointerException here, unlike setters such as name, where
            // null removes the key.
            editor?.putString(KEY_ACTIVE_PURCHASES, activesubs!!)?.apply()
        }

    /**
     * This is the pattern for Boolean flags. They default to DEFAULT1 (false) when absent, and
     * assigning null throws at the !! before any write. This flag is also changed by
     * clearNotification, setNotification_logout and clearData.
     */
    var notification_status: Boolean?
        get() {
            return preferences?.getBoolean(KEY_NOTIFICATION_STATUS, DEFAULT1)
        }

        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putBoolean(KEY_NOTIFICATION_STATUS, status!!)?.apply()
        }

    var googlefithealth_status: Boolean?
        get() {
            return preferences?.getBoolean(KEY_GOOGLEFIT_STATUS, DEFAULT1)
        }

        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putBoolean(KEY_GOOGLEFIT_STATUS, status!!)?.apply()
        }

    var chatactivity_visibilty: Boolean?
        get() {
            return preferences?.getBoolean(KEY_CHATACTIVITY_VISIBILTY, DEFAULT1)
        }

        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putBoolean(KEY_CHATACTIVITY_VISIBILTY, status!!)?.apply()
        }

    /**
     * Unlike the other flags, it defaults to true when absent. That is the same value clearData
     * writes and the opposite of what setNotification_logout writes.
     */
    var logout_status: Boolean?
        get() {
            return preferences?.getBoolean(KEY_LOGOUT_STATUS, true)
        }

        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putBoolean(KEY_LOGOUT_STATUS, status!!)?.apply()
        }

    var health_status: String?
        get() {
            return preferences?.getString(KEY_HEALTH_STATUS, "")
        }

        @Synchronized set(healthstatus) {
            val editor = preferences?.edit()
            editor?.putString(KEY_HEALTH_STATUS, healthstatus!!)?.apply()
        }

    var health_chart_status: String?
        get() {
            return preferences?.getString(KEY_HEALTH_CHART_STATUS, "")
        }
        @Synchronized set(healthstatus) {
            val editor = preferences?.edit()
            editor?.putString(KEY_HEALTH_CHART_STATUS, healthstatus)?.apply()
        }


    var plan_expired: String?
        get() {
            return preferences?.getString(KEY_PLANS_EXPIRED, "")
        }
        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putString(KEY_PLANS_EXPIRED, status!!)?.apply()
        }

    var session_booked: String?
        get() {
            return preferences?.getString(KEY_SESSION_BOOKED, "")
        }
        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putString(KEY_SESSION_BOOKED, status!!)?.apply()
        }

    var healthdata_date: String?
        get() {
            return preferences?.getString(KEY_HEALTHDATA_DATE, "")
        }
        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putString(KEY_HEALTHDATA_DATE, status!!)?.apply()
        }

    var healthdata_unit: String?
        get() {
            // Returns "Metric" when the key is absent. The setter accepts null, which removes the
            // key, so after healthdata_unit = null the getter returns "Metric" again rather than
            // "".
            return preferences?.getString(KEY_HEALTHDATA_UNIT, "Metric")
        }
        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putString(KEY_HEALTHDATA_UNIT, status)?.apply()
        }


    var scheduledata_date: String?
        get() {
            return preferences?.getString(KEY_SCHEDULEDATA_DATE, "")
        }
        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putString(KEY_SCHEDULEDATA_DATE, status)?.apply()
        }


    var timestamp: String?
        get() {
            return preferences?.getString(KEY_TIMESTAMP, "")
        }
        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putString(KEY_TIMESTAMP, status)?.apply()
        }


    /**
     * Defaults to 0 when absent. The setter uses !!, so null throws here, while the position
     * setter just ignores null.
     */
    var initialPosition: Int?
        get() {
            return preferences?.getInt(KEY_INITIAL_POSITION, DEFAULT2)
        }

        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putInt(KEY_INITIAL_POSITION, status!!)?.apply()
        }

    /**
     * The three graph index properties each default to 0 and use their own keys, and each throws
     * on a null assignment.
     */
    var graph1index: Int?
        get() {
            return preferences?.getInt(KEY_GRAPH1INDEX, DEFAULT2)
        }
        @Synchronized set(index) {
            val editor = preferences?.edit()
            editor?.putInt(KEY_GRAPH1INDEX, index!!)?.apply()

        }

    var graph2index: Int?
        get() {
            return preferences?.getInt(KEY_GRAPH2INDEX, DEFAULT2)
        }
        @Synchronized set(index) {
            val editor = preferences?.edit()
            editor?.putInt(KEY_GRAPH2INDEX, index!!)?.apply()

        }

    var graph3index: Int?
        get() {
            return preferences?.getInt(KEY_GRAPH3INDEX, DEFAULT2)
        }
        @Synchronized set(index) {
            val editor = preferences?.edit()
            editor?.putInt(KEY_GRAPH3INDEX, index!!)?.apply()

        }

    /**
     * The three report properties each default to "", and the setters use !!, so assigning null
     * throws instead of removing the key.
     */
    var report1: String?
        get() {
            return preferences?.getString(KEY_REPORT1, "")
        }
        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putString(KEY_REPORT1, status!!)?.apply()
        }
    var report2: String?
        get() {
            return preferences?.getString(KEY_REPORT2, "")
        }
        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putString(KEY_REPORT2, status!!)?.apply()

        }
    var report3: String?
        get() {
            return preferences?.getString(KEY_REPORT3, "")
        }
        @Synchronized set(status) {
            val editor = preferences?.edit()
            editor?.putString(KEY_REPORT3, status!!)?.apply()

        }

    // Only a salted PBKDF2 hash of the password is kept, as Base64 "salt:hash".
    var password: String?
        get() {
            // Returns the stored "salt:hash" text, or "" if nothing has been set, and never the
            // original password. Checking a candidate means splitting on ':', decoding the salt
            // and deriving again with the same algorithm, iteration count and length before
            // comparing.
            return preferences?.getString(KEY_PASSWORD, "")
        }
        @Synchronized set(pswd) {
            // A new 16-byte random salt is made on every assignment, so storing the same password
            // twice gives two different strings. Assigning null throws at pswd!! on the next line.
            val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
            // Derives with 10000 iterations and a 256-bit key length, so encoded is 32 bytes.
            // Changing either number makes hashes stored earlier impossible to match.
            val hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(PBEKeySpec(pswd!!.toCharArray(), salt, 10000, 256)).encoded
            val editor = preferences?.edit()
            // With NO_WRAP there are no line breaks. The 16-byte salt encodes to 24 Base64
            // characters and the 32-byte hash to 44, so the stored value is 69 characters with the
            // ':' between the two parts.
            editor?.putString(KEY_PASSWORD, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP))?.apply()

        }

    /**
     * Stored under KEY_CONNECTEDDEVICE, whose stored key string is "connected_devicelist". It
     * follows the same list pattern, so it reads as an empty list when absent.
     */
    var connectedlists: List<ConnecteddeviceModel>?
        get() {
            val gson = Gson()
            return gson.fromJson(
                preferences?.getString(KEY_CONNECTEDDEVICE, "[]"),
                object : TypeToken<List<ConnecteddeviceModel>>() {}.type
            )
        }
        set(model) {
            val editor = preferences?.edit()
            editor?.putString(KEY_CONNECTEDDEVICE, Gson().toJson(model))?.apply()
        }

    companion object {
        /**
         * Names the preferences file itself. Changing this string makes the class open a
         * different, empty file, and every value saved earlier stops being read.
         */
        const val PREF_FILE_KEY = "com.goodbits.zenbly.PREFERENCE_FILE_KEY"

        /***
        default values
         */

        const val DEFAULT = ""
        /**
         * DEFAULT1 is the default for every Boolean getter and DEFAULT2 for every Int getter, so
         * changing them changes what all the absent keys read as.
         */
        const val DEFAULT1 = false
        const val DEFAULT2 = 0
        const val DEFAULT3 = "Metric"

        /***
            Keys
         */
        const val INSTALLDEFAULT = "firsttime"
        /**
         * The string values, not the constant names, are what is stored on disk. Renaming a
         * constant is harmless, but editing its string orphans data already saved under the old
         * key.
         */
        const val KEY_NAME = "name"
        const val KEY_LASTNAME = "lastname"
        const val KEY_EMAIL = "email"
        const val KEY_PHONENO = "phonenumber"
        const val KEY_PASS = "pass"
        const val KEY_PHONE = "phone"
        const val KEY_SESSION_NAME = "sessionname"
        const val KEY_UTCOFFSET = "utcoffset"
        const val KEY_CURRENT_TIMEZONE = "current_timezone"
        const val KEY_REPORTARRAY = "reportarray"


        const val KEY_MEASUREMENTTYPE = "measurement_type"
        const val KEY_REPSTYPE = "reps_type"


        const val KEY_ACCESS_TOKEN = "access_token"
        const val KEY_FLAG = "flag"
        const val KEY_LOGIN = "login"
        const val KEY_MEMBER = "member"
        const val KEY_GROUPSESSION = "groupsession"
        const val KEY_TRAINERMEMBER = "trainermember"
        const val KEY_MEMBERSESSION_TRAINERDATA = "membertrainer_sessiondata"
        const val KEY_SUBSCRIPTION = "subscription"
        const val KEY_PURCHASE = "purchase"
        const val KEY_LEAD = "lead"
        const val KEY_UPCOMING = "upcoming"
        const val KEY_WAITINGLIST = "waitinglist"
        const val KEY_SUGGESTIONS = "suggestions"



        const val KEY_STORIES_LIST = "stories_list"
        const val KEY_COMMENTS = "comments"
        const val KEY_LIKES = "likes"

        const val KEY_CHATMEMBERS = "chatmembers"
        const val KEY_UPCOMING_DATE = "upcoming_date"
        const val KEY_GROUP_MEMBERS = "group_members"
        const val KEY_CONTACT_LIST = "contact_list"
        const val KEY_CONNECTEDDEVICE = "connected_devicelist"

        const val KEY_FEED_LIST = "feed_list"
        const val KEY_POSITION = "position"
        const val KEY_EVENTS = "events"
        const val KEY_BOOKING = "booking"

        const val KEY_PROFILE = "profile"
        const val KEY_EDITPROFILE = "editprofile"
        const val KEY_FCMTOKEN = "fcmtoken"
        const val KEY_HOMEEVENTS = "homeevents"
        const val KEY_NOTIFICATION_ID = "notificationid"
        const val KEY_FOLLOWDATA = "followdata"

        const val KEY_HEALTH_CHART = "health_chart"
        const val KEY_ANALYTICS_GRAPH = "analytics_graph"
        const val KEY_REPORTS = "reports"
        const val KEY_PACKS = "packs"
        const val KEY_PLANS = "plans"
        const val KEY_PACKSLIST = "packslist"
        const val KEY_PLANSLIST = "planslist"
        const val KEY_GYMS = "gyms"
        const val KEY_GYM_ACCESS_TOKEN = "gym_access_token"
        const val KEY_FCM_TOKEN = "fcm_token"
        const val KEY_REFERENCE_NUMBER = "reference_number"
        const val KEY_APP_SECURITY_LOCK = "appsecurity_lock"
        const val KEY_PLANS_EXPIRED = "plansexpired"
        const val KEY_SESSION_BOOKED = "sessionbooked"
        /**
         * The stored key string is the short "active", which backs the activesubscription
         * property.
         */
        const val KEY_ACTIVE_PURCHASES = "active"
        const val KEY_NOTIFICATION_STATUS = "notification_status"
        const val KEY_CHATACTIVITY_VISIBILTY = "chatactivity_visibilty"
        const val KEY_LOGOUT_STATUS = "logout_status"
        const val KEY_GOOGLEFIT_STATUS = "googlefit_status"
        const val KEY_HEALTH_STATUS = "health_status"
        const val KEY_HEALTH_CHART_STATUS = "health_chart_status"
        const val KEY_HEALTH_DATA = "health_data"

        /**
         * The stored key string "health_history" backs the healthDate model, while
         * KEY_HEALTHDATA_DATE on the next line backs the healthdata_date string.
         */
        const val KEY_HEALTH_DATE = "health_history"
        const val KEY_HEALTHDATA_DATE = "healthdata_date"
        const val KEY_HEALTHDATA_UNIT = "healthdata_unit"

        const val KEY_SCHEDULEDATA_DATE = "scheduledata_date"
        const val KEY_TIMESTAMP = ""

        const val KEY_GRAPH1INDEX = "graph1index"
        const val KEY_GRAPH2INDEX = "graph2index"
        const val KEY_GRAPH3INDEX = "graph3index"

        const val KEY_REPORT1 = "report1"
        const val KEY_REPORT2 = "report2"
        const val KEY_REPORT3 = "report3"
        const val KEY_INITIAL_POSITION = "initial_position"

        const val KEY_GYMNAME = "gymname"
        const val KEY_GYMLOC = "gymloc"
        const val KEY_GYM_ID = "gym_id"
        const val KEY_REGISTRATION_GYM_ID = "registration_gym_id"
        const val KEY_PAYMENTMESSAGE = "payment_message"
        const val KEY_PASSWORD = "password"
        const val KEY_GYM_CATEGORYID = "gymcategoryid"
        const val KEY_STATE = "state"
        const val KEY_TRAINERPROFILE = "trainerprofile"
        /**
         * These two keys back msgfromcheckinresponse and msgfromresponse. KEY_PAYMENT_RESSPONSE is
         * a different key from KEY_PAYMENTMESSAGE, which backs paymentmessage.
         */
        const val KEY_CHECKIN_RESSPONSE = "checkin_message"
        const val KEY_PAYMENT_RESSPONSE = "payment_message_response"
        const val KEY_PASSWORD_RESET = "password_reset_status"
        const val KEY_TC_URL = "tc_url"
        const val KEY_PRIVACYPOLICY_URL = "privacypolicy_url"
        const val KEY_CRECHE_BOOKING = "creche_booking"
        const val KEY_MEMBERDATA = "memberdata"
        const val KEY_FIRST_INSTALL = "is_firstinstall"

    }
}
