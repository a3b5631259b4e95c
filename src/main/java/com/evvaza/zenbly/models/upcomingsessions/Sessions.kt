/*
 * Gson parses three session lists; confirmed bookings and the waiting list share the Upcoming
 * element type.
 */
package com.evvaza.zenbly.models.upcomingsessions

import com.google.gson.annotations.SerializedName

data class Sessions(

    @SerializedName("confirmed_bookings")
    val upcoming : List<Upcoming>,

    @SerializedName("waiting_list")
    val waitinglist : List<Upcoming>,

    @SerializedName("available_sessions")
    val suggestions : List<Suggestions>

)
