/*
 * One page of purchases: the data list plus current_page and last_page, each a nullable Int that
 * stays null when its key is missing.
 */
package com.evvaza.zenbly.models.purchasehistory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PurchaseHistoryModel(
    @SerializedName("data")
    @Expose
    var data: List<PurchaseData>? = null,

    @SerializedName("current_page")
    @Expose
    var current_page: Int? = null,

    @SerializedName("last_page")
    @Expose
    var last_page: Int? = null
)
