package com.evvaza.zenbly.activities

import android.os.Bundle

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseActivity

/**
 * Sign in with a one-time code: a plain screen with its title.
 */
class SignOTPActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signotp)
        setupToolbar()
        displayBackNavigation()
    }
}
