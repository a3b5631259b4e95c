/*
 * Request body holding the comment text under the key comment.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CommentRequest(
    @SerializedName("comment")
    @Expose
    var comment: String? = null
)
