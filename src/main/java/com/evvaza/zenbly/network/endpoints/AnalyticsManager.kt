package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.AnalyticsRequest
import com.evvaza.zenbly.models.user.AnalyticsDataModel
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface

class AnalyticsManager(baseActivity: BaseActivity? = null, callBack: CallBack? = null) :
    WebInterface(baseActivity, callBack) {

    /**
     * The graphs of the given report keys. The block stores them as analyticsgraph, which the
     * dashboard's graph pages read.
     */
    fun getAnalyticsGraph(reports: List<String>) {
        val client = APIClient.retrofit?.create(APIs.Analytics::class.java)
        val call = client?.getAnalyticsGraph(App.preference?.gymid?.toInt() ?: 1, AnalyticsRequest(reports))
        call?.enqueue(ZenblyCallback<List<AnalyticsDataModel>> {
            App.preference?.analyticsgraph = it
        })
    }
}
