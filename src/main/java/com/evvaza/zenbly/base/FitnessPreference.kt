package com.evvaza.zenbly.base

import android.content.Context
import android.content.SharedPreferences

/**
 * The health-data store of its own: SettingsActivity writes its confirmation value when health data
 * is turned on or off.
 */
class FitnessPreference(context: Context) {

    var preferences: SharedPreferences? = null

    init {
        preferences = context.getSharedPreferences(PREF_FILE_KEY, Context.MODE_PRIVATE)
    }

    fun setConfirmation_value(value: Int) {
        preferences?.edit()?.putInt(KEY_CONFIRMATION_VALUE, value)?.apply()
    }

    companion object {
        const val PREF_FILE_KEY = "com.goodbits.zenbly.FITNESS_PREFERENCE_FILE_KEY"
        const val KEY_CONFIRMATION_VALUE = "confirmation_value"
    }
}
