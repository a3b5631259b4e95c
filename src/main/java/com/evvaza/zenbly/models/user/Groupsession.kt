package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A group class (a gym category). sessions holds its upcoming sessions when the class is fetched
 * alone (BookingManager.getGroupsession).
 */
data class Groupsession(
    @SerializedName("id")
    @Expose
    var id: Int? = null,

    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("sessions")
    @Expose
    var sessions: List<GroupsessionData>? = null
)
