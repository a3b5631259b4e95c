// Stand-in for the AWS Android SDK's S3 client (the AWS SDK is not served from Maven Central).
// No S3 is called: TransferUtility stores uploads on this device.
package com.amazonaws.services.s3

import com.amazonaws.auth.CognitoCachingCredentialsProvider

class AmazonS3Client(credentialsProvider: CognitoCachingCredentialsProvider)
