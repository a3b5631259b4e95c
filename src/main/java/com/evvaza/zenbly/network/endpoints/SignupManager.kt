/*
 * Sends the signup steps to the server: checking that an email or mobile number is free, asking
 * for and checking an OTP, looking up a gym, creating a lead and saving its password. Each method
 * builds a request body, gets a proxy from the shared Retrofit client and enqueues the call, so it
 * returns at once and the answer arrives later through ZenblyCallback. createLead alone keeps
 * anything from the response; the other blocks are empty. When APIClient.retrofit is null, the
 * safe calls skip the request and nothing is sent.
 */
package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.DefaultResponse
import com.evvaza.zenbly.models.GymResponse
import com.evvaza.zenbly.models.LeadRequest
import com.evvaza.zenbly.models.LeadResponse
import com.evvaza.zenbly.models.OtpRequest
import com.evvaza.zenbly.models.SavePasswordRequest
import com.evvaza.zenbly.models.ValidateEmailRequest
import com.evvaza.zenbly.models.ValidateMobileRequest
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface

class SignupManager(baseActivity: BaseActivity? = null, callBack: CallBack? = null) :
    WebInterface(baseActivity, callBack) {

    /**
     * Succeeds when no account has the email; otherwise the server's message ("Email already
     * taken", "Invalid email") reaches the CallBack.
     */
    fun validateEmail(email: String?) {
        val client = APIClient.retrofit?.create(APIs.Signup::class.java)
        val call = client?.validateEmail(ValidateEmailRequest(email))
        call?.enqueue(ZenblyCallback<DefaultResponse> {
        })
    }

    /**
     * Succeeds when no account has the number; otherwise "Mobile already taken".
     */
    fun validateMobilenumber(mobile: String?) {
        val client = APIClient.retrofit?.create(APIs.Signup::class.java)
        val call = client?.validateMobilenumber(ValidateMobileRequest(mobile))
        call?.enqueue(ZenblyCallback<DefaultResponse> {
        })
    }

    fun getOTP(mobile: String?) {
        val client = APIClient.retrofit?.create(APIs.Signup::class.java)
        val call = client?.getOTP(OtpRequest(mobile))
        call?.enqueue(ZenblyCallback<DefaultResponse> {
        })
    }

    fun validateOTP(mobile: String?, otp: Int?) {
        val client = APIClient.retrofit?.create(APIs.Signup::class.java)
        // The code travels with the mobile number in one OtpRequest; getOTP sends the same request
        // type with the number only.
        val call = client?.validateOTP(OtpRequest(mobile, otp))
        call?.enqueue(ZenblyCallback<DefaultResponse> {
        })
    }

    fun getGymid(gym_id: Int) {
        val client = APIClient.retrofit?.create(APIs.Signup::class.java)
        val call = client?.getGymid(gym_id)
        call?.enqueue(ZenblyCallback<GymResponse> {
        })
    }

    /**
     * The lead is created at the registration gym and stored, since the plan checkout needs its id.
     */
    fun createLead(first_name: String?, last_name: String?, email: String?, phone: String?, notes: String?, is_member: Boolean?) {
        val client = APIClient.retrofit?.create(APIs.Signup::class.java)
        // The gym id goes beside the body rather than inside it, and falls back to an empty string
        // when there is no preference object.
        val call = client?.createLead(
            LeadRequest(first_name, last_name, email, phone, notes, is_member),
            App.preference?.registration_gymid ?: ""
        )
        call?.enqueue(ZenblyCallback<LeadResponse> {
            // Overwrites any lead that an earlier call stored.
            App.preference?.lead = it
        })
    }

    fun savePassword(leadId: Int?, password: String?) {
        val client = APIClient.retrofit?.create(APIs.Signup::class.java)
        // The lead id is its own argument, apart from the password body, so the caller must
        // already hold the id of the lead it created.
        val call = client?.savePassword(leadId, SavePasswordRequest(password))
        call?.enqueue(ZenblyCallback<DefaultResponse> {
        })
    }
}
