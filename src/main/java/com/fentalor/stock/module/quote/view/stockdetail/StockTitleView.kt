/*
 * Renders the title bar of a stock detail screen: back, search and share buttons, the stock name,
 * code and status line, a price line revealed by flipping on scroll, and margin, short,
 * daily-margin and hsgt badges held in ViewStubs. A StockDetailViewModel is attached through
 * bindViewModel, which resets the fields through the viewModel setter and then observes the quote
 * LiveData (chosen by greyType) and the margin-ratio LiveData. Quote emissions flow through
 * updateQuote into notifyPriceChanged, and ratio emissions flow through updateMarginRatio. Each
 * stub's inflate listener stores the inflated view in a nullable field and wires its click, so
 * code using those fields tolerates null until the stub is first shown. Horizontal swipes are
 * reported through toggleConsumer, and the host registers scrollListener and calls release.
 */
package com.fentalor.stock.module.quote.view.stockdetail

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.jvm.functions.Function1
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ViewStockTitleBinding
import com.fentalor.stock.module.quote.search.SearchAllActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel
import com.fentalor.stock.module.quote.stockquote.views.StockQuoteView
import com.fentalor.stock.module.share.base.ShareBaseDialogFragment
import com.fentalor.stock.module.share.base.ShareSnapshotDialogFragment
import com.fentalor.stock.module.trade.api.response.MarginRatioResp
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.common.SnapshotTools
import com.yx.basic.utils.log.Logger2
import com.yx.quote.domainmodel.model.Stock
import com.yx.quote.domainmodel.model.constant.GreyType
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yxzq.support.skin.widget.SkinCompatConstraintLayout
import dialog.CommonDialog
import app.feature.isAllFeaturesEnabled
import app.feature.isAnyFeatureEnabled
import app.quote.popup.MarginRatioPopup
import app.quote.popup.PermissionColorSpan
import app.dialog.DialogUtils
import app.quote.getChangeRounded
import app.quote.getChangeSummaryText
import app.quote.getCodeWithMarket
import app.quote.getNowPriceText2
import app.quote.getQuoteStockName
import app.quote.getQuoteTimeText
import app.quote.getRocText
import app.quote.getStatusText
import app.quote.getStockNameOrDefault
import app.quote.getUsStockHint
import app.quote.isIpoOrHalted
import quote.QuoteDataUtils
import kotlin.Unit
import share.createShareContentView
import share.getCurrentShareLink
import share.getShareIconWidth
import app.feature2.TradeFeature

/**
 * Implements StockQuoteView so the host can call attachStock and setGreyType; the context is cast
 * to Activity, BaseActivity, StockDetailActivity and LifecycleOwner on different paths, and only
 * the LifecycleOwner cast in bindViewModel and setGreyType is unguarded.
 */
class StockTitleView(context: Context, attr: AttributeSet) : SkinCompatConstraintLayout(
    context,
    attr
), StockQuoteView {
    val logTag = "StockTitleView"

    /**
     * Inflating with this as the parent attaches the layout to this view, and because property
     * initializers run in declaration order, the findViewById calls below can already resolve its
     * children.
     */
    private val binding = ViewStockTitleBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Minimum distance in pixels the pointer must travel before a gesture counts as a horizontal
     * swipe, used by both touch handlers.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Pointer position recorded on ACTION_DOWN and shared by onInterceptTouchEvent and
     * onTouchEvent to compute the swipe delta.
     */
    private var touchDownX = 0f
    private var touchDownY = 0f

    /**
     * Jumps back to the first flipper child; the animations are cleared first so the reset is
     * instant, and onScrollFlip sets them again before its next flip.
     */
    public fun flipperRestore() {
        if (flipper.getDisplayedChild() != 0) {
            flipper.setInAnimation(null)
            flipper.setOutAnimation(null)
            flipper.setDisplayedChild(0)
        }
    }

    private val shareClickListener: OnClickListener =
        View.OnClickListener { v -> onShareClick(context, v) }
    /**
     * Created on the first update that has a permission text and reused afterwards, with only its
     * text replaced.
     */
    private var permissionSpan: PermissionColorSpan? = null
    private val stockNameView: TextView = findViewById<TextView>(R.id.stock_name_tv)
        .also {
            it.ellipsize = TextUtils.TruncateAt.MARQUEE
        }
    private val stockCodeView: TextView = findViewById(R.id.stock_code_tv)

    private val stockStatusView: TextView = findViewById(
        R.id.stock_status_tv
    )

    /**
     * Null until priceStub inflates, so every write goes through a null check.
     */
    private var priceView: TextView? = null
    /**
     * The listener has to be registered before the stub is first made visible, which happens in
     * onScrollFlip.
     */
    private val priceStub: ViewStub = findViewById<ViewStub>(R.id.stock_price_view_stub)
        .also { priceStub ->
            priceStub.setOnInflateListener { stub, inflated -> onPriceInflated(stub, inflated) }
        }

    private var marginView: TextView? = null
    private val marginStub: ViewStub = findViewById<ViewStub>(R.id.margin_view_stub)

    private var shortView: View? = null

    private val shortStub: ViewStub = findViewById<ViewStub>(R.id.short_self_view_stub)
        .also {
            it.setOnInflateListener { stub, inflated ->
                onShortInflated(stub, inflated)
            }
        }

    private fun onShortInflated(stub: ViewStub, inflated: View) {
        shortView = inflated
        inflated.setOnClickListener { v -> onShortClick(v) }
    }

    /**
     * The inflated view is cast to TextView, so the stub's layout must be a TextView or this
     * throws ClassCastException.
     */
    init {
        marginStub.setOnInflateListener { stub, inflated ->
            marginView = inflated as TextView?
            marginView?.setOnClickListener { v -> onMarginClick(v) }
        }
    }

    private val dailyMarginStub: ViewStub =
        findViewById<ViewStub>(R.id.daily_margin_view_stub)
            .also { dailyMarginStub ->
                dailyMarginStub.setOnInflateListener { stub, inflated ->
                    onDailyMarginInflated(stub, inflated)
                }
            }

    private var hsgtIconView: ImageView? = null

    private val hsgtStub: ViewStub = findViewById<ViewStub>(R.id.hsgt_view_stub)
        .also { hsgtStub ->
            hsgtStub.setOnInflateListener { stub, inflated ->
                onHsgtInflated(stub, inflated)
            }
        }

    /**
     * The inflated view is cast to ImageView, so the stub's layout must be one.
     */
    private fun onHsgtInflated(stub: ViewStub?, inflated: View?) {
        hsgtIconView = inflated as ImageView?
        hsgtIconView?.setOnClickListener { v -> onHsgtIconClick(v) }
    }

    private var leverageView: TextView? = null
    private fun onDailyMarginInflated(stub: ViewStub?, inflated: View?) {
        leverageView = inflated as TextView?
        leverageView?.setOnClickListener { v -> onDailyMarginClick(v) }
    }

    private val flipper: ViewFlipper = findViewById<ViewFlipper>(
        R.id.stock_flipper
    )
    /**
     * Assigning this, including from bindViewModel, resets the displayed fields through
     * attachStock at once; a null value clears name and code.
     */
    var viewModel: StockDetailViewModel? = null
        set(value) {
            field = value
            attachStock(value?.stock)
        }

    /**
     * Selects which quote LiveData is observed; setGreyType moves the observer when it changes.
     */
    @GreyType
    private var greyType = 1

    init {
        binding.backButton.setOnClickListener { v -> onBackClick(context, v) }
        stockNameView.setOnClickListener { v -> onStockNameClick(v) }
        stockCodeView.setOnClickListener { v -> onStockCodeClick(v) }
        stockStatusView.setOnClickListener { v -> onStatusClick(v) }
        binding.shareButton.setOnClickListener(shareClickListener)
        binding.searchButton.setOnClickListener { v -> onSearchClick(context, v) }
    }

    /**
     * Not attached here; the host must register it on its NestedScrollView for the price flip to
     * happen.
     */
    val scrollListener: NestedScrollView.OnScrollChangeListener =
        NestedScrollView.OnScrollChangeListener { scrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
            onScrollFlip(context, scrollView, scrollX, scrollY, oldScrollX, oldScrollY)
        }
    private val marginObserver: Observer<MarginRatioResp> =
        Observer<MarginRatioResp> { marginRatioResp -> updateMarginRatio(marginRatioResp) }
    /**
     * Receives true when the finger moved left (negative dx) and false when it moved right.
     */
    var toggleConsumer: ((Boolean) -> Unit)? = null

    /**
     * Holds the last popup built by showLabelPopWin so updateQuote can refresh it and release can
     * dismiss it.
     */
    private var labelPopup: MarginRatioPopup? = null

    /**
     * Does nothing outside StockDetailActivity or before a stock is set. The title is captured
     * with its three buttons hidden, the page body comes from the activity snapshot, and
     * shareSnapshot adds a footer.
     */
    private fun onShareClick(context: Context, v: View) {
        if (context !is StockDetailActivity) return
        val stock = viewModel?.stock ?: return
        DialogUtils.createLoadingDialog(context, true)
        val snapshotTools = SingleManager.getSnapshotTools()
        val top = snapshotTools.captureViewHiding(this, binding.backButton, binding.shareButton, binding.searchButton)
        val bottom = context.snapshot()
        shareSnapshot(stock, snapshotTools, top, bottom, context)
    }

    private fun shareSnapshot(
        stock: Stock,
        snapshotTools: SnapshotTools,
        top: Bitmap?,
        bottom: Bitmap?,
        context: Context
    ) {
        // The footer view is measured to exactly this view's width and getShareIconWidth in
        // height, so it matches the width of the captured title.
        val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(getShareIconWidth(), MeasureSpec.EXACTLY)
        val sharedView = context.createShareContentView(
            this, getCurrentShareLink(), ResUtils.getAppString(
                R.string.share_slogan_7
            )
        )
        val iconSuff = snapshotTools.captureViewSized(sharedView, widthSpec, heightSpec)
        val concatBitmaps = snapshotTools.concatBitmaps(top, bottom, iconSuff)
        // The combined bitmap is stored on the SnapshotTools instance rather than passed to the
        // dialog, and the loading dialog is closed only after that.
        snapshotTools.cachedBitmap = concatBitmaps
        DialogUtils.dismissLoadingDialog()
        val shareDialog: ShareBaseDialogFragment = ShareSnapshotDialogFragment()
        val manager = (context as BaseActivity).supportFragmentManager
        shareDialog.showWith(manager)
    }

    /**
     * Runs on every quote emission: fills name and code, builds the status line, then refreshes
     * the price line and, if open, the popup.
     */
    private fun updateQuote(info: QuoteInfo?) {
        val s = getQuoteStockName(info)
        QuoteDataUtils.setTextValue(stockNameView, s)
        val code = getCodeWithMarket(info?.stock)
        QuoteDataUtils.setTextValue(stockCodeView, code)

        // stock status
        val permissionText = QuoteDataUtils.getPermissionText(viewModel?.stock)
        var status = getStatusText(info)
        val quoteTime = getQuoteTimeText(info)
        val usStockHint = getUsStockHint(info)
        var statusText: String
        // The delay tip is added only for level-0 quotes that are neither IPO nor halted;
        // otherwise the last segment is empty, leaving a trailing space.
        statusText = if (info!!.quote_level == 0 && !info.isIpoOrHalted) {
            ResUtils.getAppString(R.string.stock_tip_delay)
        } else {
            ""
        }
        // Without a permission label the joined text is set plainly. With one, e.g. label "X" and
        // status "S T H D", the text becomes "X S T H D" and the span covers indexes 0 to 1, the
        // label alone.
        if (permissionText == null || permissionText.isEmpty()) {
            statusText =
                status + " " + quoteTime + " " + usStockHint + " " + statusText
            QuoteDataUtils.setTextValue(stockStatusView, statusText)
        } else {
            status = status + " " + quoteTime + " " + usStockHint + " " + statusText
            statusText = permissionText + " " + status
            var spannable = SpannableString(statusText)
            // Read into a local so the null check and the updateText call see the same instance.
            val permissionSpan = this.permissionSpan
            if (permissionSpan == null) {
                val dividerColor = ResUtils.getAppColor(R.color.klineDividerColor)
                val textColor = ResUtils.getAppColor(R.color.title_quote_permission_color)
                this.permissionSpan = PermissionColorSpan(
                    dividerColor,
                    textColor,
                    permissionText
                )
            } else {
                permissionSpan.updateText(permissionText)
            }
            spannable.setSpan(
                this.permissionSpan,
                0,
                permissionText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            stockStatusView.text = spannable
        }

        notifyPriceChanged(info)

        labelPopup?.let {
            if (it.isShowing) {
                it.updatePriceInfo(info)
            }
        }
    }

    /**
     * No-op until the price stub is inflated; joins price, change summary and rate with single
     * spaces and colours the text by getChangeRounded.
     */
    private fun notifyPriceChanged(info: QuoteInfo?) {
        priceView?.let { view ->
            view.let {
                QuoteDataUtils.setTextValue(
                    view, getNowPriceText2(info) + " " + getChangeSummaryText(
                        info
                    ) + " " + getRocText(info)
                )
                priceView?.setTextColor(getChangeRounded(info))
            }
        }
    }

    private fun onStockCodeClick(v: View) {
        showLabelPopWin()
    }

    /**
     * Shared by the name, code and every badge click handler.
     */
    private fun showLabelPopWin() {
        val stockNameEllipSizeCount = stockNameView.layout?.getEllipsisCount(0) ?: 0
        // The popup opens only when there is hidden information: a truncated name or at least one
        // visible badge. After inflation ViewStub forwards visibility to the inflated view, so
        // that view is checked instead of the stub.
        if (stockNameEllipSizeCount > 0 || isBadgeVisible(marginStub, marginView) || isBadgeVisible(shortStub, shortView) || isBadgeVisible(dailyMarginStub, leverageView) || isBadgeVisible(hsgtStub, hsgtIconView)) {
            // 未加载完数据都不处理
            val quoteInfo = viewModel?.getQuoteLiveData()?.value ?: return
            // A new popup is built on each call and replaces the stored reference; it is bound
            // with the current quote and the current margin ratio, which may be null.
            labelPopup =
                MarginRatioPopup(
                    context,
                    true
                )
            labelPopup?.bindQuoteInfo(
                quoteInfo,
                viewModel?.getMarginRatioLiveData()?.value
            )
            labelPopup?.showAsDropDown(this)
        }
    }

    /**
     * Before inflation only the stub carries a visibility; after it, ViewStub forwards visibility
     * to the inflated view, which then holds the real state.
     */
    private fun isBadgeVisible(stub: ViewStub, inflated: View?): Boolean =
        (inflated?.visibility ?: stub.visibility) == VISIBLE

    private fun showStatusDetailDialog() {
        if (context !is Activity)
            return
        val layout = stockStatusView.layout
        if (layout == null || 0 == layout.getEllipsisCount(0)) {
            // only when the status text is truncated
            return
        }
        val permissionText = QuoteDataUtils.getPermissionText(viewModel?.stock)
        // Strips the permission label so the dialog shows only the status segments.
        val statusText = stockStatusView.text.toString().replace(permissionText!!, "")
        CommonDialog.builder(context as Activity)
            .message(statusText)
            .title(null)
            .gravity(Gravity.CENTER)
            .build()
            .show()
    }

    /**
     * Each badge shows only when the first list entry has a ratio above zero (null counts as 0.0)
     * and its trade features are on, and an empty list hides all three. Setting a stub VISIBLE
     * inflates it on first use, firing its listener.
     */
    private fun updateMarginRatio(marginRatioResp: MarginRatioResp) {
        val empty = marginRatioResp.list.isEmpty()
        marginStub.visibility =
            if (!empty && (marginRatioResp.list[0].mortgageRatio?.toDouble() ?: 0.0) > 0.0
                && isAllFeaturesEnabled(TradeFeature.ACCOUNT_MARGIN)
            ) VISIBLE else GONE
        shortStub.visibility =
            if (!empty && (marginRatioResp.list[0].shortSellHoldRatio?.toDouble() ?: 0.0) > 0.0
                && isAnyFeatureEnabled(
                    TradeFeature.ORDER_US_SHORT,
                    TradeFeature.ORDER_US_SHORT_ACCOUNT
                )
            ) VISIBLE else GONE

        // 如果是港股，才显示
        dailyMarginStub.visibility =
            if (!empty && (marginRatioResp.list[0].leverageRatio?.toDouble() ?: 0.0) > 0.0
                && isAllFeaturesEnabled(TradeFeature.ORDER_DAYMARGIN_HK)
                && viewModel?.stock?.isHKStock() == true
            ) VISIBLE else GONE

        // Runs after the visibility assignments, so a stub just made VISIBLE has already set
        // leverageView; the ratio is truncated, e.g. 5.8 gives "5X". If the badge was never
        // inflated, no text is written.
        marginRatioResp.list.firstOrNull()?.leverageRatio?.let {
            val leverage = it.toDouble()
            val leverageText = "${leverage.toInt()}X"
            leverageView?.text = leverageText
        }
    }

    private fun onMarginClick(v: View) {
        showLabelPopWin()
    }


    /**
     * Search opens only once a stock is set, though the stock itself is not passed on.
     */
    private fun onSearchClick(context: Context, v: View) {
        val stock = viewModel?.stock ?: return
        SearchAllActivity.start(context)
    }

    private fun onShortClick(v: View) {
        showLabelPopWin()
    }

    private fun onDailyMarginClick(v: View) {
        showLabelPopWin()
    }

    private fun onHsgtIconClick(v: View) {
        showLabelPopWin()
    }

    /**
     * Back is delegated to the activity; with a non-Activity context the tap is ignored.
     */
    private fun onBackClick(context: Context, v: View?) {
        if (context is Activity) context.onBackPressed()
    }


    private fun onStatusClick(v: View) {
        showStatusDetailDialog()
    }

    private val quoteObserver: Observer<QuoteInfo?> =
        Observer<QuoteInfo?> { quoteInfo -> updateQuote(quoteInfo) }

    /**
     * Fills the new price view at once from the current quote value, so the first flip shows a
     * price without waiting for the next emission.
     */
    private fun onPriceInflated(stub: ViewStub?, inflated: View?) {
        priceView = inflated as TextView?
        notifyPriceChanged(viewModel?.getQuoteLiveData(greyType)?.value)
    }

    /**
     * Called on each scroll change; returns early while the flipper is auto-flipping.
     */
    private fun onScrollFlip(
        context: Context,
        view: NestedScrollView?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        if (flipper.isFlipping)
            return

        val displayedChild = flipper.displayedChild
        // Scrolling away from the top while child 0 shows slides the price line in from the
        // bottom; returning to scrollY <= 0 while child 1 shows slides back. Other states do
        // nothing, so repeated scroll events don't trigger the flip again.
        if (scrollY > 0 && displayedChild == 0) {
            // Child 1 wraps the price stub, which its first showing inflates.
            priceStub.visibility = VISIBLE
            flipper.setInAnimation(context, R.anim.in_bottom)
            flipper.setOutAnimation(context, R.anim.out_top)
            flipper.showNext()
        } else if (scrollY <= 0 && displayedChild == 1) {
            flipper.setInAnimation(context, R.anim.in_top)
            flipper.setOutAnimation(context, R.anim.out_bottom)
            flipper.showPrevious()
        }
    }

    /**
     * Takes the gesture from children once the move is mostly horizontal: e.g. with touchSlop 16,
     * dx -30 and dy 10 returns true, so the rest of the gesture goes to onTouchEvent.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        Logger2.log(logTag, "onInterceptTouchEvent;event=$event")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
                touchDownY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                // 往左/右滑动
                val dx = event.x - touchDownX
                val dy = event.y - touchDownY
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }

    /**
     * Always returns true so this view keeps getting the gesture up to ACTION_UP; the swipe is
     * judged on the full down-to-up delta, and dx < 0 passes true to toggleNextStock.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        Logger2.log(logTag, "onTouchEvent;event=$event")
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
                touchDownY = event.y
            }

            MotionEvent.ACTION_UP -> {
                // 往左/右滑动
                val dx = event.x - touchDownX
                val dy = event.y - touchDownY
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    toggleNextStock(dx < 0)
                }
            }
        }
        return true
    }

    private fun onStockNameClick(v: View) {
        showLabelPopWin()
    }

    /**
     * Resets to the initial state for a stock: name and code if known, placeholders for status and
     * price, flat colour, and every badge hidden until margin data arrives.
     */
    override fun attachStock(stock: Stock?) {
        stockNameView.text = stock?.let { getStockNameOrDefault(it) }
        stockCodeView.text = stock?.let { getCodeWithMarket(it) }

        stockStatusView.setText(R.string.stock_value_default)
        priceView?.setText(R.string.stock_value_default)
        priceView?.setTextColor(ResUtils.getAppColor(R.color.flat))

        marginStub.visibility = GONE
        shortStub.visibility = GONE
        dailyMarginStub.visibility = GONE
        hsgtStub.visibility = GONE
    }

    private fun toggleNextStock(atLeft: Boolean) {
        toggleConsumer?.invoke(atLeft)
    }

    /**
     * The host calls this when leaving so a popup left open is dismissed.
     */
    public fun release() {
        labelPopup?.let {
            if (it.isShowing)
                it.dismiss()
        }
    }

    /**
     * A null model is ignored and the current binding kept. Observers leave the old model first so
     * it no longer drives this view, and assigning viewModel runs attachStock before the new
     * observers attach; LiveData then delivers its latest value once the owner is active.
     */
    public fun bindViewModel(model: StockDetailViewModel?) {
        if (model == null) return
        viewModel?.getQuoteLiveData(greyType)?.removeObserver(quoteObserver)
        viewModel?.getMarginRatioLiveData()?.removeObserver(marginObserver)

        viewModel = model
        viewModel?.getQuoteLiveData(greyType)?.observe(context as LifecycleOwner, quoteObserver)
        viewModel?.getMarginRatioLiveData()?.observe(context as LifecycleOwner, marginObserver)
    }

    /**
     * Only the quote observer moves, since the margin-ratio LiveData takes no grey type. Without a
     * view model only the field changes, and bindViewModel uses it later.
     */
    override fun setGreyType(@GreyType greyType: Int) {
        if (this.greyType != greyType) {
            viewModel?.getQuoteLiveData(this.greyType)?.removeObserver(quoteObserver)
            this.greyType = greyType
            viewModel?.getQuoteLiveData(this.greyType)
                ?.observe(context as LifecycleOwner, quoteObserver)
        }
    }
}
