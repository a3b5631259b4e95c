/*
 * Shows the member's saved payment setup for their gym's payment provider, and sends taps to that
 * provider's own screen. setUpPaymentDetails reads the provider name and the stored method fields
 * from the cached profile in App.preference. It then switches the add-details prompt, the
 * no-profile notice, the card entry and the bank entry between visible and gone. It runs once in
 * onCreate and again whenever the getpaymentDetails view callback fires; onResume asks the
 * presenter for payment details each time the screen returns.
 */
package com.evvaza.zenbly.activities

import android.os.Bundle
import android.view.View

import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.App
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.user.Member
import com.evvaza.zenbly.presenters.PurchasemethodPresenter
import com.evvaza.zenbly.utils.start
import kotlinx.android.synthetic.main.activity_purchase_method1.*

class PurchaseMethodActivity : BaseActivity(), PurchasemethodPresenter.PurchasemethodView {
    // This callback and the other view callbacks here, except getpaymentDetails, have empty bodies
    // and change nothing on this screen.
    override fun showpopup() {
    }

    // Rebuilds the payment section from whatever profile is stored at that moment.
    override fun getpaymentDetails() {
        setUpPaymentDetails()
    }

    override fun homedata(data: Member) {

    }

    override fun latesthealthdata() {

    }

    override fun showHome() {
    }

    override fun showupcomingsuggestion() {
    }

    override fun showLogin() {

    }

    lateinit var presenter: PurchasemethodPresenter
    // Holds the gym's provider name. It is empty when the profile or gym is missing, and then no
    // branch in setUpPaymentDetails or showPayment matches, so the views keep their layout
    // defaults.
    var paymentmethod: String = ""
    var ezidebit_payment_method: String = ""
    var ezypay_payment_method: String = ""
    var ezidebit_customer_reference: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase_method1)
        // Must be created and attached here, because onResume uses the lateinit presenter right
        // after onCreate.
        presenter = PurchasemethodPresenter(this)
        presenter.attachView(this)
        setupToolbar()
        displayBackNavigation()
        appbar?.outlineProvider = null
        // Draws the section from the cached profile straight away, before any presenter reply.
        setUpPaymentDetails()

        // All three entries open the same provider screen, so tapping a saved card or bank entry
        // leads to the same place as adding details.
        addpaymentdetails?.setOnClickListener {
            showPayment()
        }
        card_saved_cards?.setOnClickListener {
            showPayment()
        }
        card_net_banking?.setOnClickListener {
            showPayment()
        }

        tv_back?.setOnClickListener {
            onBackPressed()
        }

    }
    // Only "ezidebit", "ezypay" and "paychoice" match. Any other value, including an empty one,
    // starts nothing.
    private fun showPayment() {
        if(paymentmethod=="ezidebit"){
            start<WebviewActivity>()
        }else if(paymentmethod=="ezypay"){
            start<EzypayActivity>()
        }else if(paymentmethod=="paychoice") {
            start<PaychoiceActivity>()
        }
    }
    private  fun setUpPaymentDetails() {

        paymentmethod = App.preference?.profile?.gym?.payment_Method ?: ""
        ezidebit_payment_method =   App.preference?.profile?.ezidebit_Paymentmethod ?: ""
        ezypay_payment_method =   App.preference?.profile?.ezypay_Paymentmethod ?: ""
        ezidebit_customer_reference = App.preference?.profile?.ezidebit_Customerreference ?: ""
        // For ezidebit with no stored method, the customer reference decides which prompt shows.
        // With no reference, only the no-profile notice shows. With a reference, only the
        // add-details prompt shows. Both saved entries stay hidden.
        if (paymentmethod == "ezidebit") {
            if (ezidebit_payment_method == "") {
                if (ezidebit_customer_reference == "") {
                    nopaymentprofile?.visibility = View.VISIBLE
                    addpaymentdetails?.visibility = View.GONE
                } else {
                    addpaymentdetails?.visibility = View.VISIBLE
                    nopaymentprofile?.visibility = View.GONE
                }
                card_net_banking?.visibility = View.GONE
                card_saved_cards?.visibility = View.GONE
            } else {
                addpaymentdetails?.visibility = View.GONE
                nopaymentprofile?.visibility = View.GONE
                // Only the exact value "card" picks the card entry. Any other non-empty value, for
                // example "bank", shows the bank entry.
                if (ezidebit_payment_method  == "card") {
                    card_saved_cards?.visibility = View.VISIBLE
                    card_net_banking?.visibility = View.GONE
                    // capitalize changes only the first character, so "jane doe" becomes "Jane
                    // doe".
                    tv_name1?.text = App.preference?.profile?.userName?.capitalize() ?: ""
                    tv_payment_type1?.text = "Account type: Credit Card"
                } else {
                    card_net_banking?.visibility = View.VISIBLE
                    tv_name?.text = App.preference?.profile?.userName?.capitalize() ?: ""
                    tv_payment_type?.text = "Account type: Bank"
                    card_saved_cards?.visibility = View.GONE
                }
            }

        } else if (paymentmethod == "ezypay") {
            // Unlike ezidebit, this branch never sets nopaymentprofile, so that notice keeps its
            // layout visibility.
            if (ezypay_payment_method == "") {
                addpaymentdetails?.visibility = View.VISIBLE
                card_net_banking?.visibility = View.GONE
                card_saved_cards?.visibility = View.GONE
            } else {
                addpaymentdetails?.visibility = View.GONE
                if (ezypay_payment_method == "card") {
                    card_saved_cards?.visibility = View.VISIBLE
                    card_net_banking?.visibility = View.GONE
                    tv_name1?.text = App.preference?.profile?.userName?.capitalize() ?: ""
                    tv_payment_type1?.text = "Account type: Credit Card"
                } else {
                    card_net_banking?.visibility = View.VISIBLE
                    card_saved_cards?.visibility = View.GONE
                    tv_name?.text = App.preference?.profile?.userName?.capitalize() ?: ""
                    tv_payment_type?.text = "Account type: Bank"
                }
            }

        } else if (paymentmethod == "paychoice") {
            val paychoice_payment_method = App.preference?.profile?.paychoice_payment_method ?: ""
            val paychoice_payment_method_id = App.preference?.profile?.paychoice_payment_method_id ?: ""
            // Paychoice decides on the stored method id, not the method type. If an id exists but
            // the type is empty or not "card", the bank entry shows.
            if (paychoice_payment_method_id == "") {
                addpaymentdetails?.visibility = View.VISIBLE
                card_net_banking?.visibility = View.GONE
                card_saved_cards?.visibility = View.GONE
            } else {
                addpaymentdetails?.visibility = View.GONE
                if(paychoice_payment_method == "card") {
                    card_saved_cards?.visibility = View.VISIBLE
                    card_net_banking?.visibility = View.GONE
                    tv_name1?.text = App.preference?.profile?.userName?.capitalize() ?: ""
                    tv_payment_type1?.text = "Account type: Credit Card"
                } else {
                    card_net_banking?.visibility = View.VISIBLE
                    card_saved_cards?.visibility = View.GONE
                    tv_name?.text = App.preference?.profile?.userName?.capitalize() ?: ""
                    tv_payment_type?.text = "Account type: Bank"
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


    // Asks for fresh details each time the screen comes back, for example after returning from a
    // provider screen opened by showPayment.
    override fun onResume() {
        super.onResume()
        presenter.getPaymentDetails()

    }
}
