/*
 * Holds one device name read from the key name, null if absent.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ConnecteddeviceModel(
    @SerializedName("name")
    @Expose
    var name: String? = null
)
