package com.evvaza.zenbly.fragments

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseFragment

/**
 * A page of the calendar's month pager. The pager only drives the month tabs, so the page itself
 * is empty.
 */
class ZeroFragment : BaseFragment() {

    override fun getLayout(): Int {
        return R.layout.fragment_zero
    }

    override fun initActions() {
    }

    override fun setData() {
    }
}
