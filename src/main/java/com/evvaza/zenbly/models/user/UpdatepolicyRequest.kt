/*
 * Body of the privacy update. Each flag left null is omitted from the JSON by Gson's default
 * settings.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpdatepolicyRequest(
    @SerializedName("privacy_profile_page")
    @Expose
    var privacy_profile_page: Boolean? = null,

    @SerializedName("privacy_follow_list")
    @Expose
    var privacy_follow_list: Boolean? = null,

    @SerializedName("privacy_activities")
    @Expose
    var privacy_activities: Boolean? = null
)
