/*
 * Runs the second signup step: it collects an email, a phone number and a password typed twice,
 * checks them locally, and then has SignupPresenter check the email and phone before requesting an
 * OTP. On a valid submit the values go into App.preference, the progress bar is shown and
 * presenter.validateEmail is called. Both email outcomes then call validateMobilenumber,
 * ValidMobilenumber requests the OTP, and showOTP advances through listener2. The phone and OTP
 * callbacks that end this chain hide the progress bar. Failures reach the user through field
 * errors and toasts rather than return values.
 */
package com.evvaza.zenbly.fragments

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.github.ybq.android.spinkit.style.FadingCircle
import com.hbb20.CountryCodePicker
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseFragment
import com.evvaza.zenbly.interfaces.SignupListner
import com.evvaza.zenbly.models.GymResponse
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.SignupPresenter

class Signup2Fragment : BaseFragment(),SignupPresenter.SignupView {
    var listener2:SignupListner? = null

    var phonenumber:String = ""

    var email:String = ""

    var password:String = ""

    var repeatpassword:String = ""
    private  lateinit var  presenter: SignupPresenter
    /**
     * Stays null until onCreateView runs; every use goes through ?., so calls made before then are
     * skipped.
     */
    var progressBar1: ProgressBar? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
         var view=inflater.inflate(getLayout(), container, false);
        // Cached so the presenter callbacks can show and hide the bar without another lookup.
        progressBar1 = view.findViewById<View>(R.id.p1) as ProgressBar;
        return view

    }
    override fun initActions() {
        presenter = SignupPresenter(baseActivity)
        presenter.attachView(this)
        // FadingCircle replaces the bar's default indeterminate drawable.
        val circle = FadingCircle()
        progressBar1?.setIndeterminateDrawable(circle)
        // The toggle checks for the PasswordTransformationMethod singleton. If the field is masked
        // the tap shows the text, and any other method, including none, makes the tap mask it.
        this@Signup2Fragment.requireView().findViewById<ImageView>(R.id.eye_icon1)?.setOnClickListener {
            if (this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edPass).transformationMethod
                == PasswordTransformationMethod.getInstance()) {
                this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edPass).transformationMethod = HideReturnsTransformationMethod.getInstance() // show password
                this@Signup2Fragment.requireView().findViewById<ImageView>(R.id.eye_icon1).setImageResource(R.drawable.ic_eye_icon) // change icon
            } else {
                this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edPass).transformationMethod = PasswordTransformationMethod.getInstance() // hide password
                this@Signup2Fragment.requireView().findViewById<ImageView>(R.id.eye_icon1).setImageResource(R.drawable.ic_hide_icon) // change icon
            }
        }

        // Same toggle for the repeat field, with its own icon.
        this@Signup2Fragment.requireView().findViewById<ImageView>(R.id.eye_icon2)?.setOnClickListener {
            if (this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edRepeatPass).transformationMethod
                == PasswordTransformationMethod.getInstance()) {
                this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edRepeatPass).transformationMethod = HideReturnsTransformationMethod.getInstance() // show password
                this@Signup2Fragment.requireView().findViewById<ImageView>(R.id.eye_icon2).setImageResource(R.drawable.ic_eye_icon) // change icon
            } else {
                this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edRepeatPass).transformationMethod = PasswordTransformationMethod.getInstance() // hide password
                this@Signup2Fragment.requireView().findViewById<ImageView>(R.id.eye_icon2).setImageResource(R.drawable.ic_hide_icon) // change icon
            }
        }
    }

    override fun setData() {
        // All four fields are read again on each press, and validation works on these copies.
        this@Signup2Fragment.requireView().findViewById<ConstraintLayout>(R.id.tv_next2)?.setOnClickListener {
            email = this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edEmail)?.text.toString()

            phonenumber = this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edPhonenumber)?.text.toString()

            password = this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edPass)?.text.toString()

            repeatpassword = this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edRepeatPass)?.text.toString()

            if(ValidateUserData())
            {
                // Saved before the remote checks, so the preferences hold these entries even if
                // the email or phone later turns out to be taken.
                App.preference?.email = email
                // For example, "+44" and "712345678" give phoneno "+44712345678", while phone
                // keeps the bare number.
                var phonecode  =this@Signup2Fragment.requireView().findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus
                App.preference?.phoneno = phonecode+""+phonenumber
                App.preference?.phone = phonenumber
                App.preference?.pass = password
                progressBar1?.visibility = View.VISIBLE
                presenter.validateEmail(App.preference?.email)
            }
        }
    }


    /**
     * Email accepted, so the phone is checked next with the flag "1".
     */
    override fun otpValidEmail() {
        presenter.validateMobilenumber(App.preference?.phoneno,"1")

    }

    /**
     * Only these two messages set a field error, and any other message shows nothing. In every
     * case the phone is still checked, with the flag "0", so phone errors can appear on the same
     * submit.
     */
    override fun otpvalidEmailfailed(message: String) {
        if(message.equals("Email already taken")){
            showEmailAlreadyTaken()
        }else if(message.equals("Invalid email")){
            showValidEmail()
        }
        presenter.validateMobilenumber(App.preference?.phoneno,"0")

    }

    /**
     * Sets the combined number and requests an OTP only when s is "1"; any other value just hides
     * the bar.
     */
    override fun ValidMobilenumber(s: String) {
        progressBar1?.setVisibility(View.INVISIBLE)
        if(s.equals("1")){
            presenter.setMobilenumber(App.preference?.phoneno ?: "")
            presenter.getOTP()

        }
    }

    /**
     * Only "Mobile already taken" sets an error, and s is not read.
     */
    override fun validatefailed(message: String, s: String) {
        progressBar1?.setVisibility(View.INVISIBLE)

        if(message.equals("Mobile already taken")){
            showPhonenumberAlreadyTaken()
        }
    }

    /**
     * The step advances only here, after the OTP has been sent.
     */
    override fun showOTP() {
        showToast("OTP number successfully sent to your mobile number")
        listener2?.onStep2nextCallback()
        progressBar1?.visibility = View.INVISIBLE
    }

    override fun OtpFailed() {
        progressBar1?.visibility = View.INVISIBLE

    }

    override fun otpValid() {
        progressBar1?.visibility = View.INVISIBLE

    }

    /**
     * The remaining empty overrides exist only to satisfy SignupView.
     */
    override fun latesthealthdata() {
    }

    override fun homedata(data: Member) {
    }

    override fun showOtp() {
    }

    override fun showpopup() {
    }

    override fun otpvalidfailed() {
    }

    override fun leadCreated() {
    }

    override fun leadCreatedFailed() {
    }

    /**
     * All fields empty gives four empty-field errors. All fields filled means the checks run in
     * order (email format, then password match, then length) and only the first failure is shown;
     * true is returned only if all three pass. With some fields empty, every check runs. So if
     * only the email is empty, its empty error is then replaced by the invalid-email error, and an
     * empty repeat password also triggers the mismatch toast.
     */
    private fun ValidateUserData(): Boolean {
        if(email.isEmpty() and password.isEmpty()
            and phonenumber.isEmpty() and repeatpassword.isEmpty()){
            showEmailEmpty()
            showPhonenumberEmpty()
            showPasswordEmpty()
            showRepeatPasswordEmpty()
        }else if(email.isNotEmpty() and password.isNotEmpty() and phonenumber.isNotEmpty() and repeatpassword.isNotEmpty()){

            if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                showValidEmail()

            }else if(!password.equals(repeatpassword)){
                showPasswordNotMatch()

            }else if(phonenumber.length < 9 || phonenumber.length > 11){
                showInvalidMobilenumber()
            }else {
                return true
            }
        }else{
            if(email.isEmpty()){
                showEmailEmpty()
            }
            if(password.isEmpty()){
                showPasswordEmpty()
            }
            if(phonenumber.isEmpty()){
                showPhonenumberEmpty()
            }
            if(repeatpassword.isEmpty()){
                showRepeatPasswordEmpty()
            }
            if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                showValidEmail()
            }
            if(!password.equals(repeatpassword)){
                showPasswordNotMatch()
            }
            if(phonenumber.length < 9 || phonenumber.length > 11){
                showInvalidMobilenumber()
            }
        }
        return false
    }

    private fun showInvalidMobilenumber() {
        this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edPhonenumber)?.error =
            getString(R.string.valid_mobilenumber)

    }

    /**
     * A toast rather than a field error, so neither password field is marked.
     */
    private fun showPasswordNotMatch() {
       showToast("Password Doesn't Match!")

    }

    private fun showEmailAlreadyTaken() {
        this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edEmail)?.error =
            getString(R.string.username_alreadytaken)
    }

    private fun showValidEmail() {
        this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edEmail)?.error =
            getString(R.string.valid_email)

    }

    private fun showPhonenumberAlreadyTaken() {
        this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edPhonenumber)?.error =
            getString(R.string.phonenumber_alreadytaken)
    }

    /**
     * Reuses the same empty-password message as the first password field.
     */
    private fun showRepeatPasswordEmpty() {
        this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edRepeatPass)?.error =
            getString(R.string.empty_password)
    }

    private fun showPasswordEmpty() {
        this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edPass)?.error =
            getString(R.string.empty_password)

    }

    private fun showPhonenumberEmpty() {
        this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edPhonenumber)?.error =
            getString(R.string.empty_mobilenumber)
    }

    private fun showEmailEmpty() {
        this@Signup2Fragment.requireView().findViewById<EditText>(R.id.edEmail)?.error =
            getString(R.string.empty_username)

    }

    override fun getLayout(): Int {
        return R.layout.signup2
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
