/*
 * Shows two tabs, holdings and today's orders, above a container that holds one child view for
 * each, and only one child is visible at a time. bindData sets currentMarket, recounts the
 * holdings for the first tab title, and passes the account to both children. The second tab title
 * is updated from order-count events that MarginTodayLayout posts on the RxBus, and these are
 * filtered by the same currentMarket. The constructor casts its context to BaseActivity, so the
 * view must be created inside one.
 */
package com.fentalor.stock.module.trade.hold.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import callback.OrderCallBack
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutHoldAndTodayOrderBinding
import com.fentalor.stock.module.trade.hold.model.AssetAccount
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.setTabLayoutHidden
import com.fentalor.stock.utils.setTabLayoutVisible
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.trello.rxlifecycle4.android.ActivityEvent
import events.OrderCountEvent
import app.feature2.TradeFeature
import app.feature.isAllFeaturesEnabled
import com.flyco.tablayout.listener.OnTabSelectListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class MarginHoldAndTodayOrderLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val binding = LayoutHoldAndTodayOrderBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Only the tab listener writes this, so it is still 0 when init reads it below, and holdings
     * are shown first.
     */
    private var selectedTab = 0
    private val holdRecordLayout: StockHoldRecordLayout = StockHoldRecordLayout(context)
    private val todayLayout: MarginTodayLayout = MarginTodayLayout(context)
    /**
     * Stays "hk" until bindData sets the account's market, and decides which count events are
     * accepted.
     */
    private var currentMarket: String? = "hk"
    private var onTabSelectListener: ((position: Int) -> Unit)? = null
    /**
     * Index 0 is the holdings title and index 1 is the today title; after either entry changes,
     * the whole array is passed to setTitles again.
     */
    private val tabTitles = arrayOf(ResUtils.getAppString(R.string.hold), ResUtils.getAppString(R.string.today_order))
    init {
        binding.tabLayout.setTitles(tabTitles)
        binding.tabLayout.setOnTabSelectListener(
            object : OnTabSelectListener {
                // Only positions 0 and 1 are handled, and the outside listener runs after the
                // visibility has been switched.
                override fun onTabSelect(position: Int) {
                    when (position) {
                        0 -> {
                            selectedTab = 0
                            holdRecordLayout.visibility = VISIBLE
                            todayLayout.visibility = GONE
                            onTabSelectListener?.invoke(position)
                        }

                        1 -> {
                            selectedTab = 1
                            holdRecordLayout.visibility = GONE
                            todayLayout.visibility = VISIBLE
                            onTabSelectListener?.invoke(position)
                        }
                    }
                }

                override fun onTabReselect(position: Int) {

                }
            },
        )
        // The holdings' heading sorts them by value or holding profit when tapped.
        holdRecordLayout.setSortEnable(true)
        binding.container.addView(holdRecordLayout)
        binding.container.addView(todayLayout)
        if (selectedTab == 0) {
            holdRecordLayout.visibility = VISIBLE
            todayLayout.visibility = GONE
        } else {
            holdRecordLayout.visibility = GONE
            todayLayout.visibility = VISIBLE
        }
        // The today tab title follows order counts posted by MarginTodayLayout. Events for any
        // market other than currentMarket are dropped, so a different market cannot overwrite this
        // title. Events are handled on the main thread, whichever thread posted them (the bus may
        // deliver another thread's post). The subscription ends when the activity is destroyed.
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(context as BaseActivity, OrderCountEvent::class.java, ActivityEvent.DESTROY)
            .filter { it.market == currentMarket }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // With count 4 and unfinished 2 the title is formatted from 4 and 2; with
                    // unfinished 0 it is the plain title, even if count is above zero.
                    tabTitles[1] = if (it.unfinished == 0) {
                        ResUtils.getAppString(R.string.today_order)
                    } else {
                        ResUtils.formatAppString(R.string.today_order_amount, it.count, it.unfinished)
                    }
                    binding.tabLayout.setTitles(tabTitles)
                },
                { it.printStackTrace() },
            )
    }

    /**
     * For account types 60, 61, 41 and 999 the tab strip is hidden and neither title is changed;
     * for every other type the strip is shown and the holdings title is rebuilt.
     */
    private fun updateHoldTitle(holdAsset: AssetAccount) {
        if (holdAsset.type in arrayOf(60, 61, 41, 999)) {
            binding.tabLayout.setTabLayoutHidden()
        } else {
            binding.tabLayout.setTabLayoutVisible()
            val count = if (isAllFeaturesEnabled(TradeFeature.HIDE_ZEROPOSITION)) {
                // Null amounts count as 0, so a holding with enableAmount 5.0 but currentAmount
                // null is left out; three holdings with one such entry give 2.
                holdAsset.assetDetail?.holdInfos?.count { (it.enableAmount ?: 0.0) > 0.0 && (it.currentAmount ?: 0.0) > 0.0 } ?: 0
            } else {
                holdAsset.assetDetail?.holdInfos?.size ?: 0
            }
            tabTitles[0] = if (count == 0) {
                ResUtils.getAppString(R.string.hold)
            } else {
                ResUtils.formatAppString(R.string.hold_amount, count)
            }
            binding.tabLayout.setTitles(tabTitles)
        }
    }

    /**
     * currentMarket is set before the children are bound, so the count event that todayLayout
     * posts for the new market passes the filter. isLoadTodayRecord is also passed to todayLayout
     * as its showAllOrders flag.
     */
    fun bindData(data: AssetAccount, updateAssetInfo: Boolean, isLoadTodayRecord: Boolean) {
        currentMarket = data.market
        updateHoldTitle(data)
        holdRecordLayout.bindHoldModel(data, updateAssetInfo, isLoadTodayRecord)
        todayLayout.bindHoldAsset(data, isLoadTodayRecord)
    }

    /**
     * Any position other than 0 shows today's orders. selectedTab is not changed here.
     */
    fun selectTab(position: Int) {
        binding.tabLayout.currentTab = position
        if (position == 0) {
            holdRecordLayout.visibility = VISIBLE
            todayLayout.visibility = GONE
        } else {
            holdRecordLayout.visibility = GONE
            todayLayout.visibility = VISIBLE
        }
    }

    fun setClickCallBack(callBack: OrderCallBack?) {
        // todayLayout calls onCancelSuccess on this after an order is cancelled.
        todayLayout.callBack = callBack
    }

    fun setOnTabSelectListener(listener: ((position: Int) -> Unit)?) {
        onTabSelectListener = listener
    }
}
