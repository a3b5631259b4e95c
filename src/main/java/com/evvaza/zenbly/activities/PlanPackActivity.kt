/*
 * Lists plans and packs fetched through PlanpacklistPresenter and turns a chosen item into a
 * request for a checkout URL. onCreate attaches the presenter, hands it to both adapters, shows
 * the shimmer and asks for plans and packs; the presenter answers through the
 * PlansAndPackslistView callbacks. showDetails and showPackDetails build the success and failure
 * return URLs and request a payment URL. A URL that arrives opens PaymentwebviewActivity and
 * closes this screen, while a failure brings the list back.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.evvaza.zenbly.R
import com.evvaza.zenbly.adapters.PackAdapter
import com.evvaza.zenbly.adapters.PlansAdapter
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.packsandplans.PacksListModel
import com.evvaza.zenbly.models.packsandplans.PlansListModel
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.PlanpacklistPresenter
import com.evvaza.zenbly.utils.getEnvironment
import com.evvaza.zenbly.utils.start

class PlanPackActivity : BaseActivity(), PlanpacklistPresenter.PlansAndPackslistView {

    /**
     * Read from registration_gymid, with "0" as the default, and placed in the success URL path.
     */
    var gymid: String? = null

    private var presenter: PlanpacklistPresenter? = null
    private val plansAdapter = PlansAdapter()
    private val packsAdapter = PackAdapter()

    /**
     * This is the prefix for both return URLs. It stays empty if the environment gives no domain.
     */
    var domain: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plans)

        findViewById<AppBarLayout>(R.id.appbar).setOutlineProvider(null);
        presenter = PlanpacklistPresenter(this)
        presenter?.attachView(this)
        findViewById<RecyclerView>(R.id.recyclerview_plans).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview_packs).layoutManager = LinearLayoutManager(this)
        // The presenter was assigned a few lines up, so these casts cannot fail here.
        plansAdapter.presenter = presenter as PlanpacklistPresenter
        packsAdapter.presenter = presenter as PlanpacklistPresenter
        // Only showPlans hides the shimmer. The screen is revealed when plans arrive, whether or
        // not packs have loaded.
        findViewById<ShimmerFrameLayout>(R.id.plan_shimmer)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.plan_layout)?.visibility = View.GONE

        findViewById<ShimmerFrameLayout>(R.id.plan_shimmer)?.startShimmerAnimation()
        domain = getEnvironment().domain ?: ""
        gymid = App.preference?.registration_gymid ?: "0"
        presenter?.getPlans()
        presenter?.getPacks()

    }

    override fun showPlans(plans: MutableList<PlansListModel>) {
        findViewById<ShimmerFrameLayout>(R.id.plan_shimmer)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.plan_layout)?.visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.plan_shimmer)?.stopShimmerAnimation()
        // An empty list shows the no-data text. It still goes to the adapter, so any earlier rows
        // are replaced.
        if(plans.size == 0){
            findViewById<TextView>(R.id.tv_plan_nodata)?.visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_plan_nodata)?.visibility = View.GONE
        }
        plansAdapter.setArrayList(plans)
        findViewById<RecyclerView>(R.id.recyclerview_plans)?.let {
            it.adapter = plansAdapter
            plansAdapter.notifyDataSetChanged()
        }
    }

    override fun showPacks(packs: MutableList<PacksListModel>) {
        if(packs.size == 0){
            findViewById<TextView>(R.id.tv_pack_nodata)?.visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_pack_nodata)?.visibility = View.GONE
        }
        packsAdapter.setArrayList(packs)
        findViewById<RecyclerView>(R.id.recyclerview_packs)?.let {
            it.adapter = packsAdapter
            packsAdapter.notifyDataSetChanged()
        }
    }

    override fun showDetails(position: Int, planid: Int?, price: String?) {
        // A null planid becomes the string "null" here.
        val paymentmode = planid.toString()
        // The price must parse as a double. A missing or non-numeric price is shown as an error
        // and nothing is requested.
        val amount =  price?.toDoubleOrNull() ?: return showError("This plan has no valid price")
        val leadid = App.preference?.lead?.leadid?.toInt()
        // For example, domain D and gymid 7 give D + "auth/registeration-success/7/mobile".
        val successURL = "${domain}auth/registeration-success/${gymid}/mobile"
        val failedURL = "${domain}auth/registeration-failed/mobile"
        // Plans are sent with plantype "weekly"; packs send an empty plantype.
        val plantype = "weekly"
        val paymentfor = "plan"
        // With no stored lead id, nothing is requested and the screen stays as it is.
        if(leadid != null) {
            // The shimmer covers the list while the payment URL is requested; showPaymenturlFailed
            // reverses this.
            findViewById<ShimmerFrameLayout>(R.id.plan_shimmer).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.plan_layout).visibility = View.GONE
            findViewById<ShimmerFrameLayout>(R.id.plan_shimmer).startShimmerAnimation()
            presenter?.getPaymenturl(paymentmode, amount, paymentfor, leadid, successURL, plantype, failedURL)
        }

    }

    override fun showPackDetails(position: Int, packid: Int?, price: String?) {
        val paymentmode = packid.toString()
        // Same flow as showDetails, but with paymentfor "pack".
        val amount =  price?.toDoubleOrNull() ?: return showError("This pack has no valid price")
        val leadid = App.preference?.lead?.leadid?.toInt()
        val successURL = "${domain}auth/registeration-success/${gymid}/mobile"
        val failedURL = "${domain}auth/registeration-failed/mobile"
        val plantype = ""
        val paymentfor = "pack"
        if(leadid != null) {
            findViewById<ShimmerFrameLayout>(R.id.plan_shimmer)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.plan_layout)?.visibility = View.GONE
            findViewById<ShimmerFrameLayout>(R.id.plan_shimmer)?.startShimmerAnimation()
            presenter?.getPaymenturl(paymentmode, amount, paymentfor, leadid, successURL, plantype, failedURL)
        }
    }

    /**
     * The checkout URL is passed under the key "url". Finishing here takes the list off the back
     * stack, so leaving the payment page does not return to it.
     */
    override fun showPaymenturlsuccess(checkoutUrl: String?) { val bundle = Bundle()
        bundle.putString("url", checkoutUrl)
        start(PaymentwebviewActivity::class.java,bundle)
        finish()
    }

    /**
     * Only the list is restored; no message is shown for the failure.
     */
    override fun showPaymenturlFailed() {
        findViewById<ShimmerFrameLayout>(R.id.plan_shimmer)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.plan_layout)?.visibility = View.VISIBLE
        findViewById<ShimmerFrameLayout>(R.id.plan_shimmer)?.stopShimmerAnimation()
    }

    override fun homedata(data: Member) {
    }

    override fun latesthealthdata() {
    }

    override fun showpopup() {
    }

    override fun showupcomingsuggestion() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onResume() {
        super.onResume()
    }
}
