/*
 * Saves a non-null HealthDateModel as the preference healthDate; null leaves the stored value
 * unchanged.
 */
package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.models.healthdata.HealthDateModel

internal object HealthDateSaver : (HealthDateModel?) -> Unit {
    override fun invoke(model: HealthDateModel?) {
        model?.let { App.getPreference()?.healthDate = model }
    }
}
