package com.evvaza.zenbly.customViews

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal LinearLayoutManager that shrinks each child by its distance from the centre, so
 * the centred day of the date strip stands out.
 */
class ZoomRecyclerlayoutCustom(context: Context) : LinearLayoutManager(context) {

    private val shrinkAmount = 0.15f
    private val shrinkDistance = 0.9f

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        scaleChildren()
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        scaleChildren()
        return scrolled
    }

    private fun scaleChildren() {
        val midpoint = width / 2f
        // A child at least this far from the centre gets the smallest scale.
        val farthest = shrinkDistance * midpoint
        if (farthest <= 0f) return
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childMidpoint = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f
            val distance = Math.min(farthest, Math.abs(midpoint - childMidpoint))
            val scale = 1f - shrinkAmount * distance / farthest
            child.scaleX = scale
            child.scaleY = scale
        }
    }
}
