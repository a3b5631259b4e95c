// Stand-in for the AWS Android SDK's TransferListener (the AWS SDK is not served from Maven Central).
package com.amazonaws.mobileconnectors.s3.transferutility

interface TransferListener {
    fun onStateChanged(id: Int, state: TransferState)
    fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long)
    fun onError(id: Int, ex: Exception)
}
