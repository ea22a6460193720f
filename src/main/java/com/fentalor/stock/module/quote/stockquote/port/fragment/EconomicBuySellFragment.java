package com.fentalor.stock.module.quote.stockquote.port.fragment;

import android.view.View;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.view.stockdetail.StockBrokerBmpView;
import com.yx.basic.base.BaseFragment;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

/**
 * The brokers' buy/sell tab (of AnalyzeFragment and EconomicActivity): the broker list view (buy or
 * sell side, day or week, a row opens the broker's history) for the stock handed in as KEY_STOCK.
 */
public class EconomicBuySellFragment extends BaseFragment {
    /** The detail pager's page: the list is refreshed while the quote page (0) shows. */
    public int displayItems;
    private StockBrokerBmpView brokerView;
    private final QuoteInfo quoteInfo = new QuoteInfo();

    @Override
    protected int getLayoutId() {
        return R.layout.view_stub_broker_bmp;
    }

    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);
        brokerView = (StockBrokerBmpView) view;
        quoteInfo.setStock(getArguments().getParcelable("KEY_STOCK"));
        refreshData();
    }

    public void refreshData() {
        if (brokerView == null) {
            return;
        }
        brokerView.setNeedRequest(true);
        brokerView.getQuoteInfoObserver().onChanged(quoteInfo);
    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        if (isVisible && displayItems == 0) {
            refreshData();
        }
    }
}
