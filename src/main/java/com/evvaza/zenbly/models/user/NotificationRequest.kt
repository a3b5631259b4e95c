/*
 * Body of the chat notification POST, mapping each field to the snake_case JSON key named above
 * it.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationRequest(
    @SerializedName("gym_id")
    @Expose
    var gym_id: Int? = null,

    @SerializedName("to")
    @Expose
    var to: Int? = null,

    @SerializedName("title")
    @Expose
    var title: String? = null,

    @SerializedName("message")
    @Expose
    var message: String? = null,

    @SerializedName("group_id")
    @Expose
    var group_id: Int? = null
)
