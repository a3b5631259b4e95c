package com.evvaza.zenbly.utils

/**
 * Where the app's server and uploads are. domain ends with "/", since paths are joined to it.
 */
data class Environment(
    val domain: String?,
    val bucket_name: String?,
    val cognito_poolid: String?,
    val share_url: String?
)

/**
 * Read on each use: the server is BuildConfig.BASEURL unless the system property zenbly.domain
 * points elsewhere.
 */
val environment: Environment
    get() = getEnvironment()
