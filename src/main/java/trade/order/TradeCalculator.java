package trade.order;

import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest;
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import dialog.CommonDialog;

/**
 * What the order screen asks of its host: quotes, price steps, quantities, currency names and
 * the submission of new and modified orders. OrderPresenter implements it.
 */
public interface TradeCalculator {
    void queryModifiedRange(Stock stock, String orderId, long retryTime, double price, boolean isModifyPriceChanged);

    void queryMarginRatio(Stock stock);

    double[] getTickSizes(double price, int stc, String market, Stock stock);

    String getCurrencyName(int currencyCode, String market);

    void cancelModifyRange();

    void cancelPriceQuery();

    void queryTradeQuantity(String price, String entrustProp, Stock stock, QuoteInfo info);

    String getStockTypeLabel(Stock stock);

    void modifyOrder(long requestId, Stock stock, ModifyOrderRequest request, CommonDialog dialog);

    void submitOrder(String key, long requestId, EntrustOrderRequest request, CommonDialog dialog);

    void subscribeQuote(Stock stock, boolean redbid);

    void queryPriceGapTable(String market);
}
