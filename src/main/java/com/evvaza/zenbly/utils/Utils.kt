package com.evvaza.zenbly.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.models.upcomingsessions.Events
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Opens the activity cls, with bundle as its extras.
 */
fun start(context: Context, cls: Class<*>, bundle: Bundle? = null) {
    val intent = Intent(context, cls)
    bundle?.let { intent.putExtras(it) }
    context.startActivity(intent)
}

fun Activity.start(cls: Class<*>, bundle: Bundle? = null) {
    start(this, cls, bundle)
}

fun Fragment.start(cls: Class<*>, bundle: Bundle? = null) {
    start(requireContext(), cls, bundle)
}

inline fun <reified T : Activity> Activity.start(bundle: Bundle? = null) {
    start(this, T::class.java, bundle)
}

/**
 * Opens the activity cls in a new task with the back stack cleared, and finishes the screen that
 * opened it.
 */
fun clearStart(context: Context, cls: Class<*>, bundle: Bundle? = null) {
    val intent = Intent(context, cls)
    bundle?.let { intent.putExtras(it) }
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    context.startActivity(intent)
    (context as? Activity)?.finish()
}

fun Activity.clearStart(cls: Class<*>, bundle: Bundle? = null) {
    clearStart(this, cls, bundle)
}

fun getEnvironment(): Environment {
    val domain = System.getProperty("zenbly.domain") ?: com.evvaza.zenbly.BuildConfig.BASEURL
    return Environment(
        domain = domain,
        bucket_name = "zenbly-member-uploads",
        cognito_poolid = "ap-southeast-2:zenbly-member-uploads",
        share_url = domain + "feeds/"
    )
}

/**
 * The server's times are UTC, "yyyy-MM-dd HH:mm:ss" or a plain "yyyy-MM-dd" date. Returns the
 * local time in format, or null when the text parses as neither.
 */
fun fromUtctolocal(utcdate: String, format: String): String? {
    for (pattern in listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
        val utcformat = SimpleDateFormat(pattern, Locale.getDefault())
        utcformat.timeZone = TimeZone.getTimeZone("UTC")
        try {
            return SimpleDateFormat(format, Locale.getDefault()).format(utcformat.parse(utcdate))
        } catch (e: ParseException) {
        }
    }
    return null
}

// Named apart on the JVM: it would have the same signature as the two-argument form.
@JvmName("fromUtctolocalExtension")
fun String.fromUtctolocal(format: String): String? {
    return fromUtctolocal(this, format)
}

fun getTodaysdate(format: String): String? {
    return SimpleDateFormat(format, Locale.getDefault()).format(Date())
}

/**
 * The date as day-month-year, e.g. "05-03-2024".
 */
fun tostandardDate(date: Date): String? {
    return SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(date)
}

fun toIntOrZero(value: String?): Int {
    return value?.toIntOrNull() ?: 0
}

fun displayImageFromUrl(imageView: ImageView, url: String?) {
    Glide.with(imageView.context).load(url).into(imageView)
}

/**
 * The member's events as last stored.
 */
val events: Events?
    get() = App.preference?.events
