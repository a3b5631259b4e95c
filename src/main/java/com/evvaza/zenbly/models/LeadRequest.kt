/*
 * Request body describing a lead: first and last name, email, phone, notes and the is_member flag.
 * Every field is nullable with a null default, so a caller may fill only some of them.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LeadRequest(
    @SerializedName("first_name")
    @Expose
    var first_name: String? = null,

    @SerializedName("last_name")
    @Expose
    var last_name: String? = null,

    @SerializedName("email")
    @Expose
    var email: String? = null,

    @SerializedName("phone")
    @Expose
    var phone: String? = null,

    @SerializedName("notes")
    @Expose
    var notes: String? = null,

    @SerializedName("is_member")
    @Expose
    var is_member: Boolean? = null
)
