/*
 * Shows the activity_blockedcontacts layout under the shared toolbar with a back arrow; nothing is
 * loaded or wired here.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseActivity

class BlockedContactsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blockedcontacts)
        setupToolbar()
        displayBackNavigation()
    }
}
