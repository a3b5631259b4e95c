/*
 * Request body carrying one mobile number as a string, not a number.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ValidateMobileRequest(
    @SerializedName("mobile")
    @Expose
    var mobile: String? = null
)
