/*
 * Declares no properties, so an instance holds no date data.
 */
package com.evvaza.zenbly.models.healthdata

class HealthDateModel
