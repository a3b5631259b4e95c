/*
 * An active plan's name, description and plan_expiry_date; the date stays a string that nothing
 * here parses.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Activeplan(
    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("description")
    @Expose
    var description: String? = null,

    @SerializedName("plan_expiry_date")
    @Expose
    var plan_expiry_date: String? = null
)
