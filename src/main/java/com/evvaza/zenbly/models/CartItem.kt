/*
 * Has no properties, so each PaymentDataRequest.pos_items entry serializes as an empty object.
 */
package com.evvaza.zenbly.models

class CartItem
