package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CartItem(
    @SerializedName("product_id")
    @Expose
    var product_id: Int? = null,

    @SerializedName("quantity")
    @Expose
    var quantity: Int? = null
)
