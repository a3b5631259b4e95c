/*
 * Keeps the List<Gymdata> element type so Gson rebuilds cached gyms.
 */
package com.evvaza.zenbly.base

import com.google.gson.reflect.TypeToken
import com.evvaza.zenbly.models.Gymdata

class GymsTypeToken : TypeToken<List<Gymdata>>() {
}
