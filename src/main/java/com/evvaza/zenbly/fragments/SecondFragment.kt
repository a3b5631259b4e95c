package com.evvaza.zenbly.fragments

/**
 * The dashboard's second graph page.
 */
class SecondFragment : FirstFragment() {

    override val graphindex = 1
}
