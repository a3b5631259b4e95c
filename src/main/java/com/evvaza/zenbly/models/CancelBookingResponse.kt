/*
 * A response type with no properties, so it holds no data.
 */
package com.evvaza.zenbly.models

class CancelBookingResponse
