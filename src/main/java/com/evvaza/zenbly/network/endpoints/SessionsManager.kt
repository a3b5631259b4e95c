package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.upcomingsessions.Sessions
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface

class SessionsManager(baseActivity: BaseActivity? = null, callBack: CallBack? = null) :
    WebInterface(baseActivity, callBack) {

    /**
     * The day's bookings, waiting list and available sessions of the stored gym. The block stores
     * them as sessions_Bydate, which the views read back in showUpcoming.
     */
    fun getUpcoming(date: String?) {
        val client = APIClient.retrofit?.create(APIs.Schedule::class.java)
        val call = client?.getUpcoming(App.preference?.gymid?.toInt() ?: 1, date)
        call?.enqueue(ZenblyCallback<Sessions> {
            App.preference?.sessions_Bydate = it
        })
    }

    fun getWeekBookings(startdate: String, enddate: String) {
        val client = APIClient.retrofit?.create(APIs.Schedule::class.java)
        val call = client?.getWeekBookings(App.preference?.gymid?.toInt() ?: 1, startdate, enddate)
        call?.enqueue(ZenblyCallback<Sessions> {
        })
    }
}
