/*
 * Declares no properties, so an instance carries no notification data.
 */
package com.evvaza.zenbly.models

class NotificationModel
