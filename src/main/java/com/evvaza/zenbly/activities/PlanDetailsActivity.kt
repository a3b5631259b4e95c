/*
 * Shows one gym plan picked from the cached plan list, lets the member choose a payment schedule,
 * and sends the purchase through PlansAndPacksPresenter. onCreate builds reusable dialogs
 * (success, message, schedule) and a bottom sheet, reads payment settings from the cached profile
 * in App.preference, and fills the plan text from the intent's "position" index. The buy button
 * copies the chosen schedule and other fields onto the presenter and then calls getpayment, hiding
 * nothing until a reply arrives. The presenter answers through the view callbacks, which reset the
 * schedule label, re-enable the button and show either the success dialog or a message dialog.
 */
package com.evvaza.zenbly.activities

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.github.ybq.android.spinkit.style.FadingCircle
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.CartItem
import com.evvaza.zenbly.models.PackItem
import com.evvaza.zenbly.models.PaymentCartItem
import com.evvaza.zenbly.models.packsandplans.PacksModel
import com.evvaza.zenbly.models.packsandplans.PlansModel
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.PlansAndPacksPresenter
import com.evvaza.zenbly.utils.start

import kotlinx.android.synthetic.main.activity_plansdetails.*

import java.util.ArrayList

class PlanDetailsActivity:BaseActivity(),PlansAndPacksPresenter.PlansAndPacksView{

    /**
     * Filled from the cached profile in onCreate; each falls back to an empty string when the
     * profile or the field is missing.
     */
    var ezidebit_payment_method: String = ""
    var ezypay_payment_method:String = ""
    /**
     * Empty until a row in the schedule dialog is picked, and the buy button refuses to submit
     * while it is empty; holds the lowercased label, e.g. "Fortnightly" becomes "fortnightly".
     */
    var planpaymentschedule: String = ""
    private var presenter: PlansAndPacksPresenter? = null
    var spinner: Spinner? = null
    var payment: Button? = null
    var progressBar: ProgressBar? = null
    var card_back: ConstraintLayout? = null
    var text: TextView? = null
    var ok: Button? = null
    var paymentdialog: Dialog? = null
    var successdialogue: Dialog? = null
    var spinnerlayout: LinearLayout? = null
    var ezidebit_customer_reference:String = ""
    var ezidebit_digital_key: String = ""
    /**
     * The "cash" default is overwritten in onCreate by the gym's payment method, or by an empty
     * string; showAddCardDialog compares this value against "ezidebit" and "ezypay".
     */
    var paymentmode: String = "cash"
    var recyclerview: RecyclerView? = null
    /**
     * Set from the intent extras; Bundle.getInt gives 0 when the key is absent, and the value is
     * null only when the intent has no extras at all.
     */
    var planid: Int? =0
    /**
     * setUpData adds one item here; packarray and productarraydefault stay empty in this class but
     * are still handed to the presenter on purchase.
     */
    var planarray: ArrayList<PaymentCartItem> = ArrayList()
    var packarray: ArrayList<PackItem> = ArrayList()
    var card_cancel: CardView? = null
    var productarraydefault: ArrayList<CartItem> = ArrayList()
    var scheduledialog: Dialog? = null
    var schedule_listview: ListView? = null
    var text1: TextView? = null
    /**
     * Shared by showPopup and showAddCardDialog; each re-binds the OK listener before showing, so
     * the OK action is whatever the latest caller set.
     */
    var dialogue: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plansdetails)
        presenter = PlansAndPacksPresenter(this)
        presenter?.attachView(this)
        progressBar = findViewById<View>(R.id.spinkit_plan) as ProgressBar
        val fadingCircle: Drawable = FadingCircle()
        // Replaces the progress bar's default indeterminate drawable with the spinkit fading
        // circle.
        progressBar?.setIndeterminateDrawable(fadingCircle)
        setupToolbar()
        displayBackNavigation()
        // Clearing the outline provider removes the app bar's elevation shadow.
        findViewById<AppBarLayout>(R.id.appbar)?.setOutlineProvider(null)
        successdialogue = Dialog(this)
        successdialogue?.setContentView(R.layout.dialogue_success)
        dialogue = Dialog(this)
        dialogue?.setContentView(R.layout.dialogue_custom)
        // Looked up once here and reused by both message methods, which only change the text and
        // the OK action.
        text = dialogue?.findViewById<View>(R.id.paymentstatus) as TextView
        ok = dialogue?.findViewById<View>(R.id.okbutton) as Button

        paymentdialog = BottomSheetDialog(this)
        // Setting dialogview
        val dialogView = layoutInflater.inflate(R.layout.plan_bottomsheet_payment, null)
        paymentdialog?.setContentView(dialogView)

        scheduledialog = Dialog(this)
        scheduledialog?.setContentView(R.layout.dialogue_schedule)
        // With no profile or gym, the mode becomes an empty string, so neither provider branch in
        // showAddCardDialog is taken.
        paymentmode = App.preference?.profile?.gym?.payment_Method ?: ""
        ezidebit_payment_method = App.preference?.profile?.ezidebit_Paymentmethod?: ""
        ezypay_payment_method = App.preference?.profile?.ezypay_Paymentmethod?: ""
        ezidebit_customer_reference = App.preference?.profile?.ezidebit_Customerreference?: ""
        ezidebit_digital_key = App.preference?.profile?.gym?.ezidebit_Digital_key?: ""
        // These must run before the listeners below are attached. They assign card_back,
        // card_cancel and schedule_listview, and a null field would make the ?. calls silently
        // skip.
        setUpSuccessDialogue()
        setUpDialogue()
        setupScheduleDialogue()

        // The position indexes App.preference.plans in setUpData; a null position leaves the plan
        // texts null.
        val i = intent.extras?.getInt("position")
        planid = intent.extras?.getInt("planid")
        setUpData(i)

        bt_buyplan?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if(planpaymentschedule.length == 0){
                    Toast.makeText(getApplicationContext(), "Select Plan Payment Schedule",
                            Toast.LENGTH_SHORT).show()
                }
                else{
                    // Disabling the button blocks repeat submissions; every presenter callback
                    // below makes it clickable again.
                    progressBar?.visibility = View.VISIBLE
                    bt_buyplan?.isClickable = false
                    presenter?.user_id = App.preference?.profile?.userId?.toString()
                    // Uses "0" as the gym id when none is cached.
                    presenter?.gym_id = App.preference?.gymid ?: "0"
                    presenter?.gym_plan_id = planid
                    presenter?.gym_plan_payment_schedule = planpaymentschedule
                    presenter?.payment_method = paymentmode
                    presenter?.gym_packs = packarray
                    presenter?.gym_plan_price = false
                    presenter?.pos_items = productarraydefault
                    presenter?.getpayment()
                }
            }
        })

        tv_plan_paymentschedule?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                showSchedule()
            }
        })

        card_cancel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                scheduledialog?.dismiss()
            }
        })

        card_back?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })

        schedule_listview?.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The item is one of the four labels from setupScheduleDialogue; the label is
                // shown as picked and stored lowercased for the presenter.
                val selectedItem = parent?.adapter?.getItem(position)?.toString()
                scheduledialog?.dismiss()
                tv_plan_paymentschedule?.setText(selectedItem)
                planpaymentschedule = selectedItem?.toLowerCase().toString()
            }
        }
    }

    /**
     * Re-applies a full-screen, transparent window each time before showing, so the layout inside
     * the dialog draws its own background.
     */
    private fun showSchedule() {
        val window: Window? = scheduledialog?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        scheduledialog?.show()
    }

    /**
     * Assigns card_back, whose listener in onCreate closes the screen; the window is full width,
     * wraps its height and sets no dim behind it.
     */
    private fun setUpSuccessDialogue() {
        card_back = successdialogue?.findViewById<View>(com.laceygymio.laceygym.R.id.cd_back) as ConstraintLayout
        val window: Window? = successdialogue?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0f)
    }

    /**
     * Same window setup as the success dialog; the text and OK button are bound in onCreate.
     */
    private fun setUpDialogue() {
        val window: Window? = dialogue?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setDimAmount(0f)
    }

    /**
     * Offers four fixed schedule labels; the cancel card, a back press or a touch outside closes
     * the dialog without changing planpaymentschedule.
     */
    private fun setupScheduleDialogue() {
        val features: Array<String> = arrayOf("Weekly", "Fortnightly", "Monthly", "Full")
        schedule_listview = scheduledialog?.findViewById(R.id.schedulelist)
        card_cancel = scheduledialog?.findViewById<View>(R.id.cd_cancel) as CardView
        val adapter: ArrayAdapter<String> = ArrayAdapter(this,
                R.layout.simple_list_custom_item, features)
        schedule_listview?.adapter = adapter
        scheduledialog?.setCancelable(true)
        scheduledialog?.setCanceledOnTouchOutside(true)
    }

    /**
     * Position must be a valid index into the cached plans, since List.get throws on an index out
     * of range; the price is shown with a "$ " prefix, e.g. 49 becomes "$ 49".
     */
    private fun setUpData(position: Int?) {
        tv_plan_name?.text = position?.let { App.preference?.plans?.get(it)?.name?.capitalize() }
        tv_plan_price?.text = position?.let { "$ " + App.preference?.plans?.get(it)?.price.toString() }
        tv_desc?.text = position?.let { App.preference?.plans?.get(it)?.description }

        // Built from the displayed name and price text, so it carries the capitalized name and the
        // "$ " prefix.
        val item = PaymentCartItem(tv_plan_name?.text.toString(),
                tv_plan_price?.text.toString(), 1)
        planarray.add(item)
    }

    /**
     * These PlansAndPacksView callbacks are left empty; this screen reacts only to the payment,
     * upgrade and failure callbacks.
     */
    override fun showPacks(packs: List<PacksModel>) {
    }

    override fun showDetails(position: Int, planid: Int?) {
    }

    override fun showPackDetails(position: Int, packid: Int?) {
    }

    /**
     * The progress bar is hidden inside showPopup, whose OK button then leaves the screen.
     */
    override fun showplanupgraded() {
        tv_plan_paymentschedule?.text = "Select Plan Payment Schedule"
        bt_buyplan?.isClickable = true
        showPopup("Your Plan has been upgraded")
    }

    /**
     * Only the exact string "Payment Success" opens the success dialog; any other message goes to
     * the message dialog, and a null message shows nothing beyond resetting the label, button and
     * progress bar.
     */
    override fun showPaymentNotification(msgfromresponse: String?) {
        tv_plan_paymentschedule?.text = "Select Plan Payment Schedule"
        progressBar?.visibility = View.GONE
        bt_buyplan?.isClickable = true
        // Re-runs the success dialog setup so its window layout is applied again before it is
        // shown.
        setUpSuccessDialogue()
        msgfromresponse?.let {
            if(it == "Payment Success"){
                successdialogue?.show()
            } else showPopup(it)
        }
    }

    override fun latesthealthdata() {
    }

    override fun showPlans(plans: List<PlansModel>) {
    }

    override fun onAddPlanClicked(pack: PacksModel, clicked: String, position: Int) {
    }

    override fun onAddPlanClicked1(plan: PlansModel) {
    }


    override fun dismissbottomsheet() {}

    override fun status() {}

    override fun homedata(data: Member) {}

    override fun showupcomingsuggestion() {}

    override fun showpopup() {}

    /**
     * OK dismisses the dialog and then leaves the screen through onBackPressed.
     */
    private fun showPopup(string: String?) {
        progressBar?.visibility = View.GONE
        text?.text = string
        val window: Window? = dialogue?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ok?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialogue?.dismiss()
                this@PlanDetailsActivity.onBackPressed()
            }
        })
        dialogue?.show()
    }

    /**
     * Server-reported status: resets the form and shows the message with the leave-screen OK
     * action.
     */
    override fun showpaymentstatus(message: String) {
        tv_plan_paymentschedule?.text = "Select Plan Payment Schedule"
        bt_buyplan?.isClickable = true
        showPopup(message)
    }

    override fun showaddcard(message: String) {
        tv_plan_paymentschedule?.text = "Select Plan Payment Schedule"
        bt_buyplan?.isClickable = true
        showAddCardDialog(message)
    }

    /**
     * Unlike showPopup, OK keeps this screen open: it opens WebviewActivity for "ezidebit",
     * EzypayActivity for "ezypay", and for any other mode only dismisses the dialog.
     */
    private fun showAddCardDialog(msg: String?) {
        progressBar?.visibility = View.GONE
        text?.text = msg
        val window: Window? = dialogue?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ok?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialogue?.dismiss()
                if (paymentmode == "ezidebit") start(this@PlanDetailsActivity, WebviewActivity::class.java)
                else if (paymentmode == "ezypay") start(this@PlanDetailsActivity, EzypayActivity::class.java)
            }
        })
        dialogue?.show()
    }

    /**
     * Resets the form and hides the progress bar without showing any message.
     */
    override fun purchaseFailed() {
        tv_plan_paymentschedule?.text = "Select Plan Payment Schedule"
        bt_buyplan?.isClickable = true
        progressBar?.visibility = View.GONE
    }

    /**
     * Back navigation, the success dialog's back card and the message dialog's OK all end here,
     * and finish() closes the activity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onResume() {
        super.onResume()
    }
}
