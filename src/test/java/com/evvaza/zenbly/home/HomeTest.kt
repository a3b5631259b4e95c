package com.evvaza.zenbly.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.evvaza.zenbly.R
import com.evvaza.zenbly.ServerTest
import com.evvaza.zenbly.activities.Home1Activity
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.nextStarted
import com.evvaza.zenbly.settle
import com.evvaza.zenbly.signIn
import com.evvaza.zenbly.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest : ServerTest() {

    private fun home(page: Int = 1): Home1Activity =
        Robolectric.buildActivity(Home1Activity::class.java, Intent().putExtra("page", page)).setup().get()

    /** explore */
    @Test
    fun dashboard() {
        signIn()
        val a = home()
        settle(1500)
        fun <T : View> v(id: Int) = a.findViewById<T>(id)
        println("NAME=" + v<TextView>(R.id.tv_username).text)
        println("GYM=" + v<TextView>(R.id.tv_gymname).text + "|" + v<TextView>(R.id.tv_location).text)
        println("NODATA=" + v<View>(R.id.tv_nodata).visibility)
        val rv = v<RecyclerView>(R.id.groupclass_recyclerview)
        println("CLASSES=" + rv.adapter?.itemCount + " children=" + rv.childCount)
        println("GRAPH=" + v<View>(R.id.graphlayout).visibility + " pages=" + v<ViewPager>(R.id.home_dashboard_viewpager).adapter?.count + " name=" + v<TextView>(R.id.tv_graphname).text)
        println("BADGE=" + v<View>(R.id.tv_newmessages).visibility)
        v<SwipeRefreshLayout>(R.id.swipecontainer).isRefreshing = true
        println("reports=" + App.preference?.reports?.map { it.key })
    }
}
