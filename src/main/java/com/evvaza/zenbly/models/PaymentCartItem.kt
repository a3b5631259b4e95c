/*
 * A named cart line with a quantity; price is kept as a String, so no arithmetic happens on it
 * here.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PaymentCartItem(
    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("price")
    @Expose
    var price: String? = null,

    @SerializedName("quantity")
    @Expose
    var quantity: Int? = null
)
