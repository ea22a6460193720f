package com.fentalor.stock.banner.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * The adapter of a ViewPager2 whose pages are view bindings: subclasses create the binding and
 * bind page `position` of [dataList].
 */
abstract class BasePager2Adapter<T, VB : ViewBinding> : RecyclerView.Adapter<BindingViewHolder<VB>>() {
    val dataList: MutableList<T> = ArrayList()

    abstract fun createBinding(parent: ViewGroup): VB

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<VB> =
        BindingViewHolder(createBinding(parent))

    override fun getItemCount(): Int = dataList.size

    fun setDataList(list: List<T>?) {
        dataList.clear()
        if (list != null) {
            dataList.addAll(list)
        }
        notifyDataSetChanged()
    }
}
