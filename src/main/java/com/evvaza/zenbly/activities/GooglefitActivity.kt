/*
 * Shows the activity_googlefit layout under the shared toolbar with a back arrow; onCreate does
 * nothing else.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseActivity

class GooglefitActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_googlefit)
        setupToolbar()
        displayBackNavigation()
    }
}
