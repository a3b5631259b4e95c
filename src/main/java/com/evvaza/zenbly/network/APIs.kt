/*
 * Declares the server's REST endpoints as Retrofit service interfaces, one nested interface per
 * area. The endpoint managers get an implementation with APIClient.retrofit.create and enqueue the
 * returned Call with a ZenblyCallback. Every path is relative, so it resolves against the domain
 * APIClient was built on. Replies are parsed from JSON by Gson, and a List type expects a
 * top-level JSON array. Each method call builds a new Call, which Retrofit lets run only once, so
 * a repeat needs a new method call or clone().
 */
package com.evvaza.zenbly.network

import com.evvaza.zenbly.models.AnalyticsRequest
import com.evvaza.zenbly.models.BookingRequest
import com.evvaza.zenbly.models.BookingResponse
import com.evvaza.zenbly.models.CancelBookingRequest
import com.evvaza.zenbly.models.CancelBookingResponse
import com.evvaza.zenbly.models.CancelPTBookingRequest
import com.evvaza.zenbly.models.CommentRequest
import com.evvaza.zenbly.models.Crecheresponse
import com.evvaza.zenbly.models.DefaultResponse
import com.evvaza.zenbly.models.DeviceRequest
import com.evvaza.zenbly.models.EditDescriptionRequest
import com.evvaza.zenbly.models.EditProfileRequest
import com.evvaza.zenbly.models.FeedPostRequest
import com.evvaza.zenbly.models.GymResponse
import com.evvaza.zenbly.models.LeadRequest
import com.evvaza.zenbly.models.LeadResponse
import com.evvaza.zenbly.models.LoginModel
import com.evvaza.zenbly.models.LoginRequest
import com.evvaza.zenbly.models.OtpRequest
import com.evvaza.zenbly.models.PaymentDataRequest
import com.evvaza.zenbly.models.PaymentDataResponse
import com.evvaza.zenbly.models.PaymentStatusRequest
import com.evvaza.zenbly.models.PaymentretryRequest
import com.evvaza.zenbly.models.PaymentstatusDataResponse
import com.evvaza.zenbly.models.PrivacylistModel
import com.evvaza.zenbly.models.Privacypolicydata
import com.evvaza.zenbly.models.RetryResponse
import com.evvaza.zenbly.models.SavePasswordRequest
import com.evvaza.zenbly.models.Updatepaymentresponse
import com.evvaza.zenbly.models.ValidateEmailRequest
import com.evvaza.zenbly.models.ValidateMobileRequest
import com.evvaza.zenbly.models.changePasswordRequest
import com.evvaza.zenbly.models.feeds.Comments
import com.evvaza.zenbly.models.feeds.FeedData
import com.evvaza.zenbly.models.feeds.Feeds
import com.evvaza.zenbly.models.feeds.Likes
import com.evvaza.zenbly.models.feeds.Stories
import com.evvaza.zenbly.models.healthdata.HealthChartModel
import com.evvaza.zenbly.models.packsandplans.PacksListModel
import com.evvaza.zenbly.models.packsandplans.PacksModel
import com.evvaza.zenbly.models.packsandplans.PlansListModel
import com.evvaza.zenbly.models.packsandplans.PlansModel
import com.evvaza.zenbly.models.purchasehistory.PurchaseHistoryModel
import com.evvaza.zenbly.models.resetpasswordRequest
import com.evvaza.zenbly.models.upcomingsessions.Sessions
import com.evvaza.zenbly.models.user.AllChatGroups
import com.evvaza.zenbly.models.user.AllGroupsession
import com.evvaza.zenbly.models.user.AllMessages
import com.evvaza.zenbly.models.user.AnalyticsDataModel
import com.evvaza.zenbly.models.user.ConnecteddeviceModel
import com.evvaza.zenbly.models.user.ContactlistModel
import com.evvaza.zenbly.models.user.EditProfileModel
import com.evvaza.zenbly.models.user.GroupchatMembers
import com.evvaza.zenbly.models.user.Groupsession
import com.evvaza.zenbly.models.user.GymModel
import com.evvaza.zenbly.models.user.MessagelistModel
import com.evvaza.zenbly.models.user.NotificationRequest
import com.evvaza.zenbly.models.user.PaymentRequest
import com.evvaza.zenbly.models.user.ProfileModel
import com.evvaza.zenbly.models.user.Subscription
import com.evvaza.zenbly.models.user.Termsconditionsdata
import com.evvaza.zenbly.models.user.TrainerModel
import com.evvaza.zenbly.models.user.UpdatepolicyRequest
import com.evvaza.zenbly.models.user.paymenturlResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface APIs {

    /**
     * Sign-in and password endpoints; only login returns session data, the other two return a
     * DefaultResponse.
     */
    interface Auth {
        @POST("api/login")
        fun login(@Body request: LoginRequest): Call<LoginModel>

        @POST("api/password/reset")
        fun resetpassword(@Body request: resetpasswordRequest): Call<DefaultResponse>

        /**
         * Path placeholders are filled by name, so the parameter order need not follow the
         * gym_id-then-user_id order of the path.
         */
        @PUT("api/gyms/{gym_id}/users/{user_id}/password")
        fun changePassword(
            @Body request: changePasswordRequest,
            @Path("user_id") user_id: Int,
            @Path("gym_id") gym_id: Int
        ): Call<DefaultResponse>
    }

    /**
     * Gym lookup by search text; registerMember takes the gym id as a String, which is placed in
     * the path URL-encoded.
     */
    interface Multisite {
        /**
         * An empty search is still sent, as search= with no value; Retrofit drops only null query
         * values.
         */
        @GET("api/gyms")
        fun getGyms(@Query("search") search: String): Call<GymModel>

        @GET("api/gyms/active")
        fun getActiveGyms(@Query("search") search: String): Call<GymModel>

        /**
         * Sends no body, so the gym id in the path is the only argument.
         */
        @POST("api/gyms/{gym_id}/register")
        fun registerMember(@Path("gym_id") gym_id: String): Call<DefaultResponse>
    }

    /**
     * Bookings and session details. Retrofit rejects a null path value, so an Int? id that is null
     * fails the call and reaches onFailure before any request goes out.
     */
    interface Booking {
        /**
         * A POST that sends a BookingRequest body and parses the reply as BookingResponse.
         */
        @POST("api/bookings")
        fun getBooking(@Body request: BookingRequest): Call<BookingResponse>

        /**
         * Group bookings and personal-training bookings are cancelled at separate paths with
         * different request bodies, yet both share CancelBookingResponse.
         */
        @POST("api/bookings/{id}/cancel")
        fun cancelBooking(@Path("id") id: Int?, @Body request: CancelBookingRequest): Call<CancelBookingResponse>

        @POST("api/pt-bookings/{id}/cancel")
        fun cancelPTBooking(@Path("id") id: Int?, @Body request: CancelPTBookingRequest): Call<CancelBookingResponse>

        /**
         * The session goes in the path and the gym in the query string.
         */
        @GET("api/sessions/{id}/creche")
        fun getCreche(@Path("id") id: Int?, @Query("gym_id") gym_id: Int): Call<Crecheresponse>

        /**
         * The class is addressed as a category of the gym, and the reply fills
         * Groupsession.sessions.
         */
        @GET("api/gyms/{gym_id}/categories/{category_id}/sessions")
        fun getGroupsession(@Path("gym_id") gym_id: Int, @Path("category_id") category_id: Int?): Call<Groupsession>
    }

    /**
     * Payment start and two retries: the Ezypay retry carries a request body, while paymentRetry
     * sends only the payment id in the path.
     */
    interface Payment {
        @POST("api/payments")
        fun getpayment(@Body request: PaymentDataRequest): Call<PaymentDataResponse>

        @POST("api/payments/ezypay/retry")
        fun ezypaypaymentRetry(@Body request: PaymentretryRequest): Call<RetryResponse>

        @POST("api/payments/{id}/retry")
        fun paymentRetry(@Path("id") id: Int): Call<RetryResponse>
    }

    /**
     * The status is asked for by POST with the payment details in a body, not by an id in the
     * path.
     */
    interface Paymentstatus {
        @POST("api/payments/status")
        fun getpaymentstatus(@Body request: PaymentStatusRequest): Call<PaymentstatusDataResponse>
    }

    /**
     * No body: the gym id in the path is the only input.
     */
    interface Updatepayment {
        @POST("api/gyms/{gym_id}/payment/update")
        fun updatepayment(@Path("gym_id") gym_id: Int): Call<Updatepaymentresponse>
    }

    /**
     * Plans and packs of a gym, filtered by the status query. Signup's methods of the same names
     * use other paths, a String gym id, no status and other list models.
     */
    interface Membership {
        @GET("api/gyms/{gym_id}/plans")
        fun getPlans(@Path("gym_id") gym_id: Int, @Query("status") status: String): Call<List<PlansModel>>

        @GET("api/gyms/{gym_id}/packs")
        fun getPacks(@Path("gym_id") gym_id: Int, @Query("status") status: String): Call<List<PacksModel>>
    }

    /**
     * Endpoints under api/signup; gym ids here are Strings except in getGymid.
     */
    interface Signup {
        @GET("api/signup/gyms/{gym_id}/plans")
        fun getPlans(@Path("gym_id") gym_id: String): Call<List<PlansListModel>>

        @GET("api/signup/gyms/{gym_id}/packs")
        fun getPacks(@Path("gym_id") gym_id: String): Call<List<PacksListModel>>

        /**
         * Sends the PaymentRequest for the gym in the path; the reply carries only checkout_url.
         */
        @POST("api/signup/gyms/{gym_id}/payment-url")
        fun getPaymenturl(@Body request: PaymentRequest, @Path("gym_id") gym_id: String): Call<paymenturlResponse>

        @POST("api/signup/validate-email")
        fun validateEmail(@Body request: ValidateEmailRequest): Call<DefaultResponse>

        @POST("api/signup/validate-mobile")
        fun validateMobilenumber(@Body request: ValidateMobileRequest): Call<DefaultResponse>

        /**
         * getOTP and validateOTP send the same OtpRequest type, so only the path, otp or
         * otp/verify, tells the two steps apart.
         */
        @POST("api/signup/otp")
        fun getOTP(@Body request: OtpRequest): Call<DefaultResponse>

        @POST("api/signup/otp/verify")
        fun validateOTP(@Body request: OtpRequest): Call<DefaultResponse>

        @GET("api/signup/gyms/{gym_id}")
        fun getGymid(@Path("gym_id") gym_id: Int): Call<GymResponse>

        /**
         * The lead is created for the gym in the path from the LeadRequest body.
         */
        @POST("api/signup/gyms/{gym_id}/leads")
        fun createLead(@Body request: LeadRequest, @Path("gym_id") gym_id: String): Call<LeadResponse>

        /**
         * The lead is addressed by lead_id in the path, and the password travels in the body.
         */
        @POST("api/signup/leads/{lead_id}/password")
        fun savePassword(@Path("lead_id") lead_id: Int?, @Body request: SavePasswordRequest): Call<DefaultResponse>
    }

    /**
     * Per-user privacy flags at a gym, plus the gym's privacy policy and terms documents.
     */
    interface Privacy {
        /**
         * user_id comes first in the parameters but second in the path; Retrofit matches
         * placeholders by name.
         */
        @GET("api/gyms/{gym_id}/users/{user_id}/privacy")
        fun getPrivacy(@Path("user_id") user_id: Int, @Path("gym_id") gym_id: Int): Call<PrivacylistModel>

        /**
         * Gson leaves null fields of UpdatepolicyRequest out of the body, so only the flags that
         * were set are sent.
         */
        @PUT("api/gyms/{gym_id}/users/{user_id}/privacy")
        fun Updatepolicy(
            @Path("user_id") user_id: Int,
            @Path("gym_id") gym_id: Int,
            @Body request: UpdatepolicyRequest
        ): Call<DefaultResponse>

        @GET("api/gyms/{gym_id}/privacy-policy")
        fun getPrivacypolicy(@Path("gym_id") gym_id: Int): Call<Privacypolicydata>

        /**
         * Returns a Termsconditionsdata whose only field is url.
         */
        @GET("api/gyms/{gym_id}/terms")
        fun getTcurl(@Path("gym_id") gym_id: Int): Call<Termsconditionsdata>
    }

    /**
     * Profile reads and edits; getProfile takes no id at all, unlike the other user endpoints.
     */
    interface Profile {
        @GET("api/profile")
        fun getProfile(): Call<ProfileModel>

        /**
         * Description and picture updates answer with the same EditProfileModel, which carries
         * only bio.
         */
        @PUT("api/users/{user_id}/description")
        fun editDescription(@Path("user_id") user_id: Int, @Body request: EditDescriptionRequest): Call<EditProfileModel>

        @PUT("api/users/{user_id}/picture")
        fun editProfile(@Path("user_id") user_id: Int, @Body request: EditProfileRequest): Call<EditProfileModel>

        @GET("api/trainers/{trainer_id}")
        fun getTrainer(@Path("trainer_id") trainer_id: Int): Call<TrainerModel>

        /**
         * The reply is a JSON array, parsed into a List.
         */
        @GET("api/gyms/{gym_id}/connected-devices")
        fun getconnectedDevices(@Path("gym_id") gym_id: Int): Call<List<ConnecteddeviceModel>>
    }

    interface Health {
        @GET("api/gyms/{gym_id}/health-chart")
        fun getHealthChart(@Path("gym_id") gym_id: Int): Call<List<HealthChartModel>>
    }

    /**
     * Chat list, messages, contacts, notifications and chat groups.
     */
    interface Chats {
        @GET("api/gyms/{gym_id}/chats")
        fun showChatlist(@Path("gym_id") gym_id: Int): Call<List<MessagelistModel>>

        /**
         * No gym or page argument; the reply is a single AllMessages object.
         */
        @GET("api/chats/messages")
        fun showAllChats(): Call<AllMessages>

        @GET("api/gyms/{gym_id}/contacts")
        fun showChatcontactlist(@Path("gym_id") gym_id: Int, @Query("search") search: String): Call<List<ContactlistModel>>

        /**
         * Null fields of NotificationRequest are left out of the body by Gson, so to or group_id
         * can stay unset.
         */
        @POST("api/notifications")
        fun Sendnotification(@Body request: NotificationRequest): Call<DefaultResponse>

        /**
         * Members come a page at a time through the page query, and the list sits under the JSON
         * key data.
         */
        @GET("api/chat-groups/{group_id}/members")
        fun getchatgroupMembers(@Path("group_id") group_id: Int, @Query("page") page: Int): Call<GroupchatMembers>

        @POST("api/chat-groups/{group_id}/leave")
        fun leaveGroup(@Path("group_id") group_id: Int): Call<DefaultResponse>

        /**
         * Groups are searched without a gym in the path, unlike showChatlist and
         * showChatcontactlist.
         */
        @GET("api/chat-groups")
        fun getAllGroups(@Query("search") search: String): Call<List<AllChatGroups>>
    }

    /**
     * Purchase history of the gym, one page per call.
     */
    interface Purchase {
        @GET("api/gyms/{gym_id}/purchases")
        fun fetchPurchases(@Path("gym_id") gym_id: Int, @Query("page") page: Int): Call<PurchaseHistoryModel>
    }

    interface Member {
        /**
         * The return type is written in full because inside APIs the plain name Member means this
         * interface.
         */
        @GET("api/gyms/{gym_id}/home")
        fun getHomedata(@Path("gym_id") gym_id: Int): Call<com.evvaza.zenbly.models.user.Member>

        /**
         * The reply maps active_plan into Subscription.activeplan.
         */
        @GET("api/gyms/{gym_id}/subscriptions/active")
        fun getactivesubscriptions(@Path("gym_id") gym_id: Int): Call<Subscription>
    }

    interface Device {
        @POST("api/devices")
        fun registerDevice(@Body request: DeviceRequest): Call<DefaultResponse>
    }

    interface Schedule {
        /**
         * A null date leaves the date parameter out of the URL, since Retrofit skips null query
         * values.
         */
        @GET("api/gyms/{gym_id}/sessions")
        fun getUpcoming(@Path("gym_id") gym_id: Int, @Query("date") date: String?): Call<Sessions>

        /**
         * Both bounds are required strings, sent as given; their format is set by the caller.
         */
        @GET("api/gyms/{gym_id}/sessions/week")
        fun getWeekBookings(@Path("gym_id") gym_id: Int, @Query("start") start: String, @Query("end") end: String): Call<Sessions>
    }

    interface Groupclasses {
        /**
         * GroupclassManager passes the stored gym id, or 1 when none is stored, with the search
         * text as given.
         */
        @GET("api/gyms/{gym_id}/group-classes")
        fun getAllSession(@Path("gym_id") gym_id: Int, @Query("search") search: String): Call<AllGroupsession>
    }

    interface Analytics {
        /**
         * The report keys travel in the AnalyticsRequest body, and the reply is a JSON array of
         * graphs.
         */
        @POST("api/gyms/{gym_id}/analytics")
        fun getAnalyticsGraph(@Path("gym_id") gym_id: Int, @Body request: AnalyticsRequest): Call<List<AnalyticsDataModel>>
    }

    interface Feed {
        /**
         * FeedsManager passes page 1 to start its stored list again and higher pages to extend it.
         */
        @GET("api/gyms/{gym_id}/feeds")
        fun getFeeds(@Path("gym_id") gym_id: Int, @Query("page") page: Int): Call<Feeds>

        @GET("api/gyms/{gym_id}/stories")
        fun getStories(@Path("gym_id") gym_id: Int, @Query("page") page: Int): Call<Stories>

        /**
         * The reply is the post after the change, which FeedsManager swaps into its stored list by
         * id.
         */
        @POST("api/feeds/{id}/like")
        fun likeFeed(@Path("id") id: Int): Call<FeedData>

        /**
         * type goes as a query parameter next to the id in the path.
         */
        @DELETE("api/feeds/{id}")
        fun deleteFeed(@Path("id") id: Int, @Query("type") type: String): Call<DefaultResponse>

        /**
         * Answers with the post, as likeFeed does, parsed as FeedData.
         */
        @POST("api/feeds/{id}/report")
        fun reportFeed(@Path("id") id: Int): Call<FeedData>

        @GET("api/feeds/{id}/likes")
        fun getLikes(@Path("id") id: Int): Call<List<Likes>>

        @GET("api/feeds/{id}/comments")
        fun getComments(@Path("id") id: Int): Call<List<Comments>>

        /**
         * The comment text travels in CommentRequest, and the reply is a DefaultResponse.
         */
        @POST("api/feeds/{id}/comments")
        fun postComment(@Path("id") id: Int, @Body request: CommentRequest): Call<DefaultResponse>

        /**
         * The gym comes from the path; the text and optional image come from FeedPostRequest.
         */
        @POST("api/gyms/{gym_id}/feeds")
        fun postFeed(@Path("gym_id") gym_id: Int, @Body request: FeedPostRequest): Call<DefaultResponse>
    }
}
