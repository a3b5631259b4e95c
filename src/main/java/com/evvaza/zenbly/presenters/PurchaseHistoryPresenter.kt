/*
 * Shows pages of the purchase history and retries failed payments. A retry is a chain of two
 * requests: the retry itself, whose RetryResponse gives a reference number, then a status lookup
 * by that number, whose message goes to showpaymentstatus before the first page is loaded again.
 * Errors in the retry chain reach the view through showpaymentstatus, not showError.
 */
package com.evvaza.zenbly.presenters

import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.base.BasePresenter
import com.evvaza.zenbly.models.PaymentstatusDataResponse
import com.evvaza.zenbly.models.RetryResponse
import com.evvaza.zenbly.models.purchasehistory.PurchaseData
import com.evvaza.zenbly.models.purchasehistory.PurchaseHistoryModel
import com.evvaza.zenbly.network.APIResult
import com.evvaza.zenbly.network.WebInterface
import com.evvaza.zenbly.network.endpoints.PurchaseManager

class PurchaseHistoryPresenter(baseActivity: BaseActivity?) : BasePresenter<PurchaseHistoryPresenter.PurchaseHistoryView>(baseActivity) {

    interface PurchaseHistoryView : BaseView {
        fun showPurchases(purchases: PurchaseHistoryModel)
        fun showpaymentstatus(message: String)
    }

    fun fetchPurchases(pagecount: Int) {
        // The manager's first argument is null here; only the page number comes from the caller.
        // Loading is hidden in every outcome but never shown by this presenter.
        PurchaseManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                view?.showLoading(false)
                view?.showPurchases(result.result as PurchaseHistoryModel)
            }

            override fun onFail(message: String) {
                view?.showLoading(false)
                view?.showError(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showLoading(false)
                view?.showError(message)
            }
        }).fetchPurchases(null, pagecount)
    }

    /**
     * Retries a failed payment through the gateway it went through, then fetches the status of
     * the retry by its reference number and loads the list again.
     */
    fun paymentRetry(purchase: PurchaseData) {
        val callBack = object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                getpaymentstatus((result.result as RetryResponse).reference_number)
            }

            override fun onFail(message: String) {
                view?.showpaymentstatus(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showpaymentstatus(message)
            }
        }
        // Only a payment_method equal to "ezypay", case included, takes the ezypay path with
        // ezypay_payment_id; any other method, or null, retries by purchase id, with 0 when the id
        // is null.
        if (purchase.payment_method == "ezypay") PurchaseManager(baseActivity, callBack).ezypaypaymentRetry(purchase.ezypay_payment_id)
        else PurchaseManager(baseActivity, callBack).paymentRetry(purchase.id ?: 0)
    }

    private fun getpaymentstatus(reference_number: String?) {
        PurchaseManager(baseActivity, object : WebInterface.CallBack {
            override fun onSuccess(result: APIResult<*>) {
                // A null message becomes an empty string; fetchPurchases(1) then reloads from the
                // first page, whatever page was shown before.
                view?.showpaymentstatus((result.result as PaymentstatusDataResponse).message.orEmpty())
                fetchPurchases(1)
            }

            override fun onFail(message: String) {
                view?.showpaymentstatus(message)
            }

            override fun onSessionExpire(message: String) {
                view?.showpaymentstatus(message)
            }
        }).getpaymentstatus(reference_number)
    }
}
