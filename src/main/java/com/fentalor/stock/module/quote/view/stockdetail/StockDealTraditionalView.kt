/*
 * Shows a stock's buy and sell levels in a traditional layout: the best bid and ask prices on top,
 * and below them a list of price levels cut to the chosen gear. Quote updates come in through
 * quoteInfoObserver. Quotes at level 2 or above go straight to setData. Lower levels start a
 * one-off realtime stream request, and its result also goes through setData. setData sets the
 * level-dependent views and mLvOff, then feeds DealAdapter. The gear listener saves the gear per
 * market, refreshes the adapter and posts StallGradeEvent. The popup reads the stock and gear only
 * when first shown, so it depends on setViewModel having run before then.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Observer
import app.dialog.DialogUtils
import app.nav.GotoIntentResolver
import app.util.PrefsHolder
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ItemDealStallTraditionalBinding
import com.fentalor.stock.databinding.ViewStockDealTraditionalBinding
import com.fentalor.stock.module.quote.api.response.GuideSettingResponse
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.views.BaseListPopup
import com.fentalor.stock.module.quote.stockquote.views.GearPopupWindow
import com.fentalor.stock.module.user.LoginActivity
import draw.DensityUtils
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.utils.setDebouncedClick
import com.fentalor.stock.views.fixItemLayout.FixItemAdapter
import com.yx.basic.common.SingleManager
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.PositionQuoteData
import com.yx.quote.domainmodel.stream.RealtimeStream
import com.yxzq.support.skin.widget.SkinCompatConstraintLayout
import androidx.recyclerview.widget.RecyclerView.ViewHolder as BaseViewHolder
import event.StallGradeEvent
import quote.QuoteDataUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 传统样式的买卖盘档位视图
 */
class StockDealTraditionalView : SkinCompatConstraintLayout, DefaultLifecycleObserver {

    /**
     * Stays null until setViewModel runs. While null, the popup offers all three gears and the
     * gear is saved under the "hk" key.
     */
    private var viewModel: StockDetailViewModel? = null
    private val binding =
        ViewStockDealTraditionalBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Starts true. Each low-level quote update starts a new realtime fetch while it is true, and
     * the first successful result turns it off. After that, low-level updates are ignored. It is
     * public, so it can also be set from outside.
     */
    var needRequest = true
    private var subscription: Disposable? = null
    private var realtimeSubscription: Disposable? = null

    /**
     * Number of levels the adapter shows. It stays 0 until setViewModel runs, and take(0) then
     * yields no rows.
     */
    private var gear = 0
    private var guideSetting : GuideSettingResponse? = null
    private val dealAdapter by lazy {
        DealAdapter(context)
    }

    /**
     * Built on first use, so the gear list and gear are read once at that moment.
     */
    private val popupWindow by lazy {
        // An HK stock at market permission 2 has gear 1 only (as setViewModel fixes it).
        val stock = viewModel?.stock
        val list = if (stock?.isHKStock == true && SingleManager.getUserInfo().getQuotePermission(stock.market) == 2) {
            listOf(1)
        } else {
            listOf(1, 5, 10)
        }
        // The popup gets the gear value from the moment it is built; later changes to gear are not
        // passed to it here.
        GearPopupWindow(context, gear, mGearListener).apply {
            setAlphaBack(true)
            setData(list)
        }
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        binding.rvDetail.adapter = dealAdapter
        // Opening the popup does nothing when it offers fewer than two gears.
        binding.llChangeGear.setDebouncedClick { showPopWin() }
        binding.clUpgradeTip.setDebouncedClick {
            // With mLvOff set and a guide setting present, the tip follows the guide link.
            // redirectMethod 1 routes the link through GotoIntentResolver; any other value opens
            // it as a URL.
            if (mLvOff && guideSetting != null) {
                if (guideSetting!!.redirectMethod != 1) {
                    YxUtils.openUrl(context, guideSetting?.appLink)
                } else {
                    GotoIntentResolver.canHandle(context, guideSetting?.appLink)
                }
            } else {
                // Without that, the tip leads to login when logged out, to the trade entry link
                // when no account is opened, and otherwise to the HK market quotes page.
                if (!SingleManager.getUserInfo().isLogin) {
                    LoginActivity.start(context)
                } else {
                    if (!SingleManager.getUserInfo().isOpenedAccount) {
                        GotoIntentResolver.canHandle(context, "fentaLor-goto://main_trade")
                        return@setDebouncedClick
                    }
                    YxUtils.openMarketQuotes(context as Activity, "hk")
                }
            }
        }

        // Both delay labels share one dialog. It only shows while the delayed layout is visible.
        binding.delayBidInfo.setDebouncedClick {
            showDelayQuoteDialog()
        }


        binding.delayAskInfo.setDebouncedClick {
            showDelayQuoteDialog()
        }

    }

    /**
     * Set by setData. It is true for levels 0 and 1 and for HK level 2, and false for every other
     * level of 2 or more.
     */
    private var mLvOff : Boolean = false

    /**
     * Reads the current quote from the view model's live data, so a gear switch redraws from the
     * latest quote. The position argument is not used.
     */
    private val mGearListener: BaseListPopup.ItemSelectListener<Int> =
        BaseListPopup.ItemSelectListener { position, item ->
            val quoteInfo = viewModel?.getQuoteLiveData()?.value

            binding.gearText.text = item.toString()

            val dataList = ArrayList<PositionQuoteData.PositionItem>()
            val positionData = QuoteDataUtils.getPositionData(quoteInfo)
            if (positionData != null && positionData.position_list != null
                && positionData.position_list!!.isNotEmpty()) {
                dataList.addAll(positionData.position_list!!)
            }

            gear = item
            // One key per market, for example "key_stall_grade_hk". setViewModel reads the same
            // key back, with a default of 5.
            PrefsHolder.getInstance().putInt("key_stall_grade_${viewModel?.stock?.market ?: "hk"}", gear)

            // Prices are coloured against the close during simple quote hours, otherwise against
            // the previous close. If no quote data exists, they are compared against 0.0.
            val basePrice = if (quoteInfo != null && quoteInfo.isSimpleQuoteHours) quoteInfo.quote_data?.close else quoteInfo?.quote_data?.pclose
            dealAdapter.updateData(gear, quoteInfo?.price_base, basePrice?:0.0, dataList)
            SingleManager.getRxBus().post(StallGradeEvent(gear))
        }

    /**
     * Runs from the confirm button of the delayed-quote dialog.
     */
    private fun goToTradeLogin() {
        if (!SingleManager.getUserInfo().isLogin) {
            LoginActivity.start(context)
        } else {
            YxUtils.openMarketQuotes(context as Activity, "hk")
        }
    }

    /**
     * Applies one quote to the header and list. It returns early when there is no quote or no
     * stock.
     */
    private fun setData(quoteInfo: QuoteInfo?) {
        if (quoteInfo == null) return
        val quoteStock = quoteInfo.stock ?: return
        // When this is true, the upgrade tip stays hidden at every level: the tip and its link are
        // the HK quotes', so a stock of another market has none.
        val isLvOff = !quoteStock.isHKStock || QuoteModelHelper.isHkIndex(quoteStock.market, quoteStock.code)
        val quoteLevel = quoteInfo.quote_level
        // Levels 0 and 1 show the delayed layout with 14sp top prices; levels 2 and above show the
        // realtime layout with 18sp prices.
        if (quoteLevel < 2) {
            //LV_0 - LV_1 都要申请牌照
            binding.clUpgradeTip.visibility = if (isLvOff) View.GONE else View.VISIBLE
            binding.realtimeLayout.visibility = View.GONE
            binding.delayBid.visibility = View.VISIBLE
            binding.delayAsk.visibility = View.VISIBLE
            binding.tvBid.textSize = 14f
            binding.tvAsk.textSize = 14f
            binding.lvlTip.text = ResUtils.getAppString(R.string.permission_hk_tip)
            mLvOff = true
        } else {
            binding.realtimeLayout.visibility = View.VISIBLE
            binding.delayBid.visibility = View.GONE
            binding.delayAsk.visibility = View.GONE
            binding.tvBid.textSize = 18f
            binding.tvAsk.textSize = 18f
            mLvOff = false
        }
        //港股LV2  实时不显示档位按钮
        if (quoteStock.isHKStock && quoteLevel == 2) {
            binding.clUpgradeTip.visibility = if (isLvOff) View.GONE else View.VISIBLE
            binding.gearText.visibility = View.GONE
            binding.lvlTip.text = ResUtils.getAppString(R.string.permission_hk_lv2_tip)
            mLvOff = true
        } else if (quoteLevel >= 2) {
            binding.clUpgradeTip.visibility = View.GONE
            binding.gearText.visibility = View.VISIBLE
            mLvOff = false
        }

        val dataList = ArrayList<PositionQuoteData.PositionItem>()
        val positionData = QuoteDataUtils.getPositionData(quoteInfo)
        if (positionData != null && positionData.position_list != null
            && positionData.position_list!!.isNotEmpty()) {
            dataList.addAll(positionData.position_list!!)
        }

        // The top prices come from the first level only. With no levels, the earlier text stays on
        // screen.
        val firstItem = dataList.getOrNull(0)
        if (firstItem != null) {
            QuoteDataUtils.setTextValue(binding.tvBid, QuoteDataUtils.formatBidPrice(firstItem, quoteInfo.price_base) )
            QuoteDataUtils.setTextValue(binding.tvAsk, QuoteDataUtils.formatAskPrice(firstItem, quoteInfo.price_base))
        }

        // The order-count column appears only for HK stocks at level 3.
        dealAdapter.setShowDetails(quoteStock.isHKStock && quoteLevel == 3)

        val isSimpleQuoteHours = quoteInfo.isSimpleQuoteHours
        val basePrice = if (isSimpleQuoteHours) quoteInfo.quote_data?.close else quoteInfo.quote_data?.pclose
        dealAdapter.updateData(gear, quoteInfo.price_base, basePrice?:0.0, dataList)
    }

    private fun showPopWin() {
        // An HK stock at permission 2 has one gear only, so tapping does nothing.
        if (popupWindow.itemCount < 2) {
            return
        }
        popupWindow.showAsDropDown(binding.gearText)
    }

    private fun showDelayQuoteDialog() {
        // The dialog appears only in delayed mode, where delayBid is visible.
        if (binding.delayBid.visibility == View.VISIBLE){
            val gotTitle = R.string.bmp_delay_quote_info
            val bottomBtn1Title = R.string.to_know
            val bottomBtn2Title = R.string.cancel
            DialogUtils.showDialogWithCancel(context as Activity, ResUtils.getAppString(gotTitle),
                ResUtils.getAppString(bottomBtn1Title), { goToTradeLogin() }, ResUtils.getAppString(bottomBtn2Title)) { }
        }
    }

    /**
     * Routes a quote by level. Level 2 and up renders at once; lower levels fetch a realtime
     * snapshot instead, and only while needRequest is true.
     */
    private fun onQuoteInfoChanged(quoteInfo: QuoteInfo?) {
        if (quoteInfo == null) return
        if (quoteInfo.quote_level > 1) {
            setData(quoteInfo)
        } else {
            if (needRequest) {
                // Drops any pending request first, so only the newest response can reach setData.
                if (realtimeSubscription != null && !realtimeSubscription!!.isDisposed) realtimeSubscription?.dispose()
                val request = QuoteManager.buildRealtimeStream(quoteInfo.stock, 0, 0)
                request.setSubscribeEnable(false)
                realtimeSubscription = QuoteModelHelper.getQuoteManager().maybeStream(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ stream: RealtimeStream ->
                        setData(stream.singleInfo)
                        // Only a success clears the flag. After an error it stays true, so the
                        // next update tries again.
                        needRequest = false
                    }, { throwable: Throwable ->
                        Logger2.e("StockDealTraditionalView", throwable.message)
                    })
            }
        }
    }

    /**
     * Every emission is passed to onQuoteInfoChanged. The view never registers this observer
     * itself.
     */
    val quoteInfoObserver : Observer<QuoteInfo?> = Observer { quoteInfo: QuoteInfo? -> onQuoteInfoChanged(quoteInfo) }

    fun getViewModel(): StockDetailViewModel? = viewModel

    /**
     * Restores the gear for the stock's market. An HK stock at permission 2 always gets 1,
     * whatever was saved. Any other stock gets its saved value, or 5 if none was saved.
     */
    fun setViewModel(viewModel: StockDetailViewModel?) {
       this.viewModel = viewModel
        val stock = viewModel?.stock
        if (stock != null) {
            val market = stock.market
            val gs = if (stock.isHKStock && SingleManager.getUserInfo().getQuotePermission(market) == 2) {
                1
            } else {
                PrefsHolder.getInstance().getInt("key_stall_grade_$market", 5)
            }
            gear = gs
            binding.gearText.text = gs.toString()
        }
    }

    override fun onDetachedFromWindow() {
        // Ends both streams, so no result can reach the view after it leaves the window.
        if (subscription != null && !subscription!!.isDisposed) subscription?.dispose()
        if (realtimeSubscription != null && !realtimeSubscription!!.isDisposed) realtimeSubscription?.dispose()
        super.onDetachedFromWindow()
    }


    /**
     * Holds the visible levels together with the gear, price base and close they are drawn with.
     */
    class DealAdapter(context: Context) :
        FixItemAdapter<DealAdapter.PositionViewHolder, PositionQuoteData.PositionItem>(context) {
        private var gear = 0
        private var mPclose = 0.0
        private var mPriceBase = 2
        private var showDetails = true //是否显示委托笔数

        /**
         * The view type follows the gear.
         */
        override val itemViewType: Int
            get() = gear

        override fun onCreateViewHolder(parent: ViewGroup): PositionViewHolder {
            val inflate = ItemDealStallTraditionalBinding.inflate(LayoutInflater.from(gContext), parent, false)
            return PositionViewHolder(inflate)
        }

        fun updateData(
            gear: Int,
            priceBase: Int?,
            pclose: Double,
            dataList: List<PositionQuoteData.PositionItem>
        ) {
            this.gear = gear
            // A null price base falls back to 2.
            mPriceBase = priceBase?: 2
            mPclose = pclose
            // as many levels as the gear gives
            items = dataList.take(gear)
            refresh()
        }

        fun setShowDetails(showDetails: Boolean) {
            this.showDetails = showDetails
        }

        override fun onBindViewHolder(holder: PositionViewHolder, position: Int, payload: Any?) {
            holder.bindItem(
                gear, mPriceBase, mPclose, showDetails, getItem(position)
            )
        }

        /**
         * Each holder remembers what it last drew, so a rebind rewrites only the texts that
         * changed.
         */
        class PositionViewHolder(private val binding: ItemDealStallTraditionalBinding) :
            BaseViewHolder(binding.root) {
            private var mPreGear: Int = 0
            private var mPreData: PositionQuoteData.PositionItem? = null
            fun bindItem(
                gear: Int,
                priceBase: Int,
                closePrice: Double,
                showDetails: Boolean,
                item: PositionQuoteData.PositionItem?
            ) {

                // Rows are 30dp tall at gear 1 and 24dp otherwise. mPreGear starts at 0, so the
                // first bind always sets the height.
                if (gear != mPreGear) {
                    val vsLayoutParams = itemView.layoutParams
                    vsLayoutParams.height =
                        if (gear == 1) DensityUtils.dpToPx(30f) else DensityUtils.dpToPx(24f)
                    itemView.layoutParams = vsLayoutParams
                }
                if (item != null) {
                    // The colour comes from the price minus the close. For example, a bid of 10.2
                    // against a close of 10.0 passes +0.2. A missing item is drawn in the flat
                    // colour.
                    binding.tvBidPrice.setTextColor( YxUtils.getPriceColorForApp(item.bid_price - closePrice))
                    binding.tvAskPrice.setTextColor(YxUtils.getPriceColorForApp(item.ask_price - closePrice))
                } else {
                    binding.tvBidPrice.setTextColor(ResUtils.getAppColor(R.color.flat))
                    binding.tvAskPrice.setTextColor(ResUtils.getAppColor(R.color.flat))
                }
                if (!QuoteDataUtils.isSameBidPrice(mPreData, item)) {
                    binding.tvBidPrice.setText(QuoteDataUtils.formatBidPrice(item, priceBase))
                }
                if (!QuoteDataUtils.isSameAskPrice(mPreData, item)) {
                    binding.tvAskPrice.setText(QuoteDataUtils.formatAskPrice(item, priceBase))
                }
                if (!QuoteDataUtils.isSameBidVolume(mPreData, item)) {
                    binding.tvBidVolume.setText(QuoteDataUtils.formatBidVolume(item))
                }
                if (!QuoteDataUtils.isSameAskVolume(mPreData, item)) {
                    binding.tvAskVolume.setText(QuoteDataUtils.formatAskVolume(item))
                }
                if (!QuoteDataUtils.isSameBidCount(mPreData, item)) {
                    // "%3s" pads the count to three characters, so 7 shows as "(  7)".
                    binding.tvBidCount.text = String.format("(%3s)", QuoteDataUtils.formatBidCount(item))
                }
                if (!QuoteDataUtils.isSameAskCount(mPreData, item)) {
                    binding.tvAskCount.text = String.format("(%3s)", QuoteDataUtils.formatAskCount(item))
                }
                // Visibility is set on every bind, since showDetails can change without the counts
                // changing.
                binding.tvBidCount.visibility = if (showDetails) View.VISIBLE else View.GONE
                binding.tvAskCount.visibility = if (showDetails) View.VISIBLE else View.GONE
                // The next bind compares against these values.
                mPreGear = gear
                mPreData = item
            }
        }
    }
}
