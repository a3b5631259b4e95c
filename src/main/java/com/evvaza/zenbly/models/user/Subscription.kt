/*
 * Active subscription reply. The JSON key active_plan fills activeplan, and both fields stay null
 * if absent.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Subscription(
    @SerializedName("is_active")
    @Expose
    var is_active: Boolean? = null,

    @SerializedName("active_plan")
    @Expose
    var activeplan: Activeplan? = null
)
