/*
 * Forwards to APIClient.retrofit on every read, so it follows domain changes and is null when no
 * domain is set.
 */
package com.evvaza.zenbly.network

object CustomAPIClient {
    val retrofit get() = APIClient.retrofit
}
