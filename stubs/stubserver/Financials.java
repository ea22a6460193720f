// Stand-in for the quote-info centre's financial statements (financial-service): each security's income statement,
// balance sheet and cash flow, computed from its market data (the reference price, the shares issued and a growth of
// about 8% a year), for the period the request names: quarter 4 the year, 2 the half year, 1 and 3 the first three and
// nine months. The statement routes answer the latest period with its year-on-year changes; the chart routes the
// latest five periods of that kind; the valuation route the PE, PB and PS that they give the stock's prices. Each
// statement is in the security's currency. A company's actions (F10): a year's dividend a third of its net income,
// announced in the spring after the year and paid two months on; buybacks on each day of the last quarter that its close
// fell more than 1%, of a fiftieth of its daily volume at that close; its splits and consolidations from its line of
// the company data file (src/test/resources/stubserver/company.tsv).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Financials {
    private final MarketData market;
    /** Each company's splits and consolidations (company.tsv's last column), by its stock id. */
    private final Map<String, String> splits = new HashMap<>();

    Financials(MarketData market) {
        this.market = market;
        try (InputStream in = Financials.class.getResourceAsStream("/stubserver/company.tsv")) {
            new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines()
                    .filter(line -> !line.isEmpty() && !line.startsWith("#")).map(line -> line.split("\t"))
                    .forEach(f -> splits.put(f[0], f.length > 8 ? f[8] : ""));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubserver/company.tsv is not on the class path", e);
        }
    }

    void register(HttpStub http) {
        String[][] statements = {{"incomestatement", "incomeBean"}, {"balancesheet", "liabilityBean"}, {"cashflow", "cashBean"}};
        for (String[] s : statements) {
            http.route("/financial-service/api/v1/" + s[0], call -> statement(call, s[1]));
            http.route("/financial-service/api/v1/a/" + s[0] + "brief", call -> statement(call, s[1]));
            http.route("/financial-service/api/v2/" + s[0] + "chart", call -> chart(call, s[1]));
        }
        http.route("/quotes-basic-service/api/v1/value-data", this::valuation);
        http.route("/news-basicinfo/api/v1/stockdetail", this::actions);
        http.route("/news-basicinfo/api/v1/a/dividendrecord", call -> Broker.object("list", dividends(security(call))));
    }

    /** ProfileDetailResponse for {stock}: the company's dividends, buybacks and splits, the latest first. */
    private JsonObject actions(HttpStub.Call call) throws HttpStub.Refusal {
        MarketData.Sec s = security(call);
        JsonObject json = new JsonObject();
        json.add("dividendBeans", dividends(s));
        JsonArray buybacks = new JsonArray();
        List<Long> days = MarketData.tradingDays(63);
        for (int i = days.size() - 1; i > 0; i--) {
            double close = market.close(s, days.get(i));
            if (close < market.close(s, days.get(i - 1)) * 0.99) {
                long shares = s.volume / 5000 * 100;
                JsonObject bean = Broker.object("buybackDate", LocalDate.ofEpochDay(days.get(i)).toString());
                bean.addProperty("buybackShares", shares);
                bean.addProperty("buybackAmount", shares * close);
                bean.addProperty("currencyType", currency(s));
                buybacks.add(bean);
            }
        }
        json.add("buybackBeans", buybacks);
        JsonArray list = new JsonArray();
        for (String split : splits.getOrDefault(s.id(), "").split(";")) {
            if (!split.isEmpty()) {
                String[] f = split.split(":");
                double ratio = Double.parseDouble(f[2]);
                JsonObject bean = Broker.object("announcementDay", f[0]);
                bean.addProperty("effectiveDate", f[1]);
                bean.addProperty("programDescription", ratio >= 1 ? String.format(Locale.ROOT, "1股拆%.0f股", ratio)
                        : String.format(Locale.ROOT, "%.0f股合1股", 1 / ratio));
                list.add(bean);
            }
        }
        json.add("splitShareBeans", list);
        return json;
    }

    /** The dividends of the last five years that have been announced, the latest first: a third of the year's net income. */
    private static JsonArray dividends(MarketData.Sec s) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < 5; i++) {
            LocalDate end = periodEnd(4, i);
            LocalDate announced = end.plusDays(85);
            if (announced.isBefore(LocalDate.now())) {
                double perShare = dividend(s, end);
                JsonObject bean = Broker.object("announceDate", announced.toString());
                bean.addProperty("dividendPlan", s.market.matches("sh|sz") ? String.format(Locale.ROOT, "10派%.2f元", perShare * 10)
                        : String.format(Locale.ROOT, "每股派%.2f%s", perShare, s.market.equals("hk") ? "港元" : "美元"));
                bean.addProperty("exDividendDate", announced.plusMonths(2).toString());
                list.add(bean);
            }
        }
        return list;
    }

    /** A year's dividend a share (the year ending on end): a third of its net income. */
    static double dividend(MarketData.Sec s, LocalDate end) {
        return items(s, "incomeBean", end).get("netIncome") / 3 / s.shares;
    }

    /** The security's currency type: CNY 0, USD 1, HKD 2. */
    private static int currency(MarketData.Sec s) {
        return "hk".equals(s.market) ? 2 : s.market.matches("us.*") ? 1 : 0;
    }

    /**
     * ValuationResponse for {market, code, item}: a stock's PE, PB or PS at each close of its last 250 trading days,
     * the latest first (today's at the price now): the price over the last year's earnings, the book value (equity) or
     * the revenue per share; each day carries the mean of them all and the rational range, one standard deviation
     * around it.
     */
    private JsonObject valuation(HttpStub.Call call) throws HttpStub.Refusal {
        MarketData.Sec s = market.find(call.params.getOrDefault("market", ""), call.params.getOrDefault("code", ""));
        if (s == null || s.type1 != 1) {
            throw new HttpStub.Refusal(404, "no valuation for " + call.params.get("code"));
        }
        String item = call.params.getOrDefault("item", "pe");
        LocalDate end = periodEnd(4, 0);
        double perShare = (item.equals("pb") ? items(s, "liabilityBean", end).get("totalEquity")
                : items(s, "incomeBean", end).get(item.equals("ps") ? "totalRevenues" : "netIncome")) / s.shares;
        List<Long> days = MarketData.tradingDays(250);
        double[] values = new double[days.size()];
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            long day = days.get(values.length - 1 - i);
            values[i] = (day == MarketData.today() ? market.today(s).close : market.close(s, day)) / perShare;
            sum += values[i];
        }
        double mean = sum / values.length;
        double squares = 0;
        for (double v : values) {
            squares += (v - mean) * (v - mean);
        }
        double std = Math.sqrt(squares / values.length);
        JsonArray list = new JsonArray();
        for (double v : values) {
            JsonObject bean = new JsonObject();
            bean.addProperty("value", v);
            bean.addProperty("mean", mean);
            bean.addProperty("stdDown", mean - std);
            bean.addProperty("stdUp", mean + std);
            list.add(bean);
        }
        JsonObject json = new JsonObject();
        json.add("beanList", list);
        json.addProperty("updateTime", Long.parseLong(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS"))));
        return json;
    }

    private JsonObject statement(HttpStub.Call call, String kind) throws HttpStub.Refusal {
        MarketData.Sec s = security(call);
        LocalDate end = periodEnd(quarter(call), 0);
        Map<String, Double> now = items(s, kind, end);
        Map<String, Double> before = items(s, kind, end.minusYears(1));
        JsonObject json = new JsonObject();
        json.add(kind, bean(s, now, end));
        JsonObject yoy = new JsonObject();
        now.forEach((name, value) -> yoy.addProperty(name + "Yoy", (value - before.get(name)) / Math.abs(before.get(name))));
        json.add("yearOnYear", yoy);
        return json;
    }

    private JsonObject chart(HttpStub.Call call, String kind) throws HttpStub.Refusal {
        MarketData.Sec s = security(call);
        int quarter = quarter(call);
        JsonArray list = new JsonArray();
        for (int i = 4; i >= 0; i--) {
            LocalDate end = periodEnd(quarter, i);
            list.add(bean(s, items(s, kind, end), end));
        }
        JsonObject json = new JsonObject();
        json.add("list", list);
        return json;
    }

    private MarketData.Sec security(HttpStub.Call call) throws HttpStub.Refusal {
        MarketData.Sec s = market.find(call.params.getOrDefault("stock", ""));
        if (s == null || s.shares == 0) {
            throw new HttpStub.Refusal(404, "no financial statements for " + call.params.get("stock"));
        }
        return s;
    }

    private static int quarter(HttpStub.Call call) {
        String q = call.params.getOrDefault("quarter", "4");
        return q.matches("[1-4]") ? Integer.parseInt(q) : 4;
    }

    /** The end of the latest period of this kind that has ended, less this many years. */
    private static LocalDate periodEnd(int quarter, int yearsBack) {
        LocalDate today = LocalDate.now();
        LocalDate end = LocalDate.of(today.getYear(), quarter * 3, 1).plusMonths(1).minusDays(1);
        return (end.isBefore(today) ? end : end.minusYears(1)).minusYears(yearsBack);
    }

    /** The statement's items at this period end: a year's figures scaled to the months the period covers. */
    static Map<String, Double> items(MarketData.Sec s, String kind, LocalDate end) {
        double years = end.getYear() - 2000 + (end.getMonthValue() - 12) / 12.0;
        double months = (end.getMonthValue() / 3) * 3 / 12.0;
        double revenue = s.reference * s.shares * 0.08 * Math.pow(1.08, years - 25) * (1 + 0.05 * Math.sin(s.phase + years)) * months;
        double margin = 0.18 + 0.04 * Math.cos(s.phase + years);
        double net = revenue * margin;
        double assets = s.reference * s.shares * 0.6 * Math.pow(1.06, years - 25);
        double liabilities = assets * (0.42 + 0.05 * Math.sin(s.phase * 2 + years));
        Map<String, Double> items = new LinkedHashMap<>();
        switch (kind) {
            case "incomeBean":
                items.put("totalRevenues", revenue);
                items.put("grossProfit", revenue * 0.46);
                items.put("grossMargin", 0.46);
                items.put("ebitda", net * 1.6);
                items.put("ebitdaMargin", margin * 1.6);
                items.put("netIncome", net);
                items.put("netIncomeMargin", margin);
                items.put("roa", net / assets);
                items.put("roe", net / (assets - liabilities));
                items.put("eps", net / s.shares);
                break;
            case "liabilityBean":
                items.put("totalCurrentAssets", assets * 0.38);
                items.put("totalCurrentLiabilities", liabilities * 0.55);
                items.put("currentRatio", assets * 0.38 / (liabilities * 0.55));
                items.put("totalAssets", assets);
                items.put("totalLiabilities", liabilities);
                items.put("totalLiabilitiesRatio", liabilities / assets);
                items.put("totalEquity", assets - liabilities);
                break;
            default:
                items.put("cashFromOperations", net * 1.25);
                items.put("cashFromInvesting", -revenue * 0.12);
                items.put("cashFromFinancing", -net * 0.35);
                items.put("netChangeInCash", net * 1.25 - revenue * 0.12 - net * 0.35);
        }
        return items;
    }

    private static JsonObject bean(MarketData.Sec s, Map<String, Double> items, LocalDate end) {
        JsonObject json = new JsonObject();
        json.addProperty("endDate", end + " 00:00:00");
        json.addProperty("currencyType", currency(s));
        items.forEach(json::addProperty);
        return json;
    }
}
