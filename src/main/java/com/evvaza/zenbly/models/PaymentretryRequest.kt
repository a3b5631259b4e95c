/*
 * Request body naming the gym by its Int id and the ezypay_payment_id as a string.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentretryRequest(
    @SerializedName("gym_id")
    @Expose
    var gym_id: Int? = null,

    @SerializedName("ezypay_payment_id")
    @Expose
    var ezypay_payment_id: String? = null
)
