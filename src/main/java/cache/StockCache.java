package cache;

import com.fentalor.stock.module.option.OptionSearchActivity.StockHistoryItem;
import com.google.gson.reflect.TypeToken;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.model.Stock;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.util.PrefsHolder;

/**
 * The stock search history, stored as code, market and name like the option search history.
 */
public class StockCache {
    private static final String TAG = "StockCache";
    private static final String KEY_HISTORY = "KEY_STOCK_SEARCH";
    private static final StockCache INSTANCE = new StockCache();

    public static StockCache getInstance() {
        return INSTANCE;
    }

    /** Entries that no longer make a stock are skipped; a stored value that can't be read gives an empty history. */
    public List<Stock> getHistory() {
        List<Stock> stocks = new ArrayList<>();
        try {
            Type type = new TypeToken<List<StockHistoryItem>>() {
            }.getType();
            List<StockHistoryItem> list = SingleManager.getGson().fromJson(
                    PrefsHolder.getInstance().getString(KEY_HISTORY, ""), type);
            if (list != null) {
                for (StockHistoryItem item : list) {
                    Stock stock = item == null ? null : Stock.newStock(item.market, item.code, item.name);
                    if (stock != null) stocks.add(stock);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
        return stocks;
    }

    public void saveHistory(List<Stock> stocks) {
        List<StockHistoryItem> list = new ArrayList<>();
        for (Stock stock : stocks) {
            list.add(new StockHistoryItem(stock.getCode(), stock.getMarket(), stock.getName()));
        }
        PrefsHolder.getInstance().putString(KEY_HISTORY, SingleManager.getGson().toJson(list));
    }
}
