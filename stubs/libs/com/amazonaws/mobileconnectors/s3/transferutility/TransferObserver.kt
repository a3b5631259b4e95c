// Stand-in for the AWS Android SDK's TransferObserver (the AWS SDK is not served from Maven Central).
package com.amazonaws.mobileconnectors.s3.transferutility

import android.os.Handler
import android.os.Looper

class TransferObserver(private val id: Int, private val error: Exception?) {

    /**
     * The listener hears on the main thread: COMPLETED, or onError and then FAILED when the file
     * could not be copied.
     */
    fun setTransferListener(listener: TransferListener) {
        Handler(Looper.getMainLooper()).post {
            if (error == null) {
                listener.onStateChanged(id, TransferState.COMPLETED)
            } else {
                listener.onError(id, error)
                listener.onStateChanged(id, TransferState.FAILED)
            }
        }
    }
}
