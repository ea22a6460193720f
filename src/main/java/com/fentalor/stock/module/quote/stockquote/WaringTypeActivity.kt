/*
 * Reads the current type and the filter array from the intent, lists WarningCondition.getTypes
 * minus the filtered ones, and on a tap finishes with RESULT_OK and the tapped type.
 */
package com.fentalor.stock.module.quote.stockquote

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.TitleBar
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseActivity
import condition.WarningCondition

/**
 * Picks the condition type of an alert for WarningSetActivity: every type but the filtered ones,
 * the current one marked; a tap returns it as KEY_CONDITION_TYPE.
 */
class WaringTypeActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_warning_type

    override fun initBaseView() {
        super.initBaseView()
        findViewById<TitleBar>(R.id.title_bar).setTitle(getString(R.string.warning_type))
        // Defaults to 1 when the caller sends no type; the row for this type is drawn in
        // colorPrimary and every other row in textColorPrimary.
        val current = intent.getIntExtra(WarningSetActivity.KEY_CONDITION_TYPE, 1)
        val filter = intent.getIntArrayExtra(WarningSetActivity.KEY_CONDITION_FILTER) ?: IntArray(0)
        // The list items are boxed Integers, so the binder is registered under java.lang.Integer
        // rather than the primitive int class.
        SlimAdapter.create()
            .register(R.layout.item_warning_type, Int::class.javaObjectType) { type, holder ->
                holder.setText(R.id.tv_name, WarningCondition.getName(type))
                    .setTextColor(R.id.tv_name, ResUtils.getAppColor(if (type == current) R.color.colorPrimary else R.color.textColorPrimary))
                holder.itemView.setOnClickListener {
                    // The tapped type goes back under the same key the caller used to send the
                    // current one.
                    setResult(RESULT_OK, Intent().putExtra(WarningSetActivity.KEY_CONDITION_TYPE, type))
                    finish()
                }
            }
            .attachTo(findViewById<RecyclerView>(R.id.recycler_view))
            .updateData(WarningCondition.getTypes().filter { it !in filter })
    }
}
