// Stand-in for the AWS Android SDK's Cognito credentials (com.amazonaws:aws-android-sdk-* is not
// served from Maven Central). No credentials are fetched.
package com.amazonaws.auth

import android.content.Context
import com.amazonaws.regions.Regions

class CognitoCachingCredentialsProvider(
    context: Context,
    identityPoolId: String,
    region: Regions
)
