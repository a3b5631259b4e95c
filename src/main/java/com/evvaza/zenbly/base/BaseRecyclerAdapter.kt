/*
 * Keeps the rows in one ArrayList and pairs each change with the matching RecyclerView
 * notification: setArrayList replaces all rows, addData appends, and updateItem and removeItem act
 * at one position.
 */
package com.evvaza.zenbly.base

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    val arrayList: ArrayList<T> = ArrayList()

    fun setArrayList(list: List<T>) {
        arrayList.clear()
        arrayList.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<T>) {
        val start = arrayList.size
        arrayList.addAll(list)
        // start is the old size, e.g. 3 rows plus 2 new ones give an inserted range of positions 3
        // to 4.
        notifyItemRangeInserted(start, list.size)
    }

    fun getItemAtPosition(position: Int): T? {
        return arrayList.getOrNull(position)
    }

    fun updateItem(item: T, position: Int) {
        arrayList[position] = item
        notifyItemChanged(position)
    }

    fun removeItem(position: Int) {
        arrayList.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }
}
