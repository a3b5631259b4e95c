/*
 * Wraps the list of MessagelistModel read from the key messages.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AllMessages(
    @SerializedName("messages")
    @Expose
    var messages: List<MessagelistModel>? = null
)
