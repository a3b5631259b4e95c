package com.evvaza.zenbly.models.booking

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BookingModel(
    @SerializedName("booking_id")
    @Expose
    var booking_id: Int? = null,

    @SerializedName("status")
    @Expose
    var status: String? = null
)
