/*
 * A function object that can be passed wherever a (List<NotificationModel>?) -> Unit callback is
 * expected; a null list is skipped.
 */
package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.models.NotificationModel

class NotificationManagerShowNotification1 : (List<NotificationModel>?) -> Unit {
    override fun invoke(results: List<NotificationModel>?) {
        results?.let {
            App.preference
        }
    }
}
