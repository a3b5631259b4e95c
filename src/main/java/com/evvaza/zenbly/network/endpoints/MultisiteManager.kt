/*
 * Issues the multisite gym requests through the CustomAPIClient Retrofit instance, not APIClient.
 * Each method builds an APIs.Multisite proxy and enqueues the call, so it returns before any
 * response arrives. Responses go to a ZenblyCallback. Only refreshGyms also writes shared state,
 * into the app preferences.
 */
package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.DefaultResponse
import com.evvaza.zenbly.models.user.GymModel
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.CustomAPIClient
import com.evvaza.zenbly.network.WebInterface

class MultisiteManager(baseActivity: BaseActivity?, callBack: CallBack? = null): WebInterface(baseActivity, callBack) {

    fun getGyms(Searchname: String) {
        // If the Retrofit instance is null, the safe calls leave client and call null, and no
        // request is sent.
        val client = CustomAPIClient.retrofit?.create(APIs.Multisite::class.java)
        val call = client?.getGyms(Searchname)
        call?.enqueue(ZenblyCallback<GymModel> {
        })
    }

    // Stores the fetched gym list in the app preferences
    fun refreshGyms(Searchname: String) {
        val client = CustomAPIClient.retrofit?.create(APIs.Multisite::class.java)
        val call = client?.getGyms(Searchname)
        call?.enqueue(ZenblyCallback<GymModel> {
            it?.apply {
                App.preference?.gyms = gymlist
            }
        })
    }

    fun getActiveGyms(searchName: String) {

        val client = CustomAPIClient.retrofit?.create(APIs.Multisite::class.java)
        val call = client?.getActiveGyms(searchName)
        call?.enqueue(ZenblyCallback<GymModel> {
        })
    }
    fun registerMember(gymid: Int) {

        val client = CustomAPIClient.retrofit?.create(APIs.Multisite::class.java)
        // The gym id is sent as its decimal string, so 12 becomes "12".
        val call = client?.registerMember(gymid.toString())
        call?.enqueue(ZenblyCallback<DefaultResponse> {
        })
    }
}
