/*
 * Gson fills these fields from the login JSON and parses nested gyms as Gymdata; toString
 * serializes the object back to JSON.
 */
package com.evvaza.zenbly.models

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LoginModel {

    @SerializedName("token")
    @Expose
 var token :String? =null

    /**
     * Stays false when the JSON omits this key.
     */
    @SerializedName("is_universal_member")
    @Expose
    var is_universal_member :Boolean? =false

    @SerializedName("gyms")
    @Expose
    var gyms :List<Gymdata >? = null



    override fun toString(): String {
        return Gson().toJson(this)
    }

}
