/*
 * Request body carrying only the booking_id of the booking to cancel.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CancelPTBookingRequest(
    @SerializedName("booking_id")
    @Expose
    var booking_id: Int? = null
)
