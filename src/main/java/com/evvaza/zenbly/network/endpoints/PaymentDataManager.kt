/*
 * Sends payment requests through APIClient. getpayment starts a payment, getpaymentstatus queries
 * one by reference number, and updatepayment posts for the stored gym. getpayment saves into
 * App.preference the reference number that getpaymentstatus takes as its argument. Because calls
 * are enqueued, that saved value is set only once the response arrives, not when getpayment
 * returns.
 */
package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.models.CartItem
import com.evvaza.zenbly.models.PackItem
import com.evvaza.zenbly.models.PaymentDataRequest
import com.evvaza.zenbly.models.PaymentDataResponse
import com.evvaza.zenbly.models.PaymentStatusRequest
import com.evvaza.zenbly.models.PaymentstatusDataResponse
import com.evvaza.zenbly.models.Updatepaymentresponse
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface

class PaymentDataManager(baseActivity: BaseActivity? = null, callBack: CallBack? = null) :
    WebInterface(baseActivity, callBack) {


    fun getpayment(
        gym_id: String?,
        user_id: String?,
        gym_packs: ArrayList<PackItem>,
        gym_plan_id: Int?,
        gym_plan_payment_schedule: String?,
        payment_method: String?,
        pos_items: ArrayList<CartItem>,
        gymPlanPrice: Boolean?
    ) {
        val client = APIClient.retrofit?.create(APIs.Payment::class.java)
        // All eight arguments go, in constructor order, into one PaymentDataRequest body, with
        // nullable ones passed through unchanged.
        val call = client?.getpayment(
            PaymentDataRequest(
                gym_id,
                user_id,
                gym_packs,
                gym_plan_id,
                gym_plan_payment_schedule,
                payment_method,
                pos_items,
                gymPlanPrice
            )
        )
        call?.enqueue(ZenblyCallback<PaymentDataResponse> {
            // Each successful response sets both stored fields, replacing values from any earlier
            // payment.
            App.preference?.paymentmessage = it.message
            App.preference?.referenceNumber = it.reference_number
        })
    }

    fun getpaymentstatus(reference_number: String?) {
        val client = APIClient.retrofit?.create(APIs.Paymentstatus::class.java)
        val call = client?.getpaymentstatus(PaymentStatusRequest(reference_number))
        call?.enqueue(ZenblyCallback<PaymentstatusDataResponse> {
            App.preference?.msgfromresponse = it.message
        })
    }

    // The gym id comes from the stored preference, falling back to 1
    fun updatepayment(gym_id: Int?) {
        val client = APIClient.retrofit?.create(APIs.Updatepayment::class.java)
        // With no stored gym id the request goes out for gym 1, while a stored 7 sends 7.
        val call = client?.updatepayment(App.preference?.gymid?.toInt()?:1)
        call?.enqueue(ZenblyCallback<Updatepaymentresponse> {
        })
    }
}
