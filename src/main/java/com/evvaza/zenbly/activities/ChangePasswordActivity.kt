/*
 * Lets the member change their password. The button first checks the three fields on the device,
 * then hands the new and old password to ChangePasswordPresenter. The presenter answers through
 * passwordChanged. It is attached to this view in onCreate and detached in onDestroy.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.presenters.ChangePasswordPresenter

class ChangePasswordActivity : BaseActivity(), ChangePasswordPresenter.ChangePasswordView {

    private var presenter: ChangePasswordPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changepassword)
        setupToolbar()
        displayBackNavigation()
        presenter = ChangePasswordPresenter(this)
        presenter?.attachView(this)
        val oldpass = findViewById<EditText>(R.id.ed_oldpassword)
        val newpass = findViewById<EditText>(R.id.ed_newpassword)
        val repeatpass = findViewById<EditText>(R.id.ed_repeatpassword)
        findViewById<Button>(R.id.bt_changepassword).setOnClickListener {
            val fields = listOf(oldpass, newpass, repeatpass)
            // Every empty field gets the error, not just the first one, so the member sees all
            // gaps at once.
            fields.filter { it.text.isEmpty() }.forEach { it.error = getString(R.string.empty_password) }
            if (fields.all { it.text.isNotEmpty() }) {
                if (newpass.text.toString() != repeatpass.text.toString()) {
                    showToast("Password Doesn't Match!")
                } else {
                    showLoading(true)
                    // The new password goes first and the old one second; swapping them would send
                    // the wrong values.
                    presenter?.changePassword(newpass.text.toString(), oldpass.text.toString())
                }
            }
        }
    }

    /**
     * Runs on a successful change: it confirms with a toast and closes the screen.
     */
    override fun passwordChanged() {
        showToast("Password changed successfully")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }
}
