// Stand-in for the AWS Android SDK's TransferState (the AWS SDK is not served from Maven Central).
package com.amazonaws.mobileconnectors.s3.transferutility

enum class TransferState {
    COMPLETED,
    FAILED
}
