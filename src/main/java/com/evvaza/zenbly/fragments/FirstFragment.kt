package com.evvaza.zenbly.fragments

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_graph.*

/**
 * The dashboard's first graph page: the name and values of the first entry of
 * App.preference.analyticsgraph. SecondFragment and ThirdFragment show the next two.
 */
open class FirstFragment : BaseFragment() {

    open val graphindex = 0

    override fun getLayout(): Int {
        return R.layout.fragment_graph
    }

    override fun initActions() {
    }

    override fun setData() {
        val graph = App.preference?.analyticsgraph?.getOrNull(graphindex)
        tv_graphtitle?.text = graph?.name ?: ""
        tv_graphvalues?.text = graph?.values?.joinToString("\n") ?: ""
    }
}
