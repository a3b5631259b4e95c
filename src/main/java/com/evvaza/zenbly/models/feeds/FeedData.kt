/*
 * One feed post as read from JSON: its id, text, image, author id and name, and creation time.
 * created_at stays a raw string, and is_liked and is_reported are read as Ints rather than
 * booleans. total_likes and total_comments are null when their keys are absent.
 */
package com.evvaza.zenbly.models.feeds

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FeedData(
    @SerializedName("id")
    @Expose
    var id: Int? = null,

    @SerializedName("description")
    @Expose
    var description: String? = null,

    @SerializedName("image")
    @Expose
    var image: String? = null,

    @SerializedName("created_by_user_id")
    @Expose
    var created_by_user_id: Int? = null,

    @SerializedName("user_name")
    @Expose
    var user_name: String? = null,

    @SerializedName("created_at")
    @Expose
    var created_at: String? = null,

    @SerializedName("total_likes")
    @Expose
    var total_likes: Int? = null,

    @SerializedName("total_comments")
    @Expose
    var total_comments: Int? = null,

    @SerializedName("is_liked")
    @Expose
    var is_liked: Int? = null,

    @SerializedName("is_reported")
    @Expose
    var is_reported: Int? = null
)
