package com.evvaza.zenbly.models

/**
 * One day of the date strip: newdate is the day as dd-MM-yyyy.
 */
data class Datemodel(
    var day: Int? = null,
    var monthyear: String? = null,
    var year: String? = null,
    var month: String? = null,
    var weekname: String? = null,
    var newdate: String? = null
)
