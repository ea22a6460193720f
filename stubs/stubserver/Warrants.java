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
import java.util.TreeMap;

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
        http.route("/quotes-derivative-app/api/v1/warrantcbbc/netinflowrank", call -> netInflowRank(call.text("market", "hk"),
                call.number("sortDirection", 1), (int) call.number("from", 0), (int) call.number("count", 20)));
        http.route("/quotes-derivative-app/api/v1/warrantcbbc/score", call -> score(call.text("market", "hk"), call.text("symbol", "")));
        http.route("/quotes-derivative-app/api/v1/outstanding/range", call -> ranges(call.text("market", "hk"), call.text("symbol", "")));
        http.route("/quotes-derivative-app/api/v1/outstanding/distribution", call -> distribution(call.text("market", "hk"),
                call.text("symbol", ""), call.number("range", 0), (long) call.number("date", 0)));
        http.route("/quotes-derivative-app/api/v1/cbbc/top", call -> cbbcTop(call.text("market", "hk"), call.text("symbol", "")));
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
     * An inline warrant's list row: today's price, change (%) and turnover, its strike band around its underlying's
     * reference (a tenth either way, on the underlying's band step), whether the underlying's close lies in it
     * (moneyness 1 in, 2 out) and how far (%) each strike is from that close, its maturity (60 to 257 days on, by its code) and
     * the street's share (%) of its issue, more while its underlying keeps still over five days.
     */
    private JsonObject row(MarketData.Sec s) {
        MarketData.Sec u = market.find(s.market, s.underlying);
        double close = market.today(u).close;
        double step = Math.pow(10, Math.floor(Math.log10(u.reference / 100)));
        double lower = Math.floor(u.reference * 0.9 / step) * step;
        double upper = Math.ceil(u.reference * 1.1 / step) * step;
        double move = Math.abs(close / market.close(u, MarketData.today() - 5) - 1);
        JsonObject row = new JsonObject();
        row.addProperty("code", s.code);
        row.addProperty("name", s.name);
        row.addProperty("price", market.today(s).close);
        row.addProperty("roc", MarketData.round(roc(s), 2));
        row.addProperty("amount", Math.round(market.today(s).amount));
        row.addProperty("upper_strike", upper);
        row.addProperty("lower_strike", lower);
        row.addProperty("moneyness", close >= lower && close <= upper ? 1 : 2);
        row.addProperty("to_upper_strike", MarketData.round((upper / close - 1) * 100, 2));
        row.addProperty("to_lower_strike", MarketData.round((lower / close - 1) * 100, 2));
        row.addProperty("maturity_date", java.time.LocalDate.ofEpochDay(MarketData.today() + 60 + Math.floorMod(s.code.hashCode() * 37, 198)).toString());
        row.addProperty("outstanding_ratio", MarketData.round(Math.max(10, Math.min(60, 35 - 500 * move)), 2));
        return row;
    }

    /**
     * The row field the list sorts by for a request's sort_type; the code for 3 and any other.
     */
    private static final Map<Integer, String> SORT_FIELDS = Map.of(0, "price", 1, "roc", 2, "amount", 4, "maturity_date",
            5, "outstanding_ratio", 16, "lower_strike", 17, "upper_strike", 18, "to_lower_strike", 19, "to_upper_strike");

    /**
     * WarrantResponse for a WarrantRequest: the market's (or the underlying's) warrants of the filter's kinds, by
     * the field of the asked sort_type (then code) in the asked direction (0 descending), from..from+count, with the
     * total.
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
        List<JsonObject> rows = new ArrayList<>();
        found.forEach(s -> rows.add(row(s)));
        String field = SORT_FIELDS.getOrDefault((int) MarketData.number(request, "sort_type", 3), "code");
        Comparator<JsonObject> order = field.equals("code") || field.equals("maturity_date")
                ? Comparator.comparing(row -> row.get(field).getAsString())
                : Comparator.comparingDouble(row -> row.get(field).getAsDouble());
        order = order.thenComparing(row -> row.get("code").getAsString());
        rows.sort(MarketData.number(request, "sort_direction", 0) == 1 ? order : order.reversed());
        int from = (int) MarketData.number(request, "from", 0);
        int count = (int) MarketData.number(request, "count", 20);
        JsonArray warrants = new JsonArray();
        for (int i = from; i < rows.size() && i < from + count; i++) {
            warrants.add(rows.get(i));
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
     * A contract's net inflow today: its turnover times its change.
     */
    private double inflow(MarketData.Sec s) {
        return market.today(s).amount * roc(s) / 100;
    }

    /**
     * WarrantCapflow: the bull and bear contracts' net inflow today.
     */
    private JsonObject capflow(String marketCode) {
        double bull = 0;
        double bear = 0;
        for (MarketData.Sec s : warrants(marketCode, null)) {
            double flow = inflow(s);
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
     * WarrantInflowRank: the market's warrants and CBBCs by their net inflow today (sortDirection 1 the largest
     * first, 0 the smallest), from..from+count, each with its change (%).
     */
    private JsonObject netInflowRank(String marketCode, double direction, int from, int count) {
        List<MarketData.Sec> ranked = warrants(marketCode, null);
        Comparator<MarketData.Sec> order = Comparator.comparingDouble(this::inflow);
        ranked.sort(direction == 0 ? order : order.reversed());
        JsonArray list = new JsonArray();
        for (int i = from; i < ranked.size() && i < from + count; i++) {
            MarketData.Sec s = ranked.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("market", s.market);
            item.addProperty("symbol", s.code);
            item.addProperty("name", s.name);
            item.addProperty("roc", MarketData.round(roc(s), 2));
            list.add(item);
        }
        JsonObject json = new JsonObject();
        json.addProperty("priceBase", 0);
        json.add("list", list);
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

    // ---- The CBBCs' street stock (outstanding) ----

    /**
     * A CBBC's call price at a day's close: its underlying's close less (a bull) or plus (a bear) the contract's
     * reference price times its entitlement, a tenth of the underlying's order of magnitude (1000 for an index at
     * 17850, 100 for a stock at 380). The stand-in's contracts don't follow their underlying, so each keeps this
     * distance from it, as if reissued once called.
     */
    private double callPrice(MarketData.Sec c, long day) {
        MarketData.Sec u = market.find(c.market, c.underlying);
        double entitlement = Math.pow(10, Math.round(Math.log10(u.reference)) - 1);
        return market.close(u, day) + (c.kind.equals("bull") ? -1 : 1) * c.reference * entitlement;
    }

    /**
     * The part of a CBBC's issue the street holds at a day's close: 35%, more of a bull after its underlying fell over
     * the five days before and of a bear after it rose, 10% to 60%.
     */
    private long outstanding(MarketData.Sec c, long day) {
        MarketData.Sec u = market.find(c.market, c.underlying);
        double move = market.close(u, day) / market.close(u, day - 5) - 1;
        double share = Math.max(0.1, Math.min(0.6, 0.35 + (c.kind.equals("bull") ? -5 : 5) * move));
        return Math.round(c.shares * share / 10000) * 10000;
    }

    /**
     * The days the street stock is published for (after their close): the last five trading days before today, the
     * latest first.
     */
    private static List<Long> published() {
        List<Long> days = new ArrayList<>(MarketData.tradingDays(6).subList(0, 5));
        java.util.Collections.reverse(days);
        return days;
    }

    /**
     * OutStandingRangesResponse: the call-price band widths an underlying's street stock is cut by (0.5, 1, 2 and 5
     * times the power of ten at or below a hundredth of its price; scaled by 10^priceBase) and the days it is
     * published for (yyyyMMddHHmmss of their close); none for a security with no CBBCs.
     */
    private JsonObject ranges(String marketCode, String symbol) {
        MarketData.Sec u = market.find(marketCode, symbol);
        int base = MarketData.decimals(marketCode);
        JsonArray ranges = new JsonArray();
        JsonArray dates = new JsonArray();
        if (u != null && warrants(marketCode, symbol).stream().anyMatch(c -> c.kind.equals("bull") || c.kind.equals("bear"))) {
            double step = Math.pow(10, Math.floor(Math.log10(market.today(u).close / 100)));
            for (double f : new double[]{0.5, 1, 2, 5}) {
                ranges.add(Math.round(step * f * Math.pow(10, base)));
            }
            for (long day : published()) {
                dates.add(MarketData.yyyymmdd(day) * 1_000_000 + MarketData.hhmm(marketCode, MarketData.sessionLength(marketCode)) * 100);
            }
        }
        JsonObject json = new JsonObject();
        json.add("range", ranges);
        json.add("date", dates);
        json.addProperty("priceBase", base);
        return json;
    }

    /**
     * OutStandingResponse: the street stock of an underlying's bulls and bears at the close of the day asked (0 or a
     * day not published: the latest) by call-price band of the width asked, the highest first, each with its change
     * from the day before; the largest band, each side's street stock (the ratio bar's two values), the underlying's close and the bulls' stock over the
     * bears'.
     */
    private JsonObject distribution(String marketCode, String symbol, double width, long date) {
        List<Long> days = published();
        long day = days.get(0);
        for (long d : days) {
            day = MarketData.yyyymmdd(d) == date / 1_000_000 ? d : day;
        }
        int base = MarketData.decimals(marketCode);
        double scale = Math.pow(10, base);
        JsonObject json = new JsonObject();
        JsonObject max = null;
        Map<String, Long> totals = new java.util.HashMap<>();
        for (String kind : new String[]{"bull", "bear"}) {
            TreeMap<Double, long[]> bands = new TreeMap<>(Comparator.reverseOrder());
            for (MarketData.Sec c : warrants(marketCode, symbol)) {
                if (c.kind.equals(kind) && width > 0) {
                    long[] band = bands.computeIfAbsent(Math.floor(callPrice(c, day) / width) * width, p -> new long[2]);
                    band[0] += outstanding(c, day);
                    band[1] += outstanding(c, day) - outstanding(c, MarketData.weekdayBefore(day));
                }
            }
            JsonArray cells = new JsonArray();
            long total = 0;
            for (Map.Entry<Double, long[]> band : bands.entrySet()) {
                JsonObject cell = new JsonObject();
                cell.addProperty("callPutFlag", kind.equals("bull") ? 3 : 4);
                cell.addProperty("prcLower", Math.round(band.getKey() * scale));
                cell.addProperty("prcUpper", Math.round((band.getKey() + width) * scale));
                cell.addProperty("outstanding", band.getValue()[0]);
                cell.addProperty("outstandingChange", band.getValue()[1]);
                cells.add(cell);
                total += band.getValue()[0];
                max = max == null || max.get("outstanding").getAsLong() < band.getValue()[0] ? cell : max;
            }
            json.add(kind + "Cell", cells);
            totals.put(kind, total);
        }
        MarketData.Sec u = market.find(marketCode, symbol);
        json.add("maxCellBean", max);
        json.addProperty("bullRatio", totals.get("bull"));
        json.addProperty("bearRatio", totals.get("bear"));
        json.addProperty("priceBase", base);
        json.addProperty("close_2", u == null ? "--" : String.format(java.util.Locale.ROOT, "%." + base + "f", market.close(u, day)));
        json.addProperty("bullAndBearRate", totals.get("bear") == 0 ? "--"
                : String.format(java.util.Locale.ROOT, "%.2f", totals.get("bull") / (double) totals.get("bear")));
        return json;
    }

    /**
     * PearBullOutstandingResponse: an underlying's five call-price bands of each side with the most street stock at
     * the latest close, in bands of its second width (the one the street stock page starts on), and each side's street stock.
     */
    private JsonObject cbbcTop(String marketCode, String symbol) {
        JsonArray widths = ranges(marketCode, symbol).getAsJsonArray("range");
        double scale = Math.pow(10, MarketData.decimals(marketCode));
        JsonObject bands = distribution(marketCode, symbol, widths.size() > 1 ? widths.get(1).getAsLong() / scale : 0, 0);
        JsonObject json = new JsonObject();
        for (String kind : new String[]{"bull", "bear"}) {
            List<JsonObject> cells = new ArrayList<>();
            bands.getAsJsonArray(kind + "Cell").forEach(cell -> cells.add(cell.getAsJsonObject()));
            cells.sort(Comparator.comparingLong((JsonObject cell) -> cell.get("outstanding").getAsLong()).reversed());
            JsonArray top = new JsonArray();
            for (JsonObject cell : cells.subList(0, Math.min(5, cells.size()))) {
                JsonObject band = new JsonObject();
                band.addProperty("price", cell.get("prcLower").getAsLong() / scale);
                band.addProperty("outstanding", cell.get("outstanding").getAsLong());
                top.add(band);
            }
            json.add(kind + "Cell", top);
            json.add(kind + "Ratio", bands.get(kind + "Ratio"));
        }
        json.add("priceBase", bands.get("priceBase"));
        return json;
    }
}
