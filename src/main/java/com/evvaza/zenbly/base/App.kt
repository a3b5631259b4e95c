/*
 * Keeps the application object and both preference stores in companion fields that are set in
 * onCreate, so they stay null until the application has been created.
 */
package com.evvaza.zenbly.base

import android.app.Application

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        preference = AppPreference(this)
        preference_fitness = FitnessPreference(this)
    }

    companion object {
        @JvmField
        var preference: AppPreference? = null

        @JvmField
        var preference_fitness: FitnessPreference? = null

        private var instance: App? = null

        fun getInstance(): App? {
            return instance
        }

        fun getPreference(): AppPreference? {
            return preference
        }
    }
}
