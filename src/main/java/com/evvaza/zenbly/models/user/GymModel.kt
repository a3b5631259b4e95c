/*
 * Wraps the gyms JSON array as a list of Gymdata, and toString re-serializes the whole object with
 * Gson.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.evvaza.zenbly.models.Gymdata

class GymModel {

    @SerializedName("gyms")
    @Expose
    var gymlist :List<Gymdata>?= null

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
