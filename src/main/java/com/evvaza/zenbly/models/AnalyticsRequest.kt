/*
 * Request body whose reports list is sent as a JSON array of strings.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AnalyticsRequest(
    @SerializedName("reports")
    @Expose
    var reports: List<String>? = null
)
