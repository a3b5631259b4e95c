/*
 * Wraps a reply body for CallBack.onSuccess, which receives it as APIResult<*>.
 */
package com.evvaza.zenbly.network

class APIResult<T>(val result: T)
