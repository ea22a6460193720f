/*
 * Feeds a RecyclerView whose rows mix header, empty, more and order items, using each row's layout
 * id as its view type. Order rows show the fields and action buttons of an OrderItemModel. Tapping
 * a row without its own click handler toggles a single expanded selection that reveals the action
 * bar. The quick add and sub buttons step a locally cached price by the market's spread step and
 * show it at once. They then push it through a 50 ms debounced stream that calls the model's
 * onPriceChange on the main thread. priceCache is shared by binding, the buttons and that stream,
 * and both callbacks given to onPriceChange clear it.
 */
package com.fentalor.stock.module.trade.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fentalor.stock.R
import com.fentalor.stock.databinding.TodayOrderItemBinding
import com.fentalor.stock.utils.MarketTypeChecker
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.visible
import com.yx.basic.base.BaseApplication
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.api.user.response.MessageResponse
import com.yx.basic.model.quote.QuoteModelHelper
import com.yx.quote.conduct.http.api.StockID
import com.yx.quote.domainmodel.manager.QuoteManager
import com.yx.quote.domainmodel.model.Stock
import app.trade.toPriceString
import draw.DensityUtils
import app.util.PinyinUtil
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observable
import app.trade.asset.TradeTypeDrawables
import event.AssetChangeEvent
import app.feature.isFeatureEnabled
import app.feature2.TradeFeature
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import orderitem.EmptyOrderItem
import orderitem.InactiveOrderHeader
import orderitem.MoreOrderItem
import orderitem.OrderItemModel
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

/**
 * Holds no reference to its RecyclerView; every list refresh goes through notifyDataSetChanged, so
 * all visible rows rebind and read priceCache again.
 */
class OrderListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Mixed row types: InactiveOrderHeader, EmptyOrderItem, MoreOrderItem and OrderItemModel.
     */
    private val items = mutableListOf<Any>()
    /**
     * Adapter position of the expanded row, or -1 for none; it is an index into items, so
     * replacing items does not move it unless updateItems is asked to reset it.
     */
    private var selectedPosition = -1
    /**
     * Receives the tapped position on every toggle, including the tap that collapses the row.
     */
    private var onSelectListener: ((Int) -> Unit)? = null

    // Order id -> price adjusted locally with the quick add/sub buttons
    private var priceCache = mutableMapOf<String, String>()

    // Receives quick price changes, which are debounced before being submitted
    private var stockSubject: ObservableEmitter<Pair<OrderItemModel, String>>? = null

    /**
     * The create block runs only once subscribe is called, on an io thread because of subscribeOn,
     * and only then is stockSubject set; until then stockSubject?.onNext drops taps. debounce
     * passes only the last pair after 50 ms without a new one, so three taps 20 ms apart submit
     * only the third price.
     */
    init {
        Observable.create<Pair<OrderItemModel, String>> { emitter ->
            stockSubject = emitter
        }.debounce(50, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val model = it.first
                val price = it.second
                // onPriceChange gets the order, the new price and two callbacks. The first drops
                // every local price and rebinds all rows, so each row shows its model price again.
                // The second stores the price in the model only when success is true.
                model.onPriceChange?.invoke(model, price, {
                    priceCache.clear()
                    notifyDataSetChanged()
                    // Both callbacks post an AssetChangeEvent on the shared bus after the cache is
                    // cleared.
                    SingleManager.getRxBus().post(AssetChangeEvent(MessageResponse.AssetChange()))
                }, { success ->
                    if (success) {
                        model.updatePrice(price)
                    }
                    // Clearing here, whatever the outcome, unblocks the quick buttons of every
                    // other order; this path does not rebind, so rows keep their current text
                    // until their next bind.
                    priceCache.clear()
                    SingleManager.getRxBus().post(AssetChangeEvent(MessageResponse.AssetChange()))
                })
            }

    }

    /** Runs the action once, on the main thread, with the stock of the first quote that carries its infos (its stc). */
    private fun subscribeStock(stock: Stock, action: (Stock) -> Unit) {
        // Quote permission is looked up for the market of the stock being watched.
        val type = stock.market
        val quotePermission = SingleManager.getUserInfo().getQuotePermission(type)
        val stream = QuoteManager.buildRealtimeStream(
            listOf(StockID(stock)),
            1,
            quotePermission
        )

        stream.setSubscribeEnable(false)
        // Only successful data-source updates that carry infos pass, and take(1) ends the watch
        // after the first, so the action runs at most once per call; on error the trace is printed
        // and the action never runs.
        QuoteModelHelper.getQuoteManager().beginWatchStream(stream)
            .filter { it.isSuccessed && it.isDataSource }
            .filter { it.infos != null }
            .take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Falls back to the passed stock when the update has no single info.
                action(it.singleInfo?.stock ?: stock)
            }, { it.printStackTrace() })
    }


    /**
     * Tapping the expanded row collapses it: with 3 selected, tapping 3 sets -1 and tapping 5 sets
     * 5; either way the listener gets the tapped position.
     */
    private fun setSelectedPosition(position: Int) {
        selectedPosition = if (position == selectedPosition) -1 else position
        notifyDataSetChanged()
        onSelectListener?.invoke(position)
    }

    fun setOnSelectListener(listener: ((Int) -> Unit)?) {
        onSelectListener = listener
    }

    /**
     * Returns the live list itself, so changes made through it are not followed by
     * notifyDataSetChanged.
     */
    fun getItems() = items

    /**
     * Keeps selectedPosition, so the expanded index stays on whatever row lands at that position.
     */
    fun setItems(newItems: List<Any>?) {
        updateItems(newItems, false)
    }

    fun updateItems(newItems: List<Any>?, isLite: Boolean) {
        // isLite resets the selection before the list is replaced; a null list leaves the adapter
        // empty.
        if (isLite) selectedPosition = -1
        items.clear()
        newItems?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * View types are layout ids, which lets onCreateViewHolder inflate viewType directly; any row
     * that is not one of the three marker types is treated as an order.
     */
    override fun getItemViewType(position: Int): Int {
        // Out-of-range positions get the default type, which onCreateViewHolder also maps to an
        // order holder.
        val data = items.getOrNull(position) ?: return super.getItemViewType(position)
        return when (data) {
            is InactiveOrderHeader -> R.layout.today_final_title
            is EmptyOrderItem -> R.layout.today_order_nofinal_empty_item
            is MoreOrderItem -> R.layout.layout_account_more
            else -> R.layout.today_order_item
        }
    }

    /**
     * Collapses the action bar without calling onSelectListener.
     */
    fun clearSelection() {
        selectedPosition = -1
        notifyDataSetChanged()
    }

    // type 1 sorts by name ascending, -1 descending; any other value keeps the order
    fun sortOrders(data: List<OrderItemModel>, type: Int): List<OrderItemModel> {
        // sortedWith returns a new, stable sort, so orders whose names share a first initial keep
        // their input order; for other types data is returned as given.
        return when (type) {
            1 -> {
                data.sortedWith { o1, o2 -> compareAscending(o1, o2) }
            }
            -1 -> {
                data.sortedWith { o1, o2 -> compareDescending(o1, o2) }
            }
            else -> data
        }
    }
    /**
     * Only the first character of the name is converted, so names are ranked by their first
     * initial alone.
     */
    private fun firstPinyinLetter(text: String): String {
        if (text.isEmpty()) {
            return text
        }
        return PinyinUtil.getPinyinInitials(text.substring(0, 1))
    }

    private fun compareAscending(o1: OrderItemModel, o2: OrderItemModel): Int {
        // Null or empty names sort after all named orders in both directions, since
        // compareDescending returns the same 1 and -1 for them.
        if(o1.name.isNullOrEmpty() && o2.name.isNullOrEmpty()) return 0
        if(o1.name.isNullOrEmpty()) return 1
        if(o2.name.isNullOrEmpty()) return -1

        val o1PinYin = firstPinyinLetter(o1.name)
        val o2PinYin = firstPinyinLetter(o2.name)

        return o1PinYin.compareTo(o2PinYin)
    }

    private fun compareDescending(o1: OrderItemModel, o2: OrderItemModel): Int {
        if(o1.name.isNullOrEmpty() && o2.name.isNullOrEmpty()) return 0
        if(o1.name.isNullOrEmpty()) return 1
        if(o2.name.isNullOrEmpty()) return -1

        val o1PinYin = firstPinyinLetter(o1.name)
        val o2PinYin = firstPinyinLetter(o2.name)

        // Arguments are swapped for the reverse order while the empty-name rule above stays
        // unchanged.
        return o2PinYin.compareTo(o1PinYin)
    }

    /**
     * Header and empty rows have no bind step; only more rows and order rows are filled.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items.getOrNull(position) ?: return
        if (holder is MoreOrderHolder) {
            holder.bind(item as MoreOrderItem)
        } else if (holder is OrderHolder) {
            // The cast holds because OrderHolder is created for every view type that is not one of
            // the three markers.
            val data = item as OrderItemModel
            // Quick buttons are wired before bind, and both reassign their listeners on each bind
            // because holders are recycled between orders.
            bindQuickButtons(holder, data)
            // The click lambda captures this bind's position, which setSelectedPosition toggles.
            holder.bind(data, position == selectedPosition) {
                setSelectedPosition(position)
            }
        }
    }

    /**
     * Each branch inflates the layout id received as viewType; the order layout goes through its
     * view binding instead.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.layout_account_more -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(viewType, parent, false)
                MoreOrderHolder(view)
            }

            R.layout.today_final_title -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(viewType, parent, false)
                FinalStateDividerHolder(view)
            }

            R.layout.today_order_nofinal_empty_item -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(viewType, parent, false)
                EmptyHolder(view)
            }

            else -> {
                val binding = TodayOrderItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                OrderHolder(binding)
            }
        }

    }

    /**
     * Inner so that bind can read the adapter's priceCache.
     */
    inner class OrderHolder(val binding: TodayOrderItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Action labels do not depend on the order, so they are set once per holder rather than on
         * each bind.
         */
        init {
            BaseApplication.getInstance()
            binding.tvQuote.text = ResUtils.getString(R.string.quotes)
            binding.tvModify.text = ResUtils.getString(R.string.modify_order)
            binding.tvCancel.text = ResUtils.getString(R.string.order_cancel)
            binding.tvCancelAll.text = ResUtils.getString(R.string.order_cancel_all)
            binding.tvTrade.text = ResUtils.getString(R.string.trade)
            binding.tvOrderDetail.text = ResUtils.getString(R.string.orders_detail)
            binding.tvShare.text = ResUtils.getString(R.string.share)
        }

        fun bind(data: OrderItemModel, selected: Boolean, action: () -> Unit) {
            val context = BaseApplication.getInstance()
            val market = data.market
            val isOption = market.equals("usoption", true)
            val isUS = market.equals("us", true)
            val isCrypto = MarketTypeChecker.isCryptoMarket(market)
            val isHKStock = market.equals("hk", true)
            val isAShare = MarketTypeChecker.isAShareMarket(market)
            // Quick price buttons are offered only for these three order types.
            val canQuotesQuickTrade = arrayOf("LMT", "SP", "ELMT").contains(data.orderType)

            // The action bar is open only on the selected row.
            binding.layoutActions.visibility = if (selected) View.VISIBLE else View.GONE

            binding.tvFlag.text = data.flagText
            binding.tvFlag.visibility = if (data.isFlagged) View.VISIBLE else View.GONE
            binding.tvName.text = data.name
            binding.tvMarket.text = "${data.code}.${data.market?.uppercase()}"

            // A price stepped with the quick buttons is shown instead of the model price until
            // priceCache is cleared, so rebinding does not undo a pending change.
            binding.tvPrice.text =
                priceCache.takeIf { it.contains(data.orderId) }?.get(data.orderId)
                    ?: data.price

            binding.tvSubtitle.text = data.dealPrice
            binding.tvDetail.text = data.orderQuantity
            binding.tvTime.text = data.time
            binding.tvStatus.text = data.status
            binding.tvTradeType.text = data.type

            // Each action is shown only when its callback is set, and listeners are reassigned so
            // a recycled holder runs the current order's callback.
            binding.tvQuote.visibility = if (data.onQuote == null) View.GONE else View.VISIBLE
            binding.tvQuote.setOnClickListener { data.onQuote?.invoke() }

            binding.tvModify.visibility = if (data.onModify == null) View.GONE else View.VISIBLE
            binding.tvModify.setOnClickListener { data.onModify?.invoke() }

            binding.tvCancel.visibility = if (data.onCancel == null) View.GONE else View.VISIBLE
            // Cancel passes false and cancel all passes true to the same onCancel callback.
            binding.tvCancel.setOnClickListener { data.onCancel?.invoke(false) }

            // Cancel all also needs the ORDER_CANCEL_ALL feature and an HK, US, US option or
            // A-share market, so a crypto order never shows it.
            binding.tvCancelAll.visibility = if (data.onCancel == null) View.GONE else {
                if (isFeatureEnabled(TradeFeature.ORDER_CANCEL_ALL) && (isHKStock || isUS || isOption || isAShare))
                    View.VISIBLE
                else View.GONE

            }
            binding.tvCancelAll.setOnClickListener { data.onCancel?.invoke(true) }

            binding.tvTrade.visibility = if (data.onTransaction == null) View.GONE else View.VISIBLE
            binding.tvTrade.setOnClickListener {
                data.onTransaction?.invoke()
            }

            binding.tvOrderDetail.visibility = if (data.onDetail == null) View.GONE else View.VISIBLE
            binding.tvOrderDetail.setOnClickListener { data.onDetail?.invoke() }

            binding.tvShare.visibility = if (data.onShare == null) View.GONE else View.VISIBLE
            binding.tvShare.setOnClickListener { data.onShare?.invoke() }

            // sortIndex is used as a drawable resource on the status; without one the drawables
            // are cleared, which a recycled holder needs.
            data.sortIndex?.let {
                ResUtils.setRightDrawableRes(context, binding.tvStatus, it, DensityUtils.dp(10.0f), DensityUtils.dp(10.0f))
            } ?: binding.tvStatus.setCompoundDrawables(null, null, null, null)
            binding.tvStatus.setOnClickListener { data.onAmend?.invoke() }
            // The status is clickable only when onAmend is set.
            binding.tvStatus.isClickable = data.onAmend != null

            binding.tvName.setTextColor(ResUtils.getAppColor(data.titleColor))
            binding.tvMarket.setTextColor(ResUtils.getAppColor(data.marketColor))
            binding.tvPrice.setTextColor(ResUtils.getAppColor(data.priceColor))
            binding.tvSubtitle.setTextColor(ResUtils.getAppColor(data.subtitleColor))
            binding.tvDetail.setTextColor(ResUtils.getAppColor(data.detailColor))
            binding.tvTime.setTextColor(ResUtils.getAppColor(data.timeColor))
            // The status text reuses the title color.
            binding.tvStatus.setTextColor(ResUtils.getAppColor(data.titleColor))
            binding.tvTradeType.setTextColor(ResUtils.getAppColor(data.typeColor))

            data.badgeInfo
            // A background shows the badge view; the extra badge view stays hidden on both paths.
            data.background?.let {
                binding.viewBadge.background = it
                binding.viewBadge.visibility = View.VISIBLE
                binding.viewBadgeExtra.visibility = View.GONE
            } ?: run {
                binding.viewBadgeExtra.visibility = View.GONE
                binding.viewBadge.visibility = View.GONE
            }


            // Option and crypto names get two lines; other markets get one.
            binding.tvName.maxLines =
                if (market.equals("usoption", true) || isCrypto) 2 else 1

            // The code and market line is shown only for options and crypto, though its text is
            // set for every order.
            binding.tvMarket.visible(isOption || isCrypto)

            // Both quick buttons need one of the three order types and an onPriceChange callback.
            binding.ivQuickAdd.visibility =
                if (!canQuotesQuickTrade) View.GONE else if (data.onPriceChange == null) View.GONE else View.VISIBLE

            binding.ivQuickSub.visibility =
                if (!canQuotesQuickTrade) View.GONE else if (data.onPriceChange == null) View.GONE else View.VISIBLE

            binding.viewQuickColor.background = data.quickColor?.let { ResUtils.getAppDrawable(it) }
            // INVISIBLE keeps the color strip's space in the layout when no quick color is set.
            binding.viewQuickColor.visibility = if (data.quickColor == null) View.INVISIBLE else View.VISIBLE

            binding.ivTradeFlag.visibility = if (data.isTradeVisible) View.VISIBLE else View.GONE
            binding.ivTradeTypeFlag.visibility = if (data.isTradeType) View.VISIBLE else View.GONE

            itemView.setOnClickListener {
                // onItemClick returns Unit when set, so the elvis branch runs only when it is
                // null; only then does a tap toggle the selection.
                data.onItemClick?.invoke() ?: action()
            }

            ResUtils.setLeftDrawableRes(
                context,
                binding.tvQuote,
                R.drawable.quote,
                DensityUtils.dp(20.0f),
                DensityUtils.dp(20.0f)
            )

            ResUtils.setLeftDrawableRes(
                context,
                binding.tvModify,
                R.drawable.order_edit,
                DensityUtils.dp(20.0f),
                DensityUtils.dp(20.0f)
            )
            ResUtils.setLeftDrawableRes(
                context,
                binding.tvCancel,
                R.drawable.revoke,
                DensityUtils.dp(20.0f),
                DensityUtils.dp(20.0f)
            )

            ResUtils.setLeftDrawableRes(
                context,
                binding.tvCancelAll,
                R.drawable.revoke_all,
                DensityUtils.dp(20.0f),
                DensityUtils.dp(20.0f)
            )
            ResUtils.setLeftDrawableRes(
                context,
                binding.tvTrade,
                R.drawable.transaction,
                DensityUtils.dp(20.0f),
                DensityUtils.dp(20.0f)
            )

            ResUtils.setLeftDrawableRes(
                context,
                binding.tvOrderDetail,
                R.drawable.trade_history,
                DensityUtils.dp(20.0f),
                DensityUtils.dp(20.0f)
            )
            ResUtils.setLeftDrawableRes(
                context,
                binding.tvShare,
                R.drawable.ic_share_hold,
                DensityUtils.dp(20.0f),
                DensityUtils.dp(20.0f)
            )

            // Margin takes precedence over ODD; other orders have their drawables cleared because
            // the holder may have shown one before.
            if (data.isMargin) {
                TradeTypeDrawables.setMargin(binding.tvTradeType)
            } else if (data.orderType == "ODD") {
                TradeTypeDrawables.setOdd(binding.tvTradeType)
            } else {
                binding.tvTradeType.setCompoundDrawables(null, null, null, null)
            }
        }
    }

    /**
     * Runs on every bind of an order row and captures that bind's data and holder.
     */
    private fun bindQuickButtons(holder: OrderHolder, data: OrderItemModel) {
        // Null id, code or market become empty strings; an empty id still keys priceCache like any
        // other.
        val quickId = data.orderId.orEmpty()
        val quickCode = data.code.orEmpty()
        val quickMarket = data.market.orEmpty()

        // A new Stock is built on each bind from market and code.
        val stock = Stock.newStock(quickMarket, quickCode)

        // Moves the cached price one spread step up (the step above it, last) or down (the step
        // below it, first) and emits it. The first tap starts from the model price.
        val applyPriceStep = { isAdd: Boolean, quoted: Stock ->
            val current = priceCache.getOrPut(quickId) { data.price.orEmpty() }
            val steps = MarketTypeChecker.getSpreadTickSize(current.toDouble(), quoted.stc, quickMarket, quoted)
            val step = if (isAdd) steps.last() else -steps.first()
            val newPrice = (BigDecimal(current) + BigDecimal(step)).toDouble().toPriceString()
            priceCache[quickId] = newPrice
            holder.binding.tvPrice.text = newPrice
            stockSubject?.onNext(data to newPrice)
        }

        val action = { isAdd: Boolean ->
            // Only one order can be adjusted until the pending change is submitted
            if (priceCache.isEmpty() || priceCache.containsKey(quickId)) {
                // For HK stocks the step waits for stock.info; without it the quote stream is
                // watched first and the step runs with the quoted stock (its stc) once it arrives.
                if (stock.isHKStock) {
                    if (stock.info != null) {
                        applyPriceStep(isAdd, stock)
                    } else {
                        // Each tap without info opens its own one-shot watch, and the step applies
                        // to whatever price is cached when the quote arrives.
                        subscribeStock(stock) {
                            applyPriceStep(isAdd, it)
                        }
                    }
                } else {
                    applyPriceStep(isAdd, stock)
                }
            }
        }

        // Add takes the last spread step and sub the first, both through the same gate.
        holder.binding.ivQuickAdd.setOnClickListener { action(true) }
        holder.binding.ivQuickSub.setOnClickListener { action(false) }
    }
}
