package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The creche place of a session: its id goes into BookingRequest.creche_id.
 */
data class Crecheresponse(
    @SerializedName("creche_id")
    @Expose
    var creche_id: Int? = null
)
