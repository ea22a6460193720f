/*
 * Hosts the option chain screen for one underlying stock, taken from the "key_stock" extra and
 * kept in the shared OptionChainViewModel. The screen body is an OptionChainContainerFragment,
 * replaced whenever a new intent brings a different stock. Each onResume starts a realtime quote
 * stream that fills the header views and publishes the latest quote to the ViewModel; the stream
 * ends at the next onPause through bindUntilEvent. Touches on the header search area open
 * OptionSearchActivity, the name and code open the stock detail page, and the stateLayout click
 * refreshes user info before reloading the fragment's dates.
 */
package com.fentalor.stock.module.option

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityOptionChainBinding
import com.fentalor.stock.module.option.fragment.OptionChainContainerFragment
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.utils.AccountHelper
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.stream.RealtimeStream
import app.dialog.DialogUtils
import app.optional.TextWidthUtils
import app.quote.getCodeText
import app.quote.getQuoteStockName
import app.quote.isUsOptionUpgradable
import quote.QuoteDataUtils
import app.setting.GlobalSettingManager
import app.util.NetworkUtils
import app.util.UiUtil
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 期权链页面
 * 美股期权页面的主要Activity
 */
class OptionChainActivity : BaseBindActivity<ActivityOptionChainBinding>() {

    /**
     * 是否从交易页过来
     */
    private var fromTrade: Int = 0

    /**
     * 期权链框架页
     */
    private var containerFragment: OptionChainContainerFragment? = null

    /**
     * ViewModelProvider(this) scopes the instance to this activity, so it survives configuration
     * changes.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(OptionChainViewModel::class.java) }

    /**
     * 点击区域左边界
     */
    private val leftEdge by lazy { UiUtil.getViewBounds(mViewBinding.afterSearchLayout)[2] }

    /**
     * 点击区域上边界
     */
    private val topEdge by lazy { UiUtil.getViewBounds(mViewBinding.afterSearchLayout)[1] }

    /**
     * 点击区域高度
     */
    private val searchHeight by lazy { mViewBinding.afterSearchLayout.height }

    /**
     * 点击区域距离屏幕右边的距离
     */
    private val rightInset by lazy { mViewBinding.slimAdapter.width + UiUtil.dpToPx(12f) }

    /**
     * 当前显示期权代码的实时推送订阅
     */
    private var quoteDisposable: Disposable? = null


    /**
     * 点击控制区域时到控制页面
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked, and the event still goes to super, so child views also
        // receive the touch.
        if (ev != null) {
            val x = ev.x
            val y = ev.y
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (x > leftEdge && x < UiUtil.getScreenWidth(this) - rightInset && y > topEdge && y < topEdge + searchHeight) {
                        // 重置选择结果
                        OptionSearchActivity.selectedStock = null
                        OptionSearchActivity.launch(this, fromTrade)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun initBaseView() {
        super.initBaseView()
        // Without a stock the screen has nothing to show and closes at once.
        val stockBean = intent?.getParcelableExtra<Stock>("key_stock")
        if (stockBean == null) {
            finish()
            return
        }
        fromTrade = intent?.getIntExtra("from_trade", 0) ?: 0
        // The stock is stored before the container fragment is created and added.
        viewModel.getOptionRelatedStock().value = stockBean
        mViewBinding.slimAdapter.setOnClickListener(this::onSearchClick)
        mViewBinding.stateLayout.setOnClickListener(this::onFilterClick)

        val containerFragment =
            OptionChainContainerFragment.newInstance(true, fromTrade)
        // replace removes any fragment already in the container, such as one the system restored,
        // so only one is kept.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container_view, containerFragment).commit()
        this.containerFragment = containerFragment
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_option_chain
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the new intent, which the fromTrade read below relies
        // on.
        setIntent(intent)
        val stockBean = intent?.getParcelableExtra<Stock>("key_stock") ?: return
        val originStockBean = viewModel.getOptionRelatedStock().value
        fromTrade = getIntent().getIntExtra("from_trade", 0)
        // A matching stock id keeps the current fragment and stream. A different id clears the old
        // quote first, so the ViewModel never pairs the new stock with the previous stock's quote.
        if (originStockBean?.id != stockBean.id) {
            viewModel.getOptionRelatedQuote().value = null
            viewModel.getOptionRelatedStock().value = stockBean
            val newFragment = OptionChainContainerFragment.newInstance(true, fromTrade)
            // commitAllowingStateLoss does not throw when state has already been saved, which can
            // happen since onNewIntent arrives while the activity is paused.
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container_view, newFragment).commitAllowingStateLoss()
            containerFragment = newFragment
        }
    }

    /**
     * Runs on every return to the screen. The stream that ended at PAUSE is started again here, so
     * quotes flow only while the activity is resumed.
     */
    override fun onResume() {
        super.onResume()
        mViewBinding.etfAdapter.setOnClickListener(this::onNameClick)
        mViewBinding.multiFinance.setOnClickListener(this::onCodeClick)
        subscribeOptionQuote()
        updateBannerVisibility()
    }

    private fun onSearchClick(v: View?) {
        // 没有选中
        OptionSearchActivity.selectedStock = null
        OptionSearchActivity.launch(this, fromTrade)
    }

    private fun onFilterClick(v: View?) {
        // 刷新用户信息后更新
        AccountHelper.refreshUserInfoAggregation(
            this,
            true,
            bindToLifecycle()
        ) { refreshContainer(it) }
    }

    private fun onCodeClick(v: View) {
        StockDetailActivity.startActivity(this, viewModel.getOptionRelatedStock().value)
    }

    private fun onNameClick(v: View) {
        StockDetailActivity.startActivity(this, viewModel.getOptionRelatedStock().value)
    }

    /**
     * 取消订阅期权链
     */
    private fun disposeQuoteStream() {
        // Only a live subscription is cancelled and cleared. An already disposed one keeps its
        // reference until the next onSubscribe overwrites it.
        if (quoteDisposable != null && !quoteDisposable!!.isDisposed) {
            quoteDisposable!!.dispose()
            quoteDisposable = null
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribeOptionQuote() {
        // Without a stock, or with an empty id, no stream starts and the previous one is not
        // disposed.
        val stockBean = viewModel.getOptionRelatedStock().value ?: return
        if (TextUtils.isEmpty(stockBean.id)) {
            return
        }
        disposeQuoteStream()
        // At level 2 or more the subscription is on, with third argument 3 for Hong Kong stocks
        // and 2 otherwise, plus quotesResendFreq. At level 1 it is off and gets 0, at level 0 it
        // is off and gets delayQuoteRealtimeFreq, and a negative level starts no stream.
        val quoteLevel = SingleManager.getUserInfo().getQuotePermission(stockBean.market)
        if (quoteLevel >= 2) {
            val stream =
                QuoteManager.buildRealtimeStream(stockBean, 1, if (stockBean.isHKStock) 3 else 2)
            subscribeRealtime(stream, GlobalSettingManager.getInstance().quotesResendFreq)
        } else {
            val realtimeStream = QuoteManager.buildRealtimeStream(stockBean, 1, quoteLevel)
            when (quoteLevel) {
                1 -> {
                    realtimeStream.isSubscribeEnable = false
                    subscribeRealtime(realtimeStream, 0)
                }
                0 -> {
                    realtimeStream.isSubscribeEnable = false
                    subscribeRealtime(realtimeStream, GlobalSettingManager.getInstance().delayQuoteRealtimeFreq)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun subscribeRealtime(
        realtimeStream: RealtimeStream,
        isDelay: Int
    ) {
        // The chain ends at the next ActivityEvent.PAUSE and delivers on the main thread, where
        // onNext updates views.
        QuoteModelHelper.getQuoteManager().beginWatchStream(realtimeStream, isDelay.toLong())
            .filter {
                // Errors are logged, and a toast shows only when the device is offline.
                if (it.error != null) {
                    Logger2.e(
                        TAG,
                        "receive RealtimeStream error:" + it.error
                    )
                    // 网络不可用时提示
                    if (!NetworkUtils.isConnected(this)) {
                        DialogUtils.showToast(getString(R.string.network_error))
                    }
                }
                // Only emissions with isSuccessed reach onNext, so a failed update leaves the
                // header as it was.
                return@filter it.isSuccessed
            }
            .compose(bindUntilEvent(ActivityEvent.PAUSE))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<RealtimeStream>() {
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    // Kept so disposeQuoteStream can cancel this subscription before the next one
                    // starts.
                    quoteDisposable = d
                }

                override fun onNext(realtimeStream: RealtimeStream) {
                    super.onNext(realtimeStream)
                    // Pushes without singleInfo or quote_data are ignored.
                    val info = realtimeStream.singleInfo
                    if (info != null && info.quote_data != null) {
                        // searchResults is shown only for quote_level 0.
                        mViewBinding.searchResults.visibility = if (info.quote_level == 0) View.VISIBLE else View.GONE
                        // This name is overwritten by the truncated stock.name below whenever that
                        // name is non-empty.
                        mViewBinding.etfAdapter.text = info.getQuoteStockName()
                        if (!TextUtils.isEmpty(info.stock.name)) {
                            // 设置股票名字，判断最大长度 16，如果 宽度超出，就进行缩略
                            mViewBinding.etfAdapter.text = TextWidthUtils.truncateWithEllipsis(info.stock.name, 16, true)
                        }
                        // Publishes the quote to the shared ViewModel before the rest of the
                        // header is filled.
                        viewModel.getOptionRelatedQuote().value = info
                        mViewBinding.multiFinance.text =
                            "(${info.getCodeText()})"
                        // The price and change texts both use getChangeColor, so they always share
                        // one colour.
                        mViewBinding.displayItems.text = QuoteDataUtils.getPriceText(info)
                        mViewBinding.displayItems.setTextColor(
                            QuoteDataUtils.getChangeColor(
                                info
                            )
                        )
                        mViewBinding.historyStocks.text = QuoteDataUtils.getChangeText(info)
                        mViewBinding.historyStocks.setTextColor(
                            QuoteDataUtils.getChangeColor(
                                info
                            )
                        )
                        mViewBinding.searchRecommend.text = QuoteDataUtils.getSubText(info)
                        mViewBinding.searchRecommend.setTextColor(
                            QuoteDataUtils.getSubTextColor(info)
                        )
                    }
                }
            })
    }

    /**
     * 是否显示过滤器
     */
    private fun updateBannerVisibility() {
        // Kotlin's infix and binds tighter than ==, so this tests (extendStatus and 0x02) == 2.
        // extendStatus 3 gives 2, which is true, and 1 gives 0, which is false.
        val isShowFilter =
            SingleManager.getUserInfo().extendStatus and 0x02 == 2
        // The view is shown only when both the upgrade check and that bit hold; otherwise it is
        // GONE.
        if (isUsOptionUpgradable() && isShowFilter) {
            mViewBinding.stateLayout.visibility = View.VISIBLE
        } else {
            mViewBinding.stateLayout.visibility = View.GONE
        }
    }

    // 刷新页面函数
    private fun refreshContainer(result: Any?) {
        // Runs after the user info refresh, so visibility is checked again against the new
        // extendStatus before the fragment reloads its dates. The result argument is not read.
        updateBannerVisibility()
        containerFragment?.loadOptionDates()
    }

    companion object {

        @JvmStatic
        fun launch(
            context: Context,
            stock: Stock,
            clearTop: Boolean = false,
            fromTrade: Int? = 0
        ) {
            // Without permission the activity is not started.
            if (!OptionSearchActivity.checkPermission(context)) {
                return
            }
            val intent = Intent(context, OptionChainActivity::class.java)
            intent.putExtra("key_stock", stock)
            // fromTrade is nullable here. initBaseView and onNewIntent read it back with
            // getIntExtra and a default of 0.
            intent.putExtra("from_trade", fromTrade)
            if (clearTop) {
                // With SINGLE_TOP and CLEAR_TOP, an existing instance is brought to the top and
                // receives the intent in onNewIntent instead of a new one being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }
}
