/*
 * Shows a vertical toolbar of drawing tools and reports what the user picks through
 * OnSelectShapeListener. Group rows (types 101–104) open a popup of sub-shapes built by
 * getShapesByType. The text row (type 5) selects at once. Type 105 toggles continuous drawing, and
 * type 106 asks before deleting all shapes. Highlighting lives in the mutable select and
 * drawingIcon fields of the shared shapes list, together with pendingShape, currentShape,
 * shapeSelected and selectedType. The popup's dismiss listener settles the final highlight. show
 * and hide slide the bar 70dp along X, and hide also resets the selection.
 */
package com.fentalor.stock.module.quote.stockquote.land

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.DialogUtils
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.itemdivider.HorizontalDividerItemDecoration
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.skin.SkinRecyclerView
import com.yx.basic.base.BaseActivity
import draw.DensityUtils

/**
 * Property initializers and init blocks run top to bottom, so shapes is built before the adapter
 * init reads it. popupShapes, declared below both init blocks, is first used only by click
 * handlers and the lazy popup, which run later.
 */
class ShapeSelectorLayout(
    context: Context,
    attrs: AttributeSet?
) : SkinRecyclerView(context, attrs) {

    /**
     * onSelectShape gets either the text row (type 5) or a popup sub-shape, never a group row.
     * onContinueDraw gets the toggle's new state, and onExit fires at the start of hide().
     */
    interface OnSelectShapeListener{
        fun onSelectShape(model: Shape)
        fun onContinueDraw(enable: Boolean)
        fun onDeleteAll()

        /**
         * 退出绘图模式
         */
        fun onExit()
    }

    /**
     * A drawingIcon of -1 means the row shows its own icon or selectIcon. Any other value replaces
     * both with a picked sub-shape's icons. Being a data class, equality compares every field,
     * including the mutable select.
     */
    data class Shape(
        val type: Int,
        val icon: Int,
        val selectIcon: Int,
        val text: String,
        val pointCount: Int,
        var drawingIcon: Int = -1,
        var drawingIconSelect: Int = -1,
        val showMore: Boolean = false,
        var select: Boolean = false
    ) {
        /**
         * Passes pointCount and a zero progress string to the format; for pointCount 3 the
         * arguments are 3 and "0/3".
         */
        val hint: String
            get() = String.format(ResUtils.getAppString(R.string.click_point_to_draw), pointCount, "0/$pointCount")
    }


    /**
     * 是否处于画图状态
     */
    private var isDrawingMode = false

    /**
     * Each callback is skipped while this is null.
     */
    var onSelectShapeListener: OnSelectShapeListener? = null
    private val shapes: List<Shape>
    /**
     * The sub-shape last chosen in a popup, used to highlight it again when a popup is reopened;
     * cleared by the text row and reset().
     */
    private var pendingShape: Shape? = null
    /**
     * The group row whose popup is open; a pick copies the sub-shape's icons onto it, and
     * dismissal sets it back to null.
     */
    private var currentShape: Shape? = null
    /**
     * Read by the popup dismiss listener: false clears everything, true restores the highlight to
     * selectedType.
     */
    private var shapeSelected = false
    /**
     * Type of the toolbar row that owns the active selection (5 or a group 101–104), or -1 when
     * nothing is selected.
     */
    private var selectedType: Int = -1

    init {
        val textShape = ResUtils.getAppString(R.string.text)
        // Order matters: the loops over indices 0..3 assume the four group rows come first, index
        // 4 is text, and 105 and 106 follow.
        shapes = listOf(
            Shape(101, R.drawable.ic_lines, R.drawable.ic_shape_lines_select, "", 2, showMore = true),
            Shape(102, R.drawable.ic_shapes, R.drawable.ic_shapes_select, "", 2, showMore = true),
            Shape(103, R.drawable.ic_forms, R.drawable.ic_forms_select, "", 2, showMore = true),
            Shape(104, R.drawable.ic_arrows, R.drawable.ic_arrows_select, "", 3, showMore = true),
            Shape(5, R.drawable.ic_shape_text, R.drawable.ic_shape_text_select, textShape, 1),
            Shape(105, R.drawable.ic_continue_draw, R.drawable.ic_countine_draw_select, "", 3),
            Shape(106, R.drawable.ic_delete_all, R.drawable.ic_delete_all, "", 1)
        )
    }

    init {
        layoutManager = LinearLayoutManager(context)
        addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .margin(UiUtil.dpToPx(8f))
                .colorResId(R.color.dividerColor2)
                .size(UiUtil.dpToPx(0.5f))
                .build()
        )
        // Binds each toolbar row; INVISIBLE rather than GONE keeps the arrow's space so icons stay
        // aligned across rows.
        SlimAdapter.create()
            .register(R.layout.item_shape, Shape::class.java) { item, holder ->
                val more = holder.findViewById(R.id.more_iv) as ImageView
                val shapeIv = holder.findViewById(R.id.shape_iv) as ImageView
                more.visibility = if (item.showMore) View.VISIBLE else View.INVISIBLE
                more.setImageResource(if (item.select) R.drawable.ic_shape_more_select else R.drawable.ic_shape_more)
                // With no picked sub-shape the group shows its own icon; after picking, for
                // example, the ray in group 101, the row shows the ray icon, in its selected form
                // while select is true.
                shapeIv.setImageResource(if (item.drawingIcon == -1) { if (item.select) item.selectIcon else item.icon} else { if (item.select) item.drawingIconSelect else item.drawingIcon })
                holder.itemView.setOnClickListener { view ->
                    when (item.type) {
                        // The text tool clears selection and picked icons on the four group rows
                        // only, so the continue-draw toggle is kept; a full refresh is needed
                        // because several rows change.
                        5 -> {
                            pendingShape = null
                            for (i in 0..3) {
                                shapes[i].select = false
                                shapes[i].drawingIcon = -1
                                shapes[i].drawingIconSelect = -1
                            }
                            item.select= true
                            shapeSelected = true
                            selectedType = item.type
                            onSelectShapeListener?.onSelectShape(item)
                            adapter?.notifyDataSetChanged()
                        }

                        // Only this row flips, so a single-item refresh is enough; reset() skips
                        // type 105, so the toggle survives resets.
                        105 -> { // 连续绘图
                            item.select = !item.select
                            onSelectShapeListener?.onContinueDraw(item.select)
                            adapter?.notifyItemChanged(holder.itemPosition)
                            DialogUtils.showSimpleToastRes( if (item.select) R.string.open_continue_draw else R.string.close_continue_draw)

                        }

                        // Nothing changes until the user confirms in the dialog.
                        106 -> { // 删除所有
                            showDeleteConfirm()
                        }

                        else -> {
                            for (i in 0..3) {
                                shapes[i].select = false
                            }
                            currentShape = item
                            item.select = true
                            adapter?.notifyDataSetChanged()
                            showPopupWindow(item.type, view)
                        }
                    }
                }
            }
            .attachTo(this)
            .updateData(shapes)
    }



    /**
     * Clears all selection state and picked icons, but leaves the continue-draw toggle as it is.
     */
    fun reset() {
        shapeSelected = false
        pendingShape = null
        selectedType = -1
        for (shape in shapes) {
            shape.drawingIcon = -1
            shape.drawingIconSelect = -1
            if (shape.type != 105) {
                shape.select = false
            }
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * onExit is sent before the animation starts; GONE and reset() wait for the 200ms slide of
     * 70dp to finish.
     */
    fun hide() {
        onSelectShapeListener?.onExit()
        isDrawingMode = false
        val objectAnimator = ObjectAnimator.ofFloat(this, "translationX", 0f, DensityUtils.dpToPxInt(70))
        objectAnimator.duration = 200
        objectAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                visibility = View.GONE
                reset()
            }

        })
        objectAnimator.start()
    }

    /**
     * Starts 70dp to the side and becomes VISIBLE when the animation starts, so the slide-in is
     * seen.
     */
    fun show() {
        isDrawingMode = true
        val animator = ObjectAnimator.ofFloat(this, "translationX", DensityUtils.dpToPxInt(70), 0f)
        animator.duration = 200
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                visibility = View.VISIBLE
            }
        })
        animator.start()
    }

    /**
     * Backing list handed to the popup adapter; it is refilled in place for each group, so the
     * adapter sees new rows after notifyDataSetChanged.
     */
    private val popupShapes = ArrayList<Shape>()
    /**
     * Built on the first showPopupWindow call and reused afterwards.
     */
    private val popupWindow by lazy {
        PopupWindow(LayoutInflater.from(context).inflate(R.layout.shape_list_pop_window, null)).apply {
            isOutsideTouchable = true
            isTouchable = true
            width = ResUtils.getAppDimension(R.dimen.shape_list_width).toInt()
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            animationStyle = R.style.popupWindowAnimation
            // Runs after an outside tap or after a pick. For example, with text selected
            // (selectedType 5), opening the lines popup and tapping outside leaves shapeSelected
            // true, so the lines row is cleared and text is highlighted again.
            setOnDismissListener {
                currentShape=null
                if (!shapeSelected){
                    reset()
                }else{
                    for (shape in shapes) {
                        if (shape.type != 105) {
                            shape.select = false
                        }
                        if (shape.type == selectedType){
                            shape.select = true
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }

            val list = contentView.findViewById<RecyclerView>(R.id.shape_list)
            list.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context)
                    .margin(UiUtil.dpToPx(8f))
                    .colorResId(R.color.magnifier_stroke_color)
                    .size(UiUtil.dpToPx(0.5f))
                    .build()
            )
            list.layoutManager = LinearLayoutManager(context)
            SlimAdapter.create()
                .register(R.layout.item_shape_pop, Shape::class.java) { item, holder ->
                    val tvName = holder.findViewById(R.id.text_tv) as TextView
                    tvName.text = item.text
                    tvName.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    // getShapesByType makes new objects on every open, so this relies on
                    // data-class equality to match the earlier pick; with select false on both,
                    // fields are equal and the row shows selected.
                    val normal = !item.select && pendingShape != item
                    ResUtils.setLeftDrawableRes(
                        context,
                        tvName,
                        if (normal) item.icon else item.selectIcon,
                        DensityUtils.dpToPx(15f).toInt(),
                        DensityUtils.dpToPx(15f).toInt()
                    )
                    tvName.setTextColor(ResUtils.getAppColor( if (normal) R.color.dark_second_text_color else R.color.textColorPrimary))
                    // Clears picked icons on the other groups so that only one group shows a
                    // sub-shape icon. shapeSelected must be set before dismiss(), because the
                    // dismiss listener reads it.
                    holder.itemView.setOnClickListener {
                        // reset 当前所有绘图的图标
                        for (i in 0..3){
                            if (shapes[i] != currentShape){
                                shapes[i].drawingIcon = -1
                                shapes[i].drawingIconSelect = -1
                            }
                        }
                        pendingShape = item
                        currentShape?.drawingIcon = item.icon
                        currentShape?.drawingIconSelect = item.selectIcon
                        // Holds the group type stored by showPopupWindow, so selectedType names
                        // the toolbar row, not the sub-shape.
                        selectedType = contentView.getTag(R.id.shape_name_tv) as Int
                        onSelectShapeListener?.onSelectShape(item)
                        shapeSelected = true
                        dismiss()
                    }
                }
                .attachTo(list)
                .updateData(popupShapes)
        }
    }

    /**
     * Closes any open popup, refills the rows for this group and tags the content with the group
     * type before showing it.
     */
    private fun showPopupWindow(type: Int, anchor: View) {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
        popupShapes.clear()
        popupShapes.addAll(getShapesByType(type))
        popupWindow.contentView.setTag(R.id.shape_name_tv, type)
        popupWindow.contentView.findViewById<RecyclerView>(R.id.shape_list).adapter?.notifyDataSetChanged()
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        // The lines group is raised 30dp and the others 4dp.
        val offsetY = DensityUtils.dpToPx(if (type == 101) 30f else 4f)
        // Places the popup to the left of the row: with the anchor at x 900 and width 300, the
        // popup starts at x 600.
        val x = location[0] - popupWindow.width
        val y = location[1] - offsetY.toInt()
        popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, y)
    }

    /**
     * Returns new Shape objects on each call, with pointCount per sub-shape; an unknown type gives
     * an empty list, so the popup opens with no rows.
     */
    private fun getShapesByType(type: Int): List<Shape> {
        return when (type) {
            101 -> {
                val line = ResUtils.getAppString(R.string.line_1)
                val horizontalLine = ResUtils.getAppString(R.string.horizontal_line)
                val verticalLine = ResUtils.getAppString(R.string.vertical_line)
                val ray = ResUtils.getAppString(R.string.ray)
                val infiniteLine = ResUtils.getAppString(R.string.straight_line)

                val horizontalInfiniteLine = ResUtils.getAppString(R.string.horizontal_straight_line)
                val parallelLine = ResUtils.getAppString(R.string.parallel_line)
                val periodicLine = ResUtils.getAppString(R.string.equivalent_periodic_line)
                val channelLine = ResUtils.getAppString(R.string.channel_line)
                return listOf(
                    Shape(1, R.drawable.ic_shape_line, R.drawable.ic_shape_line_select, line, 2),
                    Shape(2, R.drawable.ic_shape_horizontal_line, R.drawable.ic_shape_horizontal_line_select, horizontalLine, 2),
                    Shape(3, R.drawable.ic_shape_vertical_line, R.drawable.ic_shape_vertical_line_select, verticalLine, 2),
                    Shape(12, R.drawable.ic_shape_ray, R.drawable.ic_shape_ray_select, ray, 2),
                    Shape(13, R.drawable.ic_shape_straight_line, R.drawable.ic_shape_straight_line_select, infiniteLine, 2),
                    Shape(14, R.drawable.ic_shape_horizontal_straight_line, R.drawable.ic_shape_horizontal_straight_line_select, horizontalInfiniteLine, 1),
                    Shape(4, R.drawable.ic_shape_parallel_line, R.drawable.ic_shape_parallel_line_select, parallelLine, 3) ,
                    Shape(15, R.drawable.ic_equivalent_periodic_line, R.drawable.ic_equivalent_periodic_line_select, periodicLine, 2),
                    Shape(16, R.drawable.ic_shape_channel_lines, R.drawable.ic_shape_channel_lines_select,channelLine, 3)
                )
            }
            102 -> {
                val triangle = ResUtils.getAppString(R.string.triangle)
                val rectangle = ResUtils.getAppString(R.string.rectangle)
                val parallelogram = ResUtils.getAppString(R.string.parallel_4)
                val circle = ResUtils.getAppString(R.string.circle)
                val oval = ResUtils.getAppString(R.string.oval)
                return listOf(
                    Shape(6, R.drawable.ic_shape_triangle, R.drawable.ic_shape_triangle_select, triangle, 3),
                    Shape(7, R.drawable.ic_shape_rectangle, R.drawable.ic_shape_rectangle_select, rectangle, 2),
                    Shape(8, R.drawable.ic_shape_parallel_4, R.drawable.ic_shape_parallel_4_select, parallelogram, 3) ,
                    Shape(9, R.drawable.ic_shape_circle, R.drawable.ic_shape_circle_select, circle, 2),
                    Shape(10, R.drawable.ic_shape_oval, R.drawable.ic_shape_oval_select, oval, 3)
                )
            }
            103 -> {
                val threeWaveLine = ResUtils.getAppString(R.string.three_wave_line)
                val fiveWaveLine = ResUtils.getAppString(R.string.five_wave_line)
                return listOf(Shape(17, R.drawable.ic_shape_three_wave_line, R.drawable.ic_shape_three_wave_line_select, threeWaveLine, 4),
                    Shape(18, R.drawable.ic_shape_five_wave_line, R.drawable.ic_shape_five_wave_line_select,fiveWaveLine, 6))
            }
            104 -> {
                val arrow = ResUtils.getAppString(R.string.arrow)
                val risingArrow = ResUtils.getAppString(R.string.rising_arrow)
                val fallingArrow = ResUtils.getAppString(R.string.falling_arrow)
                return listOf(
                    Shape(11, R.drawable.ic_arrows, R.drawable.ic_arrows_select, arrow, 2),
                    Shape(19, R.drawable.ic_shape_rising_arrow, R.drawable.ic_shape_rising_arrow_select, risingArrow, 1),
                    Shape(20, R.drawable.ic_shape_falling_arrow, R.drawable.ic_shape_falling_arrow_select, fallingArrow, 1)
                )
            }

            else -> emptyList()
        }
    }

    /**
     * Shows the dialog only when the context is a BaseActivity; otherwise dialog is null and
     * nothing happens. On confirm, listeners are told first, then the bar is reset.
     */
    private fun showDeleteConfirm() {
        var params: WindowManager.LayoutParams? = null
        val dialog =
        (context as? BaseActivity)?.let { activity ->
            DialogUtils.showDialogWithTexts(
                activity,
                "",
                ResUtils.getAppString(R.string.confirm_delete_all_shapes),
                ResUtils.getAppString(R.string.confirm),
                {
                    onSelectShapeListener?.onDeleteAll()
                    reset()
                },
                ResUtils.getAppString(R.string.cancel),
                null,
                false
            )
        }
        dialog?.window?.attributes?.let {
            params = it
        }
        // The width is changed on the attributes object and then assigned back to the window so
        // that the 258dp width takes effect.
        params?.let {dialogParams->
            dialogParams.width = DensityUtils.dpToPx(258f).toInt()
            dialog?.window?.attributes = dialogParams
        }
    }
}
