package com.evvaza.zenbly.fragments

/**
 * The dashboard's third graph page.
 */
class ThirddFragment : FirstFragment() {

    override val graphindex = 2
}
