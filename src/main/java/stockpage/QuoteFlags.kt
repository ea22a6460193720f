package stockpage

import androidx.annotation.StringRes
import com.fentalor.stock.R

/**
 * Which sections the stock page shows, worked out by StockDetailViewModel from the quote and the
 * data loaded with it; both quote fragments read it. [moduleFlags] are the tips above the chart
 * (A/H, ADR, warrants, extended hours), [tabs] the codes of the bottom tabs in their order.
 */
data class QuoteFlags(
    var chartVisible: Boolean = false,
    var moduleFlags: ModuleFlags = ModuleFlags(),
    var marginVisible: Boolean = false,
    var fundFlowVisible: Boolean = false,
    var goldValueVisible: Boolean = false,
    var insightVisible: Boolean = false,
    var eventTipVisible: Boolean = false,
    var marqueeVisible: Boolean = false,
    var greyIpoVisible: Boolean = false,
    var ipoVisible: Boolean = false,
    var brokerQueueVisible: Boolean = false,
    var tickVisible: Boolean = false,
    var orderBookVisible: Boolean = false,
    var capitalFlowVisible: Boolean = false,
    var shortSellingVisible: Boolean = false,
    var financialVisible: Boolean = false,
    var derivativeVisible: Boolean = false,
    var tabs: List<Int> = emptyList(),
    var tabsVisible: Boolean = false,
) {
    /** A copy that shares no mutable part with this one. */
    fun deepCopy(): QuoteFlags = copy(moduleFlags = moduleFlags.copy(), tabs = ArrayList(tabs))

    data class ModuleFlags(
        var ahVisible: Boolean = false,
        var adrVisible: Boolean = false,
        var adrUsVisible: Boolean = false,
        @StringRes var ahTitleRes: Int = R.string.stockdetail_AH_H,
        var warrantVisible: Boolean = false,
        var extendedHoursVisible: Boolean = false,
    )
}
