/*
 * Plain holder of a year with no Gson annotations, so Gson would use the field name year.
 */
package com.evvaza.zenbly.models

data class yearModel(
    var year: Int? = null
)
