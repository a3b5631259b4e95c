package com.evvaza.zenbly.models.healthdata

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HealthDateModel(
    @SerializedName("date")
    @Expose
    var date: String? = null
)
