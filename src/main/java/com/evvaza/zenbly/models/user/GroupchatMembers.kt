package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GroupchatMembers(
    @SerializedName("data")
    @Expose
    var members: List<Members>? = null,

    @SerializedName("current_page")
    @Expose
    var current_page: Int? = null
)
