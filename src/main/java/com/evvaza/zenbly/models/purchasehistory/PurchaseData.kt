/*
 * One purchase: id, name, amount, creation time, status, payment method and ezypay_payment_id.
 * amount and created_at stay strings, so nothing here parses them. ezypay_payment_id uses the same
 * key as PaymentretryRequest.
 */
package com.evvaza.zenbly.models.purchasehistory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PurchaseData(
    @SerializedName("id")
    @Expose
    var id: Int? = null,

    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("amount")
    @Expose
    var amount: String? = null,

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null,

    @SerializedName("status")
    @Expose
    var status: String? = null,

    @SerializedName("payment_method")
    @Expose
    var payment_method: String? = null,

    @SerializedName("ezypay_payment_id")
    @Expose
    var ezypay_payment_id: String? = null
)
