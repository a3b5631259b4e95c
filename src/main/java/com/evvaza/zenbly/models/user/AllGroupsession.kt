/*
 * Two lists of Groupsession, read from new_group_classes and member_group_classes; either is null
 * when its key is missing.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AllGroupsession(
    @SerializedName("new_group_classes")
    @Expose
    var new_group_classes: List<Groupsession>? = null,

    @SerializedName("member_group_classes")
    @Expose
    var member_group_classes: List<Groupsession>? = null
)
