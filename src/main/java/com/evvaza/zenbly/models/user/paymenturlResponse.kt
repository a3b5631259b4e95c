/*
 * Signup payment-link reply, holding only checkout_url.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class paymenturlResponse(
    @SerializedName("checkout_url")
    @Expose
    var checkout_url: String? = null
)
