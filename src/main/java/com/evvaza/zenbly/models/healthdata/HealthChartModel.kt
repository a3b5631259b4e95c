/*
 * Holds one chart name read from the key name, null if absent.
 */
package com.evvaza.zenbly.models.healthdata

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HealthChartModel(
    @SerializedName("name")
    @Expose
    var name: String? = null
)
