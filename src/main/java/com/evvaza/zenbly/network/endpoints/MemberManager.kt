package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.models.user.Subscription
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface

class MemberManager(baseActivity: BaseActivity? = null, callBack: CallBack? = null) :
    WebInterface(baseActivity, callBack) {

    /**
     * Home data of the stored gym (fallback 1). The reports the member may choose for the
     * dashboard graphs are stored here; the caller stores the rest.
     */
    fun getHomedata() {
        val client = APIClient.retrofit?.create(APIs.Member::class.java)
        val call = client?.getHomedata(App.preference?.gymid?.toInt() ?: 1)
        call?.enqueue(ZenblyCallback<Member> {
            App.preference?.reports = it.reports
        })
    }

    fun getactivesubscriptions(gym_id: Int?) {
        val client = APIClient.retrofit?.create(APIs.Member::class.java)
        val call = client?.getactivesubscriptions(gym_id ?: 1)
        call?.enqueue(ZenblyCallback<Subscription> {
            App.preference?.subscriptionDetails = it
        })
    }
}
