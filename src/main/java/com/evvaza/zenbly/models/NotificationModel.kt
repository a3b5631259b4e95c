package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationModel(
    @SerializedName("title")
    @Expose
    var title: String? = null,

    @SerializedName("message")
    @Expose
    var message: String? = null
)
