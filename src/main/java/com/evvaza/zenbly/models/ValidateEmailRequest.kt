/*
 * Request body carrying one email string under the key email.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ValidateEmailRequest(
    @SerializedName("email")
    @Expose
    var email: String? = null
)
