/*
 * Gym terms reply, carrying only the document's url.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Termsconditionsdata(
    @SerializedName("url")
    @Expose
    var url: String? = null
)
