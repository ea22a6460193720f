/*
 * A full-width popup that lists TypeBean entries as single-choice checkbox rows over a dark mask.
 * The caller's typeDatas list is bound straight into the adapter and changed in place, so its
 * select flags show the latest choice after a tap. Tapping an unselected row makes it the selected
 * one, clears the other rows by name, redraws the list, passes the row to callback and closes the
 * popup. Tapping the row that is already selected, the mask, or anywhere outside only closes it.
 */
package com.fentalor.stock.module.trade.hold

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.CommonCheckboxItem
import com.fentalor.stock.views.recycler.SlimAdapter

/**
 * 类型选择弹窗
 */
class LanguagePopupWindow(
    private val context: Context,
    private val typeDatas: ArrayList<TypeBean>,
    private val callback: (TypeBean) -> Unit,
) : PopupWindow(context) {

    /**
     * Kept as a field so the row click handler can redraw every row after the selection changes.
     */
    private var adapter: SlimAdapter? = null

    init {
        initView()
    }

    /**
     * 初始化视图
     */
    private fun initView() {
        val view = View.inflate(context, R.layout.end_order_pop_layout, null)
        val container = view.findViewById<ViewGroup>(R.id.container)
        val maskView = View(context).apply {
            setBackgroundResource(R.color.half_transparent_dark)
            setOnClickListener { dismiss() }
        }
        // Inserted at index 0 so it draws behind the container's other children. The -1, -1 sizes
        // match the parent in both directions, so a tap anywhere on it closes the popup.
        container.addView(maskView, 0, ViewGroup.MarginLayoutParams(-1, -1))
        val recyclerView =
            view.findViewById<RecyclerView>(R.id.mRecyclerView).apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            }
        if (recyclerView.adapter == null) {
            adapter =
                    SlimAdapter.create()
                        .register(
                            R.layout.end_order_pop_item,
                            TypeBean::class.java,
                            { data, holder ->
                                holder.itemView.setOnClickListener {
                                    // Reselecting the current row skips the callback, so the
                                    // caller only hears about real changes.
                                    if (data.select) {
                                        dismiss()
                                        return@setOnClickListener
                                    }
                                    data.select = true
                                    // Rows are told apart by name. Another row with the same name
                                    // as the tapped one keeps its select flag, so two rows can
                                    // stay checked.
                                    typeDatas.forEach { other ->
                                        if (other.name != data.name) {
                                            other.select = false
                                        }
                                    }
                                    // The list is redrawn before callback and dismiss, so the
                                    // check marks already match the new choice.
                                    adapter?.notifyDataSetChanged()
                                    callback.invoke(data)
                                    dismiss()
                                }
                                (holder.findViewById(R.id.type_item) as CommonCheckboxItem).run {
                                    setBackgroundColor(Color.TRANSPARENT)
                                    titleTv.text = data.name
                                    // Selected rows get the primary text color and a checked box;
                                    // all others get the secondary color and an unchecked box.
                                    if (data.select) {
                                        titleTv.setTextColor(ResUtils.getAppColor(R.color.textColorPrimary))
                                    } else {
                                        titleTv.setTextColor(ResUtils.getAppColor(R.color.textColorSecond))
                                    }
                                    setChecked(data.select)
                                }
                            }
                        )
                        .attachTo(recyclerView)
                        .updateData(typeDatas)
        }
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(
            ColorDrawable(ResUtils.getAppColor(R.color.half_transparent_dark))
        )
        isOutsideTouchable = true
        isFocusable = true
        // Because the popup is focusable and touchable outside, ACTION_OUTSIDE events arrive here.
        // They close the popup and are consumed, while every other event returns false and is
        // handled normally.
        setTouchInterceptor { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
                true
            } else {
                false
            }
        }
    }

    /**
     * 类型选项数据类
     */
    data class TypeBean(
        var name: String,
        val typeValue: Int,
        var select: Boolean,
    )
}
