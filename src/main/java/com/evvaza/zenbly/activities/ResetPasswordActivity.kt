/*
 * Takes an email, checks it locally and asks LoginManager for a password reset, reporting the
 * outcome in a message line under the form. Validation stops at the first problem and puts the
 * error on the field, so no request is sent for an empty or malformed address. Every callback
 * outcome clears the loading state: success, failure and an expired session.
 */
package com.evvaza.zenbly.activities

import android.graphics.Color
import android.os.Bundle
import android.util.Patterns
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.LoginManager

/**
 * Forgot password: the email is checked like the login's, then a reset is requested for it.
 */
class ResetPasswordActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resetpassword)
        setupToolbar()
        displayBackNavigation()
        findViewById<Button>(R.id.btn_send).setOnClickListener { resetpassword() }
    }

    private fun resetpassword() {
        val ed_email = findViewById<EditText>(R.id.ed_email)
        val tv_message = findViewById<TextView>(R.id.tv_message)
        // Trimmed so that spaces around the address neither fail the pattern nor reach the server.
        val email = ed_email.text.toString().trim()
        // Clears the previous outcome so a new attempt never shows an old message.
        tv_message.text = ""
        if (email.isEmpty()) {
            ed_email.error = getString(R.string.empty_username)
            return
        }
        // matches() requires the whole string to fit Android's EMAIL_ADDRESS pattern, not just a
        // part of it.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ed_email.error = getString(R.string.valid_email)
            return
        }
        showLoading(true)
        LoginManager(this, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                showLoading(false)
                tv_message.setTextColor(Color.rgb(46, 125, 50))
                tv_message.text = "A password reset link has been sent to $email"
            }

            override fun onFail(message: String) {
                showLoading(false)
                tv_message.setTextColor(Color.rgb(198, 40, 40))
                tv_message.text = message
            }

            // An expired session is shown the same way as a failure, as text in the message line,
            // with no change of screen.
            override fun onSessionExpire(message: String) {
                showLoading(false)
                tv_message.setTextColor(Color.rgb(198, 40, 40))
                tv_message.text = message
            }
        }).resetpassword(email)
    }
}
