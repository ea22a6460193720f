/*
 * Builds the adapter for the account screen's operation grid. Invoking the object creates a
 * SlimAdapter that binds each FunctionHeaderItem into the operation item layout, showing its icon
 * and text, an optional label and its click action.
 */
package com.fentalor.stock.module.trade.hold

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.views.recycler.SlimAdapter
import injector.ViewHolder
import header.FunctionHeaderItem
import app.util.ObjectUtil

object OperationItemFactory : () -> SlimAdapter {

    override fun invoke(): SlimAdapter = SlimAdapter.create()
        .register(R.layout.layout_op_item, FunctionHeaderItem::class.java) { data, injector ->
            bindItem(data, injector)
        }

    /**
     * Every view state is set on each bind because recycled rows keep their old values. An empty
     * label hides the label view, a missing listener clears the click handler, and the red dot is
     * always hidden.
     */
    private fun bindItem(data: FunctionHeaderItem, injector: ViewHolder<*>) {
        val imgView = injector.getView(R.id.iv_img) as ImageView
        val descView = injector.getView(R.id.tv_desc) as TextView
        val labelView = injector.getView(R.id.tv_label) as TextView
        val dotView = injector.getView<View>(R.id.red_dot)
        imgView.setImageResource(data.iconRes)
        descView.text = data.text
        if (ObjectUtil.isNotEmptyText(data.label)) {
            labelView.visibility = View.VISIBLE
            labelView.text = data.label
        } else {
            labelView.visibility = View.GONE
        }
        data.onClickListener?.let {
            injector.itemView.setOnClickListener(it)
        } ?: injector.itemView.setOnClickListener(null)
        dotView.visibility = View.GONE
    }
}
