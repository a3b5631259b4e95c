/*
 * One page of a chat group's members; the JSON key data fills members.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GroupchatMembers(
    @SerializedName("data")
    @Expose
    var members: List<Members>? = null
)
