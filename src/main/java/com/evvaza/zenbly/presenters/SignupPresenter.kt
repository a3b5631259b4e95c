/*
 * Runs the sign-up flow's requests: email and mobile checks, sending and checking a one-time code,
 * gym lookup and lead creation. Each request goes through a new SignupManager whose callback
 * reports to the SignupView. The number and code are held in the presenter, so setMobilenumber
 * must come before getOTP, and both setters must come before validateOTP. The email and mobile
 * checks give the message only to their own failure callbacks. The other requests call showError
 * and then a failure callback. Session expiry is handled exactly like failure in every request.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.GymResponse
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.SignupManager

class SignupPresenter(baseActivity: BaseActivity?) : BasePresenter<SignupPresenter.SignupView>(baseActivity) {

    /**
     * Starts empty, so getOTP or validateOTP called before setMobilenumber sends an empty number.
     */
    private var mobilenumber: String = ""
    /**
     * Null until setOtpvalue runs; validateOTP passes it on as it stands.
     */
    private var otpvalue: Int? = null

    fun setMobilenumber(v: String) {
        mobilenumber = v
    }

    fun setOtpvalue(v: Int) {
        otpvalue = v
    }

    /**
     * There is no showError here: the message goes only to otpvalidEmailfailed, and the view
     * decides how to show it.
     */
    fun validateEmail(email: String?) {
        SignupManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                view?.otpValidEmail()
            }

            override fun onFail(message: String) {
                view?.otpvalidEmailfailed(message)
            }

            override fun onSessionExpire(message: String) {
                view?.otpvalidEmailfailed(message)
            }

        }).validateEmail(email)
    }

    /**
     * emailstatus is handed back unchanged: "1" when the email was accepted, "0" when not.
     */
    fun validateMobilenumber(mobile: String?, emailstatus: String) {
        SignupManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // The callback captures emailstatus, so the view gets both results at once; e.g.
                // an accepted email and a refused number give validatefailed(message, "1").
                view?.ValidMobilenumber(emailstatus)
            }

            override fun onFail(message: String) {
                view?.validatefailed(message, emailstatus)
            }

            override fun onSessionExpire(message: String) {
                view?.validatefailed(message, emailstatus)
            }

        }).validateMobilenumber(mobile)
    }

    /**
     * Sends a one-time code to the number given to setMobilenumber.
     */
    fun getOTP() {
        SignupManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                view?.showOTP()
            }

            // The message is shown first, then OtpFailed is called; onSessionExpire does the same.
            override fun onFail(message: String) {
                view?.showError(message)
                view?.OtpFailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.OtpFailed()
            }

        }).getOTP(mobilenumber)
    }

    /**
     * Sends the held number and code together, so a number changed after getOTP is checked against
     * the wrong code.
     */
    fun validateOTP() {
        SignupManager(baseActivity, object : WebInterface.CallBack {
            // Success carries no data; the view gets only the signal.
            override fun onSuccess(result: APIResult<*>) {
                view?.otpValid()
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.otpvalidfailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.otpvalidfailed()
            }

        }).validateOTP(mobilenumber, otpvalue)
    }

    /**
     * Looks up a gym by its numeric id.
     */
    fun getGymid(gymid: Int) {
        SignupManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // The result is cast to GymResponse without a check before it reaches showgymid.
                view?.showgymid(result.result as GymResponse)
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.gymidFailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.gymidFailed()
            }

        }).getGymid(gymid)
    }

    /**
     * The manager stores the new lead, whose id the plan checkout sends.
     */
    fun createLead(firstname: String?, lastname: String?, email: String?, phone: String?, notes: String, is_member: Boolean) {
        // The arguments go to the manager unchanged; null names, email or phone pass through as
        // null, and only notes and is_member must be given.
        SignupManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // leadCreated carries nothing; the manager itself keeps the lead.
                view?.leadCreated()
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.leadCreatedFailed()
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
                view?.leadCreatedFailed()
            }

        }).createLead(firstname, lastname, email, phone, notes, is_member)
    }

    /**
     * The second argument of validatefailed is the emailstatus that was passed to
     * validateMobilenumber.
     */
    interface SignupView : BasePresenter.BaseView {
        fun otpValidEmail()
        fun otpvalidEmailfailed(message: String)
        fun ValidMobilenumber(s: String)
        fun validatefailed(message: String, s: String)
        fun showOTP()
        fun OtpFailed()
        fun otpValid()
        fun otpvalidfailed()
        fun showgymid(data: GymResponse?)
        fun gymidFailed()
        fun leadCreated()
        fun leadCreatedFailed()
        fun showOtp()
        fun showUserdata()
    }
}
