/*
 * Trainer lookup reply holding only the trainer's name.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TrainerModel(
    @SerializedName("name")
    @Expose
    var name: String? = null
)
