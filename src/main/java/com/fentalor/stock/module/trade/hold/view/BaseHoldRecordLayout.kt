/*
 * Abstract LinearLayout that inflates the shared holding layout, with a title row, a RecyclerView
 * and an empty view. A subclass supplies the list adapter through getHVSAdapter and reacts to
 * title sort taps through onStateChanged. The subclass fills datas, and sortDatas is the ordered
 * copy meant for display.
 */
package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.fentalor.stock.databinding.LayoutCommonHoldBinding
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer
import com.fentalor.stock.module.trade.api.response.HoldInfo
import com.fentalor.stock.utils.RecyclerUtils
import com.fentalor.stock.views.hvscroll.HVSRecyclerAdapter

/**
 * 股票的持仓模型布局
 *
 */
abstract class BaseHoldRecordLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), LandTitleContainer.ChangeListener {

    protected val viewBinding = LayoutCommonHoldBinding.inflate(
        LayoutInflater.from(context), this
    )

    val datas = ArrayList<HoldInfo>()
    protected val sortDatas = ArrayList<HoldInfo>()


    protected var hide: Boolean = false
    protected var currentSort = 0
    protected var sortType = -1


    /**
     * getHVSAdapter runs here, during base construction, so a subclass's adapter cannot rely on
     * the subclass's own initialized fields. datas and sortDatas are declared above and already
     * exist at this point.
     */
    init {
        orientation = VERTICAL
        viewBinding.recyclerView.apply {
            RecyclerUtils.setupRecyclerView(this)
            layoutManager = LinearLayoutManager(context)
            adapter = getHVSAdapter()
        }
        viewBinding.layoutTitle.titleContainer.reset()
    }

    abstract fun getHVSAdapter(): HVSRecyclerAdapter<Any>

    /**
     * Each call resets the title sort state. Only when enabled does this layout become the change
     * listener, so that title taps reach onStateChanged; disabling passes null.
     */
    fun setSortEnable(enable: Boolean) {
        viewBinding.layoutTitle.tvValueTitle.setEnabled(enable)
        viewBinding.layoutTitle.tvBalanceTitle.setEnabled(enable)
        viewBinding.layoutTitle.titleContainer.setSortState(-1, 0)
        viewBinding.layoutTitle.titleContainer.setChangeListener(if (enable) this@BaseHoldRecordLayout else null)
    }

}
