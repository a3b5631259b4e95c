package com.evvaza.zenbly.fragments

/**
 * The dashboard's third graph page.
 */
class ThirdFragment : FirstFragment() {

    override val graphindex = 2
}
