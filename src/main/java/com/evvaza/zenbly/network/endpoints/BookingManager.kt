/*
 * Enqueues the booking, cancellation, creche and class-session requests, each on a freshly created
 * APIs.Booking service. Outcomes reach the CallBack through the WebInterface callback flow. The
 * gym id comes from the stored preference string.
 */
package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.BookingRequest
import com.evvaza.zenbly.models.BookingResponse
import com.evvaza.zenbly.models.CancelBookingRequest
import com.evvaza.zenbly.models.CancelBookingResponse
import com.evvaza.zenbly.models.CancelPTBookingRequest
import com.evvaza.zenbly.models.Crecheresponse
import com.evvaza.zenbly.models.user.Groupsession
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.utils.events

/**
 * Each call only enqueues a request. The results reach the CallBack through a no-op block, so
 * nothing is stored here, except the class sessions of getGroupsession.
 */
class BookingManager(baseActivity: BaseActivity? = null, callBack: CallBack? = null) :
        WebInterface(baseActivity, callBack) {


    /**
     * The gym id is the preference gymid parsed with toInt, so "12" sends 12 and an unset value
     * sends 1. A non-numeric string would throw NumberFormatException before anything is enqueued.
     */
    fun getBooking(session_id: Int?, creche_id: Int?) {
        APIClient.retrofit?.let { retrofit ->
            retrofit.create(APIs.Booking::class.java)
        }?.getBooking(
                BookingRequest(
                        session_id,
                        App.getPreference()?.gymid?.toInt() ?: 1,
                        creche_id
                )
        )?.enqueue(
                ZenblyCallback<BookingResponse> { }
        )
    }

    /**
     * The same id is passed both as the call's first argument and inside CancelBookingRequest,
     * together with waive_fee.
     */
    fun cancelBooking(id : Int?,waive_fee : Boolean){
        val oldSize = events?.upcoming?.size
        APIClient.retrofit?.let { retrofit ->
            retrofit.create(APIs.Booking::class.java)
        }?.cancelBooking(id,CancelBookingRequest(id,waive_fee))?.enqueue(ZenblyCallback<CancelBookingResponse> { })
    }

    /**
     * Like cancelBooking but without a fee flag, and it expects the same CancelBookingResponse
     * type.
     */
    fun cancelPTBooking(id : Int?){
        APIClient.retrofit?.let { retrofit ->
            retrofit.create(APIs.Booking::class.java)
        }?.cancelPTBooking(id,CancelPTBookingRequest(id))?.enqueue(ZenblyCallback<CancelBookingResponse> { })
    }

    /**
     * The creche id is sent with the gym id, which uses the same fallback to 1 when unset.
     */
    fun getCreche(id:Int?) {
        APIClient.retrofit?.let { retrofit ->
            retrofit.create(APIs.Booking::class.java)
        }?.getCreche(
                id,
                App.getPreference()?.gymid?.toInt() ?: 1
                )?.enqueue(
                ZenblyCallback<Crecheresponse> { }
        )

    }

    /**
     * Only a 200 response with a body replaces App.preference.groupSession. A failure keeps the
     * earlier sessions.
     */
    fun getGroupsession(categoryID: Int?) {
        APIClient.retrofit?.let { retrofit ->
            retrofit.create(APIs.Booking::class.java)
        }?.getGroupsession(App.getPreference()?.gymid?.toInt() ?: 1, categoryID)?.enqueue(
                ZenblyCallback<Groupsession> { App.preference?.groupSession = it }
        )
    }

}
