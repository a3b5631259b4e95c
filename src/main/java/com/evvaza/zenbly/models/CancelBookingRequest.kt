/*
 * Request body naming the booking to cancel, with waive_fee sent as a JSON boolean.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CancelBookingRequest(
    @SerializedName("booking_id")
    @Expose
    var booking_id: Int? = null,

    @SerializedName("waive_fee")
    @Expose
    var waive_fee: Boolean? = null
)
