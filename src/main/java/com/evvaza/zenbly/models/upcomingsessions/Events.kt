/*
 * Wraps the list of Upcoming sessions read from the key upcoming.
 */
package com.evvaza.zenbly.models.upcomingsessions

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Events(
    @SerializedName("upcoming")
    @Expose
    var upcoming: List<Upcoming>? = null
)
