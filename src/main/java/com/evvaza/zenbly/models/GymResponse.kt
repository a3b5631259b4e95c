/*
 * Declares no properties, so any JSON read into it is dropped.
 */
package com.evvaza.zenbly.models

class GymResponse
