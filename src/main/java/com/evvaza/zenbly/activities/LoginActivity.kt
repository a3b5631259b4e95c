/*
 * Runs the login screen: it reads the email and password, passes them to LoginPresenter, and
 * reacts to the presenter's LoginView callbacks. The presenter is created and attached in onCreate
 * and detached in onDestroy, so callbacks reach this activity only between those two points.
 * Tapping login shows a spinner, which the failure and navigation callbacks hide again. On
 * success, a Firebase sign-in is started and IntroActivity opens in place of this screen. Separate
 * links open password reset, the gym list for sign-up, or OTP sign-in.
 */
package com.evvaza.zenbly.activities

import android.app.KeyguardManager
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import com.github.ybq.android.spinkit.style.FadingCircle
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.Gymdata
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.LoginPresenter
import com.evvaza.zenbly.utils.start
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), LoginPresenter.LoginView {

    // Assigned in onCreate, so onDestroy's detachView relies on onCreate having run.
    lateinit var presenter: LoginPresenter
    var mAuth: FirebaseAuth? = null
    var progressBar: ProgressBar? = null
    var km: KeyguardManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        presenter = LoginPresenter(this)
        presenter.attachView(this)

        // Fitted with a FadingCircle drawable, shown on each login tap and hidden by the outcome
        // callbacks.
        progressBar = findViewById<View>(R.id.spinkit_login) as ProgressBar
        var fadingCircle = FadingCircle()
        progressBar?.setIndeterminateDrawable(fadingCircle)
        km = getSystemService(KEYGUARD_SERVICE) as KeyguardManager

        mAuth = FirebaseAuth.getInstance()

        var tv_signup = findViewById<TextView>(R.id.tv_signup)
        tv_signup?.visibility = View.VISIBLE
        zen_loginbutton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                progressBar?.visibility = View.VISIBLE
                // Both values are trimmed, so whitespace-only input reaches the presenter as an
                // empty string.
                presenter.email = zen_email.text.toString().trim()
                presenter.password = zen_password.text.toString().trim()
                // Stores the literal text "null", not a Kotlin null, before every attempt; if
                // preference is null the safe call skips the write.
                App.preference?.gymid = "null"
                zen_email?.clearFocus()
                zen_password?.clearFocus()
                // The outcome comes back asynchronously through one of the LoginView callbacks
                // below.
                presenter.login()

            }
        })

        zenforgotpass?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                start(this@LoginActivity, ResetPasswordActivity::class.java)
            }
        })

        tv_signup?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                start(this@LoginActivity, GymListActivity::class.java)
            }
        })

        tv_signwithotp?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                start(this@LoginActivity, SignOTPActivity::class.java)
            }
        })
    }

    // Toggles masking: if the field currently uses the password transformation it switches to
    // plain text with the eye icon, otherwise it masks again and shows the hide icon; views with
    // other ids are ignored.
    fun ShowHidePass(view: View) {

        if(view.id == com.laceygymio.laceygym.R.id.eye_icon){
            if (zen_password.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())){

                zen_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                eye_icon?.setImageResource(R.drawable.ic_eye_icon)

            } else {

                zen_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                eye_icon?.setImageResource(R.drawable.ic_hide_icon)

            }
        }

    }

    // The Firebase sign-in is asynchronous, so navigation does not wait for it; the listener is
    // tied to this activity, which finishes right after and may stop before the result is logged.
    override fun showHome() {

        firebaseSignin()

        progressBar?.visibility = View.GONE
        showIntro()
    }

    private fun showIntro() {
        start(this, IntroActivity::class.java)
        // Finishing removes the login screen from the back stack, so Back from IntroActivity does
        // not return here.
        finish()
    }

    // Signs in to Firebase with a fixed shared account; the result is only logged.
    private fun firebaseSignin() {
        mAuth?.signInWithEmailAndPassword("user@mail.example", "PASSWORD_PLACEHOLDER")
                ?.addOnCompleteListener(this, OnCompleteListener<AuthResult> { task ->
                    if (task.isSuccessful) {
                        Log.d("sign in", "signInWithEmail:success")
                        mAuth?.currentUser
                    } else {
                        Log.d("sign in", "signInWithEmail:failure", task.getException())

                    }

                })
    }

     // Passes "from" = "Login" to GymLocationActivity and does not finish, so Back returns to this
     // screen.
     public override fun showGymroleAccess() {
        progressBar?.visibility = View.GONE
        val bundle = Bundle()
        bundle.putString("from", "Login")

        start(this, GymLocationActivity::class.java, bundle)
    }

    public override fun showEmailEmpty() {
        progressBar?.visibility = View.GONE
        zen_email.error = getString(R.string.empty_username)
    }

    override fun showEmailPatternError() {
        progressBar?.visibility = View.GONE
        zen_email.error = getString(R.string.valid_email)
    }

    // Sets both field errors at once, so the user sees both problems together.
    override fun showEmailandPasswordEmpty() {
        progressBar?.visibility = View.GONE
        zen_email.error = getString(R.string.empty_username)
        zen_password.error = getString(R.string.empty_password)
    }

    override fun showPasswordEmpty() {
        progressBar?.visibility = View.GONE
        zen_password.error = getString(R.string.empty_password)
    }

    override fun homeFailed() {
        progressBar?.visibility = View.GONE
    }

    override fun HomedataFailed() {
        progressBar?.visibility = View.GONE
    }

    // This and the other empty overrides exist only to satisfy LoginPresenter.LoginView; they
    // leave the spinner as it is.
    override fun chartSuccess() {

    }

    override fun chartFailed() {

    }

    override fun loginFailed() {
        progressBar?.visibility = View.GONE
    }

    override fun membershipSuccess(gymdata: Gymdata?) {

    }

    override fun latesthealthdata() {

    }

    override fun showpopup() {

    }

    override fun homedata(data: Member) {

    }

    override fun showupcomingsuggestion() {


    }

    // Detaching stops the presenter from calling back into a destroyed activity.
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun membershipFailed() {
        progressBar?.visibility = View.GONE
    }

    // Runs on first display and on each return from a screen opened here, so the fields always
    // reappear blank.
    override fun onResume() {
        super.onResume()

        findViewById<EditText>(R.id.zen_email)?.text?.clear()
        findViewById<EditText>(R.id.zen_password)?.text?.clear()

    }


}
