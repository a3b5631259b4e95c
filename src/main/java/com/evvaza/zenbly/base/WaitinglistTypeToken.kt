/*
 * Keeps the List<Upcoming> element type so Gson rebuilds waitinglist entries.
 */
package com.evvaza.zenbly.base

import com.google.gson.reflect.TypeToken
import com.evvaza.zenbly.models.upcomingsessions.Upcoming

class WaitinglistTypeToken : TypeToken<List<Upcoming>>()
