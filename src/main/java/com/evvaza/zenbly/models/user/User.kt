/*
 * User fields as Gson reads them; the JSON key profile_picture fills profilePicture.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("profile_picture")
    @Expose
    var profilePicture: String? = null,

    @SerializedName("email")
    @Expose
    var email: String? = null
)
