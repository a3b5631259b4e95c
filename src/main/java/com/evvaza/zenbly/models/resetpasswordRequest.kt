/*
 * Request body carrying only the email string under the key email.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class resetpasswordRequest(
    @SerializedName("email")
    @Expose
    var email: String? = null
)
