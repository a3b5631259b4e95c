/*
 * Fetches a gym's membership plans and packs through the APIs.Membership service of APIClient.
 * Both calls read the gym id from App.preference and pass the fixed status "active", and responses
 * go only to a ZenblyCallback.
 */
package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.packsandplans.PacksModel
import com.evvaza.zenbly.models.packsandplans.PlansModel
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface

class PlansPacksManager(baseActivity: BaseActivity? = null, callBack: CallBack? = null) :
    WebInterface(baseActivity, callBack) {

    fun getPlansDetails(gym_id: Int) {
        val client = APIClient.retrofit?.create(APIs.Membership::class.java)
        // A null stored gym id sends 1, so the plans of gym 1 are requested.
        val call = client?.getPlans(App.preference?.gymid?.toInt()?:1, "active")
        call?.enqueue(ZenblyCallback<List<PlansModel>> {
        })
    }

    fun getPacksDetails(gym_id: Int?) {
        val client = APIClient.retrofit?.create(APIs.Membership::class.java)
        val call = client?.getPacks(App.preference?.gymid?.toInt()?:1, "active")
        call?.enqueue(ZenblyCallback<List<PacksModel>> {
        })
    }

}
