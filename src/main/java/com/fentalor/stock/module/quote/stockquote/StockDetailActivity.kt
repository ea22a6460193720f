/*
 * Hosts a quote detail screen for one stock picked from a list that arrives in the launch intent,
 * either as several ids with a start position or as a single market and code. Crypto markets go to
 * CryptoDetailActivity instead. onCreate fills stocks and currentIndex. Each stock change goes
 * through toggleStock, which swaps in a new StockDetailFragment. A fragment-resume callback then
 * rebinds that fragment's view model to the title and the lazily inflated bottom bar. An
 * orientation listener runs only between onResume and onPause and can hand the list to the
 * landscape activity. Bus events are buffered and applied on the next onResume.
 */
package com.fentalor.stock.module.quote.stockquote

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewStub
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.fentalor.stock.R
import com.fentalor.stock.cryptos.CryptoDetailActivity
import com.fentalor.stock.databinding.ActivityStockQuoteBinding
import com.fentalor.stock.model.storage.sharedpreferences.StockTempStorage
import com.fentalor.stock.module.quote.stockquote.land.StockQuoteLandActivity
import com.fentalor.stock.module.quote.stockquote.model.TimeShareModel
import com.fentalor.stock.module.quote.stockquote.views.TimeShareView
import com.fentalor.stock.module.quote.view.stockdetail.StockBottomView
import com.fentalor.stock.module.quote.view.stockdetail.StockTitleView
import draw.DensityUtils
import com.fentalor.stock.utils.AccountHelper
import com.fentalor.stock.utils.MarketTypeChecker
import com.fentalor.stock.views.NotificationBar
import com.fentalor.stock.views.keyboard.Keyboard
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.secu.SecuID
import event.ActivityEvent
import event.OptionEvent
import event.StockChangeEvent
import presenter.LogPresenter
import quote.BackStack
import app.quote.isAfterHoursSession
import app.quote.isGrey
import app.dialog.DialogUtils
import app.callback.DialogConfig
import java.util.Stack
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer

class StockDetailActivity : BaseBindActivity<ActivityStockQuoteBinding>(), LogPresenter {

    /**
     * Launch helpers plus a process-wide auto-rotate flag. The flag lives in the companion, so a
     * value set by one screen instance is still seen by later instances.
     */
    companion object Launcher {
        private var autoRotateEnabled = true

        @JvmStatic
        fun startActivity(context: Context, market: String, code: String) =
            openByMarket(context, market, code)

        @JvmStatic
        fun startActivity(context: Context, id: SecuID?) = startWithSecu(context, id)

        @JvmStatic
        fun startActivity(context: Context, stocks: ArrayList<String>, index: Int) =
            startWithStocks(context, stocks, index)

        /**
         * Multi-stock launch. initViewModel reads "key_stocks" and "key_position" back, drops ids
         * that Stock.newStock cannot parse and resets an out-of-range position to 0.
         */
        fun startWithStocks(context: Context, stocks: ArrayList<String>, index: Int) {
            val intent = Intent(context, StockDetailActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putStringArrayListExtra("key_stocks", stocks)
                putExtra("key_position", index)
            }
            context.startActivity(intent)
        }

        /**
         * Routes crypto markets to CryptoDetailActivity. Other markets open this activity with
         * "KEY_MARKET" and "KEY_CODE", the extras that initViewModel reads when no stock list is
         * present.
         */
        fun openByMarket(context: Context, market: String, code: String) {
            if (MarketTypeChecker.isCryptoMarket(market)) {
                CryptoDetailActivity.startActivity(context, market, code)
            } else {
                val intent = Intent(context, StockDetailActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra("KEY_MARKET", market)
                    putExtra("KEY_CODE", code)
                }
                context.startActivity(intent)
            }
        }

        /**
         * A null id starts nothing.
         */
        fun startWithSecu(context: Context, id: SecuID?) {
            id?.let {
                val market = id.market
                val code = id.code
                openByMarket(context, market, code)
            }
        }

        fun setAutoRotateEnabled(on: Boolean) {
            autoRotateEnabled = on
        }

        fun isAutoRotateEnabled(): Boolean {
            return autoRotateEnabled
        }
    }

    private lateinit var bottomBarViewStub: ViewStub
    private var bottomView: StockBottomView? = null
    val stockTitle: StockTitleView
        get() = mViewBinding.stockTitle

    private var detailFragment: StockDetailFragment? = null
    private var viewModel: StockDetailViewModel? = null
    val backStack: BackStack = BackStack(Stack())

    private var marqueeBar: NotificationBar? = null
    private lateinit var noticeViewStub: ViewStub

    private var pendingEvent: StockChangeEvent? = null

    private var currentIndex: Int = 0

    /**
     * Stocks shown by this screen. currentIndex indexes into it, and toggleStock keeps that index
     * within the list's range.
     */
    private val stocks = ArrayList<Stock>()

    private val mTimeShareModel: TimeShareModel by lazy {
        ViewModelProvider(this)[TimeShareModel::class.java]
    }

    /**
     * Created on first use. Closing the view posts null to resetLiveData, and picking a date
     * writes the view's index into timeShareLiveData.
     */
    private val mTimeShareView by lazy {
        TimeShareView(this).apply {
            dismissCallback = DialogConfig {
                mTimeShareModel.resetLiveData.postValue(null)
            }
            dateCheckCallback = DialogConfig {
                mTimeShareModel.timeShareLiveData.value = index
            }
        }
    }

    fun dismissTimeSharing() {
        if (mTimeShareView.isShown) {
            mTimeShareView.dismiss()
        }
    }

    private var usStockPending = false
    private lateinit var orientationListener: OrientationEventListener
    private var orientation = Configuration.ORIENTATION_PORTRAIT

    /**
     * Reloads the account's quote rights. When they arrive, the current stock is rebuilt through
     * toggleStock so the new fragment loads with the updated permission level.
     */
    fun refreshQuotePermission(tryImproveLevel: Boolean) {
        AccountHelper.refreshUserInfoAggregation(
            this@StockDetailActivity, tryImproveLevel, bindToLifecycle()
        ) { toggleStock(currentIndex, false, true) }
    }

    override fun initBaseView() {
        super.initBaseView()

        // Nothing is built when no stock could be parsed. onCreate finishes the activity in that
        // case.
        if (stocks.isEmpty()) return

        stockTitle.attachStock(stocks.elementAtOrNull(currentIndex))
        // Stock switching is offered only for lists of more than one stock. true steps forward and
        // false steps back, and toggleStock wraps the ends: with 3 stocks, index 2 plus one
        // becomes 0, and 0 minus one becomes 2.
        if (stocks.size > 1) {
            stockTitle.toggleConsumer = {
                currentIndex = if (it) currentIndex + 1 else currentIndex - 1
                toggleStock(currentIndex, true, true)
            }
        }

        initNoticeView()
        initBottomView()
        initFragments()
    }

    /**
     * Returns false when no usable stock exists. An intent list whose ids all fail to parse counts
     * as unusable, and so does a missing or unparsable market and code.
     */
    private fun initViewModel(): Boolean {
        val stocksData = intent.getStringArrayListExtra("key_stocks")
        if (stocksData != null) {
            currentIndex = intent.getIntExtra("key_position", 0)
            stocks.clear()
            stocks.addAll(stocksData.mapNotNull { Stock.newStock(it) })
            if (stocks.isEmpty())  return false
        }else{
            val market = intent?.getStringExtra("KEY_MARKET")
            val code = intent?.getStringExtra("KEY_CODE")
            val secu = Stock.newStock(market, code) ?: return false
            stocks.clear()
            stocks.add(secu)
        }
        // Guards against a position that does not match the parsed list. For example, position 5
        // with 2 parsed stocks falls back to 0.
        if (currentIndex < 0 || currentIndex >= stocks.size) {
            currentIndex = 0
        }
        return true
    }

    /**
     * Repackages the stock list and position in the launch-extra format. The grey type defaults to
     * 1 when no fragment has resumed yet.
     */
    fun getIntentExtras(): Bundle {
        val bundle = Bundle()
        val stockIds = ArrayList<String>()
        stockIds.addAll(stocks.mapNotNull { it.id })
        bundle.putStringArrayList("key_stocks", stockIds)
        bundle.putInt("key_position", currentIndex)
        bundle.putInt("key_grey_type", detailFragment?.greyType ?: 1)
        return bundle
    }

    private fun initBottomView() {
        // The bar is inflated only when setBottomViewVisibility first sets the stub visible. At
        // that moment it is bound to whatever view model is current and starts observing its
        // grey-market data.
        bottomBarViewStub = mViewBinding.root.findViewById(R.id.bar_bottom_view_stub)
        bottomBarViewStub.setOnInflateListener { viewStub, view ->
            bottomView = view as StockBottomView
            bottomView?.bindStockModel(viewModel, detailFragment?.greyType)
            bottomView?.let {
                viewModel?.getGreyMarketLiveData()?.observe(this, it.getGreyMarketLiveData())
            }
        }
    }

    private fun initFragments() {
        // Whenever a StockDetailFragment resumes, its view model becomes the activity's current
        // one. That includes fragments created by toggleStock.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object :
            FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                super.onFragmentResumed(fm, f)
                when (f) {
                    is StockDetailFragment -> {
                        Logger2.info(TAG, "onStockDetailFragmentResumed=${f.viewModel?.stock}")
                        val oldViewModel = viewModel
                        detailFragment = f
                        viewModel = f.viewModel
                        // The first call inflates the stub. The inflate listener then binds the
                        // view model just assigned above and adds a grey-market observer.
                        setBottomViewVisibility(true)
                        bottomView?.bindStockModel(viewModel, detailFragment?.greyType)
                        // Moves the grey-market observation to the new view model. The observers
                        // for this activity are cleared first, so the observer just added by a
                        // first inflation is not duplicated. removeObservers(owner) drops every
                        // observer tied to this activity on that LiveData.
                        if (oldViewModel !== viewModel) {
                            oldViewModel?.getGreyMarketLiveData()?.removeObservers(this@StockDetailActivity)
                            bottomView?.let {
                                viewModel?.getGreyMarketLiveData()?.removeObservers(this@StockDetailActivity)
                                viewModel?.getGreyMarketLiveData()?.observe(this@StockDetailActivity, it.getGreyMarketLiveData())
                            }
                        }
                        stockTitle.bindViewModel(viewModel)
                    }

                    else -> {}
                }
            }
        }, false)
        // Builds the first fragment. from is false, so no last-stock toast appears.
        toggleStock(currentIndex, false, false)
    }

    private fun initNoticeView() {
        noticeViewStub = mViewBinding.root.findViewById(R.id.stock_notice_view_stub)
        noticeViewStub.setOnInflateListener { _, view ->
            marqueeBar = view as NotificationBar?
            marqueeBar?.setOnMarqueeListener(object :
                NotificationBar.OnMarqueeListener<NotificationBar.NotificationItem> {
                // A type 1 item turns off the shared auto-rotate flag. A type 2 item records the
                // current temp stock id so it can be remembered in StockTempStorage.
                override fun onClose(item: NotificationBar.NotificationItem?, i: Int) {
                    if (item?.type == 1)
                        Launcher.setAutoRotateEnabled(false)
                    if (item?.type == 2) {
                        viewModel?.tempStock?.let {
                            StockTempStorage.recordStock(it.stockId)
                        }
                    }
                }

                // A type 3 item triggers a permission refresh that may raise the quote level.
                override fun onClick(item: NotificationBar.NotificationItem?, i: Int) {
                    if (item?.type == 3) {
                        refreshQuotePermission(true)
                    }
                }
            })
        }
    }

    override fun onNetStateChanged(connected: Boolean) {
         if (connected) {
            marqueeBar?.resume()
        } else {
            // Setting a ViewStub visible inflates it on first use, which runs the listener that
            // assigns marqueeBar. The pause call on the next line therefore reaches a real bar.
            noticeViewStub.visibility = View.VISIBLE
            marqueeBar?.pause()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Logger2.info(TAG, "onRestoreInstanceState:savedInstanceState=$savedInstanceState")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val windowInsetsController: WindowInsetsControllerCompat? =
            ViewCompat.getWindowInsetsController(mRootContentView)
        // Landscape goes full-screen: the status-bar padding is removed and the status bar is
        // hidden. Portrait restores both.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                Logger2.debug(TAG, "onConfigurationChanged Landscape")
                mRootContentView.setPadding(0, 0, 0, 0)
                windowInsetsController?.hide(WindowInsetsCompat.Type.statusBars())
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                Logger2.debug(TAG, "onConfigurationChanged Portrait")
                mRootContentView.setPadding(
                    0, DensityUtils.statusBarHeight(this), 0, 0
                )
                windowInsetsController?.show(WindowInsetsCompat.Type.statusBars())
            }
        }
    }

    // Kept as one instance so that onPause can remove exactly what onResume posted
    private val enableListenerAction = Runnable {
        orientationListener.enable()
    }
    /**
     * Only the first argument is used. A landscape reading starts the switch only when the current
     * fragment supports rotation.
     */
    private val orientationChangeCallback = { orientation: Int, isChangedToPortrait: Boolean ->
        if (detailFragment != null && orientation == Configuration.ORIENTATION_LANDSCAPE
            && detailFragment?.isRotationSupported() == true
        ) {
            trySwitchLandscape()
        }
    }

    /**
     * Returns false when there is no fragment, when rotation is unsupported, or when the quote is
     * grey and in the after-hours session. Past those checks it returns true, whether or not the
     * landscape screen actually starts.
     */
    private fun trySwitchLandscape(): Boolean {
        val fragment = detailFragment ?: return false
        if (fragment.isRotationSupported().not()) return false
        val stockSimpleQuote = fragment.quoteInfo
        if (isGrey(stockSimpleQuote)) {
            if (isAfterHoursSession(stockSimpleQuote)) return false
        }
        // Switches when system auto-rotate is on or the setting can't be read
        try {
            Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION) == 1
        } catch (e: Settings.SettingNotFoundException) {
            Logger2.warn(TAG, e.toString())
            true
        }.takeIf { it }?.apply {
            orientationListener.disable()
            Logger2.info(TAG, "autoRotate:跳转横屏")
            val closeRotation = false
            StockQuoteLandActivity.startActivity(
                this@StockDetailActivity,
                ArrayList(stocks.map(Stock::getId)),
                currentIndex,
                closeRotation
            )
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills stocks and currentIndex before super.onCreate. If no stock can be built, the
        // activity calls it and then finishes.
        if (!initViewModel()) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        // A saved index takes precedence over the intent position. It is not range-checked here;
        // toggleStock wraps it later.
        if (null != savedInstanceState) {
            currentIndex = savedInstanceState.getInt("KEY_INDEX", 0)
        }
        super.onCreate(savedInstanceState)
        orientationListener = object : OrientationEventListener(this) {
            // ori is in degrees, from 0 to 359, or ORIENTATION_UNKNOWN. Readings in (45,135] or
            // (225,315] count as landscape.
            override fun onOrientationChanged(ori: Int) {
                if (ori == ORIENTATION_UNKNOWN) return
                val newOrientation =
                    if (ori > 45 && ori <= 135 || ori > 225 && ori <= 315) Configuration.ORIENTATION_LANDSCAPE
                    else Configuration.ORIENTATION_PORTRAIT
                // A landscape reading counts on its own only within 15 degrees of a multiple of
                // 90. For example, 95 gives 5 and counts, while 120 gives 30 and does not.
                val degree = ori % 90
                val isNewLandscape =
                    newOrientation == Configuration.ORIENTATION_LANDSCAPE && (degree < 15 || degree > 75)
                // Also fires on the first landscape reading after a portrait one, whatever the
                // angle. For example, a move from 40 to 120 fires even though 120 is off-axis.
                val isChangedToPortrait =
                    orientation == Configuration.ORIENTATION_PORTRAIT && newOrientation == Configuration.ORIENTATION_LANDSCAPE
                if (isNewLandscape || isChangedToPortrait) {
                    Logger2.info(
                        TAG,
                        "竖屏切横屏:orientation=$ori"
                    )
                    orientationChangeCallback(newOrientation, isChangedToPortrait)
                }
                // Stored after the check, so the next reading is compared against this one.
                orientation = newOrientation
            }
        }

        // Finishes this screen when an ActivityEvent names this class. The subscription is tied to
        // the DESTROY lifecycle event.
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(
                this,
                ActivityEvent::class.java,
                com.trello.rxlifecycle4.android.ActivityEvent.DESTROY
            )
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it.activityName == StockDetailActivity::class.java.name }
            .subscribe(object : Consumer<ActivityEvent> {
                override fun accept(activityEvent: ActivityEvent) {
                    finish()
                }
            })
        // Only stored here. onResume applies it once the screen is back in front.
        SingleManager.getRxBus()
            .toAutoLifecycleObservable(this, StockChangeEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<StockChangeEvent>() {
                override fun onNext(event: StockChangeEvent) {
                    super.onNext(event)
                    pendingEvent = event
                }
            })

        SingleManager.getRxBus()
            .toAutoLifecycleObservable(this, OptionEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : RxObserver<OptionEvent>() {
                // Marks the current stock for a rebuild in onResume, but only when it is a US
                // stock option.
                override fun onNext(t: OptionEvent) {
                    super.onNext(t)
                    if (stocks[currentIndex].isUSStockOpt) {
                        usStockPending = true
                    }
                }
            })

        // Each new time-share data value shows the shared time-share view and fills it with the
        // dates.
        mTimeShareModel.timeShareDataLiveData.observe(this) {
            mTimeShareView.apply {
                show(this@StockDetailActivity)
                setDate(it)
            }
        }
    }

    override fun isHideKeyboardOnOutEdit(): Boolean {
        return true
    }

    override fun hideKeyboard(focusView: View?) {
        Keyboard.dismissCurrent()
    }

    override fun onResume() {
        super.onResume()
        mViewBinding.root.findViewById<FragmentContainerView>(R.id.stock_fragment_container).apply {
            // Enabling the listener is delayed by 200 ms. onPause removes the same Runnable
            // instance before disabling the listener.
            postDelayed(enableListenerAction, 200L)
        }
        // Jumps to the event's index only when the event refers to the stock currently shown. The
        // event is consumed in every case.
        pendingEvent?.let { event ->
            val targetIndex = event.index
            if (targetIndex != currentIndex && TextUtils.equals(
                    event.stockId,
                    stocks[currentIndex].id
                )
            ) {
                toggleStock(targetIndex, false, true)
            }
            pendingEvent = null
        }
        if (usStockPending) {
            usStockPending = false
            toggleStock(currentIndex, false, true)
        }
    }

    override fun onPause() {
        super.onPause()
        mViewBinding.root.findViewById<FragmentContainerView>(R.id.stock_fragment_container).apply {
            removeCallbacks(enableListenerAction)
        }
        orientationListener.disable()
    }

    override fun onDestroy() {
        super.onDestroy()
        bottomView?.release()
        stockTitle.release()
        // Removes the grey-market observers added for the bottom bar.
        viewModel?.getGreyMarketLiveData()?.removeObservers(this)
    }

    override fun onBackPressed() {
        // The back press is swallowed when the fragment handles it.
        detailFragment?.takeIf { it.interceptsBack() }?.let { return }
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so the index is part of the saved state that onCreate reads back.
        outState.putInt("KEY_INDEX", currentIndex)
        super.onSaveInstanceState(outState)
        Logger2.info(TAG, "onSaveInstanceState:outState=$outState")
    }

    fun setNoticeData(list: List<NotificationBar.NotificationItem>?) {
        // With no items, an existing bar is cleared and the stub stays uninflated. With items, the
        // stub is inflated, and the bar gets the list and starts scrolling.
        if (list == null || list.isEmpty()) {
            marqueeBar?.clear()
        } else {
            noticeViewStub.visibility = View.VISIBLE
            marqueeBar?.setMarqueeDataList(list)
            marqueeBar?.start()
        }
    }

    fun setBottomViewVisibility(visible: Boolean) {
        bottomBarViewStub.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * from marks a title-bar step, which can show the last-stock toast. fromToggleUpdate closes
     * the time-share view first. Any negative index maps to the last stock and any other index
     * wraps by modulo: with 4 stocks, -1 gives 3 and 4 gives 0.
     */
    private fun toggleStock(index: Int, from: Boolean, fromToggleUpdate: Boolean) {
        var currentIndex = index
        currentIndex = if (currentIndex < 0) stocks.size - 1 else currentIndex % stocks.size
        if (!(currentIndex >= 0 && currentIndex < stocks.size)) return

        if(fromToggleUpdate) dismissTimeSharing()
        this.currentIndex = currentIndex
        val stockSecu = stocks[currentIndex]
        val fragment = StockDetailFragment()
        val bundle = Bundle()
        bundle.putString("KEY_MARKET", stockSecu.market)
        bundle.putString("KEY_CODE", stockSecu.code)
        bundle.putInt("KEY_INDEX", currentIndex)
        bundle.putInt(
            "KEY_TARGET_TAB_INDEX",
            intent.getIntExtra("KEY_TARGET_TAB_INDEX", -1)
        )
        // The fragment also receives the intent's target tab index, -1 when absent, and its option
        // parameters. So every stock built here starts from the same launch settings.
        bundle.putBundle("option_param", intent.getBundleExtra("option_param"))

        fragment.initialization(bundle)

        // The transaction commits immediately and is allowed after state saving, so it can also
        // run from callbacks such as the permission refresh.
        supportFragmentManager.beginTransaction()
            .replace(R.id.stock_fragment_container, fragment)
            .commitNowAllowingStateLoss()
        stockTitle.flipperRestore()
        // The toast appears only for title-bar steps that land on the last stock of a list longer
        // than one.
        if (from && currentIndex > 0 && currentIndex == stocks.size - 1) {
            DialogUtils.showErrorToastRes(R.string.switched_last_stock)
        }
    }

    /**
     * Captures the content area. If the bottom bar also yields a bitmap, the two are joined
     * through concatBitmaps; otherwise only the content image is returned.
     */
    fun snapshot(): Bitmap? {
        val snapshotTools = SingleManager.getSnapshotTools()
        val singleBitmap = snapshotTools.captureView(
            mViewBinding.contentLayout
        )
        val bottomBitmap = snapshotTools.captureView(
            bottomView
        )
        return if (bottomBitmap == null) singleBitmap else snapshotTools
            .concatBitmaps(
                singleBitmap,
                bottomBitmap
            )
    }
}
