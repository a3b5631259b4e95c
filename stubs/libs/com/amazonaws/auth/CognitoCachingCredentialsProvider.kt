// Stand-in for the AWS Android SDK's Cognito credentials (com.amazonaws:aws-android-sdk-* is not
// served from Maven Central). It only keeps what it is given; no credentials are fetched.
package com.amazonaws.auth

import android.content.Context
import com.amazonaws.regions.Regions

class CognitoCachingCredentialsProvider(
    val context: Context,
    val identityPoolId: String,
    val region: Regions
)
