/*
 * Shows a 4-column grid of hot stocks and strategies that the user can tick, then adds the ticked
 * ones to the watchlist and strategy list. onCreate clears the first_in flag and calls
 * loadHotStocks. A successful response goes through updateCategories, which rebuilds the shared
 * items list of title, stock and strategy rows. The adapter, decoration and span lookup all read
 * that list. Row clicks flip isSelected and refresh the count on the add button. Failure, an empty
 * response, the add button and the skip button all end in skipToSettings, which opens
 * InitSettingActivity and closes this screen.
 */
package com.fentalor.stock.module.quote.optional

import injector.ViewHolder
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import collection.CollectionUtils
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.api.HotStockLoader
import com.fentalor.stock.module.quote.api.bean.SelectableItem
import com.fentalor.stock.module.quote.api.bean.StockItem
import com.fentalor.stock.module.quote.api.bean.StrategyItem2
import com.fentalor.stock.module.quote.api.bean.TitleItem
import com.fentalor.stock.module.quote.api.response.HotStockDtoResponse
import com.fentalor.stock.module.quote.optional.views.HotStockDecoration
import com.fentalor.stock.module.user.InitSettingActivity
import com.fentalor.stock.utils.GlideUtil
import com.fentalor.stock.utils.RecyclerUtils
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.fentalor.stock.views.state.StateLayout
import com.yx.basic.base.BaseActivity
import com.yx.basic.common.SingleManager
import com.yx.basic.model.http.engine.base.BaseResponse
import com.yx.quote.domainmodel.model.Stock
import app.dialog.DialogUtils
import com.trello.rxlifecycle4.android.ActivityEvent
import observer.ResponseObserver
import app.optional.StrategyManager
import app.util.CommonUtils
import app.util.ObjectUtil
import app.util.PrefsHolder

/**
 * 热门股票选择
 */
class HotStockActivity : BaseActivity() {

    companion object

    /**
     * This is the single backing list for the adapter, HotStockDecoration and the span lookup, and
     * all three index it by adapter position, so it must change only together with adapter
     * updates.
     */
    val items: MutableList<SelectableItem> = ArrayList()
    private var listView: RecyclerView? = null
    private var skipView: TextView? = null
    private var addTextView: TextView? = null
    private var adapter: SlimAdapter? = null
    var stateLayout: StateLayout? = null

    override fun getLayoutId(): Int = R.layout.activity_hot_stock

    override fun initBaseView() {
        super.initBaseView()
        skipView = findViewById(R.id.tv_skip)
        skipView?.setOnClickListener { skipToSettings() }
        stateLayout = findViewById(R.id.layout_state)
        // Retry sends the request again and shows the loading state until onNext or onError
        // switches to content or error.
        stateLayout?.setOnReloadListener {
            loadHotStocks()
            stateLayout?.showLoading()
        }
        listView = findViewById(R.id.list_view)
        RecyclerUtils.initRecyclerView(listView)
        listView?.addItemDecoration(HotStockDecoration(items))
        val layoutManager = GridLayoutManager(this, 4)
        // Each row sets its own width: with 4 spans per row, spanSize 1 fits four cells on a row,
        // 2 fits two and 4 takes the whole row. Position indexes items directly, so items must
        // hold exactly the adapter's data.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return items[position].spanSize
            }
        }
        listView?.layoutManager = layoutManager
        adapter = SlimAdapter.create()
            .register(R.layout.item_hot_stock_title, TitleItem::class.java) { data: TitleItem, holder: ViewHolder<*> ->
                holder.text(R.id.tv_title, data.title)
                holder.text(R.id.tv_sub_title, data.subTitle)
            }
            .register(R.layout.item_hot_stock_stock, StockItem::class.java) { data: StockItem, holder: ViewHolder<*> ->
                holder.selected(R.id.content, data.isSelected)
                holder.textColor(R.id.tv_code, ResUtils.getColor(this, if (data.isSelected) R.color.default_text_color_light else R.color.dark_fourth_text_color))
                holder.textColor(R.id.tv_name, ResUtils.getColor(this, if (data.isSelected) R.color.default_text_color_light else R.color.dark_fourth_text_color))
                holder.text(R.id.tv_code, data.code)
                holder.text(R.id.tv_name, data.name)
                holder.clicked(R.id.content) {
                    // Toggling changes the shared item in place, rebinds only this position and
                    // recounts selections over the whole list for the add button.
                    data.isSelected = !data.isSelected
                    adapter?.notifyItemChanged(holder.position())
                    addTextView?.setText(getString(R.string.select_ok_count, selectedCount()))
                }
            }
            .register(R.layout.item_hot_stock_strategy, StrategyItem2::class.java) { data: StrategyItem2, holder: ViewHolder<*> ->
                holder.selected(R.id.content, data.isSelected)
                GlideUtil.loadUrl(this, data.logoUrl, holder.findViewById(R.id.iv_type) as ImageView?)
                holder.textColor(R.id.tv_yearly_profit, ResUtils.getColor(this, if (data.isSelected) R.color.default_text_color_light else R.color.dark_fourth_text_color))
                holder.textColor(R.id.tv_name, ResUtils.getColor(this, if (data.isSelected) R.color.default_text_color_light else R.color.dark_fourth_text_color))
                // The colour comes from the parsed return and falls back to 0.0 when annualReturn
                // is not decimal text.
                val rate = if (CommonUtils.isDecimal(data.annualReturn)) data.annualReturn.toDouble() else 0.0
                (holder.findViewById(R.id.tv_rate) as TextView).setTextColor(YxUtils.getPriceColorForApp(rate))
                // annualReturn is treated as a fraction: "0.1234" is multiplied to about 12.34,
                // formatted with two decimals and given a % sign, while non-decimal text shows --.
                holder.text(R.id.tv_rate, if (CommonUtils.isDecimal(data.annualReturn)) CommonUtils.formatSignedFixed(2, data.annualReturn.toDouble() * 100) + "%" else "--")
                holder.text(R.id.tv_name, data.name)
                holder.clicked(R.id.content) {
                    data.isSelected = !data.isSelected
                    adapter?.notifyItemChanged(holder.position())
                    addTextView?.setText(getString(R.string.select_ok_count, selectedCount()))
                }
            }
            .attachTo(listView)
        addTextView = findViewById(R.id.tv_add)
        // Shows the starting count, which is 0 here unless items already holds selected entries.
        addTextView?.text = getString(R.string.select_ok_count, selectedCount())
        addTextView?.setOnClickListener { addSelectedItems() }
    }

    /**
     * Counts every entry with isSelected set, titles included, in one pass over items; an empty
     * list gives 0.
     */
    fun selectedCount(): Int {
        var count = 0
        for (item in items) {
            if (item.isSelected) {
                count++
            }
        }
        return count
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first_in preference is cleared as soon as the screen opens, before the request
        // finishes or fails.
        PrefsHolder.getInstance().putBoolean("first_in", false)
        loadHotStocks()
    }

    fun loadHotStocks() {
        // The subscription is bound to the DESTROY event, so its callbacks stop once the activity
        // is destroyed. Any failure or empty category list leaves the screen through
        // skipToSettings instead of staying on the error state.
        HotStockLoader().queryHotStock()
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(object : ResponseObserver<BaseResponse<HotStockDtoResponse>>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    stateLayout?.showError()
                    skipToSettings()
                }

                override fun onNext(response: BaseResponse<HotStockDtoResponse>) {
                    super.onNext(response)
                    // Content is shown only when the call succeeded and returned at least one
                    // category; null data or an empty list is handled like an error.
                    if (response.isSuccess && response.data != null && !response.data.self_stock_category_list.isNullOrEmpty()) {
                        updateCategories(response.data.self_stock_category_list)
                        stateLayout?.showContent()
                    } else {
                        stateLayout?.showError()
                        skipToSettings()
                    }
                }
            })
    }

    /**
     * Rebuilds items from scratch. Each category with a non-empty content_list adds one TitleItem
     * followed by its entries, and empty categories add nothing, not even a title.
     */
    fun updateCategories(categories: List<HotStockDtoResponse.SelfStockCategoryListBean>) {
        items.clear()
        for (bean in categories) {
            if (!ObjectUtil.isEmptyCollection(bean.content_list)) {
                items.add(TitleItem(bean.category_title, bean.category_subtitle))
                for (content in bean.content_list) {
                    // category_type 1 makes stock cells with a trailing argument of 1. Other types
                    // make strategy cells with 2 when the category has several entries and 4 when
                    // it has just one. For example, a strategy category with 3 entries yields
                    // three items with 2. selected == 1 sets the preselected state.
                    if (bean.category_type == 1) {
                        items.add(StockItem(content.code, content.name, content.selected == 1, 1))
                    } else if (bean.content_list.size > 1) {
                        items.add(StrategyItem2(content.code, content.name, content.version, content.logo_url, content.annual_return, content.selected == 1, 2))
                    } else {
                        items.add(StrategyItem2(content.code, content.name, content.version, content.logo_url, content.annual_return, content.selected == 1, 4))
                    }
                }
                // Runs once per non-empty category, each time passing the same items list as it
                // stands so far.
                adapter?.updateData(items)
            }
        }
        // Preselected entries from the response show up in the button count right away.
        addTextView?.text = getString(R.string.select_ok_count, selectedCount())
    }

    fun addSelectedItems() {
        var hasItems = false
        // Works on a copy so that reordering cannot change the order of the displayed items that
        // the adapter and span lookup index.
        val copy: MutableList<SelectableItem> = ArrayList()
        copy.addAll(items)
        CollectionUtils.reorder(copy)
        for (item in copy) {
            if (item is StrategyItem2 && item.isSelected) {
                StrategyManager.instance.addStrategyId(item.code, item.version)
                hasItems = true
            } else if (item is StockItem && item.isSelected) {
                val stock = Stock.newStock(item.stockId)
                stock.name = item.name
                // Each selected stock is built from its stockId and name and handed to the
                // watchlist manager with 0 as the first argument.
                SingleManager.getOptStockManager().addStock(0, stock)
                hasItems = true
            }
        }
        // Saving and submitting the subscription run even when nothing was selected.
        StrategyManager.instance.saveAsync()
        StrategyManager.instance.submitSubscribe()
        // The success message appears only when something was selected; either way the flow goes
        // on to settings.
        if (hasItems) {
            DialogUtils.showErrorToastRes(R.string.tip_add_success)
            skipToSettings()
        } else {
            skipToSettings()
        }
    }

    /**
     * finish() removes this screen so that pressing back in settings does not return to the
     * picker.
     */
    private fun skipToSettings() {
        startActivity(Intent(this, InitSettingActivity::class.java))
        finish()
    }

}
