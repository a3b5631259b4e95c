/*
 * Request body with the new and old passwords as strings plus gym_id and user_id as Ints, all null
 * until set.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class changePasswordRequest(
    @SerializedName("new_password")
    @Expose
    var new_password: String? = null,

    @SerializedName("old_password")
    @Expose
    var old_password: String? = null,

    @SerializedName("gym_id")
    @Expose
    var gym_id: Int? = null,

    @SerializedName("user_id")
    @Expose
    var user_id: Int? = null
)
