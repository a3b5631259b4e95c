/*
 * Reply of the gym's home endpoint, parsed by Gson. Every field is nullable and stays null when
 * its key is missing, so each list must be null-checked before use. groupclasses holds the same
 * AllGroupsession type that the group-class search returns.
 */
package com.evvaza.zenbly.models.user

import com.evvaza.zenbly.models.upcomingsessions.Suggestions
import com.evvaza.zenbly.models.upcomingsessions.Upcoming
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Member(
    @SerializedName("upcomings")
    @Expose
    var upcomings: List<Upcoming>? = null,

    @SerializedName("suggestions")
    @Expose
    var suggestions: List<Suggestions>? = null,

    @SerializedName("graphdata")
    @Expose
    var graphdata: List<AnalyticsDataModel>? = null,

    @SerializedName("reports")
    @Expose
    var reports: List<ReportsModel>? = null,

    @SerializedName("groupclasses")
    @Expose
    var groupclasses: AllGroupsession? = null,

    @SerializedName("inbox_read")
    @Expose
    var inbox_read: Boolean? = null
)
