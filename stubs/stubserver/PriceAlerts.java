// Stand-in for the quote-info centre's stock alerts (quotes-stock-alerts-front): the signed-in user's price rules
// (a condition type and value) and form rules (a pattern type) per security, created, updated, listed and deleted.
// A rule for a security the market data doesn't hold, or a price rule without a positive value, is refused.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Rules are kept only in memory, keyed by the signed-in user's uuid (0 when nobody is signed in)
 * and the security's id. get/rules answers an empty entry it doesn't store for a security with no
 * rules, while a save or delete stores one. A save with an id replaces the rule that has it or is
 * refused with 404. A save without an id takes the next number from one counter shared by both
 * rule kinds. A delete passes over ids it doesn't hold.
 */
final class PriceAlerts {
    private static final String API = "/quotes-stock-alerts-front/api/v1/";

    private final MarketData market;
    private final Broker broker;
    /** StockWarningResponse of each user's security, by uuid + market + code. */
    private final Map<String, JsonObject> rules = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    PriceAlerts(MarketData market, Broker broker) {
        this.market = market;
        this.broker = broker;
    }

    void register(HttpStub http) {
        http.route(API + "get/rules", call -> stock(MarketData.merged(call), false));
        http.route(API + "create/stockntfrule", call -> save(call, "stockNtfs"));
        http.route(API + "update/stockntfrule", call -> save(call, "stockNtfs"));
        http.route(API + "create/stockformrule", call -> save(call, "stockForms"));
        http.route(API + "update/stockformrule", call -> save(call, "stockForms"));
        http.route(API + "del/rules", this::delete);
    }

    /** The rules of the request's security (stockCode, stockMarket), created empty when asked to. */
    private JsonObject stock(JsonObject request, boolean create) throws HttpStub.Refusal {
        String code = MarketData.text(request, "stockCode", "");
        String marketName = MarketData.text(request, "stockMarket", "");
        MarketData.Sec s = market.find(marketName, code);
        if (s == null) {
            throw new HttpStub.Refusal(400, "unknown security " + marketName + code);
        }
        long uuid = broker.current == null ? 0 : broker.current.uuid;
        String key = uuid + ":" + s.id();
        JsonObject stock = rules.get(key);
        if (stock == null) {
            stock = new JsonObject();
            stock.addProperty("stockCode", s.code);
            stock.addProperty("stockMarket", s.market);
            stock.addProperty("uuid", uuid);
            stock.add("stockNtfs", new JsonArray());
            stock.add("stockForms", new JsonArray());
            if (create) {
                rules.put(key, stock);
            }
        }
        return stock;
    }

    private Object save(HttpStub.Call call, String kind) throws HttpStub.Refusal {
        JsonObject request = MarketData.merged(call);
        if (kind.equals("stockNtfs") && MarketData.number(request, "ntfValue", 0) <= 0) {
            throw new HttpStub.Refusal(400, "the alert needs a positive value");
        }
        JsonArray list = stock(request, true).getAsJsonArray(kind);
        String id = MarketData.text(request, "id", "");
        JsonObject rule = new JsonObject();
        rule.addProperty("id", id.isEmpty() ? String.valueOf(nextId.getAndIncrement()) : id);
        for (String field : new String[]{"ntfType", "ntfValue", "formShowType", "notifyType", "status"}) {
            if (request.has(field)) {
                rule.add(field, request.get(field));
            }
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("id").getAsString().equals(rule.get("id").getAsString())) {
                list.set(i, rule);
                return new JsonObject();
            }
        }
        if (!id.isEmpty()) {
            throw new HttpStub.Refusal(404, "no alert " + id);
        }
        list.add(rule);
        return new JsonObject();
    }

    private Object delete(HttpStub.Call call) throws HttpStub.Refusal {
        JsonObject request = MarketData.merged(call);
        JsonObject stock = stock(request, true);
        for (String[] kind : new String[][]{{"delStockNtfs", "stockNtfs"}, {"delStockForms", "stockForms"}}) {
            JsonElement ids = request.get(kind[0]);
            if (ids != null && ids.isJsonArray()) {
                JsonArray kept = new JsonArray();
                for (JsonElement rule : stock.getAsJsonArray(kind[1])) {
                    if (!ids.getAsJsonArray().contains(rule.getAsJsonObject().get("id"))) {
                        kept.add(rule);
                    }
                }
                stock.add(kind[1], kept);
            }
        }
        return new JsonObject();
    }
}
