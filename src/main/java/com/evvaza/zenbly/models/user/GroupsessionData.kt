package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One upcoming session of a group class. booking_id is the member's booking of it (null when not
 * booked), booking_status "confirmed" or "waitlisted".
 */
data class GroupsessionData(
    @SerializedName("session_id")
    @Expose
    var session_id: Int? = null,

    @SerializedName("session_start_time_utc")
    @Expose
    var session_start_time_utc: String? = null,

    @SerializedName("session_end_time_utc")
    @Expose
    var session_end_time_utc: String? = null,

    @SerializedName("trainer_name")
    @Expose
    var trainer_name: String? = null,

    @SerializedName("available_places")
    @Expose
    var available_places: Int? = null,

    @SerializedName("booking_id")
    @Expose
    var booking_id: Int? = null,

    @SerializedName("booking_status")
    @Expose
    var booking_status: String? = null,

    @SerializedName("is_pt")
    @Expose
    var is_pt: Boolean? = null
)
