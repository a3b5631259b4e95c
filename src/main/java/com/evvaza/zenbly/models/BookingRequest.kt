/*
 * Request body for booking a session; each id is nullable, so any of them may be left unset.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BookingRequest(
    @SerializedName("session_id")
    @Expose
    var session_id: Int? = null,

    @SerializedName("gym_id")
    @Expose
    var gym_id: Int? = null,

    @SerializedName("creche_id")
    @Expose
    var creche_id: Int? = null
)
