// Stand-in for the Stock Connect answers (quotes-scm: a direction's net flows of the day and by day, its trading days,
// the stocks ranked by their net flow or their turnover, the foreign holdings), which can't be reached here: computed
// from the market data set, each stock's net flow being its day's amount times its change (bought on rises, sold on
// falls).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;

final class StockConnect {
    /**
     * One direction's daily quota (yuan northbound, HK dollars southbound); the amounts go out in cents (priceBase 2).
     */
    private static final double QUOTA = 52e9;
    private static final int PRICE_BASE = 2;

    private final MarketData market;

    StockConnect(MarketData market) {
        this.market = market;
    }

    void register(HttpStub http) {
        http.route("/quotes-scm/api/v1/amount", call -> amount(!"south".equals(call.text("direction", "north"))));
        http.route("/quotes-scm/api/v1/trade-date", call -> tradeDays((int) call.number("count", 30)));
        http.route("/quotes-scm/api/v1/capflow-rank", call -> rank(call.body));
        http.route("/quotes-analysis-app/api/v1/hshkconnratio/list", call -> market.daily(call, this::holding));
        http.route("/quotes-analysis-app/api/v1/hshkconnratio/change", this::holdingChange);
        http.route("/quotes-scm/api/v1/capflow-kline", call -> kline(call.body));
        http.route("/quotes-scm/api/v1/traded-active", call -> turnover(call.body));
        http.route("/quotes-scm/api/v1/outband-investment-holding", call -> holdingLimit(MarketData.merged(call)));
    }

    /**
     * GGTHoldRatioResponse's item: the part of a stock's issued shares the connect's investors hold at a day's close,
     * 1% to 6% (by the stock) and half a point up or down over the weeks, and those shares.
     */
    private JsonObject holding(MarketData.Sec s, long day) {
        double ratio = Math.round((s.phase % 5 + 1 + 0.5 * Math.sin(day / 11.0 + s.phase)) * 100) / 100.0;
        JsonObject item = new JsonObject();
        item.addProperty("date", MarketData.yyyymmdd(day));
        item.addProperty("holdVolume", Math.round(s.shares * ratio / 100));
        item.addProperty("holdRatio", ratio);
        return item;
    }

    /**
     * GGTHoldChangeResponse for {market, symbol}: the holdings of the last five trading days, the latest first.
     */
    private JsonObject holdingChange(HttpStub.Call call) throws HttpStub.Refusal {
        JsonArray days = market.daily(call, this::holding).getAsJsonArray("list");
        JsonArray list = new JsonArray();
        for (int i = 0; i < 5 && i < days.size(); i++) {
            list.add(days.get(i));
        }
        return MarketData.listOf(list);
    }

    /**
     * The stocks a direction buys: A shares northbound, HK stocks southbound.
     */
    private List<MarketData.Sec> stocks(boolean north, String only) {
        List<MarketData.Sec> found = new ArrayList<>();
        for (MarketData.Sec s : market.all) {
            boolean side = north ? s.market.equals("sh") || s.market.equals("sz") : s.market.equals("hk");
            if (s.type1 == 1 && side && (only.isEmpty() || MarketData.inMarket(s, only))) {
                found.add(s);
            }
        }
        return found;
    }

    private double flow(MarketData.Sec s) {
        return flow(s, MarketData.today());
    }

    /**
     * A day's figures: today's so far, a past day's whole session.
     */
    private MarketData.Day on(MarketData.Sec s, long day) {
        return day == MarketData.today() ? market.today(s) : market.day(s, day, MarketData.sessionLength(s.market));
    }

    private double flow(MarketData.Sec s, long day) {
        MarketData.Day d = on(s, day);
        return d.amount * (d.close / d.pclose - 1);
    }

    private JsonObject amount(boolean north) {
        double sh = 0;
        double sz = 0;
        for (MarketData.Sec s : stocks(north, "")) {
            if (s.market.equals("sz")) {
                sz += flow(s);
            } else {
                sh += flow(s);
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")));
        json.addProperty("priceBase", PRICE_BASE);
        json.addProperty("totalAmount", Math.round((sh + sz) * 100));
        json.addProperty("shAmount", Math.round(sh * 100));
        json.addProperty("szAmount", Math.round(sz * 100));
        json.addProperty("shRatio", Math.abs(sh) / QUOTA * 100);
        json.addProperty("szRatio", Math.abs(sz) / QUOTA * 100);
        return json;
    }

    /**
     * The last trading days (weekdays), the latest first.
     */
    private JsonObject tradeDays(int count) {
        JsonArray days = new JsonArray();
        JsonArray dates = new JsonArray();
        for (LocalDate d = LocalDate.now(); days.size() < count; d = d.minusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) {
                JsonObject day = new JsonObject();
                day.addProperty("date", d.toString());
                day.addProperty("dateText", d.format(DateTimeFormatter.ofPattern("MM-dd")));
                day.addProperty("week", d.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.CHINA));
                days.add(day);
                dates.add(d.toString());
            }
        }
        JsonObject json = new JsonObject();
        json.add("dateInfo", days);
        json.add("tradeDataList", dates);
        return json;
    }

    /**
     * The day a request's tradeDate (yyyyMMddHHmmssSSS) names, or the day given when it names none (0).
     */
    private static long day(JsonObject request, long none) {
        long date = Long.parseLong(MarketData.text(request, "tradeDate", "0")) / 1_000_000_000L;
        return date > 0 ? LocalDate.parse(String.valueOf(date), DateTimeFormatter.BASIC_ISO_DATE).toEpochDay() : none;
    }

    /**
     * The latest settled day: the third of the trading days, the newest two still settling (the flows page's date list
     * leaves them out and shows this one first).
     */
    private long settled() {
        return LocalDate.parse(tradeDays(3).getAsJsonArray("tradeDataList").get(2).getAsString()).toEpochDay();
    }

    /**
     * RankByCapitolFlowsResponse for {north, market, tradeDate (yyyyMMddHHmmssSSS, 0 the latest settled day), start,
     * count, sortField, asc}: the stocks with their net flow of the day, the shares it bought and the part of the stock
     * the direction held at its close (in hundredths of a percent), sorted by the figure of the sortField-th heading
     * (0 shares, 1 net flow, 2 holding part; net flow when none is asked).
     */
    private JsonObject rank(JsonObject request) {
        boolean north = !request.has("north") || request.get("north").getAsBoolean();
        long day = day(request, settled());
        List<MarketData.Sec> stocks = stocks(north, MarketData.text(request, "market", ""));
        String[] fields = {"volume", "amount", "ratio"};
        String field = fields[(int) MarketData.number(request, "sortField", 1)];
        Map<MarketData.Sec, JsonObject> figures = new HashMap<>();
        stocks.forEach(s -> figures.put(s, rankFigures(s, day)));
        Comparator<MarketData.Sec> order = Comparator.comparingDouble((MarketData.Sec s) -> figures.get(s).get(field).getAsDouble())
                .thenComparing(s -> s.code);
        stocks.sort(request.has("asc") && request.get("asc").getAsBoolean() ? order : order.reversed());
        return page(stocks, request, "start", (s, record) -> figures.get(s).entrySet().forEach(e -> record.add(e.getKey(), e.getValue())));
    }

    /**
     * A stock's figures in the rank: its net flow of the day (amount), the shares it bought (volume), the part held (ratio).
     */
    private JsonObject rankFigures(MarketData.Sec s, long day) {
        double flow = flow(s, day);
        JsonObject figures = new JsonObject();
        figures.addProperty("amount", Math.round(flow * 100));
        figures.addProperty("volume", Math.round(flow / on(s, day).close * 100));
        figures.addProperty("ratio", Math.round(holding(s, day).get("holdRatio").getAsDouble() * 100));
        return figures;
    }

    /**
     * A page of ranked stocks: from the request's start field, its count of them, each with its figures (priceBase 2).
     */
    private JsonObject page(List<MarketData.Sec> stocks, JsonObject request, String start, BiConsumer<MarketData.Sec, JsonObject> figures) {
        int from = (int) MarketData.number(request, start, 0);
        JsonArray records = new JsonArray();
        for (int i = from; i < stocks.size() && i < from + MarketData.number(request, "count", 20); i++) {
            JsonObject record = MarketData.stock(stocks.get(i));
            figures.accept(stocks.get(i), record);
            records.add(record);
        }
        JsonObject json = new JsonObject();
        json.addProperty("priceBase", PRICE_BASE);
        json.addProperty("total", stocks.size());
        json.add("records", records);
        return json;
    }

    /**
     * CapitalFlowKlineResponse for {codeList, offset (yyyyMMdd, 0 today), count}: for count trading days up to offset
     * (of the last 250), newest first, each code's net inflow of the day into its stocks (members), and the day before
     * for the next page.
     */
    private JsonObject kline(JsonObject request) {
        long offset = (long) MarketData.number(request, "offset", 0);
        List<Long> days = new ArrayList<>();
        for (long day : MarketData.tradingDays(250)) {
            if (offset <= 0 || MarketData.yyyymmdd(day) <= offset) {
                days.add(0, day);
            }
        }
        days = days.subList(0, Math.min(days.size(), (int) MarketData.number(request, "count", 60)));
        JsonArray codes = new JsonArray();
        JsonElement asked = request.get("codeList");
        for (JsonElement code : asked != null && asked.isJsonArray() ? asked.getAsJsonArray() : new JsonArray()) {
            JsonArray klines = new JsonArray();
            for (long day : days) {
                double inflow = 0;
                for (MarketData.Sec s : members(code.getAsString())) {
                    inflow += flow(s, day);
                }
                JsonObject item = new JsonObject();
                item.addProperty("day", MarketData.yyyymmdd(day));
                item.addProperty("netInflow", Math.round(inflow * 100));
                klines.add(item);
            }
            JsonObject line = new JsonObject();
            line.add("code", code);
            line.addProperty("nextReqDay", days.isEmpty() ? 0 : MarketData.yyyymmdd(MarketData.weekdayBefore(days.get(days.size() - 1))));
            line.add("klineList", klines);
            codes.add(line);
        }
        JsonObject json = new JsonObject();
        json.addProperty("priceBase", PRICE_BASE);
        json.add("codeKlineList", codes);
        return json;
    }

    /**
     * The stocks of a connect (HKSC and the market it buys, HS, SH or SZ: northbound) or of an index.
     */
    private List<MarketData.Sec> members(String code) {
        if (code.startsWith("HKSC")) {
            return stocks(true, code.substring(4));
        }
        List<MarketData.Sec> found = new ArrayList<>();
        for (MarketData.Sec index : market.all) {
            if (!index.code.equals(code)) {
                continue;
            }
            for (MarketData.Sec s : market.all) {
                if (s.type1 == 1 && index.members.contains(s.code)) {
                    found.add(s);
                }
            }
        }
        return found;
    }

    /**
     * What a direction traded in a stock on a day: a part of the day's amount by the stock (4% to 8%).
     */
    private double traded(MarketData.Sec s, long day) {
        return on(s, day).amount * (0.04 + 0.01 * (s.phase % 4));
    }

    /**
     * RankByTurnOverResponse for {north, market, tradeDate (yyyyMMddHHmmssSSS, 0 today), offset, count}: the stocks by
     * what the direction traded in them that day, most first, bought and sold around their net flow.
     */
    private JsonObject turnover(JsonObject request) {
        boolean north = !request.has("north") || request.get("north").getAsBoolean();
        long day = day(request, MarketData.today());
        List<MarketData.Sec> stocks = stocks(north, MarketData.text(request, "market", ""));
        stocks.sort(Comparator.comparingDouble((MarketData.Sec s) -> traded(s, day)).reversed());
        return page(stocks, request, "offset", (s, record) -> {
            double total = traded(s, day);
            double flow = flow(s, day);
            record.addProperty("bid", Math.round((total + flow) / 2 * 100));
            record.addProperty("ask", Math.round((total - flow) / 2 * 100));
            record.addProperty("netFlow", Math.round(flow * 100));
            record.addProperty("total", Math.round(total * 100));
        });
    }

    /**
     * UpperLimitWarnResponse for {market, offset, count}: the market's northbound stocks by the part of their shares the
     * foreign investors held on the latest settled day, most first, a page from offset, and the next page's offset (none
     * after the last).
     */
    private JsonObject holdingLimit(JsonObject request) {
        long day = settled();
        List<MarketData.Sec> stocks = stocks(true, MarketData.text(request, "market", ""));
        stocks.sort(Comparator.comparingDouble((MarketData.Sec s) -> holding(s, day).get("holdRatio").getAsDouble()).reversed());
        JsonArray list = page(stocks, request, "offset", (s, item) -> item.add("holdRatio", holding(s, day).get("holdRatio")))
                .getAsJsonArray("records");
        int end = (int) MarketData.number(request, "offset", 0) + list.size();
        JsonObject json = MarketData.listOf(list);
        json.addProperty("nextOffset", end < stocks.size() ? String.valueOf(end) : "");
        return json;
    }
}
