/*
 * Three privacy flags as booleans. The Kotlin names use capitals, but the SerializedName keys are
 * all lowercase; for example, privacy_Profile_page maps to privacy_profile_page.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PrivacylistModel(
    @SerializedName("privacy_profile_page")
    @Expose
    var privacy_Profile_page: Boolean? = null,

    @SerializedName("privacy_follow_list")
    @Expose
    var privacy_Follow_list: Boolean? = null,

    @SerializedName("privacy_activities")
    @Expose
    var privacy_Activities: Boolean? = null
)
