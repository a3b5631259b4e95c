/*
 * Gives fragments a fixed setup order: onCreateView inflates the layout id from getLayout, then
 * onViewCreated runs initActions before setData. Loading and error display go to the host activity
 * only when it is a BaseActivity and are otherwise dropped, and onProfileUpdated does nothing
 * unless a subclass overrides it.
 */
package com.evvaza.zenbly.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment(), BasePresenter.BaseView {

    val baseActivity: BaseActivity?
        get() = activity as? BaseActivity

    abstract fun getLayout(): Int

    abstract fun initActions()

    abstract fun setData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initActions()
        setData()
    }

    fun showToast(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    override fun onProfileUpdated() {
    }

    override fun showLoading(show: Boolean) {
        baseActivity?.showLoading(show)
    }

    override fun showError(message: String) {
        baseActivity?.showError(message)
    }
}
