/*
 * Reply of the description and picture updates; Gson fills bio.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EditProfileModel(
    @SerializedName("bio")
    @Expose
    var bio: String? = null
)
