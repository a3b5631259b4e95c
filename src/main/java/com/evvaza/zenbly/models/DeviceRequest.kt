/*
 * Request body carrying one device_token string, null until it is assigned.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DeviceRequest(
    @SerializedName("device_token")
    @Expose
    var device_token: String? = null
)
