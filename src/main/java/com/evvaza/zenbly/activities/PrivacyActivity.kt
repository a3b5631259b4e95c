/*
 * Shows three privacy switches and keeps them in step with the server through PrivacyPresenter,
 * which answers through showPrivacy on the PrivacyView interface. onCreate first fills the
 * switches from the cached profile so the screen has values before any reply. It then attaches the
 * listeners and asks for the server's flags, which arrive at showPrivacy and overwrite the cached
 * ones. The presenter is attached in onCreate and detached in onDestroy.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import androidx.appcompat.widget.SwitchCompat
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.PrivacylistModel
import com.evvaza.zenbly.presenters.PrivacyPresenter

/**
 * The three privacy switches. They open on the stored profile's flags, and every tap sends all
 * three and reads them back from the server.
 */
class PrivacyActivity : BaseActivity(), PrivacyPresenter.PrivacyView {

    private var presenter: PrivacyPresenter? = null
    var sw_profilepage: SwitchCompat? = null
    var sw_followlist: SwitchCompat? = null
    var sw_activities: SwitchCompat? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        setupToolbar()
        displayBackNavigation()
        presenter = PrivacyPresenter(this)
        presenter?.attachView(this)
        sw_profilepage = findViewById(R.id.sw_privacy_profilepage)
        sw_followlist = findViewById(R.id.sw_privacy_followlist)
        sw_activities = findViewById(R.id.sw_privacy_activities)
        val profile = App.preference?.profile
        // A null profile, or any null flag in it, shows as off, because showPrivacy maps null to
        // false.
        showPrivacy(PrivacylistModel(profile?.privacy_Profile_page, profile?.privacy_Follow_list, profile?.privacy_Activities))
        // Clicks, not checked-state changes, so that showing the server's flags sends nothing.
        sw_profilepage?.setOnClickListener { updatePrivacy() }
        sw_followlist?.setOnClickListener { updatePrivacy() }
        sw_activities?.setOnClickListener { updatePrivacy() }
        presenter?.getPrivacy()
    }

    private fun updatePrivacy() {
        // All three current states are sent together, so a tap on one switch also resends the
        // other two as they stand. A switch that was not found sends null.
        presenter?.Updatepolicy(sw_profilepage?.isChecked, sw_followlist?.isChecked, sw_activities?.isChecked)
    }

    override fun showPrivacy(privacy: PrivacylistModel) {
        sw_profilepage?.isChecked = privacy.privacy_Profile_page ?: false
        sw_followlist?.isChecked = privacy.privacy_Follow_list ?: false
        sw_activities?.isChecked = privacy.privacy_Activities ?: false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onCreate, so the presenter is released from this view when the
        // screen is destroyed.
        presenter?.detachView()
    }
}
