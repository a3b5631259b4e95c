package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One dashboard graph: its name and its values, oldest first.
 */
data class AnalyticsDataModel(
    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("values")
    @Expose
    var values: List<String>? = null
)
