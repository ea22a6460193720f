// Stand-in for the derivative quote service's warrant and CBBC answers (quotes-derivative-app), which can't be
// reached here: computed from the warrants of the market data set (type1 5, each with its underlying and kind).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Warrants {
    /**
     * The list filter's type codes the app sends, by kind (the inline warrants' page asks for 6).
     */
    private static final Map<Integer, String> KINDS = Map.of(6, "inline");

    private final MarketData market;

    Warrants(MarketData market) {
        this.market = market;
    }

    void register(HttpStub http) {
        http.route("/quotes-derivative-app/api/v1/warrantcbbc/top", call -> top(call.text("market", "hk"), call.text("symbol", "")));
        http.route("/quotes-derivative-app/api/v1/warrantcbbc/list", call -> list(MarketData.merged(call)));
        http.route("/quotes-derivative-app/api/v1/warrantcbbc/amount", call -> amount(call.text("market", "hk")));
        http.route("/quotes-derivative-app/api/v1/warrantcbbc/caplfow", call -> capflow(call.text("market", "hk")));
        http.route("/quotes-derivative-app/api/v1/warrantcbbc/score", call -> score(call.text("market", "hk"), call.text("symbol", "")));
    }

    private List<MarketData.Sec> warrants(String marketCode, String underlying) {
        List<MarketData.Sec> found = new ArrayList<>();
        for (MarketData.Sec s : market.all) {
            if (s.type1 == 5 && s.market.equalsIgnoreCase(marketCode)
                    && (underlying == null || underlying.isEmpty() || s.underlying.equalsIgnoreCase(underlying))) {
                found.add(s);
            }
        }
        return found;
    }

    private double roc(MarketData.Sec s) {
        MarketData.Day d = market.today(s);
        return (d.close - d.pclose) / d.pclose * 100;
    }

    private JsonArray items(List<MarketData.Sec> warrants) {
        JsonArray items = new JsonArray();
        for (MarketData.Sec s : warrants) {
            JsonObject item = new JsonObject();
            item.addProperty("code", s.code);
            item.addProperty("name", s.name);
            item.addProperty("price", market.today(s).close);
            item.addProperty("roc", Math.round(roc(s) * 100) / 100.0);
            item.addProperty("cbAd", false);
            items.add(item);
        }
        return items;
    }

    /**
     * WarrantTopResponse: the underlying's warrants of each kind by today's turnover, and its risers and fallers.
     */
    private JsonObject top(String marketCode, String symbol) {
        List<MarketData.Sec> all = warrants(marketCode, symbol);
        all.sort(Comparator.comparingDouble((MarketData.Sec s) -> market.today(s).amount).reversed());
        JsonObject json = new JsonObject();
        for (String kind : new String[]{"call", "put", "bull", "bear"}) {
            List<MarketData.Sec> ofKind = new ArrayList<>();
            for (MarketData.Sec s : all) {
                if (s.kind.equals(kind)) {
                    ofKind.add(s);
                }
            }
            json.add(kind, items(ofKind));
        }
        List<MarketData.Sec> rise = new ArrayList<>();
        List<MarketData.Sec> fall = new ArrayList<>();
        for (MarketData.Sec s : all) {
            (roc(s) >= 0 ? rise : fall).add(s);
        }
        rise.sort(Comparator.comparingDouble(this::roc).reversed());
        fall.sort(Comparator.comparingDouble(this::roc));
        json.add("rise", items(rise));
        json.add("fall", items(fall));
        return json;
    }

    /**
     * WarrantResponse for a WarrantRequest: the market's (or the underlying's) warrants of the filter's kinds, by
     * code in the asked direction (0 descending), from..from+count, with the total.
     */
    private JsonObject list(JsonObject request) {
        List<MarketData.Sec> found = warrants(MarketData.text(request, "market", "hk"), MarketData.text(request, "security_code", ""));
        JsonElement filter = request.get("filter");
        JsonElement types = filter != null && filter.isJsonObject() ? filter.getAsJsonObject().get("type") : null;
        if (types != null && types.isJsonArray() && types.getAsJsonArray().size() > 0) {
            List<String> kinds = new ArrayList<>();
            for (JsonElement type : types.getAsJsonArray()) {
                kinds.add(KINDS.get(type.getAsInt()));
            }
            found.removeIf(s -> !kinds.contains(s.kind));
        }
        Comparator<MarketData.Sec> order = Comparator.comparing(s -> s.code);
        found.sort(MarketData.number(request, "sort_direction", 0) == 1 ? order : order.reversed());
        int from = (int) MarketData.number(request, "from", 0);
        int count = (int) MarketData.number(request, "count", 20);
        JsonArray warrants = new JsonArray();
        for (int i = from; i < found.size() && i < from + count; i++) {
            JsonObject stock = new JsonObject();
            stock.addProperty("code", found.get(i).code);
            stock.addProperty("name", found.get(i).name);
            warrants.add(stock);
        }
        JsonObject json = new JsonObject();
        json.addProperty("total", found.size());
        json.add("warrants", warrants);
        return json;
    }

    /**
     * WarrantAmount: today's warrant turnover, its bull and bear parts, and its share (%) of the market's turnover.
     */
    private JsonObject amount(String marketCode) {
        double total = 0;
        for (MarketData.Sec s : market.all) {
            if (s.market.equalsIgnoreCase(marketCode) && (s.type1 == 1 || s.type1 == 2 || s.type1 == 5)) {
                total += market.today(s).amount;
            }
        }
        double amount = 0;
        double bull = 0;
        double bear = 0;
        for (MarketData.Sec s : warrants(marketCode, null)) {
            double a = market.today(s).amount;
            amount += a;
            bull += s.kind.equals("bull") ? a : 0;
            bear += s.kind.equals("bear") ? a : 0;
        }
        JsonObject json = new JsonObject();
        json.addProperty("priceBase", 0);
        json.addProperty("amount", Math.round(amount));
        json.addProperty("bullAmount", Math.round(bull));
        json.addProperty("bearAmount", Math.round(bear));
        json.addProperty("ratio", total == 0 ? 0 : Math.round(amount / total * 10000) / 100.0);
        return json;
    }

    /**
     * WarrantCapflow: the bull and bear contracts' net inflow, each contract's turnover times its change today.
     */
    private JsonObject capflow(String marketCode) {
        double bull = 0;
        double bear = 0;
        for (MarketData.Sec s : warrants(marketCode, null)) {
            double flow = market.today(s).amount * roc(s) / 100;
            bull += s.kind.equals("bull") ? flow : 0;
            bear += s.kind.equals("bear") ? flow : 0;
        }
        JsonObject json = new JsonObject();
        json.addProperty("priceBase", 0);
        json.addProperty("bullNetInflow", Math.round(bull));
        json.addProperty("bearNetInflow", Math.round(bear));
        return json;
    }

    /**
     * WarrantScore: how bullish the underlying's warrants and CBBCs trade today, from 0 to 100 (the calls' and bulls'
     * part of their turnover), and what that says.
     */
    private JsonObject score(String marketCode, String symbol) {
        double all = 0;
        double up = 0;
        for (MarketData.Sec s : warrants(marketCode, symbol)) {
            double a = market.today(s).amount;
            all += a;
            up += s.kind.equals("call") || s.kind.equals("bull") ? a : 0;
        }
        int score = all == 0 ? 50 : (int) Math.round(up / all * 100);
        JsonObject json = new JsonObject();
        json.addProperty("score", score);
        json.addProperty("desc", all == 0 ? "今日未有成交" : "认购证及牛证占今日成交额 " + score + "%，"
                + (score > 55 ? "市场偏向看好" : score < 45 ? "市场偏向看淡" : "好淡均衡"));
        return json;
    }
}
