/*
 * Lists the gym's plans and packs, each from its own presenter request started together in
 * onCreate, and drives buying a pack. A plan row goes through presenter.showDetails to showDetails
 * here, which opens PlanDetailsActivity with the position and plan id. A pack's Buy button goes
 * through presenter.onAddPlanClicked to onAddPlanClicked here, which fills the order fields on the
 * presenter and then calls getpayment. The payment outcome returns through one of several popup
 * callbacks, and showaddcard can lead on to a card-adding screen.
 */
package com.evvaza.zenbly.activities

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.PackItem
import com.evvaza.zenbly.models.packsandplans.PacksModel
import com.evvaza.zenbly.models.packsandplans.PlansModel
import com.evvaza.zenbly.presenters.PlansAndPacksPresenter
import com.evvaza.zenbly.utils.start

/**
 * The active plans and packs of the member's gym. A plan opens PlanDetailsActivity; a pack is
 * bought at once through the presenter's getpayment.
 */
class PlansActivity : BaseActivity(), PlansAndPacksPresenter.PlansAndPacksView {

    private var presenter: PlansAndPacksPresenter? = null
    /**
     * The gym's payment method, read once in onCreate. It is sent with each order and picks which
     * card-adding screen opens.
     */
    var paymentmode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_memberplans)
        setupToolbar()
        displayBackNavigation()
        presenter = PlansAndPacksPresenter(this)
        presenter?.attachView(this)
        paymentmode = App.preference?.profile?.gym?.payment_Method ?: ""
        // A non-numeric gym id is passed as null to both requests.
        val gymid = App.preference?.gymid?.toIntOrNull()
        showLoading(true)
        presenter?.getPlans(gymid)
        presenter?.getPacks(gymid)
    }

    override fun showPlans(plans: List<PlansModel>) {
        // PlanDetailsActivity reads its plan from here by position.
        App.preference?.plans = plans
        findViewById<TextView>(R.id.tv_memberplan_nodata).visibility = if (plans.isEmpty()) View.VISIBLE else View.GONE
        val list = findViewById<LinearLayout>(R.id.ll_memberplans)
        list.removeAllViews()
        plans.forEachIndexed { position, plan ->
            val row = addRow(list, plan.name, plan.price)
            // The position is the index in the list just stored, so PlanDetailsActivity can find
            // the same plan.
            row.setOnClickListener { presenter?.showDetails(position, plan.id) }
        }
    }

    override fun showPacks(packs: List<PacksModel>) {
        findViewById<TextView>(R.id.tv_memberpack_nodata).visibility = if (packs.isEmpty()) View.VISIBLE else View.GONE
        val list = findViewById<LinearLayout>(R.id.ll_memberpacks)
        list.removeAllViews()
        packs.forEachIndexed { position, pack ->
            val row = addRow(list, pack.name, pack.price)
            // Pack rows reuse the plan row layout and, unlike plan rows, show its Buy button.
            row.findViewById<Button>(R.id.bt_memberplan_buy).visibility = View.VISIBLE
            row.findViewById<Button>(R.id.bt_memberplan_buy).setOnClickListener { presenter?.onAddPlanClicked(pack, "buy", position) }
        }
    }

    private fun addRow(list: LinearLayout, name: String?, price: Double?): View {
        val row = layoutInflater.inflate(R.layout.row_memberplan, list, false)
        row.findViewById<TextView>(R.id.tv_memberplan_name).text = name?.capitalize()
        // For example, a price of 49.0 shows as "$ 49.0"; no currency formatting is applied.
        row.findViewById<TextView>(R.id.tv_memberplan_price).text = "$ " + price.toString()
        list.addView(row)
        return row
    }

    override fun showDetails(position: Int, planid: Int?) {
        val bundle = Bundle()
        bundle.putInt("position", position)
        // A null plan id is sent as 0.
        bundle.putInt("planid", planid ?: 0)
        start(PlanDetailsActivity::class.java, bundle)
    }

    override fun onAddPlanClicked(pack: PacksModel, clicked: String, position: Int) {
        showLoading(true)
        // Every order field is overwritten before getpayment, so nothing from an earlier attempt
        // on this presenter carries over. The order is one unit of this pack, with no plan, no
        // payment schedule and no point-of-sale items.
        presenter?.user_id = App.preference?.profile?.userId?.toString()
        // A missing gym id is sent as "0".
        presenter?.gym_id = App.preference?.gymid ?: "0"
        presenter?.gym_packs = arrayListOf(PackItem(pack.id, 1))
        presenter?.gym_plan_id = null
        presenter?.gym_plan_payment_schedule = null
        presenter?.payment_method = paymentmode
        presenter?.pos_items = ArrayList()
        presenter?.gym_plan_price = false
        presenter?.getpayment()
    }

    override fun showplanupgraded() {
        showPopup("Your Plan has been upgraded", null)
    }

    override fun showPaymentNotification(msgfromresponse: String?) {
        showPopup(msgfromresponse, null)
    }

    override fun showpaymentstatus(message: String) {
        showPopup(message, null)
    }

    // OK opens the add page of the gym's gateway.
    override fun showaddcard(message: String) {
        showPopup(message) {
            // Any other payment mode only closes the popup.
            if (paymentmode == "ezidebit") start(WebviewActivity::class.java)
            else if (paymentmode == "ezypay") start(EzypayActivity::class.java)
        }
    }

    private fun showPopup(message: String?, ok: (() -> Unit)?) {
        // Every popup also hides the loading indicator started by the purchase.
        showLoading(false)
        AlertDialog.Builder(this).setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
                ok?.invoke()
            }.show()
    }

    override fun purchaseFailed() {
        // Only hides the loading indicator; no message is shown here.
        showLoading(false)
    }

    override fun showPackDetails(position: Int, packid: Int?) {
    }

    override fun onAddPlanClicked1(plan: PlansModel) {
    }

    override fun dismissbottomsheet() {
    }

    override fun status() {
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }
}
