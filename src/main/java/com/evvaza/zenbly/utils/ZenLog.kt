/*
 * Sends tagged info and debug messages to Android's Log.
 */
package com.evvaza.zenbly.utils

import android.util.Log

object ZenLog {

    fun i(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
