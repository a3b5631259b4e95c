/*
 * Request body whose bio property is sent under the key bio.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EditDescriptionRequest(
    @SerializedName("bio")
    @Expose
    var bio: String? = null
)
