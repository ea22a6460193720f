package com.fentalor.stock.module.trade

import android.text.TextUtils
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.fentalor.stock.databinding.IncludeTradeOrderBinding
import com.fentalor.stock.module.trade.api.response.MarginRatio
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse
import com.fentalor.stock.module.trade.order.ConditionOrderFragment
import com.fentalor.stock.module.trade.order.SmartOrderFragment
import com.fentalor.stock.module.trade.order.TodayOrderContainerFragment
import com.fentalor.stock.module.trade.views.ConditionSelector
import com.fentalor.stock.module.trade.views.KeyboardPriceTypeView
import com.fentalor.stock.views.TradeInputViewV3
import com.fentalor.stock.views.YxSlidingTabLayout
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.base.BaseFragment
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import app.trade.formatDefaultFixed
import account.AccountTypeConfig
import io.reactivex.rxjava3.core.ObservableEmitter
import trade.order.IQuoteAware
import trade.order.ITradeOrderView
import trade.order.ModifyRangeHelper

abstract class BaseTradeOrderFragment<T : ViewBinding> :
    BaseBindFragment<T>(),
    ITradeOrderView,
    IQuoteAware {
    protected var quoteInfo: QuoteInfo? = null
    private var marginRatio: MarginRatio? = null

    protected lateinit var mStock: Stock
    protected lateinit var tradeOrderBinding: IncludeTradeOrderBinding

    override fun updatePriceRegex() {
        // Crypto coins return early, so the inputs keep whatever regex and steps they had before.
        if (mStock.isCryptosCoin) return
        val priceStr = tradeOrderBinding.priceInput.text.toString()
        val price =
            if (TextUtils.isEmpty(priceStr)) {
                if ("us" == mStock.market) {
                    doubleArrayOf(0.0001, 0.0001)
                } else {
                    if (3 == resolveMarketType()) doubleArrayOf(0.05, 0.05)
                    else doubleArrayOf(0.001, 0.001)
                }
            } else {
                activityCallback.getPriceSteps(
                    priceStr.toDouble(),
                    resolveMarketType(),
                    mStock.market,
                    mStock,
                )
            }
        // The decimal count is 4 only when the step is exactly 0.0001, otherwise 3. So a US
        // empty-price default gives 4, while market type 3 (step 0.05) gives 3.
        val regex = (if (price[1] == 0.0001) 4 else 3)
        val bd = tradeOrderBinding
        val views =
            arrayOf<TradeInputViewV3>(
                bd.triggerPriceInput,
                bd.limitPriceInput,
                bd.stopPriceInput,
                bd.priceInput,
                bd.takeProfitPriceInput,
            )
        for (s: TradeInputViewV3 in views) {
            s.setRegex(regex)
            s.setUnitAndStep(price[0].formatDefaultFixed(), price[1].formatDefaultFixed())
        }
        // In percent mode, the trail value uses 2 decimals with unit and step 1, whatever the
        // price step is.
        if (bd.percentModeCheck.isChecked) {
            bd.trailValueInput.setRegex(2)
            bd.trailValueInput.setUnitAndStep((1.0).formatDefaultFixed(), (1.0).formatDefaultFixed())
        } else {
            bd.trailValueInput.setRegex(regex)
            bd.trailValueInput.setUnitAndStep(price[0].formatDefaultFixed(), price[1].formatDefaultFixed())
        }
    }

    /**
     * 灰度的港股不让买卖该只 正股
     */
    protected fun isGreyHkStock(): Boolean {
        if (!"hk".equals(mStock.market, true)) {
            return false
        }
        // This stays false until a quote has arrived.
        return if (quoteInfo == null) false else mStock.isGrey_flag
    }

    override fun updateMargin(ratio: MarginRatio?) {
        // A null ratio or null leverage keeps the previous ratio and label. toInt truncates, so
        // 2.5 shows as "2X".
        if (ratio?.leverageRatio != null) {
            marginRatio = ratio
            val margin = ratio.leverageRatio!!.toInt().toString() + "X"

            tradeOrderBinding.leverageText.setText(margin)
        }
    }

    protected lateinit var toolbarLayout: CollapsingToolbarLayout
    protected lateinit var tabLayout: YxSlidingTabLayout
    private val fragments = mutableListOf<BaseFragment>()
    private var modifyRange: ModifyRangeResponse? = null // 改单范围信息

    private var keyboardPriceTypeView: KeyboardPriceTypeView? = null
    private var selectorListener: ConditionSelector.Listener? = null

    private lateinit var mTodayOrderFragment: TodayOrderContainerFragment
    private lateinit var mConditionOrderFragment: ConditionOrderFragment
    private lateinit var mSmartOrderFragment: SmartOrderFragment
    private var selectionSignal: ObservableEmitter<Int>? = null
    private var actionType2 = 0

    override fun onTabSwitch(index: Int) {
        updateTabVisibility()
        // The visibility update still runs for this account code, but no tab is selected and no
        // signal is emitted.
        if (50 == AccountTypeConfig.FUCHANG.getCode()) return
        if (2 == index) {
            val todayOrderPos = fragments.indexOf(mTodayOrderFragment)
            // A fragment missing from the tab list leaves the current tab unchanged.
            if (todayOrderPos != -1) {
                tabLayout.setCurrentTab(todayOrderPos)
                mTodayOrderFragment.refreshData()
            }
        }
        if (3 == index) {
            val pos = fragments.indexOf(mConditionOrderFragment)
            if (pos != -1) {
                tabLayout.setCurrentTab(pos)
                mConditionOrderFragment.refreshData()
            }
        }
        if (4 == index) {
            val pos = fragments.indexOf(mSmartOrderFragment)
            if (pos != -1) {
                tabLayout.setCurrentTab(pos)
                mSmartOrderFragment.refreshData()
            }
        }
        selectionSignal?.onNext(1)
    }

    /**
     * 改单范围信息提供
     */
    override fun setModifyRange(range: ModifyRangeResponse?) {
        // The range is stored before the views refresh, so they read the new value. A null range
        // is stored too.
        ModifyRangeHelper.bind(this, range)
        modifyRange = range
        updateQuantityViews()
        updateModifyInfo()
        refreshLayout()
    }

    override fun onRefresh() {
        updateSubmitButtons()
    }

    protected fun buy() {
        submitOrder("B")
    }

    protected fun sell() {
        submitOrder("S")
    }

    protected fun getOrderType(): Int = actionType2
}
