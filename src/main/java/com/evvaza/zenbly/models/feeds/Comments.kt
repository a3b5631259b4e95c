/*
 * One comment on a feed post: its text plus the commenter's user_name and profile_picture, each a
 * nullable string.
 */
package com.evvaza.zenbly.models.feeds

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Comments(
    @SerializedName("comment")
    @Expose
    var comment: String? = null,

    @SerializedName("user_name")
    @Expose
    var user_name: String? = null,

    @SerializedName("profile_picture")
    @Expose
    var profile_picture: String? = null
)
