/*
 * Shows a screen of app functions: a sortable home grid at the top and six non-sortable section
 * grids below, where functions can be added to or removed from the home grid in edit mode. Five
 * section grids are filled from one lazily built FunctionHeaderItem list split by sortOrder
 * hundreds, while the last grid shows server entries delivered through the view model's
 * sectionData. Edit state lives in the home adapter's drag mode, which every grid's binders read
 * through isEditing, so each add or remove rebinds all section grids to refresh their icons.
 * Finishing an edit saves the home order through the view model; cancelling reloads it.
 */
package com.fentalor.stock.module.trade.hold

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityMoreFunctionsBinding
import com.fentalor.stock.module.trade.api.response.SystemConfigOtherResponse
import com.fentalor.stock.module.trade.bean.ISortFunctionItem
import com.fentalor.stock.module.trade.hold.adapter.MoreFunctionAdapter
import com.fentalor.stock.module.trade.hold.model.FunctionListModel
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.ViewUtils
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import header.FunctionHeaderItem
import app.dialog.DialogUtils
import app.nav.GotoIntentResolver
import app.util.getSkinMode

class MoreActivity : BaseBindActivity<ActivityMoreFunctionsBinding>() {
    /**
     * Market code taken from the launch intent in initBaseData; the view model falls back to "hk"
     * when it is null.
     */
    var market: String? = null
        private set
    /**
     * True while the home adapter is in drag mode; binders and click handlers in all grids read
     * this one flag, so the home adapter's state defines edit mode for the whole screen.
     */
    private val isEditing: Boolean
        get() = adapter.dragModeOld

    companion object {

        /**
         * Launches the screen; the market and the multi-asset flag travel as extras that
         * initBaseData and the viewModel initializer read back.
         */
        fun start(context: Context, market: String, isFromMultiAssetPage: Boolean) {
            val intent = Intent(context, MoreActivity::class.java)
            intent.putExtra("key_market", market)
            intent.putExtra("FROM_MULTI_ASSET_PAGE", isFromMultiAssetPage)
            context.startActivity(intent)
        }
    }

    override fun initBaseData() {
        super.initBaseData()
        market = intent.getStringExtra("key_market")
    }

    /**
     * Switches edit mode on or off. When leaving edit mode with a changed home list, cancel picks
     * the outcome: true reloads the stored order via saveSort, false saves the current
     * adapter.data as the new home order. An unchanged list does neither.
     */
    private fun setEditMode(edit: Boolean, cancel: Boolean) {
        viewModel.isBusy = edit
        // Section grids get the drag flag too, so their edit icons and title hints follow the same
        // mode.
        listOf(
            mViewBinding.tradeList,
            mViewBinding.fundList,
            mViewBinding.stockList,
            mViewBinding.accountList,
            mViewBinding.equityList,
            mViewBinding.otherList,
        ).forEach {
            (it.adapter as MoreFunctionAdapter).setDragMode(edit)
        }
        // Read before the home adapter's drag mode is switched below; it decides whether leaving
        // edit mode saves or reloads anything.
        val funcChange = adapter.isChanged
        val titleBar = mViewBinding.titleBar
        if (edit) {
            titleBar.rightView.setText(R.string.complete)
            titleBar.leftView.visibility = View.GONE
            titleBar.leftRightView.visibility = View.VISIBLE
            titleBar.leftRightView.setText(R.string.cancel)
            adapter.setDragMode(true, true)
        } else {
            titleBar.rightView.setText(R.string.edit)

            titleBar.leftView.visibility = View.VISIBLE
            titleBar.leftRightView.visibility = View.GONE
            if (!funcChange) {
                adapter.setDragMode(false, true)
            } else {
                adapter.setDragMode(false, !cancel)
                if (cancel) {
                    saveSort()
                } else {
                    viewModel.saveHomeOrder(adapter.data)
                }
            }
        }
    }

    /**
     * Linear scan of the home adapter's data by itemId, so a different object with the same id
     * still counts as present; the title string at the head fails the type check and is skipped.
     */
    private fun isInMoreList(item: ISortFunctionItem): Boolean {
        adapter.data.forEach {
            if (it is ISortFunctionItem && it.itemId == item.itemId) {
                return true
            }
        }
        return false
    }

    private fun removeFunction(item: ISortFunctionItem) {
        // Home data starts with its title string, so a count of 2 means one function is left, and
        // that last one cannot be removed.
        if (adapter.itemCount <= 2) {
            DialogUtils.showSimpleToast(getString(R.string.at_least_to_add_1))
            return
        }
        adapter.removeItem(item)
        listOf(
            mViewBinding.tradeList,
            mViewBinding.fundList,
            mViewBinding.stockList,
            mViewBinding.accountList,
            mViewBinding.equityList,
            mViewBinding.otherList,
        ).forEach {
            // All six section grids are rebound so each row's edit icon reflects the new contents
            // of the home grid.
            val adapter = it.adapter as? MoreFunctionAdapter ?: return
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
    }

    /**
     * Reloads the function lists from the view model without saving; used at start-up and when an
     * edit is cancelled.
     */
    private fun saveSort() {
        viewModel.refreshMoreFunctions(false)
    }

    /**
     * In the sortable home grid every row is in the list, so editing shows a remove icon on each.
     * In a section grid only rows not yet in the home grid show an icon, an add icon. Example:
     * while editing, a section row already in the home grid shows no icon.
     */
    private fun bindEditIcon(icon: ImageView, item: ISortFunctionItem, isSortable: Boolean) {
        val isInMoreList = isInMoreList(item)
        icon.visibility = if (isEditing && (isSortable||!isInMoreList)) View.VISIBLE else View.GONE
        icon.setImageResource(
            if (isInMoreList) {
                R.drawable.icon_remove
            } else {
                R.drawable.icon_add
            }
        )

        // Membership is checked again on click because the home list may have changed since this
        // row was bound.
        icon.setOnClickListener {
            if (isInMoreList(item)) {
                removeFunction(item)
            } else {
                addFunction(item)
            }
        }
    }

    private fun observeRecentList() {
        // Null or empty data hides the last grid entirely.
        viewModel.sectionData.observe(this) {
            if (it == null || it.isEmpty()) {
                mViewBinding.otherList.visibility = View.GONE
                return@observe
            }
            mViewBinding.otherList.visibility = View.VISIBLE
            (mViewBinding.otherList.adapter as SlimAdapter).setData(it)
        }
        // Requests the configuration that feeds sectionData; the observer above is registered
        // before this call.
        viewModel.loadSystemConfig(false)
    }

    private fun addFunction(item: ISortFunctionItem) {
        // With the title row counted, 10 entries means 9 functions, the most the home grid
        // accepts.
        if (adapter.itemCount >= 10) {
            DialogUtils.showSimpleToast(getString(R.string.up_to_9_can_be_added))
            return
        }
        adapter.addItem(item)
        listOf(
            mViewBinding.tradeList,
            mViewBinding.fundList,
            mViewBinding.stockList,
            mViewBinding.accountList,
            mViewBinding.equityList,
            mViewBinding.otherList,
        ).forEach {
            // Same rebind as in removeFunction, so rows just added to the home grid drop their add
            // icon in the sections.
            val adapter = it.adapter as? MoreFunctionAdapter ?: return
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
    }

    /**
     * Builds a grid adapter with three row types: a title String, a local FunctionHeaderItem and a
     * server MoreFunction. isSortable is true only for the home grid; it controls the title hint
     * and whether rows already in the home grid keep their edit icon. register returns a wider
     * type, hence the cast at the end.
     */
    private fun createAdapter(isSortable: Boolean): MoreFunctionAdapter {
        return MoreFunctionAdapter()
            .setSortable(isSortable)
            .register(R.layout.item_more_title, String::class.java) { data, viewHolder ->
                viewHolder.setText(R.id.tv_title, data)
                // The hint under the title shows only in the home grid while editing.
                viewHolder.findViewById<TextView>(R.id.tvDesc).visibility =
                    if (isSortable && isEditing) View.VISIBLE else View.GONE
            }
            .register(R.layout.item_operation, FunctionHeaderItem::class.java) { data, viewHolder ->
                val iv_img = viewHolder.findViewById<ImageView>(R.id.iv_img)
                val tv_desc = viewHolder.findViewById<TextView>(R.id.tv_desc)
                iv_img.setImageResource(data.iconRes)
                tv_desc.setText(data.text)
                // No listener is set when the item has none.
                data.onClickListener?.let {
                    viewHolder.itemView.setOnClickListener(it)
                }
                bindEditIcon(viewHolder.findViewById<ImageView>(R.id.ivEdit), data, isSortable)
            }
            .register(
                R.layout.item_operation,
                SystemConfigOtherResponse.MoreFunction::class.java
            ) { data, viewHolder ->
                val iv_img = viewHolder.findViewById<ImageView>(R.id.iv_img)
                val tv_desc = viewHolder.findViewById<TextView>(R.id.tv_desc)
                // Skin mode 1 loads the dark logo when one is given, else the normal logo.
                if (getSkinMode() == 1) {
                    if (data.logoDarkMode.isNullOrEmpty()) {
                        Glide.with(iv_img).load(data.logo).into(iv_img)
                    } else {
                        Glide.with(iv_img).load(data.logoDarkMode).into(iv_img)
                    }
                } else {
                    Glide.with(iv_img).load(data.logo).into(iv_img)
                }
                tv_desc.setText(data.name)
                // Taps are ignored while editing; otherwise the link is opened in a browser,
                // through a native route or as an auth link, depending on the item's jump type.
                viewHolder.itemView.setOnClickListener label@{
                    if (isEditing) {
                        return@label
                    }
                    if (data.isJumpBrowser()) {
                        viewModel.openUrl(this, data.link)
                    } else if (data.isJumpNative()) {
                        GotoIntentResolver.canHandle(this, data.link)
                    } else {
                        viewModel.openAuthLink(this, data.link)
                    }
                }
                bindEditIcon(viewHolder.findViewById<ImageView>(R.id.ivEdit), data, isSortable)
            } as MoreFunctionAdapter
    }

    // The section title at position 0 takes the whole row; every other item takes one span.
    class FunLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
        init {
            // Example with spanCount 5: position 0 spans all 5 columns, positions 1–5 fill the
            // next row, and positions 6–10 the one after.
            spanSizeLookup = object : SpanSizeLookup(){
                override fun getSpanSize(position: Int): Int {
                    return if (position>0) 1 else spanCount
                }
            }
        }
    }

    /**
     * Fund rows are those with sortOrder 200–299; the grid is hidden when only the title would
     * remain.
     */
    private fun bindFundSection() {
        val itemList = arrayListOf<Any>(
            ResUtils.getAppString(R.string.fund)
        )
        val mList = functionItems.filter { it.sortOrder in 200 until 300 }
        itemList.addAll(mList)
        if (itemList.size > 1) {
            mViewBinding.fundList.visibility = View.VISIBLE
            (mViewBinding.fundList.adapter as SlimAdapter).setData(itemList)
        } else {
            mViewBinding.fundList.visibility = View.GONE
        }
    }


    /**
     * Equity rows use sortOrder 500–599, with the same hiding rule; an item with sortOrder 650
     * lands in none of the five sections.
     */
    private fun bindEquitySection() {
        val itemList = arrayListOf<Any>(
            getString(R.string.equity)
        )
        val mList = functionItems.filter { it.sortOrder in 500 until 600 }
        itemList.addAll(mList)
        if (itemList.size > 1) {
            mViewBinding.equityList.visibility = View.VISIBLE
            (mViewBinding.equityList.adapter as SlimAdapter).setData(itemList)
        } else {
            mViewBinding.equityList.visibility = View.GONE
        }
    }

    /**
     * Built once on first access from the view model, and every section filters this same list by
     * sortOrder range. NONE skips locking; the list is read from the section binds in
     * initBaseView.
     */
    private val functionItems: List<FunctionHeaderItem> by lazy(LazyThreadSafetyMode.NONE) {
        viewModel.buildSortedFunctions()
    }

    /**
     * Created on first access using the market value at that moment, so it depends on initBaseData
     * having run; a null market falls back to "hk".
     */
    private val viewModel: FunctionListModel by lazy(LazyThreadSafetyMode.NONE) {
        FunctionListModel(
            this,
            market?:"hk",
            intent.getBooleanExtra("FROM_MULTI_ASSET_PAGE", false)
        )
    }


    /**
     * The home grid's adapter, the only sortable one; its drag mode is the screen's edit state.
     */
    private val adapter: MoreFunctionAdapter by lazy {
        createAdapter(true)
    }

    override fun onDestroy() {
        // Pending requests are disposed before the activity is torn down.
        viewModel.disposeRequest()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back while editing acts like Cancel: edit mode ends, and the stored order is reloaded if
        // anything changed.
        if (isEditing) {
            setEditMode(false,true)
            return
        }
        super.onBackPressed()
    }

    override fun initBaseView() {
        super.initBaseView()

        mViewBinding.titleBar.setLeftViewOnClickListener { finish() }
        mViewBinding.titleBar.setTitle(ResUtils.getAppString(R.string.all_functions))
        mViewBinding.titleBar.rightView.setText(R.string.edit)
        // The right button toggles edit mode; leaving through it saves changes, since cancel is
        // false.
        mViewBinding.titleBar.rightView.setOnClickListener {
            setEditMode(!isEditing,false)
        }
        ViewUtils.setLeftMargin(mViewBinding.titleBar.leftRightView,mViewBinding.titleBar.resources.getDimensionPixelSize(R.dimen.common_margin))
        mViewBinding.titleBar.leftRightView.setTextColor(ContextCompat.getColor(mViewBinding.titleBar.context,R.color.textColorThird))
        // This button is shown only in edit mode and cancels the edit.
        mViewBinding.titleBar.leftRightView.setOnClickListener {
            setEditMode(false,true)
        }
        // Removed home rows disappear without a remove animation.
        mViewBinding.homeList.itemAnimator?.removeDuration = 0
        mViewBinding.homeList.layoutManager = FunLayoutManager(this, 5)
        // Stable ids are enabled before the adapter is attached, because RecyclerView rejects this
        // change once the adapter has observers.
        adapter.setHasStableIds(true)
        mViewBinding.homeList.adapter = adapter
        // Enables drag-to-reorder in the home grid.
        adapter.itemTouchHelper.attachToRecyclerView(mViewBinding.homeList)
        viewModel.functionData.observe(this, Observer {
            // An empty result gives an empty grid without its title. Otherwise the title string
            // goes first, and the count limits in addFunction and removeFunction rely on that.
            val data = ArrayList<Any>()
            if (it != null && it.isNotEmpty()) {
                data.add(ResUtils.getAppString(R.string.home_function))
                data.addAll(it)
            }
            adapter.setData(data)
        })
        // Each section grid gets its own non-sortable 4-column adapter; these must be set before
        // the bind calls below cast them.
        mViewBinding.otherList.layoutManager = FunLayoutManager(this, 4)
        mViewBinding.otherList.adapter = createAdapter(false)
        mViewBinding.tradeList.layoutManager = FunLayoutManager(this, 4)
        mViewBinding.tradeList.adapter = createAdapter(false)
        mViewBinding.fundList.layoutManager = FunLayoutManager(this, 4)
        mViewBinding.fundList.adapter = createAdapter(false)
        mViewBinding.stockList.layoutManager = FunLayoutManager(this, 4)
        mViewBinding.stockList.adapter = createAdapter(false)
        mViewBinding.accountList.layoutManager = FunLayoutManager(this, 4)
        mViewBinding.accountList.adapter = createAdapter(false)
        mViewBinding.equityList.layoutManager = FunLayoutManager(this, 4)
        mViewBinding.equityList.adapter = createAdapter(false)
        // Loads the home list; the section binds then fill the five local grids, and
        // observeRecentList fills the last one.
        saveSort()
        bindTradeSection()
        bindFundSection()
        bindStockSection()
        bindAccountSection()
        bindEquitySection()
        observeRecentList()
    }

    /**
     * Trade rows use sortOrder 100–199; unlike the other sections, this grid is never hidden, even
     * when it holds only its title.
     */
    private fun bindTradeSection() {
        val itemList = arrayListOf<Any>(
            ResUtils.getAppString(R.string.trade)
        )
        val mList = functionItems.filter { it.sortOrder in 100 until 200 }
        itemList.addAll(mList)
        (mViewBinding.tradeList.adapter as SlimAdapter).setData(itemList)
    }

    /**
     * Account rows use sortOrder 400–499, hidden when none match.
     */
    private fun bindAccountSection() {
        val itemList = arrayListOf<Any>(
            ResUtils.getAppString(R.string.accounts)
        )
        val mList = functionItems.filter { it.sortOrder in 400 until 500 }
        itemList.addAll(mList)
        if (itemList.size > 1) {
            mViewBinding.accountList.visibility = View.VISIBLE
            (mViewBinding.accountList.adapter as SlimAdapter).setData(itemList)
        } else {
            mViewBinding.accountList.visibility = View.GONE
        }
    }

    /**
     * Stock rows use sortOrder 300–399: 350 lands here, while 299 goes to the fund grid.
     */
    private fun bindStockSection() {
        val itemList = arrayListOf<Any>(
            ResUtils.getAppString(R.string.stock)
        )
        val mList = functionItems.filter { it.sortOrder in 300 until 400 }
        itemList.addAll(mList)
        if (itemList.size > 1) {
            mViewBinding.stockList.visibility = View.VISIBLE
            (mViewBinding.stockList.adapter as SlimAdapter).setData(itemList)
        } else {
            mViewBinding.stockList.visibility = View.GONE
        }
    }
}
