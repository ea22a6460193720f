/*
 * Holds one watchlist group: a numeric id, a display name, a sort position and an
 * insertion-ordered map from stock code to its type info. The protected methods that add, remove
 * and clear stocks are called from other classes in this package, such as the group manager.
 * getStockList rebuilds fresh Stock objects from that map on each call, in insertion order.
 */
package app.model;

import com.yx.basic.R;
import com.yx.basic.base.BaseApplication;
import com.yx.quote.domainmodel.model.Stock;

import app.util.StockUtilsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.StockTypeInfo;

/**
 * 股票分组：
 *   - 内部用 LinkedHashMap 按插入顺序保存股票代码及其类型信息；
 *   - 提供 putStock/removeStock 等方法维护分组内的股票；
 *   - {@link #isSelectable()} 以 groupId < 11 区分系统分组。
 */
public class StockGroup {
    private int groupId;
    private String name;
    private int position;
    /**
     * Keys are stock codes. Putting a code that is already present replaces its type info but
     * keeps its original place in the iteration order.
     */
    private LinkedHashMap<String, StockTypeInfo> stocks = new LinkedHashMap<>();

    /**
     * Protected, so groups are built only inside app.model or by subclasses.
     */
    protected StockGroup(int groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }


    /**
     * Adds every entry of subStocks. Codes already present keep their place and take the new type
     * info.
     */
    protected void putStocks(Map<String, StockTypeInfo> subStocks) {
        stocks.putAll(subStocks);
    }

    public String getName() {
        // Group 0 reads in the app's language when shown: the manager names it as it starts, before
        // the app has set its language.
        return groupId == 0 ? BaseApplication.getAppContext().getString(R.string.basic_all) : name;
    }

    protected boolean containsStock(String code) {
        return stocks.containsKey(code);
    }

    protected boolean isEmpty() {
        return stocks.isEmpty();
    }

    protected int getStockCount() {
        return stocks.size();
    }

    protected void setPosition(int position) {
        this.position = position;

    }

    public List<Stock> getStockList() {
        List<Stock> stockList = new ArrayList<>();
        for (Object o : stocks.entrySet()) {
            Map.Entry<String, StockTypeInfo> entry = (Map.Entry<String, StockTypeInfo>) o;
            // Codes for which Stock.newStock returns null are skipped, so the list can be shorter
            // than getStockCount.
            Stock stock = Stock.newStock(entry.getKey());
            if (stock != null) {
                // Copies the stored type info back onto the newly built Stock.
                StockUtilsKt.applyTypes(stock, entry.getValue());
                stockList.add(stock);
            }

        }
        return stockList;
    }

    /**
     * 分组的身份标志,通过groupId < 11判断
     */
    public boolean isSelectable() {
        return isSystemGroup(groupId);
    }

    protected int getPosition() {
        return position;
    }

    /**
     * Returns the live map, not a copy, so callers that read it or putAll it into another group
     * see later edits made here.
     */
    protected LinkedHashMap<String, StockTypeInfo> getStockMap() {
        return stocks;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setName(String name) {
        this.name = name;
    }
    protected void putStock(String code, StockTypeInfo types) {
        stocks.put(code, types);

    }
    protected void clearStocks() {
        stocks.clear();
    }

    protected StockTypeInfo removeStock(String code) {
        return stocks.remove(code);
    }

    /**
     * 是否为系统分组
     */
    public static boolean isSystemGroup(int groupId) {
        // Ids 0 to 10 count as system ids and custom groups start at 11: for example, 10 gives
        // true and 11 gives false.
        return groupId < 11;
    }

}
