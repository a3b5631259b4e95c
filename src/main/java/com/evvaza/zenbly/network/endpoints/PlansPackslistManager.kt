/*
 * Serves the signup requests of the APIs.Signup service. getPlans and getPacks list a gym's plans
 * and packs, and getPaymenturl posts a PaymentRequest. All three key the request on
 * registration_gymid from App.preference, which is a separate value from the gymid the membership
 * and payment managers read. Calls are enqueued and return before a response, and results go only
 * to a ZenblyCallback.
 */
package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.packsandplans.PacksListModel
import com.evvaza.zenbly.models.packsandplans.PlansListModel
import com.evvaza.zenbly.models.user.PaymentRequest
import com.evvaza.zenbly.models.user.paymenturlResponse
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface

class PlansPackslistManager(baseActivity: BaseActivity? = null, callBack: CallBack? = null) :
    WebInterface(baseActivity, callBack) {

    fun getPlans() {

        val client = APIClient.retrofit?.create(APIs.Signup::class.java)
        // When registration_gymid is null, an empty string is sent in its place.
        val call = client?.getPlans(App.preference?.registration_gymid ?:"")
        call?.enqueue(ZenblyCallback<List<PlansListModel>> {
        })
    }

    fun getPacks() {

        val client = APIClient.retrofit?.create(APIs.Signup::class.java)
        val call = client?.getPacks(App.preference?.registration_gymid ?:"")
        call?.enqueue(ZenblyCallback<List<PacksListModel>> {
        })
    }

    fun getPaymenturl(id: String, amount: Double, type: String, leadId: Int,
                      redirectUrl: String, paymentSchedule: String, cancelUrl: String) {

        val client = APIClient.retrofit?.create(APIs.Signup::class.java)
        // The seven arguments fill the body in order, and the gym id travels as a separate
        // argument of the call.
        val call = client?.getPaymenturl(
            PaymentRequest(
                id,
                amount,
                type,
                leadId,
                redirectUrl,
                paymentSchedule,
                cancelUrl
            ), App.preference?.registration_gymid ?:""
        )
        call?.enqueue(ZenblyCallback<paymenturlResponse> {
        })
    }

}
