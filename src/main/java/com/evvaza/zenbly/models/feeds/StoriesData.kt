/*
 * One story: its id, image and description, and the user_name of whoever posted it. All fields are
 * nullable, so missing keys stay null.
 */
package com.evvaza.zenbly.models.feeds

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class StoriesData(
    @SerializedName("id")
    @Expose
    var id: Int? = null,

    @SerializedName("image")
    @Expose
    var image: String? = null,

    @SerializedName("description")
    @Expose
    var description: String? = null,

    @SerializedName("user_name")
    @Expose
    var user_name: String? = null
)
