/*
 * Registers this device for push messages through APIs.Device, and WebInterface reports the
 * outcome to the given callBack.
 */
package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.DefaultResponse
import com.evvaza.zenbly.models.DeviceRequest
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface

class DeviceManager(baseActivity: BaseActivity? = null, callBack: CallBack? = null) :
    WebInterface(baseActivity, callBack) {

    /**
     * Registers this device (its push token, when there is one) for the member signed in.
     */
    fun registerDevice() {
        val client = APIClient.retrofit?.create(APIs.Device::class.java)
        // A missing token or preference store still sends the request, with a null token.
        val call = client?.registerDevice(DeviceRequest(App.preference?.fcmToken))
        call?.enqueue(ZenblyCallback<DefaultResponse> {
        })
    }
}
