package com.evvaza.zenbly.interfaces

/**
 * The signup steps tell their activity that a step is done.
 */
interface SignupListner {
    fun onStep1nextCallback()
    fun onStep2nextCallback()
    fun onStep3nextCallback()
}
