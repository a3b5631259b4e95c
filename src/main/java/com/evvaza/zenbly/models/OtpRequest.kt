/*
 * Request body pairing a mobile number string with the otp, which is an Int.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OtpRequest(
    @SerializedName("mobile")
    @Expose
    var mobile: String? = null,

    @SerializedName("otp")
    @Expose
    var otp: Int? = null
)
