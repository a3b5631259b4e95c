/*
 * An upcoming session: ids for the session and the gym category, the category and trainer names,
 * and the start time as an unparsed string under session_start_time_utc.
 */
package com.evvaza.zenbly.models.upcomingsessions

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Upcoming(
    @SerializedName("session_id")
    @Expose
    var session_id: Int? = null,

    @SerializedName("category_name")
    @Expose
    var category_name: String? = null,

    @SerializedName("gym_category_id")
    @Expose
    var gym_category_id: Int? = null,

    @SerializedName("trainer_name")
    @Expose
    var trainer_name: String? = null,

    @SerializedName("session_start_time_utc")
    @Expose
    var session_start_time_utc: String? = null
)
