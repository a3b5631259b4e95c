/*
 * Body of the signup payment-link request. Gson maps each field to the snake_case key named above
 * it and leaves out any field that is null. amount is a Double, so fractional values go out as
 * JSON numbers.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentRequest(
    @SerializedName("id")
    @Expose
    var id: String? = null,

    @SerializedName("amount")
    @Expose
    var amount: Double? = null,

    @SerializedName("type")
    @Expose
    var type: String? = null,

    @SerializedName("lead_id")
    @Expose
    var lead_id: Int? = null,

    @SerializedName("redirect_url")
    @Expose
    var redirect_url: String? = null,

    @SerializedName("payment_schedule")
    @Expose
    var payment_schedule: String? = null,

    @SerializedName("cancel_url")
    @Expose
    var cancel_url: String? = null
)
