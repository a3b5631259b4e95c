/*
 * A pack with an id, a name and a price; here the price is a Double rather than the String used in
 * PacksListModel.
 */
package com.evvaza.zenbly.models.packsandplans

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PacksModel(
    @SerializedName("id")
    @Expose
    var id: Int? = null,

    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("price")
    @Expose
    var price: Double? = null
)
