/*
 * Sends purchase-history, payment-retry and payment-status requests through the Purchase, Payment
 * and Paymentstatus services. Each request is enqueued with a ZenblyCallback whose lambda does
 * nothing, so none of these methods stores results or touches shared state. A missing gym id falls
 * back to 1. A null Retrofit client means no request is made.
 */
package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.PaymentStatusRequest
import com.evvaza.zenbly.models.PaymentretryRequest
import com.evvaza.zenbly.models.PaymentstatusDataResponse
import com.evvaza.zenbly.models.RetryResponse
import com.evvaza.zenbly.models.purchasehistory.PurchaseHistoryModel
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface

class PurchaseManager(activity: BaseActivity? = null, back: WebInterface.CallBack? = null) :
    WebInterface(activity, back) {


    fun fetchPurchases(gym_id:Int?,pagecount:Int?) {
        // The gym id is read from preferences, and a null pagecount is sent as page 1.
        val call = APIClient.retrofit?.create(APIs.Purchase::class.java)
            ?.fetchPurchases(
                App.preference?.gymid?.toInt() ?: 1,
                pagecount ?: 1)
        call?.enqueue(ZenblyCallback<PurchaseHistoryModel> { })
    }

    fun ezypaypaymentRetry(ezypayPaymentId:String?) {
        val call= APIClient.retrofit?.create(APIs.Payment::class.java)
            ?.ezypaypaymentRetry(PaymentretryRequest(App.preference?.gymid?.toInt() ?: 1,
                ezypayPaymentId))
        call?.enqueue(ZenblyCallback<RetryResponse> { })
    }

    /**
     * Retries using only the numeric id. By contrast, ezypaypaymentRetry sends the gym id together
     * with a string payment id.
     */
    fun paymentRetry(id:Int) {
        val call= APIClient.retrofit?.create(APIs.Payment::class.java)
            ?.paymentRetry(id)
        call?.enqueue(ZenblyCallback<RetryResponse> { })
    }

    fun getpaymentstatus(reference_number:String?) {
        val call= APIClient.retrofit?.create(APIs.Paymentstatus::class.java)
            ?.getpaymentstatus(PaymentStatusRequest(reference_number))
        call?.enqueue(ZenblyCallback<PaymentstatusDataResponse> { })
    }
}
