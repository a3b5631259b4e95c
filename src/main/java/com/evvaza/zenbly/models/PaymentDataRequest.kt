/*
 * Request body for a payment that combines a gym plan, its payment schedule and method, a list of
 * PackItem under gym_packs and a list of CartItem under pos_items. CartItem has no properties, so
 * each pos_items entry serializes as an empty JSON object.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentDataRequest(
    @SerializedName("gym_id")
    @Expose
    var gym_id: String? = null,

    @SerializedName("user_id")
    @Expose
    var user_id: String? = null,

    @SerializedName("gym_packs")
    @Expose
    var gym_packs: List<PackItem>? = null,

    @SerializedName("gym_plan_id")
    @Expose
    var gym_plan_id: Int? = null,

    @SerializedName("gym_plan_payment_schedule")
    @Expose
    var gym_plan_payment_schedule: String? = null,

    @SerializedName("payment_method")
    @Expose
    var payment_method: String? = null,

    @SerializedName("pos_items")
    @Expose
    var pos_items: List<CartItem>? = null,

    @SerializedName("gym_plan_price")
    @Expose
    var gym_plan_price: Boolean? = null
)
