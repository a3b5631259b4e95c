/*
 * Response that keeps only the message string, null when the key is missing.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Updatepaymentresponse(
    @SerializedName("message")
    @Expose
    var message: String? = null
)
