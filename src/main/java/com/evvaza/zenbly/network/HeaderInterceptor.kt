package com.evvaza.zenbly.network

import com.evvaza.zenbly.BuildConfig
import com.evvaza.zenbly.base.App
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

            // Every request gets these headers. The token, utc_offset and gym_id are sent as empty
            // values when unset.
            // parent_business_id and device_type never change.
            val request = original.newBuilder()
            .addHeader("Content-Type", "application/json")
            .addHeader("Authorization", "Bearer ${App.getPreference()?.accessToken ?: ""}")
            .addHeader("utc_offset", "${App.getPreference()?.utcoffset ?: ""}")
            .addHeader("gym_id", "${App.getPreference()?.gymid ?: ""}")
            .addHeader("parent_business_id", BuildConfig.PARENT_BUISINESSID)
            .addHeader("device_type", "member_app")
            .build()
        return chain.proceed(request)
    }
}
