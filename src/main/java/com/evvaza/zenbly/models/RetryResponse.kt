/*
 * Response with a message and a reference_number, the same shape as PaymentDataResponse.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RetryResponse(
    @SerializedName("message")
    @Expose
    var message: String? = null,

    @SerializedName("reference_number")
    @Expose
    var reference_number: String? = null
)
