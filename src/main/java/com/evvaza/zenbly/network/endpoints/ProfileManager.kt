/*
 * Sends requests to the profile, health, trainer, chat and device endpoints through
 * APIClient.retrofit. Each request is enqueued with a ZenblyCallback typed to the expected
 * response model. Ids come either from the method's arguments or from App.preference, and 1 is
 * used whenever an id is null. Most callbacks have empty lambdas. Only validateToken and
 * getconnectedDevices write their results into App.preference, so they are the only calls here
 * that change shared state.
 */
package com.evvaza.zenbly.network.endpoints

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.DefaultResponse
import com.evvaza.zenbly.models.EditDescriptionRequest
import com.evvaza.zenbly.models.EditProfileRequest
import com.evvaza.zenbly.models.healthdata.HealthChartModel
import com.evvaza.zenbly.models.user.AllChatGroups
import com.evvaza.zenbly.models.user.AllMessages
import com.evvaza.zenbly.models.user.ConnecteddeviceModel
import com.evvaza.zenbly.models.user.ContactlistModel
import com.evvaza.zenbly.models.user.EditProfileModel
import com.evvaza.zenbly.models.user.GroupchatMembers
import com.evvaza.zenbly.models.user.MessagelistModel
import com.evvaza.zenbly.models.user.NotificationRequest
import com.evvaza.zenbly.models.user.ProfileModel
import com.evvaza.zenbly.models.user.TrainerModel
import com.evvaza.zenbly.network.APIClient
import com.evvaza.zenbly.network.APIs
import com.evvaza.zenbly.network.WebInterface

class ProfileManager(activity: BaseActivity?, back: WebInterface.CallBack? = null) :
    WebInterface(activity, back) {

    fun getProfile() {
        val call = APIClient.retrofit?.create(APIs.Profile::class.java)?.getProfile()
        call?.enqueue(ZenblyCallback<ProfileModel> { })
    }

    /**
     * Calls the same profile endpoint as getProfile, but saves the returned ProfileModel as the
     * stored profile. Later calls such as editDescription and editProfile read their user id from
     * that stored profile.
     */
    fun validateToken(){
        val call = APIClient.retrofit?.create(APIs.Profile::class.java)?.getProfile()
        call?.enqueue(ZenblyCallback<ProfileModel> { responseObject ->
            if (responseObject != null) {
                val preference = App.preference
                if (preference != null) {
                    preference.profile = responseObject
                    preference.gymid = preference.gymid
                }
            }
        })
    }

    fun editDescription(description:String?){
        // The user id is read from the stored profile. If no profile is stored yet, user id 1 is
        // sent.
        val call = APIClient.retrofit?.create(APIs.Profile::class.java)?.editDescription(App.preference?.profile?.userId
            ?: 1,EditDescriptionRequest(description))
        call?.enqueue(ZenblyCallback<EditProfileModel> { })
    }

    fun editProfile(profile_picture: String?){
        val call = APIClient.retrofit?.create(APIs.Profile::class.java)?.editProfile(  App.preference?.profile?.userId
            ?: 1,EditProfileRequest(profile_picture))
        call?.enqueue(ZenblyCallback<EditProfileModel> { })
    }

    fun getHealthChart(gym_id:Int?){
        // The gym id here is the caller's argument, defaulting to 1, and not the stored gym id
        // that the chat calls use.
        val call = APIClient.retrofit?.create(APIs.Health::class.java)?.getHealthChart(gym_id ?: 1)
        call?.enqueue(ZenblyCallback<List<HealthChartModel>> { })
    }

    fun getTrainer(trainerid:Int?){
        val call = APIClient.retrofit?.create(APIs.Profile::class.java)?.getTrainer(trainerid ?: 1)
        call?.enqueue(ZenblyCallback<TrainerModel> { })
    }

    fun showChatlist(){
        // The chat list and the contact search are scoped to the stored gym id. showAllChats and
        // getAllGroups send no gym id at all.
        val call = APIClient.retrofit?.create(APIs.Chats::class.java)?.showChatlist(App.preference?.gymid?.toInt() ?: 1)
        call?.enqueue(ZenblyCallback<List<MessagelistModel>> { })
    }

    fun showAllChats(){
        val call = APIClient.retrofit?.create(APIs.Chats::class.java)?.showAllChats()
        call?.enqueue(ZenblyCallback<AllMessages> { })
    }

    fun showChatcontactlist(serachname:String){
        val call = APIClient.retrofit?.create(APIs.Chats::class.java)?.showChatcontactlist(App.preference?.gymid?.toInt() ?: 1,serachname)
        call?.enqueue(ZenblyCallback<List<ContactlistModel>> { })
    }

    fun Sendnotification(gym_id:Int?,to:Int?,title:String?,message:String?,groupId:Int?){
        // No defaults are applied here: every NotificationRequest field is passed through as
        // given, nulls included.
        val call = APIClient.retrofit?.create(APIs.Chats::class.java)?.Sendnotification(NotificationRequest(gym_id, to, title, message, groupId))
        call?.enqueue(ZenblyCallback<DefaultResponse> { })
    }

    fun getchatgroupMembers(groupid:Int?,page:Int?){
        // Both the group id and the page default to 1, so a null page is sent as page 1.
        val call = APIClient.retrofit?.create(APIs.Chats::class.java)?.getchatgroupMembers(groupid ?: 1,page ?: 1)
        call?.enqueue(ZenblyCallback<GroupchatMembers> { })
    }

    fun leaveGroup(groupid:Int?){
        val call = APIClient.retrofit?.create(APIs.Chats::class.java)?.leaveGroup(groupid ?: 1)
        call?.enqueue(ZenblyCallback<DefaultResponse> { })
    }

    /**
     * Like getHealthChart, this uses the argument gym id, not the stored one.
     */
    fun getconnectedDevices(gym_id:Int?){
        val call = APIClient.retrofit?.create(APIs.Profile::class.java)?.getconnectedDevices(gym_id ?: 1)
        // On each response, the returned list replaces App.preference.connectedlists in a single
        // assignment.
        call?.enqueue(ZenblyCallback<List<ConnecteddeviceModel>> { App.preference?.connectedlists = it })
    }

    fun getAllGroups(Searchname:String){
        val call = APIClient.retrofit?.create(APIs.Chats::class.java)?.getAllGroups(Searchname)
        call?.enqueue(ZenblyCallback<List<AllChatGroups>> { })
    }


}
