/*
 * Request body for a feed post: a description and an image, both optional strings.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FeedPostRequest(
    @SerializedName("description")
    @Expose
    var description: String? = null,

    @SerializedName("image")
    @Expose
    var image: String? = null
)
