package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * status is "confirmed" when a place was free, "waitlisted" when the member joined the waiting list.
 */
data class BookingResponse(
    @SerializedName("message")
    @Expose
    var message: String? = null,

    @SerializedName("status")
    @Expose
    var status: String? = null
)
