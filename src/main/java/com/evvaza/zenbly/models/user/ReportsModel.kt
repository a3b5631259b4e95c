/*
 * One report entry of the home reply, holding a key and a name.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReportsModel(
    @SerializedName("key")
    @Expose
    var key: String? = null,

    @SerializedName("name")
    @Expose
    var name: String? = null
)
