/*
 * Request body carrying the profile_picture value as a string.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EditProfileRequest(
    @SerializedName("profile_picture")
    @Expose
    var profile_picture: String? = null
)
