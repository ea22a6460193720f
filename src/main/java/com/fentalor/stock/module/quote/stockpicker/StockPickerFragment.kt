/*
 * Builds a stock screener from server-defined screening parameters and counts how many stocks
 * match the current picks. loadParameters flattens each parameter group into pickerItems as a
 * PickerGroupBean header followed by its PickerElementBean entries, and displayedItems mirrors
 * that list, minus the elements of collapsed groups, for a three-column grid. Tapping an element
 * opens an industry activity or a bottom-sheet picker; each confirmed choice writes the element's
 * selectedParameter and the group's selectKeys, then calls queryCount. queryCount rebuilds the
 * shared queryRequest from pickerItems and asks only for a match count to show in the summary.
 * Submitting checks login and market quote permission before handing queryRequest.groups to the
 * result screen.
 */
package com.fentalor.stock.module.quote.stockpicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import picker.PickerElementBean
import picker.PickerGroupBean
import picker.PickerSelectBean
import com.fentalor.stock.R
import com.fentalor.stock.databinding.FragmentStockPickerBinding
import com.fentalor.stock.module.quote.monitor.api.bean.Industry
import com.fentalor.stock.module.user.LoginActivity
import com.fentalor.stock.module.web.CommonWebViewActivity
import draw.DensityUtils
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.utils.YxUtils
import com.fentalor.stock.views.loopview.LoopView
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindFragment
import com.yx.basic.common.ServerUrls
import com.yx.basic.common.SingleManager
import com.yx.basic.common.rx.RxObserver
import com.yx.basic.model.http.api.stock.picker.StockPickerLoader
import com.yx.basic.model.http.api.stock.picker.request.StockPickerQueryRequest
import com.yx.basic.model.http.api.stock.picker.response.GroupsBean
import com.yx.basic.model.http.api.stock.picker.response.ItemsBean
import com.yx.basic.model.http.api.stock.picker.response.QueryResponse
import com.yx.basic.model.http.api.stock.picker.response.QueryValueItemBean
import com.yx.basic.model.http.api.stock.picker.response.QueryValueListBean
import com.yx.basic.model.http.api.stock.picker.response.StockPickerParameterResponse
import com.yx.basic.model.http.engine.base.BaseResponse
import dialog.CommonDialog
import pricing.PriceUtils
import pricing.RangeHintDrawable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.ArrayList

/**
 * All selection state lives in the fields below, so the dialogs, the selected-items panel and
 * onActivityResult share it by editing the same pickerItems objects and then calling queryCount or
 * notifying the adapters.
 */
class StockPickerFragment : BaseBindFragment<FragmentStockPickerBinding>() {

    companion object {
        /**
         * Packs the market, preset groups, id and name into the arguments that the lazy properties
         * below read back; reader and writer must use the same keys, including the lowercase
         * "key_market".
         */
        fun newInstance(
                market: String = "hk",
                groups: ArrayList<GroupsBean>? = null,
                pickerId: Int = 0,
                pickerName: String? = null
        ): StockPickerFragment {
            val args = Bundle()
            args.putString("key_market", market)
            args.putParcelableArrayList("KEY_GROUPS", groups)
            args.putInt("KEY_PICKER_ID", pickerId)
            args.putString("KEY_PICKER_NAME", pickerName)
            val fragment = StockPickerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Request codes that let onActivityResult tell the industry picker's result apart from the
     * login screen's.
     */
    private val REQUEST_INDUSTRY = 100
    private val REQUEST_LOGIN = 200

    /**
     * Ordered flat list in which each PickerGroupBean is followed by its own elements; every walk
     * over it treats the latest header seen as the owner of the elements after it.
     */
    private val pickerItems = ArrayList<Any>()
    /**
     * Rows the content adapter and PickerDecoration show; both hold this same list object, so it
     * is cleared and refilled in place rather than replaced.
     */
    private val displayedItems = ArrayList<Any>()
    /**
     * Rows of the selected-items panel, rebuilt from pickerItems each time the panel opens and
     * trimmed when a row is deleted.
     */
    private val selectedItems = ArrayList<PickerSelectBean>()

    /**
     * Falls back to "hk" when no arguments are set, the same default newInstance uses.
     */
    private val mMarket: String by lazy { return@lazy arguments?.getString("key_market") ?: "hk" }
    private val loader = StockPickerLoader()
    /**
     * Shared request: queryCount fills market, justCount and groups, clearAll and the last panel
     * delete set groups to null, refreshSubmitButton reads groups, and openResultPage sends them
     * on.
     */
    val queryRequest = StockPickerQueryRequest()
    /**
     * Selections passed in from outside, applied to pickerItems after the parameters finish
     * loading.
     */
    val presetGroups: ArrayList<GroupsBean>? by lazy {
        return@lazy arguments?.getParcelableArrayList<GroupsBean>("KEY_GROUPS")
    }
    /**
     * Read from the KEY_PICKER_ID argument, 0 when absent, and only passed on to the result
     * activity.
     */
    private val pageSize: Int by lazy {
        return@lazy arguments?.getInt("KEY_PICKER_ID") ?: 0
    }
    private val pickerName: String by lazy {
        return@lazy arguments?.getString("KEY_PICKER_NAME") ?: ""
    }

    /**
     * Created in setupContentList during onViewCreated, before any click handler or activity
     * result can use it.
     */
    private lateinit var contentAdapter: SlimAdapter
    /**
     * Created only inside toggleSelectedPanel; clearAll and the delete handler that use it are
     * reachable only from buttons of the panel that method opens.
     */
    private lateinit var selectAdapter: SlimAdapter

    /**
     * Holds the count request in flight so that the next queryCount can dispose it, which keeps a
     * slower older answer from overwriting a newer summary.
     */
    private var pendingDisposable: Disposable? = null

    override fun getLayoutId() = R.layout.fragment_stock_picker

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts with zero selections and zero matches; the resource is passed through
        // Html.fromHtml, so the summary string may carry markup.
        mViewBinding.summaryText.text =
                Html.fromHtml(String.format(getString(R.string.stock_picker_select_summary, 0, 0)))
        mViewBinding.summaryText.setOnClickListener { toggleSelectedPanel() }
        // The state layout's reload action retries the parameter request after an error state.
        mViewBinding.stateLayout.setOnReloadListener { loadParameters() }
        setupContentList()
        mViewBinding.submitButton.setOnClickListener { checkLoginAndPermission() }
    }

    /**
     * Loads only while pickerItems is empty, so returning from the industry or login screen keeps
     * the user's picks; a failed or empty load tries again on the next resume.
     */
    override fun onResume() {
        super.onResume()
        if (pickerItems.isEmpty()) {
            loadParameters()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_INDUSTRY -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The list comes back under the same "KEY_INDUSTRY_CODE" key that
                    // openElementPicker uses to send the current selection.
                    val industryList =
                        data.getParcelableArrayListExtra<Industry>("KEY_INDUSTRY_CODE")
                    // A missing or empty result leaves the existing industry selection and the
                    // summary untouched.
                    if (!industryList.isNullOrEmpty()) {
                        // The "range" group is marked with the "industry" key, and the industry
                        // element gets one value list containing every returned code.
                        pickerItems.forEach {
                            if (it is PickerGroupBean) {
                                if ("range" == it.key) {
                                    it.selectKeys.add("industry")
                                }
                            }
                            if (it is PickerElementBean) {
                                if ("range" == it.groupKey
                                    && "industry" == it.key
                                ) {
                                    val item = QueryValueListBean()
                                    item.list = industryList.map {
                                        QueryValueItemBean().apply {
                                            value = it.code
                                            name = it.name
                                        }
                                    }
                                    // Replaces any earlier industry choice wholesale; for example,
                                    // three returned industries become one QueryValueListBean
                                    // holding three value items.
                                    it.selectedParameter = mutableListOf(item)
                                }
                            }
                        }
                        contentAdapter.notifyDataSetChanged()
                        // Recounts so that the summary reflects the new industry filter.
                        queryCount()
                    }
                }
            }
            REQUEST_LOGIN -> {
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful login the check runs again, so the user goes on to the
                    // permission check without pressing submit a second time; a cancelled login
                    // does nothing.
                    checkLoginAndPermission()
                }
            }
        }
    }

    private fun setupContentList() {
        // The decoration gets the displayedItems reference itself, so it sees every later refill.
        mViewBinding.contentRecycler.addItemDecoration(PickerDecoration(displayedItems))
        mViewBinding.contentRecycler.layoutManager =
                GridLayoutManager(mActivity, 3).apply {
                    // Group titles span the whole row, parameters take one column each
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            // getOrNull returns full width instead of throwing for an out-of-range
                            // position. For example, [group, e1, e2, e3, e4, group2] lays out as a
                            // full title row, then e1–e3 on one row, e4 alone, and group2 on a
                            // full row.
                            return if (displayedItems.getOrNull(position) is PickerElementBean) {
                                1
                            } else {
                                3
                            }
                        }
                    }
                }
        // Two row types keyed by class: group titles and parameter cells.
        contentAdapter = SlimAdapter.create()
                .item(R.layout.item_stock_picker_title, PickerGroupBean::class.java) { g, view ->
                    val title = g.name
                    view.text(R.id.group_title, title)
                    // The count label is shown only while the group has at least one selected key;
                    // otherwise it is blank.
                    val content = if (g.selectKeys.isNotEmpty()) {
                        String.format(getString(R.string.stock_picker_select_count), g.selectKeys.size)
                    } else {
                        ""
                    }
                    view.text(R.id.count_tv, content)
                    // The arrow tracks each group's own collapse flag, so groups fold
                    // independently.
                    val drawable =
                            if (g.collapse) R.drawable.ic_market_arrow_down else R.drawable.ic_market_arrow_up
                    view.findViewById<TextView>(R.id.count_tv)
                            .setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
                    view.findViewById<TextView>(R.id.count_tv).setOnClickListener {
                        // Rebuilds displayedItems from pickerItems: every header stays, and an
                        // element stays only when its latest preceding header is expanded. An
                        // element before any header is hidden, because a null cacheGroup fails the
                        // == false test.
                        g.collapse = !g.collapse
                        displayedItems.clear()
                        var cacheGroup: PickerGroupBean? = null
                        pickerItems.forEach {
                            if (it is PickerGroupBean) {
                                cacheGroup = it
                                displayedItems.add(it)
                            } else if (it is PickerElementBean) {
                                if (cacheGroup?.collapse == false) {
                                    displayedItems.add(it)
                                }
                            }
                        }
                        // The adapter is handed the same list object it already holds, now
                        // refilled.
                        contentAdapter.setData(displayedItems)
                    }
                }
                .item(R.layout.layout_stock_picker_item, PickerElementBean::class.java) { d, view ->
                    view.text(R.id.tv_parameter_name, d.name)
                    // The selected state highlights a cell whose element has a non-empty
                    // selection.
                    view.setSelected(R.id.tv_parameter_name, !d.selectedParameter.isNullOrEmpty())
                    view.itemView.setOnClickListener {
                        openElementPicker(d)
                    }
                }
                .attachTo(mViewBinding.contentRecycler)
    }

    /**
     * Fetches the parameter definitions for the market, bound to the fragment lifecycle so that
     * the callbacks stop once it ends.
     */
    private fun loadParameters() {
        loader.queryItems(mMarket)
                .compose(bindToLifecycle())
                .subscribe(object : RxObserver<BaseResponse<StockPickerParameterResponse>>() {

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // A network failure shows the error state; the reload listener and
                        // onResume both retry.
                        mViewBinding.stateLayout.showError()
                    }

                    override fun onNext(response: BaseResponse<StockPickerParameterResponse>) {
                        super.onNext(response)
                        // A response that is not successful leaves any earlier pickerItems
                        // untouched, because the method returns before clearing them.
                        if (!response.isSuccess) {
                            mViewBinding.stateLayout.showError()
                            return
                        }
                        // Rebuilds the flat list so that each group header is followed by one
                        // element per item, and each element carries its group key for later
                        // lookups.
                        pickerItems.clear()
                        val groups = response.data.groups
                        groups.forEach { group ->
                            pickerItems.add(PickerGroupBean(group.key, group.name))
                            pickerItems.addAll(
                                    group.items
                                            .map {
                                                PickerElementBean(
                                                        group.key,
                                                        it.key,
                                                        it.name,
                                                        it.queryType,
                                                        it.unitType,
                                                        queryValues = it.queryValueList
                                                )
                                            }
                            )
                        }
                        // With no parameters the empty state is shown and displayedItems is not
                        // refilled.
                        if (pickerItems.isEmpty()) {
                            mViewBinding.stateLayout.showEmpty()
                        } else {
                            mViewBinding.stateLayout.showContent()
                            displayedItems.clear()
                            displayedItems.addAll(pickerItems)
                            contentAdapter.setData(displayedItems)
                        }
                        // Restore the selections passed in with the arguments
                        val presets = presetGroups
                        if (presets != null) {
                            presets.forEach { item ->
                                val group =
                                        pickerItems.findLast { (it is PickerGroupBean) && it.key == item.key }
                                if (group != null && group is PickerGroupBean) {
                                    // Every preset item key is added to the group, whether or not
                                    // a matching element exists.
                                    group.selectKeys.addAll(item.items.map { it.key })
                                }
                                item.items?.forEach { itemsBean ->
                                    val element = pickerItems.findLast {
                                        (it is PickerElementBean) && it.groupKey == item.key && it.key == itemsBean.key
                                    }
                                    if (element != null && element is PickerElementBean) {
                                        // The preset's value lists are stored as they are, in the
                                        // same shape the dialogs write.
                                        element.selectedParameter = itemsBean.queryValueList
                                    }
                                }
                            }
                            // The count is requested at load only when presets exist; otherwise
                            // the summary stays at its zero text until the first pick.
                            refreshSubmitButton()
                            queryCount()
                        }
                    }
                })
    }

    // Rebuilds the request from the current selections and asks only for the number of matches
    private fun queryCount() {
        queryRequest.market = mMarket
        queryRequest.justCount = true
        // Walks pickerItems in order, starts a new GroupsBean at each header and appends each
        // selected element to the current one; a group is kept only if it got at least one item.
        // For example, [A, a1 selected, a2, B, b1] yields only group A with a1.
        val groups = ArrayList<GroupsBean>()
        var cacheGroup: GroupsBean? = null
        pickerItems.forEach {
            if (it is PickerGroupBean) {
                if (cacheGroup != null && cacheGroup!!.items.isNotEmpty()) {
                    groups.add(cacheGroup!!)
                }
                cacheGroup = GroupsBean().apply {
                    this.key = it.key
                    this.name = it.name
                    this.items = mutableListOf()
                }
            } else if (it is PickerElementBean) {
                // Elements with a null selection are skipped; a non-null but empty list still
                // counts as selected here.
                val selectedParameter = it.selectedParameter ?: return@forEach
                val item = ItemsBean().apply {
                    this.key = it.key
                    this.name = it.name
                    this.queryType = it.queryType
                    this.queryValueList = mutableListOf()
                    // This assignment replaces the empty list set just above, so the item ends up
                    // holding the element's selectedParameter list itself.
                    queryValueList = selectedParameter
                }
                // An element that appears before any group header is dropped, because cacheGroup
                // is still null.
                cacheGroup?.items?.add(item)
            }
        }
        // Flushes the last group, which no following header would otherwise add.
        if (cacheGroup != null && cacheGroup!!.items.isNotEmpty()) {
            groups.add(cacheGroup!!)
        }
        queryRequest.groups = groups
        // The submit button now reflects whether any group carries a selection.
        refreshSubmitButton()

        // Cancels the previous count request before starting a new one, so only the latest
        // selection's answer can reach the summary.
        pendingDisposable?.dispose()
        // Unsuccessful responses are filtered out, so on failure the summary keeps its previous
        // text.
        loader.query(queryRequest)
                .compose(bindToLifecycle())
                .filter { it.isSuccess }
                .subscribe(object : RxObserver<BaseResponse<QueryResponse>>() {

                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable)
                        // Captures this request's Disposable so that the next queryCount can
                        // cancel it.
                        pendingDisposable = disposable
                    }

                    override fun onNext(response: BaseResponse<QueryResponse>) {
                        super.onNext(response)
                        val data = response.data ?: return
                        // Counts selected elements, not groups: two groups with 2 and 1 items give
                        // 3. A request whose groups were cleared in the meantime sums to 0 and
                        // leaves the summary alone.
                        val selectCount = queryRequest.groups?.fold(0) { acc, g -> acc + g.items.size } ?: 0
                        if (selectCount == 0) {
                            return
                        }
                        mViewBinding.summaryText.text = Html.fromHtml(
                                String.format(getString(R.string.stock_picker_select_summary, selectCount, data.count))
                        )
                    }
                })
    }

    /**
     * Enabled only when groups is non-null and non-empty, which queryCount guarantees only after
     * at least one element is selected.
     */
    private fun refreshSubmitButton() {
        mViewBinding.submitButton.isEnabled =
                !(queryRequest.groups == null || queryRequest.groups.isEmpty())
    }

    private fun openElementPicker(element: PickerElementBean) {
        // The cast requires the element's group header to be present in pickerItems.
        val group = pickerItems.findLast { it is PickerGroupBean && it.key == element.groupKey }
                as PickerGroupBean
        // The "industry" element opens a separate activity; every other element is routed to a
        // dialog by its queryType.
        if ("industry" == element.key) {
            val intent = Intent(mActivity, IndustrySelectActivity::class.java)
            intent.putExtra("KEY_MARKET", mMarket)
            // Looks up the last industry element in the whole list, not necessarily the one
            // tapped, to read its current selection.
            val item = pickerItems.findLast {
                (it is PickerElementBean) && "industry" == it.key
            } as PickerElementBean
            // Reads the first value list, which is the shape that onActivityResult and the presets
            // store.
            val selectedList = item.selectedParameter?.getOrNull(0)?.list
            if (selectedList != null) {
                val industryCodes = selectedList.map {
                    Industry().apply {
                        this.code = it.value
                        this.name = it.name
                        // Only code and name are carried back for the picker; pinyin is left
                        // empty.
                        this.pinyin = ""
                    }
                }
                intent.putParcelableArrayListExtra("KEY_INDUSTRY_CODE", ArrayList(industryCodes))
            }
            startActivityForResult(intent, REQUEST_INDUSTRY)
        } else {
            val queryType = element.queryType
            // Exact types show a one-wheel list, UNIT_TYPE_RANGE shows a wheel plus an optional
            // custom range, and UNIT_TYPE_MULTI shows two wheels fed from the first and second
            // value lists; any other type opens nothing.
            if (queryType == ItemsBean.QUERY_TYPE_EXACT) {
                showSingleDialog(
                        element.name,
                        element.queryValues?.getOrNull(0)?.list,
                        element,
                        group
                )
            } else if (queryType == ItemsBean.UNIT_TYPE_RANGE) {
                showOptionDialog(
                        element.name,
                        element.queryValues?.getOrNull(0)?.list,
                        element,
                        group
                )
            } else if (queryType == ItemsBean.UNIT_TYPE_MULTI) {
                showMultiStagePicker(
                        element.name,
                        element.queryValues?.getOrNull(0)?.list,
                        element.queryValues?.getOrNull(1)?.list,
                        element,
                        group
                )
            }
        }
    }

    /**
     * Resets every selection in pickerItems and the panel, restores the zero summary, hides the
     * panel and disables submit.
     */
    private fun clearAll() {
        pickerItems.forEach {
            if (it is PickerGroupBean) {
                it.selectKeys.clear()
            } else if (it is PickerElementBean) {
                it.selectedParameter = null
            }
        }
        selectedItems.clear()
        selectAdapter.notifyDataSetChanged()
        contentAdapter.notifyDataSetChanged()
        mViewBinding.summaryText.text =
                Html.fromHtml(String.format(getString(R.string.stock_picker_select_summary, 0, 0)))
        // With groups null, a count answer still in flight sums to zero in onNext and leaves the
        // reset summary alone.
        queryRequest.groups = null
        mViewBinding.afterSearchLayout.root.visibility = View.INVISIBLE
        refreshSubmitButton()
    }

    /**
     * Acts as a toggle: if the panel is showing it hides and points the arrow up; otherwise it
     * shows the panel and rebuilds its list from the current picks.
     */
    private fun toggleSelectedPanel() {
        if (mViewBinding.afterSearchLayout.root.visibility == View.VISIBLE) {
            mViewBinding.afterSearchLayout.root.visibility = View.INVISIBLE
            mViewBinding.summaryText.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.arrow_up,
                    0
            )
            return
        }
        mViewBinding.summaryText.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.arrow_down,
                0
        )
        mViewBinding.afterSearchLayout.root.visibility = View.VISIBLE
        // The panel's button listeners are attached again on each opening; hide and clear only
        // close the panel, while confirm wipes every selection through clearAll.
        mViewBinding.afterSearchLayout.hideBtn.setOnClickListener {
            mViewBinding.afterSearchLayout.root.visibility = View.INVISIBLE
            mViewBinding.summaryText.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.arrow_up,
                    0
            )
        }
        mViewBinding.afterSearchLayout.clearBtn.setOnClickListener {
            mViewBinding.afterSearchLayout.root.visibility = View.INVISIBLE
            mViewBinding.summaryText.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.arrow_up,
                    0
            )
        }
        mViewBinding.afterSearchLayout.confirmBtn.setOnClickListener {
            clearAll()
        }

        // Rebuilds the panel rows from pickerItems, tagging each selected element with the key of
        // its latest preceding header (empty if there is none); unselected elements are skipped.
        selectedItems.clear()
        var group: PickerGroupBean? = null
        pickerItems.forEach {
            if (it is PickerGroupBean) {
                group = it
            } else if (it is PickerElementBean) {
                if (it.selectedParameter == null) {
                    return@forEach
                }
                // PriceUtils turns the element's stored selection into the value text shown in the
                // row.
                val unit = PriceUtils.unitText(it)
                selectedItems.add(PickerSelectBean(group?.key ?: "", it.key, it.name, unit))
            }
        }
        // The list height is clamped to between 1 and 6 rows: no picks still reserve 1 row, 4
        // picks show 4 rows, and 9 picks show 6 rows and scroll.
        val row = selectedItems.size.coerceAtMost(6).coerceAtLeast(1)
        // Matches the panel width to the content grid's current measured width.
        mViewBinding.afterSearchLayout.selectedRecycler.layoutParams.width =
                mViewBinding.contentRecycler.width
        mViewBinding.afterSearchLayout.selectedRecycler.layoutParams.height =
                row * resources.getDimensionPixelSize(R.dimen.picker_selected_item_height)
        mViewBinding.afterSearchLayout.selectedRecycler.layoutManager =
                LinearLayoutManager(mActivity)
        // A new adapter is built on every opening, replacing the one clearAll and the delete
        // handler will use.
        selectAdapter = SlimAdapter.create()
                .item(R.layout.item_picker_select, PickerSelectBean::class.java) { d, view ->
                    view.text(R.id.name_parameter, d.name)
                    view.text(R.id.value_parameter, d.value)
                    view.findViewById<View>(R.id.picker_delete).setOnClickListener {
                        // Deleting a row removes it from the panel, removes the key from its
                        // group's selectKeys, clears the element's selection and refreshes the
                        // grid.
                        selectedItems.remove(d)
                        selectAdapter.setData(selectedItems)
                        pickerItems.forEach {
                            if (it is PickerGroupBean) {
                                if (it.key == d.groupKey) {
                                    it.selectKeys.remove(d.itemKey)
                                }
                            } else if (it is PickerElementBean) {
                                if (it.groupKey == d.groupKey && it.key == d.itemKey) {
                                    it.selectedParameter = null
                                }
                            }
                        }
                        contentAdapter.notifyDataSetChanged()
                        // When the last row goes, the summary and request are reset directly
                        // without a network call; otherwise the remaining picks are counted again.
                        if (selectedItems.isEmpty()) {
                            mViewBinding.summaryText.text = Html.fromHtml(
                                    String.format(
                                            getString(
                                                    R.string.stock_picker_select_summary,
                                                    0,
                                                    0
                                            )
                                    )
                            )
                            queryRequest.groups = null
                            refreshSubmitButton()
                        } else {
                            queryCount()
                        }
                    }
                    // Tapping a row's value reopens that element's picker for editing and hides
                    // the panel.
                    view.findViewById<View>(R.id.value_parameter).setOnClickListener {
                        val element = pickerItems.findLast {
                            it is PickerElementBean && it.groupKey == d.groupKey && it.key == d.itemKey
                        } as PickerElementBean?
                        if (element != null) openElementPicker(element)
                        mViewBinding.afterSearchLayout.root.visibility = View.INVISIBLE
                        mViewBinding.summaryText.setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.arrow_up,
                                0
                        )
                    }
                }
                .attachTo(mViewBinding.afterSearchLayout.selectedRecycler)
        selectAdapter.setData(selectedItems)
    }

    /**
     * Shows two wheels, one per value list, and stores the pair as two single-item value lists in
     * the order of the wheels.
     */
    private fun showMultiStagePicker(
            title: String,
            firstValueList: List<QueryValueItemBean>?,
            secondValueList: List<QueryValueItemBean>?,
            element: PickerElementBean,
            group: PickerGroupBean
    ): CommonDialog {
        val dialog = CommonDialog.builder(mActivity)
                .layout(R.layout.bottom_picker_multistage)
                .cancelable(true)
                .build()
        // Without both lists the dialog is built but neither styled nor shown.
        if (firstValueList == null || secondValueList == null) return dialog
        dialog.window!!.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes.windowAnimations = R.style.bottom_picker_anim_style
        dialog.window!!.setGravity(Gravity.BOTTOM)

        val titleView = dialog.findViewById<TextView>(R.id.title_tv)
        titleView.text = title
        dialog.findViewById<View>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }

        val loopView = dialog.findViewById<LoopView>(R.id.loop_view_1)
        // The wheel height is 4 to 6 rows of 50dp depending on the option count: 2 options give 4
        // rows and 10 options give 6.
        val row = firstValueList.size.coerceAtMost(6).coerceAtLeast(4)
        loopView.layoutParams.height = row * DensityUtils.dp2px(50f)
        val items = ArrayList<String>(firstValueList.size)
        for (item in firstValueList) {
            items.add(item.name)
        }
        loopView.setItems(items)
        var position = -1
        // Restores the previous choice by matching the key of the first item in the stored first
        // value list; position stays -1 when no option matches.
        val selectedQueryValueList = element.selectedParameter
        if (selectedQueryValueList != null) {
            val selectedListBean = selectedQueryValueList.getOrNull(0)
            if (selectedListBean != null) {
                val selectedValues = selectedListBean.list
                if (selectedValues != null) {
                    val selectedItem = selectedValues.getOrNull(0)
                    if (selectedItem != null) {
                        for ((index, value) in firstValueList.withIndex()) {
                            if (value.key == selectedItem.key) {
                                position = index
                                break
                            }
                        }
                        loopView.setCurrentPosition(position)
                    }
                }
            }
        }

        val secondLoopView = dialog.findViewById<LoopView>(R.id.loop_view_2)
        val secondItems = ArrayList<String>(secondValueList.size)
        for (item in secondValueList) {
            secondItems.add(item.name)
        }
        secondLoopView.setItems(secondItems)
        // The second wheel restores from the stored second value list in the same way.
        position = -1
        if (selectedQueryValueList != null) {
            val selectedListBean = selectedQueryValueList.getOrNull(1)
            if (selectedListBean != null) {
                val selectedValues = selectedListBean.list
                if (selectedValues != null) {
                    val selectedItem = selectedValues.getOrNull(0)
                    if (selectedItem != null) {
                        for ((index, value) in secondValueList.withIndex()) {
                            if (value.key == selectedItem.key) {
                                position = index
                                break
                            }
                        }
                        secondLoopView.setCurrentPosition(position)
                    }
                }
            }
        }

        // On confirm, each wheel's index is checked with getOrNull, and only an in-range pick adds
        // a value list, so the stored list can hold zero, one or two entries.
        dialog.findViewById<View>(R.id.action_btn).setOnClickListener {
            val queryValueList = ArrayList<QueryValueListBean>()
            val selectedItem = firstValueList.getOrNull(loopView.selectedItem)
            if (selectedItem != null) {
                val listBean = QueryValueListBean().apply {
                    this.list = mutableListOf(selectedItem)
                }
                queryValueList.add(listBean)
            }
            val secondSelectedItem = secondValueList.getOrNull(secondLoopView.selectedItem)
            if (secondSelectedItem != null) {
                val listBean = QueryValueListBean().apply {
                    this.list = mutableListOf(secondSelectedItem)
                }
                queryValueList.add(listBean)
            }
            // The group key is added even when neither wheel produced a value.
            group.selectKeys.add(element.key)
            dialog.dismiss()
            element.selectedParameter = queryValueList
            contentAdapter.notifyDataSetChanged()
            queryCount()
        }
        dialog.show()
        return dialog
    }

    /**
     * Lists the element's preset ranges on one wheel; a "custom" entry is taken off the wheel and
     * turned into a link to the free range input.
     */
    private fun showOptionDialog(
            title: String,
            queryValueList: List<QueryValueItemBean>?,
            element: PickerElementBean,
            group: PickerGroupBean
    ): CommonDialog {
        val dialog = CommonDialog.builder(mActivity)
                .layout(R.layout.bottom_picker_single)
                .cancelable(true)
                .build()
        // Without options it shows a plain, unstyled dialog.
        if (queryValueList == null) {
            dialog.show()
            return dialog
        }
        dialog.window!!.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes.windowAnimations = R.style.bottom_picker_anim_style
        dialog.window!!.setGravity(Gravity.BOTTOM)

        val titleView = dialog.findViewById<TextView>(R.id.title_tv)
        titleView.text = title
        val addDrawable = ResUtils.getAppDrawable(R.drawable.add)
        addDrawable.setBounds(0, 0, DensityUtils.dp2px(14f), DensityUtils.dp2px(14f))
        // A "custom" entry opens the free range input instead of being listed
        val customItem = queryValueList.find { "custom" == it.key }
        if (customItem != null) {
            val customTextView = dialog.findViewById<TextView>(R.id.picker_custom)
            customTextView.setCompoundDrawables(addDrawable, null, null, null)
            customTextView.visibility = View.VISIBLE
            customTextView.setOnClickListener {
                dialog.dismiss()
                customItem?.let { showCustomRangeDialog(title, it, element, group) }
            }
        }

        dialog.findViewById<View>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }

        val loopView = dialog.findViewById<LoopView>(R.id.loop_view)
        // The row count uses the full list, so a custom entry still adds to the wheel height.
        val row = queryValueList.size.coerceAtMost(6).coerceAtLeast(4)
        loopView.layoutParams.height = row * DensityUtils.dp2px(50f)

        // Wheel indices refer to this filtered list, so restore and confirm both look up positions
        // in it rather than in queryValueList.
        val realQueryValueList = queryValueList
                .filter { "custom" != it.key }
        val items = ArrayList<String>(realQueryValueList.size)
        for (item in realQueryValueList) {
            items.add(item.name)
        }
        loopView.setItems(items)
        var position = -1
        val selectedQueryValueList = element.selectedParameter
        if (selectedQueryValueList != null) {
            val selectedListBean = selectedQueryValueList.getOrNull(0)
            if (selectedListBean != null) {
                val selectedValues = selectedListBean.list
                if (selectedValues != null) {
                    val selectedItem = selectedValues.getOrNull(0)
                    if (selectedItem != null) {
                        for ((index, value) in realQueryValueList.withIndex()) {
                            if (value.key == selectedItem.key) {
                                position = index
                                break
                            }
                        }
                        // A stored custom selection matches no wheel entry, so position stays -1.
                        loopView.setCurrentPosition(position)
                    }
                }
            }
        }

        // An out-of-range index keeps the old selection, but the dialog still closes and the count
        // is still refreshed.
        dialog.findViewById<View>(R.id.action_btn).setOnClickListener {
            val selectedItem = realQueryValueList.getOrNull(loopView.selectedItem)
            if (selectedItem != null) {
                val listBean = QueryValueListBean().apply {
                    list = mutableListOf(selectedItem)
                }
                element.selectedParameter = mutableListOf(listBean)
                group.selectKeys.add(element.key)
            }
            dialog.dismiss()
            contentAdapter.notifyDataSetChanged()
            queryCount()
        }
        dialog.show()
        return dialog
    }

    /**
     * Takes a typed from/to range, checks it against the custom item's min and max, and stores it
     * as one value item keyed like the custom entry.
     */
    private fun showCustomRangeDialog(
            title: String,
            queryValueItem: QueryValueItemBean,
            element: PickerElementBean,
            group: PickerGroupBean
    ): CommonDialog {
        val dialog = CommonDialog.builder(mActivity)
                .layout(R.layout.bottom_picker_custom)
                .cancelable(true)
                .build()
        dialog.window!!.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes.windowAnimations = R.style.bottom_picker_anim_style
        dialog.window!!.setGravity(Gravity.BOTTOM)

        val titleView = dialog.findViewById<TextView>(R.id.title_tv)
        titleView.text = title
        dialog.findViewById<View>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }

        val placeFrom = dialog.findViewById<EditText>(R.id.place_from)
        val placeTo = dialog.findViewById<EditText>(R.id.place_to)
        // Both inputs show a hint built from the custom item's max and the element's unit type.
        val diyHint = PriceUtils.format(queryValueItem.max, element.unitType)
        placeFrom.background = RangeHintDrawable(diyHint)
        placeTo.background = RangeHintDrawable(diyHint)

        val selectedQueryValueList = element.selectedParameter
        if (selectedQueryValueList != null) {
            val selectedListBean = selectedQueryValueList.getOrNull(0)
            if (selectedListBean != null) {
                val selectedValues = selectedListBean.list
                if (selectedValues != null) {
                    val selectedItem = selectedValues.getOrNull(0)
                    // Prefills only when the stored selection came from this dialog, which is
                    // recognised by its "custom" key.
                    if (selectedItem != null && "custom" == selectedItem.key) {
                        placeFrom.setText(
                                PriceUtils.formatRange(
                                        selectedItem.min,
                                        queryValueItem.max,
                                        element.unitType
                                )
                        )
                        placeTo.setText(
                                PriceUtils.formatRange(
                                        selectedItem.max,
                                        queryValueItem.max,
                                        element.unitType
                                )
                        )
                    }
                }
            }
        }

        dialog.findViewById<View>(R.id.picker_confirm).setOnClickListener {
            val inputFrom = placeFrom.text
            val inputTo = placeTo.text
            // With both fields empty, a hint shows the allowed range from min to max and the
            // dialog stays open.
            if (inputFrom != null && inputFrom.isEmpty() && inputTo != null && inputTo.isEmpty()) {
                val hint = dialog.findViewById<TextView>(R.id.diy_hint)
                hint.text = ResUtils.getAppString(R.string.stock_picker_input_empty) +
                        "," +
                        PriceUtils.formatWithUnit(
                                queryValueItem.min,
                                queryValueItem.max,
                                element.unitType,
                                true
                        ) +
                        "~" +
                        PriceUtils.formatWithUnit(
                                queryValueItem.max,
                                queryValueItem.max,
                                element.unitType,
                                true
                        )
                hint.visibility = View.VISIBLE
                return@setOnClickListener
            }
            // Typed numbers are multiplied by the unit scale into raw values, so with a scale of
            // 10000, typing 5 gives 50000. An empty or unparsable field falls back to the item's
            // own bound.
            val unitScale = PriceUtils.unitScale(queryValueItem.max, element.unitType)
            val min = inputFrom.toString().toDoubleOrNull()?.let { it * unitScale } ?: queryValueItem.min
            val max = inputTo.toString().toDoubleOrNull()?.let { it * unitScale } ?: queryValueItem.max
            // Rejects bounds outside the allowed range or in reverse order; with bounds 0..100,
            // typing 80 to 20 fails the min > max test and shows the hint.
            if (min < queryValueItem.min || max > queryValueItem.max || min > max) {
                val hint = dialog.findViewById<TextView>(R.id.diy_hint)
                hint.text = ResUtils.getAppString(R.string.stock_picker_input_empty) +
                        "," +
                        PriceUtils.formatWithUnit(
                                queryValueItem.min,
                                queryValueItem.max,
                                element.unitType,
                                true
                        ) +
                        "~" +
                        PriceUtils.formatWithUnit(
                                queryValueItem.max,
                                queryValueItem.max,
                                element.unitType,
                                true
                        )
                hint.visibility = View.VISIBLE
                return@setOnClickListener
            }
            group.selectKeys.add(element.key)
            // An empty bound is sent as an open end
            val valueItem = QueryValueItemBean().apply {
                // A non-empty field that does not parse keeps the fallback bound here rather than
                // becoming an open end.
                this.min = if (inputFrom.isEmpty()) -1e16 else min
                this.max = if (inputTo.isEmpty()) 1e16 else max
                // Storing the custom item's key is what lets the prefill check above recognise
                // this selection later.
                this.key = queryValueItem.key
            }
            val valueListBean = QueryValueListBean().apply {
                this.list = mutableListOf(valueItem)
            }
            element.selectedParameter = mutableListOf(valueListBean)
            contentAdapter.notifyDataSetChanged()
            dialog.dismiss()
            queryCount()
        }
        dialog.show()
        return dialog
    }

    /**
     * One wheel over every value, with no custom entry handling; the choice is stored as a
     * single-item value list.
     */
    private fun showSingleDialog(
            title: String,
            queryValueList: List<QueryValueItemBean>?,
            element: PickerElementBean,
            group: PickerGroupBean
    ): CommonDialog {
        val dialog = CommonDialog.builder(mActivity)
                .layout(R.layout.bottom_picker_single)
                .cancelable(true)
                .build()
        if (queryValueList == null) {
            dialog.show()
            return dialog
        }
        dialog.window!!.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog.window!!.attributes.windowAnimations = R.style.bottom_picker_anim_style
        dialog.window!!.setGravity(Gravity.BOTTOM)

        val titleView = dialog.findViewById<View>(R.id.title_tv) as TextView
        titleView.text = title
        dialog.findViewById<View>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }

        val loopView = dialog.findViewById<LoopView>(R.id.loop_view)
        // Same 4–6 row clamp as the other wheel dialogs.
        val row = queryValueList.size.coerceAtMost(6).coerceAtLeast(4)
        loopView.layoutParams.height = row * DensityUtils.dp2px(50f)
        val items = ArrayList<String>(queryValueList.size)
        for (item in queryValueList) {
            items.add(item.name)
        }
        loopView.setItems(items)
        var position = -1
        val selectedQueryValueList = element.selectedParameter
        if (selectedQueryValueList != null) {
            val selectedListBean = selectedQueryValueList.getOrNull(0)
            if (selectedListBean != null) {
                val selectedValues = selectedListBean.list
                if (selectedValues != null) {
                    val selectedItem = selectedValues.getOrNull(0)
                    if (selectedItem != null) {
                        for ((index, value) in queryValueList.withIndex()) {
                            if (value.key == selectedItem.key) {
                                position = index
                                break
                            }
                        }
                        loopView.setCurrentPosition(position)
                    }
                }
            }
        }

        dialog.findViewById<View>(R.id.action_btn).setOnClickListener {
            // An out-of-range index leaves the previous selection in place; the dialog still
            // closes and recounts.
            val selectedItem = queryValueList.getOrNull(loopView.selectedItem)
            if (selectedItem != null) {
                val listBean = QueryValueListBean().apply {
                    list = mutableListOf(selectedItem)
                }
                element.selectedParameter = mutableListOf(listBean)
                group.selectKeys.add(element.key)
            }
            dialog.dismiss()
            contentAdapter.notifyDataSetChanged()
            queryCount()
        }
        dialog.show()
        return dialog
    }

    /**
     * A user who is not logged in goes to login, and a successful login calls this method again; a
     * quote permission of 0 or 1 for the market shows an upgrade dialog, each leading to a
     * different page, and any other value opens the results.
     */
    private fun checkLoginAndPermission() {
        if (!SingleManager.getUserInfo().isLogin) {
            startActivityForResult(
                    Intent(mActivity, LoginActivity::class.java),
                    REQUEST_LOGIN
            )
        } else if (SingleManager.getUserInfo().getQuotePermission(mMarket) == 0) {
            CommonDialog.builder(mActivity)
                    .title("")
                    .message(
                            ResUtils.getAppString(R.string.stock_picker_level)
                    )
                    .positive(ResUtils.getAppString(R.string.upgrade_now_1))
                    .onPositive { openQuotesPage() }
                    .negative(ResUtils.getAppString(R.string.cancel))
                    .messageGravity(Gravity.START)
                    .build()
                    .show()
        } else if (SingleManager.getUserInfo().getQuotePermission(mMarket) == 1) {
            CommonDialog.builder(mActivity)
                    .title("")
                    .message(
                            ResUtils.getAppString(R.string.stock_picker_level_bmp)
                    )
                    .positive(ResUtils.getAppString(R.string.upgrade_now_1))
                    .onPositive { openUpgrade() }
                    .negative(ResUtils.getAppString(R.string.cancel))
                    .messageGravity(Gravity.START)
                    .build()
                    .show()
        } else {
            openResultPage()
        }
    }

    private fun openQuotesPage() {
        // Opens a web page without a title at a fixed path appended to the server's center base
        // URL.
        CommonWebViewActivity.openWithTitle(
                context,
                "",
                ServerUrls.getWjCenterUrl() + "/transaction/marketing/quotes.html#/index"
        )
    }

    private fun openUpgrade() {
        YxUtils.openMarketingQuotes(mActivity)
    }

    private fun openResultPage() {
        // Passes a new list holding the current GroupsBean objects, along with pageSize, the
        // picker name and the market.
        StockPickResultActivity.Launcher.start(
                mActivity,
                ArrayList(queryRequest.groups),
                pageSize,
                pickerName,
                mMarket,
                true
        )
    }
}
