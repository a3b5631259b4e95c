package com.evvaza.zenbly.activities

import android.os.Bundle

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseActivity

/**
 * Stands for the camera's QR scanner, a device that is not rebuilt here: a plain screen that opens
 * once the camera permission is granted.
 */
class QRCodeScannerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qrcodescanner)
        setupToolbar()
        displayBackNavigation()
    }
}
