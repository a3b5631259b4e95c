/*
 * One chat in a gym's chat list: its name and the last message text.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MessagelistModel(
    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("last_message")
    @Expose
    var last_message: String? = null
)
