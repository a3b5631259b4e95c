package com.evvaza.zenbly.customViews

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import java.util.Date

/**
 * A one-row calendar strip. A screen that shows one hears of the chosen day through
 * DateSelectionListener.
 */
class SingleLineCalendarView1(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface DateSelectionListener {
        fun onDateSelected(date: Date)
    }
}
