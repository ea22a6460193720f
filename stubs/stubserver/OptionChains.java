// Stand-in for the quote-info centre's US option chains: each US stock's expiries (the next four Fridays, weekly,
// then the third Friday of the next three months, monthly) and, for an expiry, calls and puts paired by strike
// around the underlying's price now, priced as their intrinsic value plus a time value that shrinks with the
// distance from the money and the days left, each with its change since its price by that rule at the underlying's
// previous close a day further from expiry. A chain's code names its contract (MarketData.find("usoption", code)),
// whose price follows its underlying's by the same rule.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OptionChains {
    /** A contract's code: the underlying's code, the expiry (yyMMdd), C or P and the strike in thousandths. */
    private static final Pattern CODE = Pattern.compile("([A-Z.]+)(\\d{6})([CP])(\\d{8})");
    /** The shares of the underlying one contract is for. */
    static final int MULTIPLIER = 100;
    private final MarketData market;

    OptionChains(MarketData market) {
        this.market = market;
    }

    void register(HttpStub http) {
        http.route("/quotes-dataservice-app/api/v1/optiondate", call -> dates(underlying(call)));
        http.route("/quotes-dataservice-app/api/v1/optionchain", this::chain);
        http.route("/quotes-analysis-app/api/v1/option/profitloss", call -> profitLoss(call.body));
        http.route("/quotes-dataservice-app/api/v1/optioncalculator", OptionChains::calculator);
    }

    /**
     * OptionCalculatorResp for {strike_price, spot_price (both x10000), implied_volatility (in percent, as the quote
     * gives it), risk_free_interest_rate (in percent), call_flag, to_expire_days}: the Black-Scholes price (x10000) and
     * greeks of a European option on a stock paying no dividend (an American call is worth the same; an American put
     * at least its exercise value); theta by calendar day, vega and rho by one point.
     */
    private static JsonObject calculator(HttpStub.Call call) throws HttpStub.Refusal {
        double k = call.number("strike_price", 0) / 10000;
        double s = call.number("spot_price", 0) / 10000;
        double sigma = call.number("implied_volatility", 0) / 100;
        double r = call.number("risk_free_interest_rate", 0) / 100;
        boolean isCall = Boolean.parseBoolean(call.text("call_flag", "true"));
        double t = call.number("to_expire_days", 0) / 365;
        if (k <= 0 || s <= 0 || sigma < 0 || t <= 0) {
            throw new HttpStub.Refusal(400, "no price for these inputs");
        }
        double root = Math.max(sigma * Math.sqrt(t), 1e-12);
        double d1 = (Math.log(s / k) + (r + sigma * sigma / 2) * t) / root;
        double d2 = d1 - root;
        double discounted = k * Math.exp(-r * t);
        double density = Math.exp(-d1 * d1 / 2) / Math.sqrt(2 * Math.PI);
        double price = isCall ? s * normal(d1) - discounted * normal(d2) : discounted * normal(-d2) - s * normal(-d1);
        if (!isCall && Boolean.parseBoolean(call.text("american_style", "false"))) {
            price = Math.max(price, k - s);
        }
        JsonObject json = new JsonObject();
        json.addProperty("theoretical_price", Math.round(price * 10000));
        json.addProperty("delta", isCall ? normal(d1) : normal(d1) - 1);
        json.addProperty("gamma", density / (s * root));
        json.addProperty("theta", (-s * density * sigma / (2 * Math.sqrt(t)) - r * discounted * (isCall ? normal(d2) : -normal(-d2))) / 365);
        json.addProperty("vega", s * density * Math.sqrt(t) / 100);
        json.addProperty("rho", (isCall ? t * discounted * normal(d2) : -t * discounted * normal(-d2)) / 100);
        return json;
    }

    /** The standard normal distribution function (Abramowitz and Stegun 26.2.17, to 7.5e-8). */
    private static double normal(double x) {
        if (x < 0) {
            return 1 - normal(-x);
        }
        double k = 1 / (1 + 0.2316419 * x);
        double poly = k * (0.319381530 + k * (-0.356563782 + k * (1.781477937 + k * (-1.821255978 + k * 1.330274429))));
        return x == Double.POSITIVE_INFINITY ? 1 : 1 - Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI) * poly;
    }

    /**
     * OptionProfitLossResponse for {params:[{market, code, priceType, tradingType, overlayStock}]}: each contract's
     * strike, its underlying's price now and the break-even point at expiry of a position opened at the price type's
     * premium (0 the last price, 1 the bid, 2 the ask, 3 their middle), as the chain quotes them.
     */
    private JsonObject profitLoss(JsonObject request) throws HttpStub.Refusal {
        JsonArray list = new JsonArray();
        for (JsonElement element : request.has("params") ? request.getAsJsonArray("params") : new JsonArray()) {
            JsonObject param = element.getAsJsonObject();
            MarketData.Sec option = contract(market, MarketData.text(param, "code", ""));
            if (option == null) {
                throw new HttpStub.Refusal(404, "no contract " + param.get("code"));
            }
            double strike = Long.parseLong(option.code.substring(option.code.length() - 8)) / 1000.0;
            int priceType = (int) MarketData.number(param, "priceType", 0);
            double premium = priceType == 1 ? Math.max(0.01, option.reference - 0.02) : option.reference + (priceType == 2 ? 0.02 : 0);
            JsonObject json = param.deepCopy();
            json.addProperty("strikePrice", strike);
            json.addProperty("stockPrice", market.today(market.find("us", option.underlying)).close);
            json.addProperty("breakEvenPoint", Math.round((option.kind.equals("call") ? strike + premium : strike - premium) * 100) / 100.0);
            list.add(json);
        }
        JsonObject json = new JsonObject();
        json.add("list", list);
        return json;
    }

    private MarketData.Sec underlying(HttpStub.Call call) throws HttpStub.Refusal {
        MarketData.Sec s = market.find(call.params.getOrDefault("market", ""), call.params.getOrDefault("code", ""));
        if (s == null || !s.market.equals("us") || s.type1 != 1) {
            throw new HttpStub.Refusal(404, "no options on " + call.params.get("code"));
        }
        return s;
    }

    /** OptionDateResponse: maturityDate (epoch millis of the day), remainingTime (days), maturityPeriodType (1 weekly, 2 monthly). */
    private JsonObject dates(MarketData.Sec s) {
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        JsonArray list = new JsonArray();
        LocalDate friday = today.with(TemporalAdjusters.next(DayOfWeek.FRIDAY));
        for (int i = 0; i < 4; i++) {
            list.add(date(today, friday.plusWeeks(i), 1));
        }
        for (int i = 1; i <= 3; i++) {
            list.add(date(today, today.plusMonths(i).with(TemporalAdjusters.dayOfWeekInMonth(3, DayOfWeek.FRIDAY)), 2));
        }
        JsonObject json = new JsonObject();
        json.add("list", list);
        return json;
    }

    private static JsonObject date(LocalDate today, LocalDate day, int type) {
        JsonObject json = new JsonObject();
        json.addProperty("maturityDate", day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli());
        json.addProperty("remainingTime", ChronoUnit.DAYS.between(today, day));
        json.addProperty("maturityPeriodType", type);
        return json;
    }

    /**
     * OptionChainResponse for {market, code, maturityDate, nextPageBegin, count, direction}: the strikes within 30% of
     * the underlying's price; direction 2 takes the count strikes centred on the price nextPageBegin, direction 0 the
     * count strikes from the strike nextPageBegin on, or all of them for a count or a nextPageBegin of 0.
     */
    private JsonObject chain(HttpStub.Call call) throws HttpStub.Refusal {
        MarketData.Sec s = underlying(call);
        JsonObject request = MarketData.merged(call);
        MarketData.Day today = market.today(s);
        double price = today.close;
        long maturity = (long) MarketData.number(request, "maturityDate", 0);
        double begin = MarketData.number(request, "nextPageBegin", 0);
        int count = (int) MarketData.number(request, "count", 0);
        double step = price >= 200 ? 5 : price >= 50 ? 2.5 : 1;
        List<Double> all = new ArrayList<>();
        for (double strike = Math.ceil(price * 0.7 / step) * step; strike <= price * 1.3; strike += step) {
            all.add(strike);
        }
        int from = 0;
        int to = all.size();
        if (count > 0 && MarketData.number(request, "direction", 0) == 2) {
            int centre = (int) Math.round((begin - all.get(0)) / step);
            from = Math.max(0, Math.min(all.size() - count, centre - count / 2));
            to = Math.min(all.size(), from + count);
        } else if (count > 0 && begin > 0) {
            while (from < all.size() && all.get(from) < begin - step / 2) {
                from++;
            }
            to = Math.min(all.size(), from + count);
        }
        List<Double> strikes = all.subList(from, to);
        double years = years(LocalDate.now(ZoneOffset.UTC), Instant.ofEpochMilli(maturity).atZone(ZoneOffset.UTC).toLocalDate());
        JsonArray calls = new JsonArray();
        JsonArray puts = new JsonArray();
        for (double strike : strikes) {
            calls.add(option(s, maturity, strike, today, years, true));
            puts.add(option(s, maturity, strike, today, years, false));
        }
        JsonObject json = new JsonObject();
        json.addProperty("nextPageBegin", to < all.size() ? all.get(to) : 0);
        json.add("call", calls);
        json.add("put", puts);
        return json;
    }

    private static double years(LocalDate day, LocalDate maturity) {
        return Math.max(1, ChronoUnit.DAYS.between(day, maturity)) / 365.0;
    }

    /** An option's price with its underlying at this price and these years left. */
    private static double value(double strike, double price, double years, boolean call) {
        double spread = price * 0.3 * Math.sqrt(years);
        double value = Math.max(0, call ? price - strike : strike - price)
                + spread * 0.4 * Math.exp(-0.5 * Math.pow((price - strike) / spread, 2));
        return Math.max(0.01, Math.round(value * 100) / 100.0);
    }

    /** The contract (market usoption, its underlying's code and its kind call or put) this code names; null for none. */
    static MarketData.Sec contract(MarketData market, String code) {
        Matcher m = CODE.matcher(code.toUpperCase(Locale.US));
        MarketData.Sec s = m.matches() ? market.find("us", m.group(1)) : null;
        if (s == null || s.type1 != 1) {
            return null;
        }
        boolean call = m.group(3).equals("C");
        double strike = Long.parseLong(m.group(4)) / 1000.0;
        LocalDate day = maturity(m.group());
        double price = market.today(s).close;
        double years = years(LocalDate.now(ZoneOffset.UTC), day);
        double spread = price * 0.3 * Math.sqrt(years);
        return new MarketData.Sec(new String[]{"usoption", m.group(), name(s, day, strike, call), "0",
                String.valueOf(value(strike, price, years, call)),
                String.valueOf(Math.round(s.volume / 1000.0 * Math.exp(-Math.abs(price - strike) / spread))), "0", s.code, call ? "call" : "put"});
    }

    private static LocalDate maturity(String code) {
        int at = code.length() - 15;
        return LocalDate.of(2000 + Integer.parseInt(code.substring(at, at + 2)), Integer.parseInt(code.substring(at + 2, at + 4)),
                Integer.parseInt(code.substring(at + 4, at + 6)));
    }

    /** The contract's price on this day (epoch day) with its underlying at this price. */
    static double price(MarketData.Sec option, long day, double underlying) {
        String code = option.code;
        return value(Long.parseLong(code.substring(code.length() - 8)) / 1000.0, underlying,
                years(LocalDate.ofEpochDay(day), maturity(code)), option.kind.equals("call"));
    }

    /** The contract's underlying, expiry (yyyyMMddHHmmssSSS), size, strike and kind, as the stock's OptionInfo. */
    static JsonObject info(MarketData.Sec option) {
        String code = option.code;
        LocalDate day = maturity(code);
        JsonObject json = new JsonObject();
        JsonObject underlying = Broker.object("market", "us");
        underlying.addProperty("code", option.underlying);
        json.add("relative_stock", underlying);
        json.addProperty("expDate", MarketData.yyyymmdd(day.toEpochDay()) * 1_000_000_000L);
        json.addProperty("multiplier", MULTIPLIER);
        json.addProperty("remainingTime", ChronoUnit.DAYS.between(LocalDate.now(ZoneOffset.UTC), day));
        json.addProperty("call_put_flag", option.kind.equals("call") ? 1 : 2);
        json.addProperty("strikePrice", Long.parseLong(code.substring(code.length() - 8)) / 1000.0);
        return json;
    }

    private static String name(MarketData.Sec s, LocalDate day, double strike, boolean call) {
        return String.format(Locale.US, "%s %s %.1f%s", s.code, day, strike, call ? "C" : "P");
    }

    /** A chain's contract, its change from its value at the underlying's previous close with a day more to expiry. */
    private static JsonObject option(MarketData.Sec s, long maturity, double strike, MarketData.Day today, double years, boolean call) {
        double price = today.close;
        double spread = price * 0.3 * Math.sqrt(years);
        double now = value(strike, price, years, call);
        double before = value(strike, today.pclose, years + 1 / 365.0, call);
        LocalDate day = Instant.ofEpochMilli(maturity).atZone(ZoneOffset.UTC).toLocalDate();
        String code = String.format(Locale.US, "%s%02d%02d%02d%s%08d", s.code, day.getYear() % 100, day.getMonthValue(),
                day.getDayOfMonth(), call ? "C" : "P", Math.round(strike * 1000));
        JsonObject json = new JsonObject();
        json.addProperty("market", "usoption");
        json.addProperty("code", code);
        json.addProperty("name", name(s, day, strike, call));
        json.addProperty("strikePrice", strike);
        json.addProperty("maturityDate", maturity);
        json.addProperty("price_base", 2);
        json.addProperty("now", now);
        json.addProperty("change", MarketData.round(now - before, 2));
        json.addProperty("roc", MarketData.round((now - before) / before * 100, 2));
        json.addProperty("volume", Math.round(s.volume / 1000.0 * Math.exp(-Math.abs(price - strike) / spread)));
        json.addProperty("openInterest", Math.round(s.volume / 200.0 * Math.exp(-Math.abs(price - strike) / spread)));
        json.addProperty("impliedVolatility", 0.3);
        json.addProperty("askPrice", Math.round((now + 0.02) * 100) / 100.0);
        json.addProperty("bidPrice", Math.max(0.01, Math.round((now - 0.02) * 100) / 100.0));
        json.addProperty("askSize", 10 + Math.round(strike) % 40);
        json.addProperty("bidSize", 12 + Math.round(strike) % 37);
        return json;
    }
}
