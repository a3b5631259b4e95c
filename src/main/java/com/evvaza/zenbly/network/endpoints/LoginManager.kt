/*
 * Sends the authentication requests (login, password reset and password change) through APIs.Auth.
 * Only a successful login writes state, storing the token, gym and login model in preferences.
 * HeaderInterceptor then reads those values for every later request.
 */
package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.DefaultResponse
import com.evvaza.zenbly.models.LoginModel
import com.evvaza.zenbly.models.LoginRequest
import com.evvaza.zenbly.models.changePasswordRequest
import com.evvaza.zenbly.models.resetpasswordRequest
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface

class LoginManager(baseActivity: BaseActivity? = null, callBack: CallBack? = null) :
    WebInterface(baseActivity, callBack) {

    /**
     * On success the token is stored as both gymaccessToken and accessToken; accessToken becomes
     * the Bearer header. gymid takes the first gym's id as a string, or null when the gym list is
     * empty.
     */
    fun login(email: String, password: String) {
        APIClient.retrofit?.let { retrofit ->
            retrofit.create(APIs.Auth::class.java)
        }?.login(LoginRequest(email, password))?.enqueue(ZenblyCallback<LoginModel> { loginModel ->
            loginModel?.let {
                App.getPreference()?.let {
                    it.gymaccessToken = loginModel.token
                    it.accessToken = loginModel.token
                    it.gymid = loginModel.gyms?.getOrNull(0)?.gym_id?.toString()
                    it.login = loginModel
                }
            }
        })

    }

    fun resetpassword(email: String) {
        APIClient.retrofit?.let { retrofit ->
            retrofit.create(APIs.Auth::class.java)
        }?.resetpassword(resetpasswordRequest(email))?.enqueue(
            ZenblyCallback<DefaultResponse> { }
        )
    }

    /**
     * The profile's gymId and userId go in the body. userId is also sent separately, falling back
     * to 1, alongside the preference gymid parsed to Int, also falling back to 1.
     */
    fun changePassword(newpass: String, oldpass: String) {
        APIClient.retrofit?.let { retrofit ->
            retrofit.create(APIs.Auth::class.java)
        }?.changePassword(changePasswordRequest(newpass, oldpass, App.getPreference()?.profile?.gymId, App.getPreference()?.profile?.userId), App.getPreference()?.profile?.userId ?: 1, App.getPreference()?.gymid?.toInt() ?: 1)?.enqueue(
            ZenblyCallback<DefaultResponse> { }
        )
    }
}
