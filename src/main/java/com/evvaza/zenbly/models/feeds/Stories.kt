/*
 * One page of stories: the JSON key data fills storieslist, with current_page beside it.
 */
package com.evvaza.zenbly.models.feeds

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Stories(
    @SerializedName("data")
    @Expose
    var storieslist: List<StoriesData>? = null,

    @SerializedName("current_page")
    @Expose
    var current_page: Int? = null
)
