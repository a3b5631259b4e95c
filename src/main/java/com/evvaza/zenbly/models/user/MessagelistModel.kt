package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MessagelistModel(
    @SerializedName("member_id")
    @Expose
    var member_id: Int? = null,

    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("profile_picture")
    @Expose
    var profile_picture: String? = null,

    @SerializedName("last_message")
    @Expose
    var last_message: String? = null,

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null
)
