// Stand-in for the smart monitor's answers (quotes-smart push and signal routes), which can't be reached here: each
// signed-in user's push settings (type 2 the area, 1 watchlist only; type 4 the channel, 1 WeChat) and switched-on
// signals, kept for the run; a market's signals are its stocks of the market data set whose day has moved past a
// signal's threshold.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class SmartMonitor {
    /**
     * The signals: id, group, name, and the day's change in percent past which a stock gives it (its sign the way).
     */
    private static final Object[][] SIGNALS = {{1, 1, "快速拉升", 0.5}, {2, 1, "快速下跌", -0.5}, {3, 2, "大幅上涨", 2.0},
            {4, 2, "大幅下跌", -2.0}};

    private final MarketData market;
    private final Broker broker;
    /** Each user's push settings, by uuid then type. */
    private final Map<Long, Map<Integer, Integer>> pushes = new HashMap<>();
    /** Each user's switched-on signal ids, by uuid (all when the user has set none). */
    private final Map<Long, Set<Integer>> signals = new HashMap<>();

    SmartMonitor(MarketData market, Broker broker) {
        this.market = market;
        this.broker = broker;
    }

    void register(HttpStub http) {
        http.route("/quotes-smart/api/v2/push/settinglist", call -> pushSettings());
        http.route("/quotes-smart/api/v2/push/setting", call -> savePush(call.body));
        http.route("/quotes-smart/api/v2/signal/settinglist", call -> signalSettings());
        http.route("/quotes-smart/api/v2/signal/setting", call -> saveSignals(call.body));
        http.route("/quotes-smart/api/v2/signal/list", call -> list(call.body));
    }

    private long uuid() {
        return broker.current == null ? 0 : broker.current.uuid;
    }

    private Set<Integer> switchedOn() {
        Set<Integer> on = new HashSet<>();
        for (Object[] s : SIGNALS) {
            on.add((Integer) s[0]);
        }
        return signals.getOrDefault(uuid(), on);
    }

    private JsonObject pushSettings() {
        JsonArray list = new JsonArray();
        pushes.getOrDefault(uuid(), Map.of()).forEach((type, status) -> {
            JsonObject sub = new JsonObject();
            sub.addProperty("identifier", "");
            sub.addProperty("status", status);
            JsonArray subs = new JsonArray();
            subs.add(sub);
            JsonObject item = new JsonObject();
            item.addProperty("type", type);
            item.add("list", subs);
            list.add(item);
        });
        JsonObject json = new JsonObject();
        json.add("list", list);
        return json;
    }

    private Object savePush(JsonObject body) {
        for (JsonElement e : body.getAsJsonArray("list")) {
            int status = (int) MarketData.number(e.getAsJsonObject(), "status", 0);
            pushes.computeIfAbsent(uuid(), u -> new HashMap<>()).put((int) MarketData.number(body, "type", 0), status);
        }
        return new JsonObject();
    }

    private JsonObject signalSettings() {
        Map<Integer, JsonArray> groups = new HashMap<>();
        Set<Integer> on = switchedOn();
        for (Object[] s : SIGNALS) {
            JsonObject signal = new JsonObject();
            signal.addProperty("signalId", (Integer) s[0]);
            signal.addProperty("groupId", (Integer) s[1]);
            signal.addProperty("signalName", (String) s[2]);
            signal.addProperty("defult", on.contains((Integer) s[0]) ? 1 : 0);
            groups.computeIfAbsent((Integer) s[1], g -> new JsonArray()).add(signal);
        }
        JsonArray group = new JsonArray();
        groups.forEach((id, list) -> {
            JsonObject g = new JsonObject();
            g.addProperty("groupId", id);
            g.add("signal", list);
            group.add(g);
        });
        JsonObject settings = new JsonObject();
        settings.add("group", group);
        JsonObject json = new JsonObject();
        json.add("list", settings);
        return json;
    }

    private Object saveSignals(JsonObject body) {
        Set<Integer> on = new HashSet<>();
        for (JsonElement group : body.getAsJsonArray("list")) {
            for (JsonElement id : group.getAsJsonObject().getAsJsonArray("signalId")) {
                on.add(id.getAsInt());
            }
        }
        signals.put(uuid(), on);
        return new JsonObject();
    }

    /**
     * SignalListResponse for {market, offset, count}: the switched-on signals the market's stocks give today.
     */
    private JsonObject list(JsonObject request) {
        JsonArray list = new JsonArray();
        Set<Integer> on = switchedOn();
        for (MarketData.Sec s : market.all) {
            if (s.type1 != 1 || !MarketData.inMarket(s, MarketData.text(request, "market", "hk"))) {
                continue;
            }
            MarketData.Day d = market.today(s);
            double change = (d.close / d.pclose - 1) * 100;
            for (Object[] signal : SIGNALS) {
                double threshold = (Double) signal[3];
                if (on.contains((Integer) signal[0]) && (threshold > 0 ? change >= threshold : change <= threshold)) {
                    JsonObject n = new JsonObject();
                    n.addProperty("signalId", (Integer) signal[0]);
                    n.addProperty("signalName", (String) signal[2]);
                    n.addProperty("stockCode", s.id());
                    n.addProperty("stockName", s.name);
                    n.addProperty("unixTime", System.currentTimeMillis() / 1000);
                    n.addProperty("color", change > 0 ? 1 : 2);
                    list.add(n);
                }
            }
        }
        JsonObject json = new JsonObject();
        json.add("list", list);
        return json;
    }
}
