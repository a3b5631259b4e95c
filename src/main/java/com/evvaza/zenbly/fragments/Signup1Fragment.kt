/*
 * Collects a first and last name as the first signup step, limiting both fields to letters and
 * spaces as the user types and checking that neither is empty when the next button is pressed.
 * Valid names are written to App.preference and then listener1 is told to advance. Invalid names
 * only set errors on the fields. A SignupPresenter is created and attached, but no presenter
 * callback does anything here.
 */
package com.evvaza.zenbly.fragments

import android.text.InputFilter
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseFragment
import com.evvaza.zenbly.interfaces.SignupListner
import com.evvaza.zenbly.models.GymResponse
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.SignupPresenter

class Signup1Fragment : BaseFragment() ,SignupPresenter.SignupView{
    /**
     * Set by the host; when null, a valid submit still saves the names but does not advance.
     */
    var listener1: SignupListner? = null
    var firstname:String =""
    var lastname:String =""
    private  lateinit var presenter: SignupPresenter

    override fun initActions() {
        presenter = SignupPresenter(baseActivity)
        presenter.attachView(this)

        val regex = Regex("^[a-zA-Z ]+$")
        // only letters and spaces are accepted in the name fields
        this@Signup1Fragment.requireView().findViewById<EditText>(R.id.edName)?.filters =
            arrayOf(InputFilter { source, _, _, _, _, _ ->
                if (source.isEmpty() || regex.matches(source)) source else ""
            })
        this@Signup1Fragment.requireView().findViewById<EditText>(R.id.edLastname).filters =
            arrayOf(InputFilter { source, _, _, _, _, _ ->
                if (source.isEmpty() || regex.matches(source)) source else ""
            })

    }

    override fun setData() {
        // The fields are read again on every press, so edits made after a failed attempt are used
        // on the next try.
        this@Signup1Fragment.requireView().findViewById<ConstraintLayout>(R.id.tv_next1)?.setOnClickListener {
            firstname = this@Signup1Fragment.requireView().findViewById<EditText>(R.id.edName)?.text.toString()
            lastname = this@Signup1Fragment.requireView().findViewById<EditText>(R.id.edLastname)?.text.toString()
            if(ValidateName())
            {
                // With a null App.preference nothing is saved, yet listener1 is still called.
                App.preference?.name = firstname
                App.preference?.lastname = lastname

                listener1?.onStep1nextCallback()
            }
        }
    }

    /**
     * Returns true only when both names are non-empty, and each empty name gets an error on its
     * field. When both are empty, both errors are shown and control falls through to the final
     * return false.
     */
    private fun ValidateName(): Boolean {
        if(firstname.isEmpty() and lastname.isEmpty()){
            showFirstNameEmpty()
            showLastNameEmpty()

        }else if(lastname.isEmpty() or firstname.isEmpty()){
            if(firstname.isEmpty()){
                showFirstNameEmpty()
            }
            if(lastname.isEmpty()){
                showLastNameEmpty()
            }
            return false
        }else{
            return true
        }
        return false
    }


    private fun showLastNameEmpty() {
        this@Signup1Fragment.requireView().findViewById<EditText>(R.id.edLastname)?.error = getString(R.string.empty_lastname)
    }

    private fun showFirstNameEmpty() {
        this@Signup1Fragment.requireView().findViewById<EditText>(R.id.edName)?.error = getString(R.string.empty_name)
    }

    /**
     * This step reacts to no presenter callback; these empty bodies only satisfy SignupView.
     */
    override fun latesthealthdata() {
    }

    override fun homedata(data: Member) {
    }

    override fun showOtp() {
    }

    override fun showpopup() {
    }

    override fun showOTP() {
    }

    override fun OtpFailed() {
    }

    override fun otpValid() {
    }

    override fun otpvalidfailed() {
    }

    override fun otpValidEmail() {
    }

    override fun otpvalidEmailfailed(message: String) {
    }

    override fun ValidMobilenumber(s: String) {
    }

    override fun validatefailed(message: String, s: String) {
    }

    override fun leadCreated() {
    }

    override fun leadCreatedFailed() {
    }

    override fun getLayout(): Int {
        return R.layout.signup1
    }

    override fun showUserdata() {
    }

    override fun showupcomingsuggestion() {
    }

    override fun showgymid(data: GymResponse?) {
    }

    override fun gymidFailed() {
    }


}
