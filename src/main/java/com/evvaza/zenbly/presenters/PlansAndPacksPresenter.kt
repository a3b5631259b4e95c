/*
 * Drives the plans-and-packs screen. Each public method starts one network request through
 * PlansPacksManager, PaymentDataManager or MemberManager, then turns the callback into calls on
 * the attached view, which may be null. Buying is a chain: the caller fills the payment fields and
 * calls getpayment. That either reports an upgrade or asks for the payment status by the reference
 * number held in App.preference. A successful status then refreshes the member's stored home data.
 * The chain shares state only through App.preference and these fields, and a session message equal
 * to "Token is not valid" logs the user out in the plan, pack and subscription requests.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.CartItem
import com.evvaza.zenbly.models.PackItem
import com.evvaza.zenbly.models.packsandplans.PacksModel
import com.evvaza.zenbly.models.packsandplans.PlansModel
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.MemberManager
import com.evvaza.zenbly.network.endpoints.PaymentDataManager
import com.evvaza.zenbly.network.endpoints.PlansPacksManager

class PlansAndPacksPresenter(baseActivity: BaseActivity?) : BasePresenter<PlansAndPacksPresenter.PlansAndPacksView>(baseActivity) {

    interface PlansAndPacksView : BaseView {
        fun showPlans(plans: List<PlansModel>)
        fun showPacks(packs: List<PacksModel>)
        fun showPaymentNotification(msgfromresponse: String?)
        fun onAddPlanClicked(pack: PacksModel, clicked: String, position: Int)
        fun showPackDetails(position: Int, packid: Int?)
        fun showplanupgraded()
        fun dismissbottomsheet()
        fun purchaseFailed()
        fun showaddcard(message: String)
        fun status()
        fun showDetails(position: Int, planid: Int?)
        fun showpaymentstatus(message: String)
        fun onAddPlanClicked1(plan: PlansModel)
    }

    fun getPlans(gym_id: Int? = null) {
        // A null gym_id sends no request and leaves the view untouched, including its loading
        // state.
        gym_id?.let {
            PlansPacksManager(baseActivity, object : WebInterface.CallBack {
                override fun onSuccess(result: APIResult<*>) {
                    view?.showLoading(false)
                    // The cast checks only that the result is a List, not its element type. Any
                    // other result, or null, shows an empty list.
                    view?.showPlans(result.result as? List<PlansModel> ?: emptyList())
                }

                override fun onFail(message: String) {
                    view?.showLoading(false)
                    view?.showError(message)
                }

                override fun onSessionExpire(message: String) {
                    view?.showLoading(false)
                    // Only this exact message logs out; any other session message is shown as an
                    // error.
                    if (message == "Token is not valid") {
                        baseActivity?.logout()
                    } else {
                        view?.showError(message)
                    }
                }
            }).getPlansDetails(gym_id = it)
        }
    }


    fun getPacks(gym_id: Int? = null) {
        // Unlike getPlans, a null gym_id is still sent to the manager here.
        PlansPacksManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                view?.showLoading(false)
                view?.showPacks(result.result as? List<PacksModel> ?: emptyList())
            }

            override fun onFail(message: String) {
                view?.showLoading(false)
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showLoading(false)
                if (message == "Token is not valid") {
                    baseActivity?.logout()
                } else {
                    view?.showError(message)
                }
            }
        }).getPacksDetails(gym_id = gym_id)

    }

    fun onAddPlanClicked(pack: PacksModel, clicked: String, position: Int) {
        view?.onAddPlanClicked(pack, clicked, position)
    }

    fun showPackDetails(position: Int, packid: Int?) {
        view?.showPackDetails(position, packid)
    }

    /**
     * These fields are the inputs of getpayment and are passed to the manager in declaration
     * order. They keep their values between calls, so values from an earlier purchase remain
     * unless they are overwritten.
     */
    var gym_id :String?=null
    var user_id : String?=null
    var gym_packs : ArrayList<PackItem> = ArrayList()
    var gym_plan_id : Int ?= null
    var gym_plan_payment_schedule :String ?= null
    var payment_method : String?=null
    var pos_items : ArrayList<CartItem> = ArrayList()
    var gym_plan_price :Boolean? = null

    fun getpayment()
    {
        // The bottom sheet is dismissed before the request starts, so it is gone whatever the
        // outcome.
        view?.dismissbottomsheet()
        PaymentDataManager(baseActivity, object :WebInterface.CallBack{
            override fun onSuccess(result: APIResult<*>) {
                // The comparison is exact and case-sensitive. A null or different paymentmessage,
                // such as "Plan upgraded", goes on to the status request.
                if(App.preference?.paymentmessage.equals("Plan has been upgraded.",false))
                    view?.showplanupgraded()
                else
                    getpaymentstatus()
            }

            override fun onFail(message: String) {
                view?.showError(message)
                view?.purchaseFailed()
                showToast(message)
            }

            override fun onSessionExpire(message: String) {
                // This callback also handles payment errors. A network error ends the purchase,
                // two known messages are replaced by fuller text, and any other message is shown
                // as payment status.
                if (message == "Network Error")
                {
                    showToast(message)
                    view?.purchaseFailed()
                }
                else
                {
                    if(message == "Payment Method hasn't added to this user")
                    {
                        view?.showaddcard("Payment Method hasn't added to this user,Add payment details before continue")
                    }
                    else if(message == "Member hasn't been added to Ezidebit yet")
                    {
                        view?.showpaymentstatus("Ezidebit is not added to this user yet.Please contact to the Gym for more Details.")
                    }
                    else
                    {
                        view?.showpaymentstatus(message)
                    }
                }
            }
        }).getpayment(gym_id,user_id,gym_packs,gym_plan_id,gym_plan_payment_schedule,payment_method,pos_items,gym_plan_price)
    }

    /**
     * Asks for the status of the payment by the reference number stored in App.preference. Success
     * shows the stored response message and then refreshes the home data, while failures go to
     * showpaymentstatus rather than showError.
     */
    private fun getpaymentstatus() {
        val webInterface = object : WebInterface.CallBack
        {
            override fun onSuccess(result: APIResult<*>) {
                view?.showPaymentNotification(App.preference?.msgfromresponse)
                getInitialHomedata()
            }

            override fun onFail(message: String) {
                view?.showpaymentstatus(message)
            }

            override fun onSessionExpire(message: String) {
                if (message == "Network Error")
                {
                    showToast(message)
                    view?.purchaseFailed()
                }
                else
                {
                    view?.showpaymentstatus(message)
                }
            }

        }
        PaymentDataManager(baseActivity,webInterface).getpaymentstatus(App.preference?.referenceNumber)
    }

    /**
     * The response is not read. status() runs after success, after failure and after every session
     * message except "Token is not valid", which logs out instead. A null gym_id sends nothing.
     */
    fun getcurrentactivesubscriptions(gym_id: Int? = null)
    {
        gym_id?.let {
            MemberManager(baseActivity, object : WebInterface.CallBack {
                override fun onSuccess(result: APIResult<*>) {
                    view?.status()
                }

                override fun onFail(message: String) {
                    view?.showError(message)
                    view?.status()
                }

                override fun onSessionExpire(message: String) {
                    if (message == "Token is not valid") {
                        baseActivity?.logout()
                    } else {
                        view?.status()
                        view?.showError(message)
                    }
                }

            }).getactivesubscriptions(gym_id = it)
        }
    }

    fun onAddPlanClicked1(plan: PlansModel) {
        view?.onAddPlanClicked1(plan)
    }

    fun showDetails(position: Int, planid: Int?) {
        view?.showDetails(position, planid)
    }

    /**
     * Stores the member's home data again, so the dashboard shows the new plan.
     */
    private fun getInitialHomedata() {
        MemberManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // The result must be a Member, since the stored home data, upcomings and
                // suggestions are all taken from it. No view method runs on success.
                val member = result.result as Member
                App.preference?.memberHomedata = member
                App.preference?.upcoming = member.upcomings
                App.preference?.suggestions = member.suggestions
            }

            override fun onFail(message: String) {
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showError(message)
            }

        }).getHomedata()
    }
}
