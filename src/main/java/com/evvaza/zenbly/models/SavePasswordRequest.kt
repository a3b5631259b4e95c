/*
 * Request body carrying a single password string under the key password.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SavePasswordRequest(
    @SerializedName("password")
    @Expose
    var password: String? = null
)
