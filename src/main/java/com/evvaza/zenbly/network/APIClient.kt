package com.evvaza.zenbly.network

import android.os.Handler
import android.os.Looper
import com.evvaza.zenbly.utils.environment
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object APIClient {

    private var client: Retrofit? = null
    private var clientDomain: String? = null

    /**
     * Built on the server address of environment.domain, and built again when that address changes.
     * Callbacks run on the main thread, as Retrofit does on a device, also where the host is not one.
     */
    val retrofit: Retrofit?
        get() {
            val domain = environment.domain ?: return null
            if (client == null || clientDomain != domain) {
                clientDomain = domain
                client = Retrofit.Builder()
                    .baseUrl(domain)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(OkHttpClient.Builder().addInterceptor(HeaderInterceptor()).build())
                    .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                    .build()
            }
            return client
        }
}
