/*
 * Keeps the quote page's views so each lookup runs once per root view. The six val fields are
 * found at construction and are null when the layout lacks the id. Each optional block is a stub
 * and view pair that stays null until the page assigns it.
 */
package quoteholder

import android.view.View
import android.view.ViewStub
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.optional.views.AccountGuideView
import com.fentalor.stock.module.quote.stockquote.port.ChartsPortLayout
import com.fentalor.stock.module.quote.stockquote.port.CrossSuspendPortLayout
import com.fentalor.stock.module.quote.stockquote.views.DeepLayout
import com.fentalor.stock.module.quote.stockquote.views.ObservableScrollView
import com.fentalor.stock.module.quote.view.stockdetail.BrokerView
import com.fentalor.stock.module.quote.view.stockdetail.GreyProgressView
import com.fentalor.stock.module.quote.view.stockdetail.IpoProgressView
import com.fentalor.stock.module.quote.view.stockdetail.StallGuideView
import com.fentalor.stock.module.quote.view.stockdetail.StockCasView
import com.fentalor.stock.module.quote.view.stockdetail.StockDealTraditionalView
import com.fentalor.stock.module.quote.view.stockdetail.StockExtraTipView
import com.fentalor.stock.module.quote.view.stockdetail.StockPankouView

/**
 * The views of the stock quote page (StockQuoteFragment). The fixed ones are found here; each
 * optional block is either its ViewStub, not inflated yet, or the view it became (set by the page).
 */
class StockQuotePortHolder(view: View) {
    val chartsLayout: ChartsPortLayout? = view.findViewById(R.id.charts_port_layout)
    val scrollView: ObservableScrollView? = view.findViewById(R.id.scroll_view)
    val pankouView: StockPankouView? = view.findViewById(R.id.stock_pankou_view)
    val accountGuideView: AccountGuideView? = view.findViewById(R.id.account_guide_view)
    /**
     * guideStub is never reassigned, so after its ViewStub inflates it still refers to the stub,
     * which is no longer in the layout.
     */
    val guideStub: ViewStub? = view.findViewById(R.id.stub_guide)
    val stallGuideView: StallGuideView? = view.findViewById(R.id.stall_guide_view)

    /**
     * A ViewStub inflates only once and throws on a second inflate(), so after inflating, the page
     * must keep the view in the paired field and use that.
     */
    var crossStub: ViewStub? = null
    var crossLayout: CrossSuspendPortLayout? = null
    var extraTipStub: ViewStub? = null
    var extraTipView: StockExtraTipView? = null
    var ipoProgressStub: ViewStub? = null
    var ipoProgressView: IpoProgressView? = null
    var greyProgressStub: ViewStub? = null
    var greyProgressView: GreyProgressView? = null
    var dealStub: ViewStub? = null
    var dealView: StockDealTraditionalView? = null
    var brokerStub: ViewStub? = null
    var brokerView: BrokerView? = null
    var deepStub: ViewStub? = null
    var deepLayout: DeepLayout? = null
    var cashFlowStub: ViewStub? = null
    /**
     * Typed as plain View, like noPermissionView, so callers get no block-specific methods.
     */
    var cashFlowView: View? = null
    var casStub: ViewStub? = null
    var casView: StockCasView? = null
    var noPermissionStub: ViewStub? = null
    var noPermissionView: View? = null
}
