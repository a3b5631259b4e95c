/*
 * Reads the JSON key lead_id into the Kotlin property leadid.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LeadResponse(
    @SerializedName("lead_id")
    @Expose
    var leadid: Int? = null
)
