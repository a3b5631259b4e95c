/*
 * Gson maps one profile JSON object into these nullable fields and nests User and Gym, and
 * toString writes the object back as JSON. Every field starts null, so any key the response lacks
 * stays null.
 */
package com.evvaza.zenbly.models.user

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProfileModel {

    @SerializedName("profile_picture")
    @Expose
      var profile_Picture :String? = null

    @SerializedName("followersCount")
    @Expose
      var followersCount :Int? = null

    @SerializedName("followingCount")
    @Expose
      var followingCount :Int? = null

    @SerializedName("sessions_count")
    @Expose
     var sessions_count :Int? = null

    @SerializedName("training_count")
    @Expose
     var training_count :Int? = null

    @SerializedName("privacy_profile_page")
    @Expose
     var privacy_Profile_page :Boolean? = null

    @SerializedName("privacy_activities")
    @Expose
      var privacy_Activities :Boolean? = null

    @SerializedName("privacy_follow_list")
    @Expose
      var privacy_Follow_list :Boolean? = null

    @SerializedName("id")
    @Expose
      var id: Int? = null

    @SerializedName("user_id")
    @Expose
      var userId: Int? = null

    /**
     * The JSON name key lands in userName, not in a field called name.
     */
    @SerializedName("name")
    @Expose
      var userName: String? = null

    /**
     * Typed as String; Gson also accepts a JSON number here and stores its text.
     */
    @SerializedName("weight")
    @Expose
      var weight: String? = null

    @SerializedName("location")
    @Expose
      var location: String? = null

    @SerializedName("bio")
    @Expose
      var bio: String? = null

    @SerializedName("staff_id")
    @Expose
      var staffId: Int? = null

    @SerializedName("gym_id")
    @Expose
      var gymId: Int? = null

    /**
     * The ezidebit, ezypay and paychoice fields are independent; each stays null unless its own
     * key appears.
     */
    @SerializedName("ezidebit_customer_reference")
    @Expose
    var ezidebit_Customerreference: String? = null

    @SerializedName("ezidebit_payment_method")
    @Expose
      var ezidebit_Paymentmethod: String? = null

    @SerializedName("ezypay_payment_method")
    @Expose
      var ezypay_Paymentmethod: String? = null

    /**
     * Gson parses these nested objects as User and Gym; each is null when its key is missing or
     * null.
     */
    @SerializedName("user")
    @Expose
      var user: User? = null

    @SerializedName("gym")
    @Expose
      var gym: Gym? = null

    @SerializedName("paychoice_payment_method_id")
    @Expose
      var paychoice_payment_method_id: String? = null

    @SerializedName("paychoice_customer_id")
    @Expose
      var paychoice_customer_id: String? = null

    @SerializedName("paychoice_payment_method")
    @Expose
      var paychoice_payment_method: String? = null

    override fun toString(): String {
        return Gson().toJson(this)
    }
}
