/*
 * Lists the member's purchases a page at a time through PurchaseHistoryPresenter, which answers
 * with showPurchases for each page and showpaymentstatus after a retry. pagecount holds the page
 * last shown: onCreate fetches it, Load more fetches the one after, and each reply sets it from
 * current_page. Rows are appended to a LinearLayout, and a reply for page 1 clears the list first,
 * so reloading from the start does not duplicate rows.
 */
package com.evvaza.zenbly.activities

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.evvaza.zenbly.R
import com.evvaza.zenbly.base.BaseActivity
import com.evvaza.zenbly.models.purchasehistory.PurchaseHistoryModel
import com.evvaza.zenbly.presenters.PurchaseHistoryPresenter
import com.evvaza.zenbly.utils.fromUtctolocal

/**
 * The member's purchases, one page at a time: "Load more" fetches the next page while there is one.
 * Page 1 starts the list afresh.
 */
class PurchaseHistory : BaseActivity(), PurchaseHistoryPresenter.PurchaseHistoryView {

    private var presenter: PurchaseHistoryPresenter? = null
    /**
     * Starts at 1 and moves only when a reply carries current_page, so a failed fetch leaves Load
     * more asking for the same next page.
     */
    var pagecount: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchasehistory)
        setupToolbar()
        displayBackNavigation()
        presenter = PurchaseHistoryPresenter(this)
        presenter?.attachView(this)
        findViewById<Button>(R.id.bt_purchase_loadmore).setOnClickListener {
            showLoading(true)
            // Asks for the following page without changing pagecount; the reply's current_page is
            // what advances it.
            presenter?.fetchPurchases(pagecount + 1)
        }
        showLoading(true)
        presenter?.fetchPurchases(pagecount)
    }

    override fun showPurchases(purchases: PurchaseHistoryModel) {
        // A missing current_page keeps the old count. For example, if page 2 was shown and a reply
        // comes back with no page, the count stays at 2.
        pagecount = purchases.current_page ?: pagecount
        val list = findViewById<LinearLayout>(R.id.ll_purchases)
        if (pagecount == 1) list.removeAllViews()
        purchases.data?.forEach { purchase ->
            val row = layoutInflater.inflate(R.layout.row_purchasehistory, list, false)
            row.findViewById<TextView>(R.id.tv_purchase_name).text = purchase.name?.capitalize()
            row.findViewById<TextView>(R.id.tv_purchase_amount).text = "$ " + purchase.amount
            // The UTC timestamp is converted to local time and shown as day/month/year.
            row.findViewById<TextView>(R.id.tv_purchase_date).text = purchase.created_at?.let { fromUtctolocal(it, "dd/MM/yyyy") }
            row.findViewById<TextView>(R.id.tv_purchase_status).text = purchase.status?.capitalize()
            // A failed payment can be tried again through its gateway.
            if (purchase.status.equals("failed", true)) {
                row.findViewById<Button>(R.id.bt_purchase_retry).visibility = View.VISIBLE
                row.findViewById<Button>(R.id.bt_purchase_retry).setOnClickListener {
                    showLoading(true)
                    presenter?.paymentRetry(purchase)
                }
            }
            list.addView(row)
        }
        // The empty-state text depends on the rows now in the list, so an empty later page keeps
        // the earlier rows and the text stays hidden.
        findViewById<TextView>(R.id.tv_purchase_nodata).visibility = if (list.childCount == 0) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.bt_purchase_loadmore).visibility =
            if (pagecount < (purchases.last_page ?: 1)) View.VISIBLE else View.GONE
    }

    /**
     * Ends the loading indicator started by a retry tap and shows the server's message in a dialog
     * with a single OK.
     */
    override fun showpaymentstatus(message: String) {
        showLoading(false)
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }
}
