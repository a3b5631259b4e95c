/*
 * One pack line in PaymentDataRequest.gym_packs: the pack's id and its quantity.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PackItem(
    @SerializedName("gym_pack_id")
    @Expose
    var gym_pack_id: Int? = null,

    @SerializedName("quantity")
    @Expose
    var quantity: Int? = null
)
