package com.evvaza.zenbly.models.healthdata

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HealthChartModel(
    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("value")
    @Expose
    var value: String? = null,

    @SerializedName("date")
    @Expose
    var date: String? = null
)
