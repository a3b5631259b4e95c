package com.evvaza.zenbly.interfaces

/**
 * The dashboard asks its activity to add a graph or to show that the plan has expired.
 */
interface DashboardListner {
    fun onAddgraphCallback()
    fun showExpirypopup()
}
