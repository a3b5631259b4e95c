/*
 * One page of posts: the JSON key data is read into feedlist, alongside current_page.
 */
package com.evvaza.zenbly.models.feeds

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Feeds(
    @SerializedName("data")
    @Expose
    var feedlist: List<FeedData>? = null,

    @SerializedName("current_page")
    @Expose
    var current_page: Int? = null
)
