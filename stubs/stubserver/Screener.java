// Stand-in for the stock screener's answers (quotes-smart screener: its criteria, the stocks that meet the chosen
// ones), which can't be reached here: each criterion is a figure of the market data set's day (change, price,
// amount), offered in a few ranges; a query keeps the market's stocks whose figures fall in every range asked for.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Screener {
    /**
     * The criteria: key, name, unit type (1 percent, 2 number), then its ranges as name, lower, upper (NaN: open).
     */
    private static final Object[][] CRITERIA = {
            {"pctchng", "涨跌幅", 1, "涨幅超过1%", 1.0, Double.NaN, "上涨", 0.0, Double.NaN, "下跌", Double.NaN, 0.0},
            {"price", "最新价", 2, "100以下", Double.NaN, 100.0, "100至500", 100.0, 500.0, "500以上", 500.0, Double.NaN},
    };

    private final MarketData market;

    Screener(MarketData market) {
        this.market = market;
    }

    void register(HttpStub http) {
        http.route("/quotes-smart/api/v1/screener/queryitems", call -> items());
        http.route("/quotes-smart/api/v1/screener/query", call -> query(call.body));
    }

    private JsonObject items() {
        JsonArray items = new JsonArray();
        for (Object[] c : CRITERIA) {
            JsonArray ranges = new JsonArray();
            for (int i = 3; i < c.length; i += 3) {
                JsonObject range = new JsonObject();
                range.addProperty("key", c[0] + "_" + i / 3);
                range.addProperty("name", (String) c[i]);
                if (!Double.isNaN((Double) c[i + 1])) {
                    range.addProperty("min", (Double) c[i + 1]);
                }
                if (!Double.isNaN((Double) c[i + 2])) {
                    range.addProperty("max", (Double) c[i + 2]);
                }
                ranges.add(range);
            }
            JsonObject values = new JsonObject();
            values.add("list", ranges);
            JsonArray valueLists = new JsonArray();
            valueLists.add(values);
            JsonObject item = new JsonObject();
            item.addProperty("key", (String) c[0]);
            item.addProperty("name", (String) c[1]);
            item.addProperty("queryType", 1);
            item.addProperty("unitType", (Integer) c[2]);
            item.add("queryValueList", valueLists);
            items.add(item);
        }
        JsonObject group = new JsonObject();
        group.addProperty("key", "quote");
        group.addProperty("name", "行情");
        group.add("items", items);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject json = new JsonObject();
        json.add("groups", groups);
        return json;
    }

    private double figure(MarketData.Sec s, String key) {
        MarketData.Day d = market.today(s);
        switch (key) {
            case "pctchng":
                return (d.close / d.pclose - 1) * 100;
            case "price":
                return d.close;
            default:
                return d.amount;
        }
    }

    /**
     * QueryResponse for {market, groups, sortKey, asc, justCount, from, size}: the count of the stocks in every
     * chosen range, and unless only the count is asked for, a page of them sorted by the sort key's figure.
     */
    private JsonObject query(JsonObject request) {
        List<MarketData.Sec> found = new ArrayList<>();
        for (MarketData.Sec s : market.all) {
            if (s.type1 == 1 && MarketData.inMarket(s, MarketData.text(request, "market", "hk")) && meets(s, request)) {
                found.add(s);
            }
        }
        String sortKey = MarketData.text(request, "sortKey", "pctchng");
        Comparator<MarketData.Sec> order = Comparator.comparingDouble(s -> figure(s, sortKey));
        found.sort(request.has("asc") && request.get("asc").getAsBoolean() ? order : order.reversed());
        int from = (int) MarketData.number(request, "from", 0);
        int size = (int) MarketData.number(request, "size", 20);
        JsonArray stocks = new JsonArray();
        boolean justCount = request.has("justCount") && request.get("justCount").getAsBoolean();
        for (int i = from; !justCount && i < found.size() && i < from + size; i++) {
            MarketData.Sec s = found.get(i);
            JsonObject stock = MarketData.stock(s);
            stock.addProperty("price", figure(s, "price"));
            stock.addProperty("pctchng", figure(s, "pctchng"));
            stocks.add(stock);
        }
        JsonObject json = new JsonObject();
        json.add("list", stocks);
        json.addProperty("count", found.size());
        json.addProperty("hasMore", from + size < found.size());
        json.addProperty("nextPageFrom", from + size);
        return json;
    }

    private boolean meets(MarketData.Sec s, JsonObject request) {
        JsonElement groups = request.get("groups");
        for (JsonElement group : groups == null || !groups.isJsonArray() ? new JsonArray() : groups.getAsJsonArray()) {
            for (JsonElement item : group.getAsJsonObject().getAsJsonArray("items")) {
                String key = MarketData.text(item.getAsJsonObject(), "key", "").toLowerCase(Locale.ROOT);
                for (JsonElement values : item.getAsJsonObject().getAsJsonArray("queryValueList")) {
                    for (JsonElement range : values.getAsJsonObject().getAsJsonArray("list")) {
                        double v = figure(s, key);
                        double min = MarketData.number(range.getAsJsonObject(), "min", Double.NEGATIVE_INFINITY);
                        double max = MarketData.number(range.getAsJsonObject(), "max", Double.POSITIVE_INFINITY);
                        if (v < min || v > max) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }
}
