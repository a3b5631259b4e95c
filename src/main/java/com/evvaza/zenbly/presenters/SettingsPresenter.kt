/*
 * Runs the settings screen's server requests and forwards its navigation taps. Each request builds
 * a new ProfileManager with an anonymous WebInterface.CallBack and reports the outcome to the
 * attached SettingsView. The view may be absent, so every view call is null-safe. Edit values are
 * staged first with setDescription or setProfile_picture and read only when editDescription or
 * editProfile runs, so the setter must come first. Failure and session expiry take the same path
 * in each request. logout only clears local preference data.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.user.EditProfileModel
import com.evvaza.zenbly.models.user.ProfileModel
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.MemberManager
import com.evvaza.zenbly.network.endpoints.ProfileManager

/**
 * Every manager below is given the activity that BasePresenter holds.
 */
class SettingsPresenter(baseActivity: BaseActivity?) : BasePresenter<SettingsPresenter.SettingsView>(baseActivity) {

    /**
     * Null until setDescription runs; editDescription sends whatever is held at call time, null
     * included.
     */
    private var description: String? = null
    /**
     * Staged by setProfile_picture and may be null; editProfile passes it on as it stands.
     */
    private var profile_picture: String? = null

    fun setDescription(v: String) {
        description = v
    }

    fun setProfile_picture(v: String?) {
        profile_picture = v
    }

    /**
     * Sends the description staged by setDescription, so that setter must be called first.
     */
    fun editDescription() {
        ProfileManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // The result is cast to EditProfileModel without a check before it reaches the
                // view.
                view?.editDescriptionSuccess(result.result as EditProfileModel)
            }

            // The message is shown first, then editDescriptionfailed is called; onSessionExpire
            // below does the same.
            override fun onFail(message: String) {
                view?.showError(message)
                view?.editDescriptionfailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.editDescriptionfailed()
            }

        }).editDescription(description)
    }

    /**
     * Uploads the staged picture; on success only the signal reaches the view, with none of the
     * response.
     */
    fun editProfile() {
        ProfileManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                view?.editSuccess()
            }

            override fun onFail(message: String) {
                view?.showError(message)
                // Unlike editDescriptionfailed, this failure callback also receives the message.
                view?.editfailed(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.editfailed(message)
            }

        }).editProfile(profile_picture)
    }

    /**
     * Stores the profile from the server, then fetches the active subscription, which the manager
     * stores for the plan section.
     */
    fun refreshProfile() {
        ProfileManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // The order matters: the profile is stored before profileRefreshed, so the view
                // finds the new profile in the preference when told, and the subscription fetch
                // starts only after that.
                App.preference?.profile = result.result as ProfileModel
                view?.profileRefreshed()
                // The gym id is stored as a string and parsed here, with 1 used when the
                // preference or the id is null; e.g. gymid "3" fetches the subscriptions for gym
                // 3.
                MemberManager(baseActivity).getactivesubscriptions(App.preference?.gymid?.toInt() ?: 1)
            }

            // There is no failure callback here, only the message, and the subscription fetch does
            // not run.
            override fun onFail(message: String) {
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
            }

        }).getProfile()
    }

    /**
     * Asks for the connected devices of the current gym; success carries no data to the view.
     */
    fun getconnectedDevices() {
        ProfileManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                view?.connectedDeviceSuccess()
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.connectedDeviceError()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.connectedDeviceError()
            }

        }).getconnectedDevices(App.preference?.gymid?.toInt())
    }

    /**
     * Forgets the session on this device.
     */
    fun logout() {
        // Only local state is cleared; no request goes to the server and the view is not called.
        App.preference?.clearAccessToken()
        App.preference?.clearNotification()
    }

    /**
     * This and the show methods below do no work of their own; each calls the view method of the
     * same name.
     */
    fun showPlansAndPacks() {
        view?.showPlansAndPacks()
    }

    fun showPurchaseHistory() {
        view?.showPurchaseHistory()
    }

    fun showPaymentMethod() {
        view?.showPaymentMethod()
    }

    fun showEditProfile() {
        view?.showEditProfile()
    }

    fun showChangePassword() {
        view?.showChangePassword()
    }

    fun showPrivacypolicy() {
        view?.showPrivacypolicy()
    }

    fun showTermsandConditions() {
        view?.showTermsandConditions()
    }

    /**
     * Success and failure callbacks pair with the requests above; profileRefreshed has no failure
     * partner.
     */
    interface SettingsView : BasePresenter.BaseView {
        fun editSuccess()
        fun editfailed(message: String)
        fun editDescriptionSuccess(data: EditProfileModel)
        fun editDescriptionfailed()
        fun profileRefreshed()
        fun connectedDeviceSuccess()
        fun connectedDeviceError()
        fun showEditProfile()
        fun showPlansAndPacks()
        fun showPurchaseHistory()
        fun showPaymentMethod()
        fun showChangePassword()
        fun showPrivacypolicy()
        fun showTermsandConditions()
        fun accountSelected(token: String)
        fun showSplash()
    }
}
