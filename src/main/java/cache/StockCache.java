package cache;

import com.google.gson.reflect.TypeToken;
import com.yx.basic.common.SingleManager;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.model.Stock;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.util.PrefsHolder;

/**
 * The stock search history, stored as the stocks' JSON (their types stay, which the search filters on).
 */
public class StockCache {
    private static final String TAG = "StockCache";
    private static final String KEY_HISTORY = "KEY_STOCK_SEARCH";
    private static final StockCache INSTANCE = new StockCache();

    public static StockCache getInstance() {
        return INSTANCE;
    }

    /** A stored value that can't be read gives an empty history. */
    public List<Stock> getHistory() {
        List<Stock> stocks = new ArrayList<>();
        try {
            Type type = new TypeToken<List<Stock>>() {
            }.getType();
            List<Stock> list = SingleManager.getGson().fromJson(PrefsHolder.getInstance().getString(KEY_HISTORY, ""), type);
            if (list != null) {
                for (Stock stock : list) {
                    if (stock != null) stocks.add(stock);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
        return stocks;
    }

    public void saveHistory(List<Stock> stocks) {
        PrefsHolder.getInstance().putString(KEY_HISTORY, SingleManager.getGson().toJson(stocks));
    }
}
