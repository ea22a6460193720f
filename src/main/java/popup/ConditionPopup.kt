/*
 * A dialog anchored at the bottom that shows count rows of single-choice options, each row an
 * OptionConditionLayout. Subclasses fill the shared titles, spans, option lists and checked
 * indices, and rows are then built from those arrays. Row i in the container matches index i in
 * every array. Confirm copies each row's checked index into checkedStates and passes each row's
 * selected pair to callback. Cancel puts each row back on the last confirmed index.
 */
package popup

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.fentalor.stock.R
import com.fentalor.stock.databinding.PopupOptionChainSettingsBinding
import com.fentalor.stock.module.option.view.OptionConditionLayout
import com.fentalor.stock.utils.ViewUtils

abstract class ConditionPopup(
    private val ctx: Context,
    val count: Int,
    val callback: ((List<Pair<Int?, String>>) -> Unit)?
) : Dialog(ctx) {

    private val binding = PopupOptionChainSettingsBinding.inflate(LayoutInflater.from(ctx))


    private val titles: Array<String> = Array(count) { "" }

    val checkedStates = IntArray(count)

    /**
     * Every row gets span 4 unless initSpans changes it.
     */
    private val spans = IntArray(count) { 4 }

    val optionLists = Array(count) { ArrayList<Pair<Int?, String>>() }

    open fun initSpans(spans: IntArray, count: Int) {

    }

    abstract fun initTitles(titles: Array<String>, count: Int)

    /**
     * 初始化选中项
     */
    abstract fun initCheckedStates(checkedStates: IntArray, count: Int)

    /**
     * 初始化选项数据
     */
    abstract fun initOptionLists(optionLists: Array<ArrayList<Pair<Int?, String>>>, count: Int)

    /**
     * These hooks run in the base constructor, before a subclass's own property initializers, so
     * subclass fields they read are not yet set. All four arrays must be filled before
     * addConditionLayouts reads them.
     */
    init {
        initSpans(spans, count)
        initTitles(titles, count)
        initOptionLists(optionLists, count)
        initCheckedStates(checkedStates, count)
        addConditionLayouts()
        bindButtons()
        setContentView(binding.root)
        configureWindow()
    }

    private fun bindButtons() {
        ViewUtils.setTextClickListener(binding.tvConfirm) {
            val value: MutableList<Pair<Int?, String>> = ArrayList()
            for (i in 0 until count) {
                val layout = binding.layoutCondition.getChildAt(i) as OptionConditionLayout
                checkedStates[i] = layout.checked
                // The checked index must be valid in that row's option list, or this throws. The
                // cast relies on the container holding only the rows added in order.
                value.add(optionLists[i]!![checkedStates[i]])
            }
            callback?.invoke(value)
            dismiss()
        }
        ViewUtils.setTextClickListener(binding.tvCancel) {
            for (i in 0 until count) {
                val layout = binding.layoutCondition.getChildAt(i) as OptionConditionLayout
                layout.checked = checkedStates[i]
            }
            dismiss()
        }
    }

    /**
     * Shows the popup at the bottom, height px tall, with every row back on its confirmed choice.
     */
    fun showWithHeight(height: Int) {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
        val container = binding.layoutCondition
        val childCount = container.childCount
        // Refreshes every row before the dialog appears.
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val longAdapter = container.getChildAt(i) as OptionConditionLayout
                longAdapter.refresh()
            }
        }
        super.show()
    }

    /**
     * 添加条件Layout
     */
    protected open fun addConditionLayouts() {
        // One params object is shared by all rows: full width, height set by each row's content.
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        for (i in 0 until count) {
            val optionConditionLayout = OptionConditionLayout(
                context,
                null,
                titles[i],
                i,
                spans[i],
                optionLists[i],
                checkedStates[i]
            )
            binding.layoutCondition.addView(optionConditionLayout, params)
        }
    }

    private fun configureWindow() {
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.ll)
        // Tapping outside or pressing back closes the dialog without running the cancel handler,
        // so the rows are not reset on that path.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }
}
