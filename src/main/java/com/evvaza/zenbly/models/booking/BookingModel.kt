/*
 * Declares no properties, so an instance holds no booking data.
 */
package com.evvaza.zenbly.models.booking

class BookingModel
