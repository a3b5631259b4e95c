/*
 * Base class for the API managers, routing each Retrofit outcome to an optional CallBack.
 * Subclasses enqueue calls with a ZenblyCallback. On a 200 response with a body, it first runs the
 * caller's block and then reports onSuccess. Any other response goes to errorHandler, which parses
 * the error body into a DefaultResponse with the shared Retrofit converter. It then picks onFail,
 * onSessionExpire or a logout. A transport failure becomes a generic network-error onFail.
 */
package com.evvaza.zenbly.network

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.DefaultResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class WebInterface(
    var baseActivity: BaseActivity? = null,
    var callBack: CallBack? = null
) {

    inner class ZenblyCallback<T>(val block: ((T) -> Unit)) : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // Only 200 counts as success: a 201 or 204 is successful but still goes to
            // errorHandler. A 200 with a null body calls neither the block nor the CallBack.
            if (response.isSuccessful && response.code() == 200) {
                (response.body())?.let {
                    // The block runs before onSuccess, so anything it stores (for example
                    // preferences) is already saved when the listener reacts.
                    block.invoke(it)
                    callBack?.onSuccess(APIResult(it))
                }
            } else errorHandler(response)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            onFail(call, t)
        }
    }

    private fun onFail(call: Call<*>, t: Throwable) {
        callBack?.onFail(App.getInstance()?.getString(R.string.network_error).orEmpty())
    }

    /**
     * Returns true only when no DefaultResponse could be produced, which also happens when
     * APIClient.retrofit is null. Every other path, including a conversion exception, returns
     * false after reporting.
     */
    fun errorHandler(result: Response<*>?): Boolean {
        if (result == null) {
            callBack?.onFail(App.getInstance()?.getString(R.string.data_error).orEmpty())
            return false
        }
        val errorConverter =
                APIClient.retrofit?.responseBodyConverter<DefaultResponse>(
                        DefaultResponse::class.java,
                        arrayOfNulls<Annotation>(0)
                )
        val error: DefaultResponse?
        try {
            error = errorConverter?.convert(result.errorBody())
            val code = result.code()
            if (error == null) {
                if (callBack != null) {
                    callBack?.onFail(App.getInstance()?.getString(R.string.data_error).orEmpty())
                }
                return true
            }
            // A 401 or 422 reports nothing when callBack is null. The exact message "Token is not
            // valid" clears the token and logs out only if an activity is attached and logout is
            // not already in progress. Any other message is reported as onSessionExpire.
            if (code == 401 || code == 422) {
                if (callBack != null) {
                    if (error.message.toString() == "Token is not valid") {
                        if (baseActivity != null) {
                            App.getPreference()?.clearAccessToken()
                            val isLogout: Boolean = App.getPreference()?.logout_status!!
                            if (!isLogout) {
                                baseActivity?.logout()
                            }
                        }
                    } else {
                        callBack?.onSessionExpire(error.message.toString())
                    }
                }
            } else {
                callBack?.onFail(error.message.orEmpty())
            }
            return false
        } catch (e: Exception) {
            callBack?.onFail(App.getInstance()?.getString(R.string.internal_error).orEmpty())
            return false
        }
    }
    private val defaultCallback = ZenblyCallback<DefaultResponse> { }

    /**
     * onFail receives a displayable message, either a string resource or the server's message.
     */
    public interface CallBack {
        fun onSuccess(result: APIResult<*>)
        fun onFail(message: String)
        fun onSessionExpire(message: String)
    }
    private val TAG_WEB_CALL_ERROR = "WEB_CALL_ERROR"
}
