/*
 * Lists the member's connected accounts and devices. onCreate attaches a SettingsPresenter, wires
 * ConnectedAdapter into the RecyclerView and asks for the devices. connectedDeviceSuccess then
 * reads the list from App.preference.connectedlists into the adapter, and connectedDeviceError
 * only shows the no-data label. The presenter is detached in onDestroy.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.ConnectedAdapter
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.user.EditProfileModel
import com.evvaza.zenbly.presenters.SettingsPresenter

/**
 * The member's connected accounts and devices, as getconnectedDevices stored them in
 * AppPreference.connectedlists, or a no-data label.
 */
class ConnectedAccountsActivity : BaseActivity(), SettingsPresenter.SettingsView {

    private var presenter: SettingsPresenter? = null
    /**
     * Created with the activity and set on the RecyclerView before the request, so a result only
     * needs setArrayList.
     */
    private val adapter = ConnectedAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connectedaccounts)
        setupToolbar()
        displayBackNavigation()
        presenter = SettingsPresenter(this)
        presenter?.attachView(this)
        findViewById<RecyclerView>(R.id.recyclerview_connected).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview_connected).adapter = adapter
        // The loading indicator stays on until one of the two connected-device callbacks hides it.
        showLoading(true)
        presenter?.getconnectedDevices()
    }

    override fun connectedDeviceSuccess() {
        showLoading(false)
        // A missing preference store is treated as an empty list, which shows the no-data label.
        val list = App.preference?.connectedlists ?: listOf()
        adapter.setArrayList(list)
        findViewById<TextView>(R.id.tv_connected_nodata).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun connectedDeviceError() {
        showLoading(false)
        // On error the label is shown, but the adapter keeps whatever rows it held.
        findViewById<TextView>(R.id.tv_connected_nodata).visibility = View.VISIBLE
    }

    override fun editSuccess() {
    }

    override fun editfailed(message: String) {
    }

    override fun editDescriptionSuccess(data: EditProfileModel) {
    }

    override fun editDescriptionfailed() {
    }

    override fun profileRefreshed() {
    }

    override fun showEditProfile() {
    }

    override fun showPlansAndPacks() {
    }

    override fun showPurchaseHistory() {
    }

    override fun showPaymentMethod() {
    }

    override fun showChangePassword() {
    }

    override fun showPrivacypolicy() {
    }

    override fun showTermsandConditions() {
    }

    override fun accountSelected(token: String) {
    }

    override fun showSplash() {
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }
}
