package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.user.AllGroupsession
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface

class GroupclassManager(baseActivity: BaseActivity? = null, callBack: CallBack? = null) :
    WebInterface(baseActivity, callBack) {

    /**
     * The new and the member group classes of the stored gym whose name matches the search text.
     */
    fun getAllSession(searchname: String) {
        val client = APIClient.retrofit?.create(APIs.Groupclasses::class.java)
        val call = client?.getAllSession(App.preference?.gymid?.toInt() ?: 1, searchname)
        call?.enqueue(ZenblyCallback<AllGroupsession> {
        })
    }
}
