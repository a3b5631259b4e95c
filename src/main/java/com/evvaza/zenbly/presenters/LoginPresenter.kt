/*
 * Runs the sign-in sequence: checks the entered credentials, logs in, makes sure the member
 * belongs to a gym, validates the token, then loads home data for the view. After login, universal
 * members go straight to validateToken. Everyone else goes through checkMembership, which may call
 * registerMember first. Every successful path passes through validateToken and then
 * getInitialHomedata. Gym details and member data are stored in App.preference. Most failures
 * after login clear the stored access token.
 */
package com.evvaza.zenbly.presenters

import android.util.Patterns
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.Gymdata
import com.evvaza.zenbly.models.LoginModel
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.LoginManager
import com.evvaza.zenbly.network.endpoints.MemberManager
import com.evvaza.zenbly.network.endpoints.MultisiteManager
import com.evvaza.zenbly.network.endpoints.ProfileManager

class LoginPresenter(baseActivity: BaseActivity) : BasePresenter<LoginPresenter.LoginView>(baseActivity) {
    /**
     * The view fills these before calling login(). validateEmailAndPassword reads both fields.
     */
    var email: String = ""
    var password: String = ""

    override fun onProfileUpdated() {
        super.onProfileUpdated()
    }

    /**
     * If validation fails, the view shows a field error and no request is sent.
     */
    fun login() {
        if (validateEmailAndPassword()) {
            LoginManager(baseActivity, object : WebInterface.CallBack {
                override fun onSuccess(result: APIResult<*>) {
                    // The password is stored only after the server accepts it.
                    App.preference?.password = password
                    // A null result or a null is_universal_member flag counts as false, which
                    // sends the flow to checkMembership.
                    if ((result.result as LoginModel?)?.is_universal_member ?: false) {
                        validateToken()
                    } else {
                        checkMembership(result.result as LoginModel)
                    }

                }

                override fun onFail(message: String) {
                    view?.loginFailed()
                    // The server's "Invalid credentials" text is replaced with a friendlier toast.
                    // Any other message is shown unchanged.
                    if (message == "Invalid credentials") {
                        showToast("Incorrect email Id or password")
                    }else{
                        showToast(message)
                    }
                }

                // Unlike onFail, this path sends non-credential messages to view.showError instead
                // of a toast.
                override fun onSessionExpire(message: String) {
                    view?.loginFailed()
                    if (message == "Invalid credentials") {
                        showToast("Incorrect email Id or password")

                    }
                    else{
                        view?.showError(message)
                    }
                }

            }).login(email, password)
        }
    }


    /**
     * Only the first gym in the list is considered. For example, a null or empty gyms list gives
     * size 0, so the token is cleared and login fails. A list of [{is_member=false, gym_id=7}]
     * registers the member at gym 7 first. A null is_member counts as already being a member.
     */
    private fun checkMembership(data: LoginModel?) {
        if ((data?.gyms?.size ?: 0) == 0) {
            App.preference?.clearAccessToken()
            view?.loginFailed()
        } else {
            val is_member = data?.gyms?.get(0)?.is_member ?: true
            val gym_id = data?.gyms?.get(0)?.gym_id
            val gymdata = data?.gyms?.get(0)
            if (!is_member) {
                registerMember(gym_id, gymdata)
            } else {
                setGymData(gymdata)
                validateToken()
            }
        }

    }


    /**
     * Missing fields are saved as empty strings, so values left from an earlier gym are
     * overwritten.
     */
    private fun setGymData(data: Gymdata?) {
        App.preference?.gym_name = data?.gym_name ?: ""
        App.preference?.gym_loc = data?.location ?: ""
        App.preference?.state_name = data?.state ?: ""
    }

    fun validateToken() {
        ProfileManager(baseActivity, object : WebInterface.CallBack {

            // User preferences are initialised from the validated profile first. Home data is then
            // requested and the device is registered.
            override fun onSuccess(result: APIResult<*>) {
                baseActivity?.InitializeUserPreference()
                getInitialHomedata()
                registerDevice()

            }

            // A failed token check leaves the stored access token in place, unlike the home-data
            // and membership failures.
            override fun onFail(message: String) {
                view?.HomedataFailed()
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.HomedataFailed()
            }
        }).validateToken()
    }

    fun getInitialHomedata() {
        MemberManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // The cast assumes the home-data endpoint returns a Member. The whole member is
                // cached, and so are its upcoming, suggestion and graph parts separately, before
                // the view is told to show home.
                val member = result.result as Member
                App.preference?.memberHomedata = member
                App.preference?.upcoming = member.upcomings
                App.preference?.suggestions = member.suggestions
                App.preference?.analyticsgraph = member.graphdata
                view?.showHome()
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.homeFailed()
                App.preference?.clearAccessToken()

            }

            override fun onSessionExpire(message: String) {
                view?.homeFailed()
                view?.showError(message)
                App.preference?.clearAccessToken()
            }

        }).getHomedata()
    }

    /**
     * A null gymid skips the request and counts as a membership failure. On success, the gym
     * details are saved and token validation continues the login flow.
     */
    fun registerMember(gymid: Int?, gymdata: Gymdata?) {
        if (gymid != null) {
            MultisiteManager(baseActivity, object : WebInterface.CallBack {
                override fun onSuccess(result: APIResult<*>) {
                    view?.membershipSuccess(gymdata)
                    setGymData(gymdata)
                    validateToken()
                }

                override fun onFail(message: String) {
                    view?.showError(message)
                    view?.membershipFailed()
                    App.preference?.clearAccessToken()
                }

                override fun onSessionExpire(message: String) {
                    view?.showError(message)
                    view?.membershipFailed()
                    App.preference?.clearAccessToken()
                }
            }).registerMember(gymid)
        } else {
            view?.membershipFailed()
            App.preference?.clearAccessToken()
        }
    }

    /**
     * The checks run in order and stop at the first problem, so the view shows one error at a
     * time. The order is: empty email, then an email that fails Patterns.EMAIL_ADDRESS, then an
     * empty password.
     */
    private fun validateEmailAndPassword(): Boolean {

        if (email.isEmpty()) {
            view?.showEmailEmpty()
            return false
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view?.showEmailPatternError()
            return false
        }
        if (password.isEmpty()) {
            view?.showPasswordEmpty()
            return false
        }
        if (password.isEmpty() || email.isEmpty()) {
            view?.showEmailandPasswordEmpty()
            return false
        }
        return true
    }

    interface LoginView : BasePresenter.BaseView {
        fun showEmailEmpty()
        fun showEmailPatternError()
        fun showPasswordEmpty()
        fun showEmailandPasswordEmpty()
        fun loginFailed()
        fun homeFailed()
        fun HomedataFailed()
        fun chartSuccess()
        fun chartFailed()
        fun membershipSuccess(gymdata: Gymdata?)
        fun membershipFailed()
        fun showHome()

        fun showGymroleAccess()
    }
}
