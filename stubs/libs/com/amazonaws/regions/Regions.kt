// Stand-in for the AWS Android SDK's Regions (the AWS SDK is not served from Maven Central).
package com.amazonaws.regions

enum class Regions {
    AP_SOUTHEAST_2
}
