/*
 * Gson fills this name and two payment strings from the JSON object under ProfileModel's gym key;
 * any missing key stays null.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Gym {

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("ezidebit_digital_key")
    @Expose
          var ezidebit_Digital_key :String? =null

    @SerializedName("payment_method")
    @Expose
          var payment_Method :String? =null
}
