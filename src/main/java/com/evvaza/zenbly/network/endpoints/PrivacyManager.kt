/*
 * Builds Retrofit calls on the APIs.Privacy service and enqueues them. The user id comes from the
 * stored profile and the gym id from preferences, and either falls back to 1 when missing. Only
 * the two URL fetches write back to App.preference, so those preferences are updated only after
 * the matching request has answered. If APIClient.retrofit is null, the call is null and nothing
 * is sent.
 */
package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.DefaultResponse
import com.evvaza.zenbly.models.PrivacylistModel
import com.evvaza.zenbly.models.Privacypolicydata
import com.evvaza.zenbly.models.user.Termsconditionsdata
import com.evvaza.zenbly.models.user.UpdatepolicyRequest
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface

class PrivacyManager(activity: BaseActivity? = null, back: WebInterface.CallBack? = null) :
    WebInterface(activity, back) {

    fun getPrivacy(){
        val call = APIClient.retrofit?.create(APIs.Privacy::class.java)?.getPrivacy(
            App.preference?.profile?.userId
                ?: 1,App.preference?.gymid?.toInt()
                ?: 1
        )
        call?.enqueue(ZenblyCallback<PrivacylistModel> { })
    }

    /**
     * The three flags go into UpdatepolicyRequest exactly as given, so a null flag is sent as null
     * and is not replaced by a default. Only the user and gym ids fall back to 1.
     */
    fun Updatepolicy( privacyProfilePage:Boolean?, privacyFollowList:Boolean?, privacyActivities:Boolean?){
        val call = APIClient.retrofit?.create(APIs.Privacy::class.java)?.Updatepolicy(
            App.preference?.profile?.userId
                ?: 1, App.preference?.gymid?.toInt()
    ?: 1,UpdatepolicyRequest( privacyProfilePage, privacyFollowList, privacyActivities)
    )
        call?.enqueue(ZenblyCallback<DefaultResponse> { })
    }

    fun getPrivacypolicy(){
        val call = APIClient.retrofit?.create(APIs.Privacy::class.java)?.getPrivacypolicy(App.preference?.gymid?.toInt() ?: 1)
        // The lambda copies the returned url into preferences. getTcurl does the same for the
        // terms URL.
        call?.enqueue(ZenblyCallback<Privacypolicydata> { App.preference?.privacypolicyurl = it.url })
    }

    fun getTcurl(){
        val call = APIClient.retrofit?.create(APIs.Privacy::class.java)?.getTcurl(App.preference?.gymid?.toInt() ?: 1)
        call?.enqueue(ZenblyCallback<Termsconditionsdata> { App.preference?.tcurl = it.url })
    }
}
