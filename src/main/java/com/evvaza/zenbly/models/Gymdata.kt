/*
 * Holds one gym entry that Gson parses from JSON, renaming id and name to gym_id and gym_name;
 * LoginModel and GymModel hold lists of these.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Gymdata {

    @SerializedName("id")
    @Expose
     var gym_id: Int? = null

    @SerializedName("name")
    @Expose
     var gym_name :String? = null

    @SerializedName("is_member")
    @Expose
    var is_member :Boolean? = null

    @SerializedName("state")
    @Expose
     var state : String? = null

    @SerializedName("location")
    @Expose
     var location : String? = null
}
