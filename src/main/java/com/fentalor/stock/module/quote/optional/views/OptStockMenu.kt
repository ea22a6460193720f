/*
 * A header bar for a stock list that sends each tap on one of its seven clickable views to a
 * single StockMenuCallback method. In init it inflates and binds the layout, then hides the filter
 * and refresh views according to feature flags. Sort state arrives through setSortState. Sort
 * state and group changes both run updateViews, which picks the sort label, the arrow icons and
 * whether the sort view shows. Setting mGroupId also decides whether the filter shows and which
 * label the last-price column carries.
 */
package com.fentalor.stock.module.quote.optional.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.feature2.TradeFeature
import app.util.UiUtil
import com.fentalor.stock.R
import com.fentalor.stock.databinding.LayoutOptStockMenuBinding
import com.fentalor.stock.utils.ResUtils
import com.yx.basic.common.SingleManager

class OptStockMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    private var sortOrder: Int = 0
    private var sortType: Int = 1
    private var rocPeriod: Int = 1

    private var defaultState = true

    private lateinit var binding: LayoutOptStockMenuBinding

    /**
     * This runs before the lastPriceLabel initializer declared below it, so binding is already set
     * when that label is read. isInEditMode is true in the layout preview, so the preview never
     * calls SingleManager.
     */
    init {
        inflate(context, R.layout.layout_opt_stock_menu, this)
        binding = LayoutOptStockMenuBinding.bind(this)
        if (!isInEditMode) {
            if (!SingleManager.getFeatureStrategy().isEnabled(TradeFeature.OPTIONAL_LANDSCAPE)) {
                binding.slimAdapter.visibility = View.GONE
            }
            binding.afterSearchLayout.visibility =
                if (SingleManager.getFeatureStrategy().isManualRefreshEnabled()) View.VISIBLE else View.GONE
        }
        bindClickListeners()
    }

    // The layout's label of the last-price column, put back when the menu leaves group 8.
    private val lastPriceLabel: CharSequence = binding.tvLastPrice.text

    /**
     * setCompoundDrawables needs explicit bounds, so the icon is sized to 6 by 9 dp and placed in
     * the right-hand slot. Any other compound drawable on the view is cleared.
     */
    private fun applyArrowIcon(view: TextView, drawableRes: Int) {
        val drawable = ResUtils.getDrawable(context, drawableRes)
        drawable.setBounds(0, 0, UiUtil.dpToPx(6f), UiUtil.dpToPx(9f))
        view.setCompoundDrawables(null, null, drawable, null)
    }

    private fun bindClickListeners() {
        binding.afterSearchLayout.setOnClickListener(this::onRefreshClicked)
        binding.slimAdapter.setOnClickListener(this::onFilterClicked)
        binding.fundRecyclerView.setOnClickListener(this::onSortClicked)
        binding.searchEditText.setOnClickListener(this::onSelectAllClicked)
        binding.clearImage.setOnClickListener(this::onEditClicked)
        binding.tvLastPrice.setOnClickListener(this::onGroupClicked)
        binding.tvSortType.setOnClickListener(this::onSettingsClicked)
    }

    /**
     * Besides storing the id, the setter refreshes the filter, the sort views and the last-price
     * label, so every group change needs to go through it.
     */
    var mGroupId: Int = 0
        set(value) {
            field = value
            // The filter shows only when the group isn't 8 and OPTIONAL_LANDSCAPE is enabled.
            // Group 8 always hides it, and so does a disabled flag.
            this.setFilterVisible(
                ((field == 8) || !SingleManager.getFeatureStrategy().isEnabled(
                    TradeFeature.OPTIONAL_LANDSCAPE
                )).not()
            )
            updateViews()
            // Group 8 relabels the last-price column with the nav string; other groups show the
            // layout's label.
            if (field == 8) {
                binding.tvLastPrice.text = ResUtils.getString(R.string.nav)
            } else {
                binding.tvLastPrice.text = lastPriceLabel
            }
        }

    private fun setFilterVisible(visible: Boolean) {
        binding.slimAdapter.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onSettingsClicked(view: View) {
        this.menuCallback?.onSettings()
    }

    private fun onRefreshClicked(view: View) {
        this.menuCallback?.onRefresh()
        // rotationBy is relative, so each tap adds another full turn on top of any turn still
        // running.
        view.animate().setDuration(800).rotationBy(360f).start()
    }

    private fun updateSortVisibility() {
        // The sort view hides only in the default combination: rocPeriod 1, sortOrder 0 and
        // defaultState true. Changing any one of them shows it.
        if (rocPeriod == 1 && sortOrder == 0 && defaultState) {
            binding.fundRecyclerView.visibility = View.GONE
        } else {
            binding.fundRecyclerView.visibility = View.VISIBLE
        }
    }

    private fun onFilterClicked(view: View) {
        this.menuCallback?.onFilter()
    }

    private fun onGroupClicked(view: View) {
        this.menuCallback?.onGroup()
    }

    private fun onSortClicked(view: View) {
        this.menuCallback?.onSort()
    }

    private fun onEditClicked(view: View) {
        this.menuCallback?.onEdit()
    }

    private fun updateViews() {
        updateSortVisibility()
        binding.searchEditText.isSelected = defaultState

        // 0 means no sort and 1 means ascending. Every other value, such as 2, gets the descending
        // icon.
        val sortIcon = when (sortOrder) {
            0 -> R.drawable.ic_sort_none
            1 -> R.drawable.ic_sort_asc
            else -> R.drawable.ic_sort_desc
        }

        // For sortType 1, 2 or 11 the arrow goes on the sort-type label and the last-price arrow
        // is reset. For 0 the arrow goes on the last-price label instead. Any other value leaves
        // both icons as they were.
        when (sortType) {
            1 -> {
                binding.tvSortType.setText(R.string.optionalStockManager_roc)
                applyArrowIcon(binding.tvLastPrice, R.drawable.ic_sort_none)
                applyArrowIcon(binding.tvSortType, sortIcon)
            }

            2 -> {
                binding.tvSortType.setText(R.string.optionalStockManager_change)
                applyArrowIcon(binding.tvLastPrice, R.drawable.ic_sort_none)
                applyArrowIcon(binding.tvSortType, sortIcon)
            }

            11 -> {
                binding.tvSortType.setText(R.string.this_year_roc)
                applyArrowIcon(binding.tvLastPrice, R.drawable.ic_sort_none)
                applyArrowIcon(binding.tvSortType, sortIcon)
            }

            0 -> {
                applyArrowIcon(binding.tvLastPrice, sortIcon)
                applyArrowIcon(binding.tvSortType, R.drawable.ic_sort_none)
            }
        }

        // This runs last, so the label text follows rocPeriod whenever rocPeriod is 1, 2 or 11.
        // For example, sortType 2 with rocPeriod 11 shows this_year_roc.
        when (rocPeriod){
            1 -> binding.tvSortType.setText(R.string.optionalStockManager_roc)
            2 -> binding.tvSortType.setText(R.string.optionalStockManager_change)
            11 -> binding.tvSortType.setText(R.string.this_year_roc)
        }

    }

    /**
     * All four values are stored before the single updateViews call, so the views never show a
     * partly updated state.
     */
    fun setSortState(sortType: Int, sortOrder: Int, rocPeriod: Int, defaultState: Boolean) {
        this.sortType = sortType
        this.sortOrder = sortOrder
        this.rocPeriod = rocPeriod
        this.defaultState = defaultState
        updateViews()
    }

    /**
     * Stays null until setMenuCallback is called, and taps before then do nothing.
     */
    private var menuCallback: StockMenuCallback? = null

    fun setMenuCallback(callback: StockMenuCallback) {
        menuCallback = callback
    }

    val tvSortView: TextView
        get() = binding.tvSortType

    private fun onSelectAllClicked(view: View) {
        menuCallback?.onSelectAll()
    }

    /**
     * Each method matches one clickable view in bindClickListeners; onSelectAll, for example,
     * comes from searchEditText.
     */
    interface StockMenuCallback {
        fun onFilter()
        fun onEdit()
        fun onRefresh()
        fun onSelectAll()
        fun onGroup()
        fun onSort()
        fun onSettings()
    }

}
