/*
 * Holds only a url string read from the key url.
 */
package com.evvaza.zenbly.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Privacypolicydata(
    @SerializedName("url")
    @Expose
    var url: String? = null
)
