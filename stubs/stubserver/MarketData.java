// Stand-in for the quote servers' market data: a few HK, US and A-share securities (the data file
// src/test/resources/stubserver/market.tsv) whose prices follow a computed path. Each day's close is a smooth function
// of the date around the security's reference price; the day's trading session is spread over the hours of the local
// day, so the price moves by a small step every few seconds. Quotes, time-sharing, k-lines, ticks, deal statistics,
// depth books, ranks and searches are computed from it, in the shapes of the quote beans, for the HTTP routes and the
// quote TCP stand-in alike. A plate's price is computed from its stocks' (mean).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class MarketData {
    static final class Sec {
        final String market;
        final String code;
        final String name;
        final int type1;
        final double reference;
        final long volume;
        final long shares;
        final double phase;
        final String underlying;
        final String kind;
        /** An index's or a plate's constituents (their codes). */
        final List<String> members;

        Sec(String[] f) {
            market = f[0];
            code = f[1];
            name = f[2];
            type1 = Integer.parseInt(f[3]);
            reference = Double.parseDouble(f[4]);
            volume = Long.parseLong(f[5]);
            shares = Long.parseLong(f[6]);
            phase = (code.hashCode() & 0xffff) / 10000.0;
            underlying = f.length > 8 ? f[7] : "";
            kind = f.length > 8 ? f[8] : "";
            members = f.length == 8 ? List.of(f[7].split(",")) : List.of();
        }

        String id() {
            return market + code;
        }
    }

    /**
     * A day's figures up to a point of its session.
     */
    static final class Day {
        double open;
        double high;
        double low;
        double close;
        double pclose;
        double amount;
        long volume;
    }

    final List<Sec> all = new ArrayList<>();
    /** The OTC funds (market "fund", coded by ISIN): quoted once a day by their net asset value, outside the lists. */
    final List<Sec> funds = new ArrayList<>();
    /**
     * The plates that no row of the data file holds, by code: their stocks' codes. The ADRs (ADR_ALL) are none, as the
     * data names none; the broker adds the stocks open to intraday margin (DAYMARGIN_ALL) by id, each listed in its market.
     */
    final Map<String, List<String>> plates = new java.util.HashMap<>(Map.of("ADR_ALL", List.of()));

    MarketData() {
        try (InputStream in = MarketData.class.getResourceAsStream("/stubserver/market.tsv")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    Sec s = new Sec(line.split("\t"));
                    (s.market.equals("fund") ? funds : all).add(s);
                }
            }
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubserver/market.tsv is not on the class path", e);
        }
    }

    Sec find(String market, String code) {
        for (Sec s : all) {
            if (s.market.equalsIgnoreCase(market) && s.code.equalsIgnoreCase(code)) {
                return s;
            }
        }
        return "usoption".equalsIgnoreCase(market) ? OptionChains.contract(this, code) : null;
    }

    Sec find(String id) {
        for (Sec s : all) {
            if (s.id().equalsIgnoreCase(id)) {
                return s;
            }
        }
        return null;
    }

    /**
     * The security a request names: {id:{market,symbol}}, {market,symbol}, {market,code} or an id string.
     */
    Sec find(JsonObject request) {
        JsonElement id = request.get("id");
        if (id != null && id.isJsonObject()) {
            return find(id.getAsJsonObject());
        }
        if (id != null && id.isJsonPrimitive()) {
            return find(id.getAsString());
        }
        String code = text(request, "symbol", text(request, "code", text(request, "stockCode", "")));
        String market = text(request, "market", text(request, "stockMarket", ""));
        return market.isEmpty() ? find(code) : find(market, code);
    }

    static boolean inMarket(Sec s, String market) {
        return market.equalsIgnoreCase(s.market) || "hs".equalsIgnoreCase(market) && (s.market.equals("sh") || s.market.equals("sz"));
    }

    // ---- The price path ----

    private static int[][] sessions(String market) {
        switch (market) {
            case "hk":
                return new int[][]{{570, 720}, {780, 960}};
            case "us":
            case "usoption":
                return new int[][]{{570, 960}};
            case "cryptoosl":
                return new int[][]{{0, 1440}};
            default:
                return new int[][]{{570, 690}, {780, 900}};
        }
    }

    static int sessionLength(String market) {
        int length = 0;
        for (int[] s : sessions(market)) {
            length += s[1] - s[0];
        }
        return length;
    }

    /**
     * HHmm of the session's minute index.
     */
    static int hhmm(String market, int index) {
        for (int[] s : sessions(market)) {
            if (index < s[1] - s[0]) {
                int minute = s[0] + index + 1;
                return minute / 60 * 100 + minute % 60;
            }
            index -= s[1] - s[0];
        }
        int[][] all = sessions(market);
        int end = all[all.length - 1][1];
        return end / 60 * 100 + end % 60;
    }

    static int decimals(String market) {
        return "hk".equals(market) ? 3 : "fund".equals(market) ? 4 : 2;
    }

    static long today() {
        return LocalDate.now().toEpochDay();
    }

    /**
     * How far into today's session the market is, in minutes: the local day maps onto the session.
     */
    static double progress(String market) {
        return LocalTime.now().toNanoOfDay() / 86_400e9 * sessionLength(market);
    }

    static long yyyymmdd(long day) {
        LocalDate date = LocalDate.ofEpochDay(day);
        return date.getYear() * 10000L + date.getMonthValue() * 100 + date.getDayOfMonth();
    }

    static double round(double v, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(v * f) / f;
    }

    double close(Sec s, long day) {
        if (s.market.equals("usoption")) {
            return OptionChains.price(s, day, close(find("us", s.underlying), day));
        }
        if (s.type1 == 9) {
            return round(s.reference * mean(s, m -> close(m, day) / m.reference), decimals(s.market));
        }
        return round(s.reference * (1 + 0.08 * Math.sin(day / 17.0 + s.phase) + 0.03 * Math.sin(day / 5.3 + 2 * s.phase)),
                decimals(s.market));
    }

    /**
     * The price at minute x of the day's session: from the previous close towards the day's close, with a swing.
     */
    double price(Sec s, long day, double x) {
        if (s.market.equals("usoption")) {
            return OptionChains.price(s, day, price(find("us", s.underlying), day, x));
        }
        if (s.type1 == 9) {
            return round(close(s, day - 1) * (1 + mean(s, m -> price(m, day, x) / close(m, day - 1) - 1)), decimals(s.market));
        }
        double p0 = close(s, day - 1);
        double p1 = close(s, day);
        int length = sessionLength(s.market);
        double at = Math.min(Math.max(x, 0), length);
        return round(p0 + (p1 - p0) * at / length + p0 * 0.006 * Math.sin(at / 9.0 + s.phase), decimals(s.market));
    }

    /**
     * The mean of a figure over a plate's stocks. A plate's close is its reference price times its stocks' mean close
     * over their reference prices; its change in the day is the mean of their changes.
     */
    private double mean(Sec plate, java.util.function.ToDoubleFunction<Sec> figure) {
        double sum = 0;
        int count = 0;
        for (Sec m : all) {
            if (plate.members.contains(m.code) && m.type1 == 1) {
                sum += figure.applyAsDouble(m);
                count++;
            }
        }
        return sum / count;
    }

    long minuteVolume(Sec s, long day, int minute) {
        double v = s.volume / (double) sessionLength(s.market) * (1 + 0.5 * Math.sin(minute / 7.0 + s.phase + day));
        return s.type1 == 6 || s.type1 == 9 ? Math.round(v) : Math.max(100, Math.round(v / 100) * 100);
    }

    /**
     * The day's figures up to minute x (the whole day for a past day).
     */
    Day day(Sec s, long day, double x) {
        Day d = new Day();
        d.pclose = close(s, day - 1);
        d.open = price(s, day, 0);
        d.high = d.low = d.open;
        for (int m = 0; m <= (int) x; m++) {
            double p = price(s, day, Math.min(m, x));
            d.high = Math.max(d.high, p);
            d.low = Math.min(d.low, p);
            long v = minuteVolume(s, day, m);
            d.volume += v;
            d.amount += v * p;
        }
        d.close = price(s, day, x);
        d.high = Math.max(d.high, d.close);
        d.low = Math.min(d.low, d.close);
        return d;
    }

    Day today(Sec s) {
        return day(s, today(), progress(s.market));
    }

    // ---- Beans ----

    /** Each market's lot (broker.tsv `market` lines, which Broker reads): the trading unit a quote's stock info names and orders step by. */
    static final Map<String, Integer> LOTS = new java.util.concurrent.ConcurrentHashMap<>();

    static JsonObject stock(Sec s) {
        JsonObject json = new JsonObject();
        json.addProperty("market", s.market);
        json.addProperty("code", s.code);
        json.addProperty("symbol", s.code);
        json.addProperty("name", s.name);
        json.addProperty("type1", s.type1);
        json.addProperty("type2", 0);
        json.addProperty("type3", 0);
        // BaseInfo: the trade currency id (CNY 0, USD 1, HKD 2), which the order screen names, and the lot it steps by.
        json.add("info", Broker.object("currency", "hk".equals(s.market) ? 2 : s.market.matches("us.*|crypto.*") ? 1 : 0));
        json.getAsJsonObject("info").addProperty("lot_size", LOTS.getOrDefault(s.market, 1));
        // The price bands (spreadTable) it steps by: HK's type 1, the order form's own default for HK.
        json.addProperty("stc", "hk".equals(s.market) ? 1 : 0);
        if (s.market.equals("usoption")) {
            json.add("optionInfo", OptionChains.info(s));
        }
        // HK stocks are in both southbound Stock Connects (StockConnect keeps their holdings).
        json.addProperty("shGgt", s.market.equals("hk") && s.type1 == 1);
        json.addProperty("szGgt", s.market.equals("hk") && s.type1 == 1);
        return json;
    }

    private static long time(String market, long day, double x) {
        int seconds = (int) ((x - Math.floor(x)) * 60);
        return yyyymmdd(day) * 1_000_000_000L + hhmm(market, (int) x) * 100_000L + seconds * 1000L;
    }

    /**
     * A QuoteInfo of the security now; at level 0 (the delayed stream) as it was 15 minutes of its session ago.
     */
    JsonObject quote(Sec s, int level) {
        long today = today();
        double x = Math.max(0, progress(s.market) - (level == 0 ? 15 : 0));
        Day d = day(s, today, x);
        JsonObject data = new JsonObject();
        data.addProperty("now", d.close);
        data.addProperty("change", round(d.close - d.pclose, decimals(s.market)));
        data.addProperty("roc", round((d.close - d.pclose) / d.pclose * 100, 2));
        data.addProperty("open", d.open);
        data.addProperty("high", d.high);
        data.addProperty("low", d.low);
        data.addProperty("close", d.close);
        data.addProperty("pclose", d.pclose);
        data.addProperty("avg", round(d.amount / Math.max(1, d.volume), decimals(s.market)));
        data.addProperty("volume", d.volume);
        data.addProperty("amount", Math.round(d.amount));
        // an index's or a plate's shares: its constituents' (a turnover of a few thousandths of a percent stays)
        long shares = s.shares;
        for (Sec other : all) {
            shares += s.members.contains(other.code) && other.type1 == 1 ? other.shares : 0;
        }
        data.addProperty("turnover_rate", shares > 0 ? round(d.volume * 100.0 / shares, 4) : 0);
        data.addProperty("amplitude", round((d.high - d.low) / d.pclose * 100, 2));
        data.addProperty("market_value", Math.round(d.close * s.shares));
        data.addProperty("float_market_value", Math.round(d.close * s.shares));
        double high52 = d.high;
        double low52 = d.low;
        for (int i = 1; i < 250; i++) {
            high52 = Math.max(high52, close(s, today - i));
            low52 = Math.min(low52, close(s, today - i));
        }
        data.addProperty("week52_high", high52);
        data.addProperty("week52_low", low52);
        data.addProperty("pctChg5day", round((d.close / close(s, today - 5) - 1) * 100, 2));
        data.addProperty("pctChg30day", round((d.close / close(s, today - 30) - 1) * 100, 2));
        data.addProperty("time", time(s.market, today, x));
        if (s.type1 == 6) {
            JsonObject index = new JsonObject();
            int[] counts = new int[3];
            for (Sec other : all) {
                if (other.market.equals(s.market) && other.type1 == 1) {
                    double roc = price(other, today, x) - close(other, today - 1);
                    counts[roc > 0 ? 0 : roc < 0 ? 1 : 2]++;
                }
            }
            index.addProperty("rise_num", counts[0]);
            index.addProperty("fall_num", counts[1]);
            index.addProperty("draw_num", counts[2]);
            data.add("index_data", index);
        }
        if (s.type1 == 9) {
            // SectorData: the constituent rising most now (the leading stock) and its change
            Sec lead = null;
            double leadRoc = 0;
            for (Sec other : all) {
                double roc = s.members.contains(other.code) && other.type1 == 1
                        ? (price(other, today, x) / close(other, today - 1) - 1) * 100 : Double.NaN;
                if (lead == null && !Double.isNaN(roc) || roc > leadRoc) {
                    lead = other;
                    leadRoc = roc;
                }
            }
            if (lead != null) {
                JsonObject sector = new JsonObject();
                sector.add("lead_stock", stock(lead));
                sector.addProperty("lead_roc", round(leadRoc, 2));
                data.add("sector_data", sector);
            }
        }
        JsonObject status = new JsonObject();
        status.addProperty("status", 5);
        status.addProperty("time", time(s.market, today, x));
        status.addProperty("status_desc_cn", "交易中");
        status.addProperty("status_desc_tc", "交易中");
        status.addProperty("status_desc_en", "Trading");
        JsonObject info = new JsonObject();
        info.add("stock", stock(s));
        info.addProperty("price_base", decimals(s.market));
        info.addProperty("quote_level", level);
        info.addProperty("greyMarket", 1);
        info.add("market_status_info", status);
        info.add("quote_data", data);
        if (s.market.equals("usoption")) {
            // OptionData: the underlying's price now
            Sec u = find("us", s.underlying);
            Day now = day(u, today, x);
            JsonObject related = new JsonObject();
            related.add("stock", stock(u));
            related.addProperty("price_base", decimals(u.market));
            related.addProperty("now", now.close);
            related.addProperty("change", round(now.close - now.pclose, decimals(u.market)));
            related.addProperty("roc", round((now.close - now.pclose) / now.pclose * 100, 2));
            JsonObject option = new JsonObject();
            option.add("relative_stock_data", related);
            // the implied volatility in percent, as the option calculator's input takes it unscaled
            option.addProperty("implied_volatility", 30.0);
            // the market's risk-free rate, a fraction
            option.addProperty("risk_free_interest_rate", 0.0425);
            data.add("option_data", option);
        }
        if (s.type1 == 1 || s.type1 == 2 || s.market.equals("usoption")) {
            JsonArray levels = new JsonArray();
            // five levels, ten at level 2 or higher
            for (int i = 1; i <= (level >= 2 ? 10 : 5); i++) {
                double[] book = bookLevel(s, d.close, today, i);
                JsonObject item = new JsonObject();
                item.addProperty("bid_price", book[0]);
                item.addProperty("bid_size", (long) book[1]);
                item.addProperty("ask_price", book[2]);
                item.addProperty("ask_size", (long) book[3]);
                // the orders queued at the level (an LV2 figure): one, and one more for each full 400 shares
                item.addProperty("bid_order_count", 1 + (long) book[1] / 400);
                item.addProperty("ask_order_count", 1 + (long) book[3] / 400);
                levels.add(item);
            }
            JsonObject position = new JsonObject();
            position.add("position_list", levels);
            info.add("position_quote", position);
            if (s.market.equals("hk")) {
                // The broker queue: each side's price levels ("+Ns") each followed by the brokers (4-digit ids) queued there.
                JsonObject brokers = new JsonObject();
                for (String side : new String[]{"bid_broker", "ask_broker"}) {
                    JsonArray queue = new JsonArray();
                    for (int i = 1; i <= 3; i++) {
                        queue.add("+" + i + "s");
                        for (int b = 0; b < 3; b++) {
                            queue.add(String.valueOf(1000 + (int) ((today * 31 + i * 97 + b * 389 + side.length() * 13 + s.code.hashCode()) & 0x7fffffff) % 9000));
                        }
                    }
                    brokers.add(side, queue);
                }
                info.add("broker_quote", brokers);
            }
        }
        if (s.market.startsWith("crypto")) {
            // CryptosQuoteData: the same figures with the coin's trading steps (whole coins); its order book as well
            JsonObject coin = data.deepCopy();
            JsonObject basic = new JsonObject();
            basic.addProperty("tickSize", BigDecimal.ONE.movePointLeft(decimals(s.market)).toPlainString());
            basic.addProperty("stepSize", "1");
            coin.add("quoteBasic", basic);
            info.add("cryptos_quote_data", coin);
            info.add("cryptos_position_quote", info.get("position_quote"));
        }
        return info;
    }

    /**
     * CryptosRealtimeResponse: the quotes of the coins the request's symbols name (all coins without them), ordered by
     * its sortType and sortDirection (the rank's), from its window's from and count.
     */
    JsonObject coins(JsonObject request) {
        JsonElement symbols = request.get("symbols");
        List<JsonObject> quotes = new ArrayList<>();
        for (Sec s : all) {
            if (s.market.startsWith("crypto") && (symbols == null || !symbols.isJsonArray()
                    || symbols.getAsJsonArray().contains(new JsonPrimitive(s.code)))) {
                quotes.add(quote(s, 0));
            }
        }
        String key = SORT_FIELDS.getOrDefault((int) number(request, "sortType", 1), "roc");
        Comparator<JsonObject> order = Comparator.comparingDouble(q -> number(q.getAsJsonObject("quote_data"), key, 0));
        quotes.sort(number(request, "sortDirection", 1) == 0 ? order : order.reversed());
        int from = (int) number(request, "from", 0);
        JsonArray list = new JsonArray();
        for (int i = from; i < quotes.size() && i < from + number(request, "count", quotes.size()); i++) {
            list.add(quotes.get(i));
        }
        return listOf(list);
    }

    /**
     * The order book's i-th price level (1 the best) around the price now: bid price (never below 0, as a cheap option's), bid size, ask price, ask size.
     */
    private static double[] bookLevel(Sec s, double close, long today, int i) {
        double tick = Math.pow(10, -decimals(s.market)) * (close >= 100 ? 10 : 1);
        return new double[]{round(Math.max(0, close - i * tick), decimals(s.market)), 100 * (3 + (i * 7 + today) % 11),
                round(close + i * tick, decimals(s.market)), 100 * (2 + (i * 5 + today) % 13)};
    }

    private static JsonObject point(long date, int hhmm, double price, double avg, double pclose, long volume, double amount) {
        JsonObject json = new JsonObject();
        json.addProperty("time", date * 10000 + hhmm);
        json.addProperty("price", price);
        json.addProperty("avg", avg);
        json.addProperty("pclose", pclose);
        json.addProperty("volume", volume);
        json.addProperty("amount", Math.round(amount));
        return json;
    }

    /**
     * The minutes of a day up to now (the whole session for a past day).
     */
    JsonArray minutes(Sec s, long day) {
        JsonArray list = new JsonArray();
        double x = day == today() ? progress(s.market) : sessionLength(s.market) - 1;
        double pclose = close(s, day - 1);
        long volume = 0;
        double amount = 0;
        for (int m = 0; m <= (int) x; m++) {
            double p = price(s, day, Math.min(m, x));
            long v = minuteVolume(s, day, m);
            volume += v;
            amount += v * p;
            list.add(point(yyyymmdd(day), hhmm(s.market, m), p, round(amount / volume, decimals(s.market)), pclose, v, v * p));
        }
        return list;
    }

    /**
     * The trading days before and including today, oldest first (weekends skipped, today always in).
     */
    static List<Long> tradingDays(int count) {
        List<Long> days = new ArrayList<>();
        for (long d = today(); days.size() < count; d--) {
            DayOfWeek w = LocalDate.ofEpochDay(d).getDayOfWeek();
            if (d == today() || w != DayOfWeek.SATURDAY && w != DayOfWeek.SUNDAY) {
                days.add(0, d);
            }
        }
        return days;
    }

    // ---- Answers (request fields as the loaders and the stream subscriptions send them) ----

    /**
     * The quote level the account behind a session token holds in a security's market (the broker's answer; a
     * guest's 0).
     */
    java.util.function.ToIntBiFunction<String, Sec> heldLevel = (token, s) -> 0;

    /**
     * RealtimeResponse for {ids:[{market,symbol}], level} of a session token (null: none): a level below 0 (the app's
     * before it has computed one) answers at the level the token's account holds.
     */
    JsonObject realtime(JsonObject request, String token) {
        JsonArray list = new JsonArray();
        int level = (int) number(request, "level", 0);
        for (Sec s : ids(request)) {
            list.add(quote(s, level < 0 ? heldLevel.applyAsInt(token, s) : level));
        }
        return listOf(list);
    }

    /**
     * StockResponse for {ids}.
     */
    JsonObject stocks(JsonObject request) {
        JsonArray list = new JsonArray();
        for (Sec s : ids(request)) {
            list.add(stock(s));
        }
        return listOf(list);
    }

    List<Sec> ids(JsonObject request) {
        List<Sec> found = new ArrayList<>();
        JsonElement ids = request.get("ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                Sec s = id.isJsonObject() ? find(id.getAsJsonObject()) : find(id.getAsString());
                if (s != null) {
                    found.add(s);
                }
            }
        } else if (request.has("codes")) {
            for (String code : text(request, "codes", "").split(",")) {
                Sec s = find(text(request, "market", ""), code.trim());
                if (s != null) {
                    found.add(s);
                }
            }
        }
        return found;
    }

    /**
     * TimeSharingResponse for {market, symbol, days}, or for {market, symbol, date (yyyyMMdd...)}: that day's minutes.
     */
    JsonObject timeSharing(JsonObject request) {
        Sec s = find(request);
        int days = Math.max(1, Math.min(5, (int) number(request, "days", 1)));
        String date = text(request, "date", "");
        JsonObject json = new JsonObject();
        JsonArray list = new JsonArray();
        if (s != null) {
            for (long day : date.length() >= 8 ? List.of(LocalDate.parse(date.substring(0, 8), java.time.format.DateTimeFormatter.BASIC_ISO_DATE).toEpochDay())
                    : tradingDays(days)) {
                list.addAll(minutes(s, day));
            }
            json.addProperty("price_base", decimals(s.market));
        }
        json.addProperty("days", days);
        json.add("list", list);
        return json;
    }

    /**
     * TimeSharingProResponse for {market, symbol, days}: each day one regular session (type 2).
     */
    JsonObject timeSharingPro(JsonObject request) {
        Sec s = find(request);
        int days = Math.max(1, Math.min(5, (int) number(request, "days", 1)));
        JsonObject json = new JsonObject();
        JsonArray list = new JsonArray();
        if (s != null) {
            for (long day : tradingDays(days)) {
                JsonObject session = new JsonObject();
                session.addProperty("type", 2);
                session.add("list", minutes(s, day));
                JsonArray sessions = new JsonArray();
                sessions.add(session);
                JsonObject bean = new JsonObject();
                bean.addProperty("date", yyyymmdd(day));
                bean.add("sessions", sessions);
                list.add(bean);
            }
            json.addProperty("price_base", decimals(s.market));
        }
        json.add("days", list);
        return json;
    }

    /**
     * MultipleTimeSharingResponse for {ids}: today's minutes of each.
     */
    JsonObject batchTimeSharing(JsonObject request) {
        JsonArray list = new JsonArray();
        for (Sec s : ids(request)) {
            JsonObject item = new JsonObject();
            item.addProperty("market", s.market);
            item.addProperty("symbol", s.code);
            item.add("list", minutes(s, today()));
            list.add(item);
        }
        return listOf(list);
    }

    /**
     * KLineResponse for {market, symbol | id, type, start, count}. Types below 7 are minute bars of 1, 5, 15, 30,
     * 60 and 120 minutes; 7 day bars, 8 weekly, 9 monthly, 10 quarterly, 11 half-yearly and 12 yearly (the trading
     * days grouped by their calendar week, month, quarter, half year or year). With a start (yyyyMMddHHmm), only the
     * bars before it.
     */
    JsonObject kline(JsonObject request) {
        Sec s = find(request);
        JsonObject json = new JsonObject();
        JsonArray list = new JsonArray();
        if (s != null) {
            int type = (int) number(request, "type", 7);
            int count = Math.max(1, Math.min(1000, (int) number(request, "count", 300)));
            long start = (long) number(request, "start", 0);
            List<JsonObject> bars = type < 7 ? minuteBars(s, new int[]{1, 5, 15, 30, 60, 120}[Math.max(0, type - 1)], count, start)
                    : dayBars(s, type, count, start);
            bars.forEach(list::add);
            json.addProperty("market", s.market);
            json.addProperty("code", s.code);
            json.addProperty("price_base", decimals(s.market));
        }
        json.add("list", list);
        return json;
    }

    private static JsonObject bar(long time, double open, double high, double low, double close, double pclose, long volume,
                                  double amount, long shares) {
        JsonObject json = new JsonObject();
        json.addProperty("time", time);
        json.addProperty("open", open);
        json.addProperty("high", high);
        json.addProperty("low", low);
        json.addProperty("close", close);
        json.addProperty("pclose", pclose);
        json.addProperty("volume", volume);
        json.addProperty("amount", Math.round(amount));
        json.addProperty("turnover_rate", shares > 0 ? round(volume * 100.0 / shares, 2) : 0);
        return json;
    }

    /**
     * The bar a trading day falls in for this K-line type: the day itself, its week's Monday, or its month, quarter,
     * half year or year.
     */
    private static long period(long day, int type) {
        LocalDate date = LocalDate.ofEpochDay(day);
        int months = new int[]{1, 3, 6, 12}[Math.min(3, Math.max(0, type - 9))];
        return type == 7 ? day : type == 8 ? day - date.getDayOfWeek().getValue() + 1
                : date.getYear() * 12L + (date.getMonthValue() - 1) / months * months;
    }

    private List<JsonObject> dayBars(Sec s, int type, int count, long start) {
        // Enough days for count bars and the period before them (whose first days may be cut off), at most 25 years.
        int group = new int[]{1, 5, 23, 66, 132, 262}[Math.min(5, type - 7)];
        List<Long> days = tradingDays(Math.min(count * group + group, 6600));
        List<JsonObject> bars = new ArrayList<>();
        for (int end = days.size() - 1, begin = end; bars.size() < count; end = begin - 1, begin = end) {
            while (begin > 0 && period(days.get(begin - 1), type) == period(days.get(end), type)) {
                begin--;
            }
            if (begin == 0) {
                break;
            }
            Day first = day(s, days.get(begin), days.get(begin) == today() ? progress(s.market) : sessionLength(s.market));
            double high = first.high;
            double low = first.low;
            long volume = 0;
            double amount = 0;
            Day last = first;
            for (int i = begin; i <= end; i++) {
                long day = days.get(i);
                last = day(s, day, day == today() ? progress(s.market) : sessionLength(s.market));
                high = Math.max(high, last.high);
                low = Math.min(low, last.low);
                volume += last.volume;
                amount += last.amount;
            }
            long time = yyyymmdd(days.get(end)) * 10000;
            if (start <= 0 || time < start) {
                bars.add(0, bar(time, first.open, high, low, last.close, first.pclose, volume, amount, s.shares));
            }
        }
        return bars;
    }

    private List<JsonObject> minuteBars(Sec s, int size, int count, long start) {
        List<JsonObject> bars = new ArrayList<>();
        List<Long> days = tradingDays(Math.max(2, count * size / sessionLength(s.market) + 2));
        for (int i = days.size() - 1; i >= 0 && bars.size() < count; i--) {
            long day = days.get(i);
            int last = day == today() ? (int) progress(s.market) : sessionLength(s.market) - 1;
            for (int end = last; end >= 0 && bars.size() < count; end -= size) {
                int from = Math.max(0, end - size + 1);
                double open = price(s, day, from);
                double high = open;
                double low = open;
                long volume = 0;
                double amount = 0;
                for (int m = from; m <= end; m++) {
                    double p = price(s, day, m);
                    high = Math.max(high, p);
                    low = Math.min(low, p);
                    long v = minuteVolume(s, day, m);
                    volume += v;
                    amount += v * p;
                }
                long time = yyyymmdd(day) * 10000 + hhmm(s.market, end);
                if (start <= 0 || time < start) {
                    bars.add(0, bar(time, open, high, low, price(s, day, end), price(s, day, from - 1), volume, amount, s.shares));
                }
            }
        }
        return bars;
    }

    /**
     * ChipDistributionResponse for {id, count, nextPageRef (yyyyMMddHHmmssSSS)}: for count trading days from that date
     * on (up to today), how the shares issued are held by cost price. Each day its turnover (volume over shares) of all
     * chips changes hands, spread over the day's low..high and peaking at its average price; the rest keep their cost.
     * The chips are counted from the year before the first day, on 100 price levels over all those days' prices.
     */
    JsonObject chipDistribution(JsonObject request) {
        JsonArray list = new JsonArray();
        Sec s = find(request);
        if (s == null || s.shares <= 0) {
            return listOf(list);
        }
        long ref = (long) number(request, "nextPageRef", 0) / 1_000_000_000L;
        long first = ref > 0 ? LocalDate.of((int) (ref / 10000), (int) (ref / 100 % 100), (int) (ref % 100)).toEpochDay() : today();
        int count = Math.max(1, Math.min(250, (int) number(request, "count", 1)));
        List<Long> days = new ArrayList<>();
        List<Day> figures = new ArrayList<>();
        double low = Double.MAX_VALUE;
        double high = 0;
        for (long d = first - 365, shown = 0; d <= today() && shown < count; d++) {
            if (d == today() || LocalDate.ofEpochDay(d).getDayOfWeek().getValue() < 6) {
                Day f = day(s, d, d == today() ? progress(s.market) : sessionLength(s.market));
                days.add(d);
                figures.add(f);
                low = Math.min(low, f.low);
                high = Math.max(high, f.high);
                shown += d >= first ? 1 : 0;
            }
        }
        double step = Math.max(high - low, Math.pow(10, -decimals(s.market))) / 100;
        double[] chips = new double[100];
        for (int i = 0; i < days.size(); i++) {
            Day f = figures.get(i);
            double turnover = i == 0 ? 1 : Math.min(1, f.volume / (double) s.shares);
            double avg = f.amount / Math.max(1, f.volume);
            double[] spread = new double[chips.length];
            double sum = 0;
            for (int k = 0; k < chips.length; k++) {
                double p = low + (k + 0.5) * step;
                if (p >= f.low - step / 2 && p <= f.high + step / 2) {
                    spread[k] = Math.max(0, 1 - Math.abs(p - avg) / Math.max(f.high - f.low, step));
                    sum += spread[k];
                }
            }
            if (sum == 0) {
                spread[Math.min(chips.length - 1, (int) ((avg - low) / step))] = sum = 1;
            }
            for (int k = 0; k < chips.length; k++) {
                chips[k] = chips[k] * (1 - turnover) + turnover * spread[k] / sum;
            }
            if (days.get(i) >= first) {
                list.add(chipDay(s, days.get(i), f.close, low, step, chips));
            }
        }
        return listOf(list);
    }

    /**
     * One day's ListData: the price levels holding chips (highest first) and what they give: the average cost, the
     * share held at or below the close (winner rate, %), the fullest levels below and above the close (support and
     * pressure), the ranges of the middle 90% and 70% of the chips and how much of the first the second spans (%).
     */
    private static JsonObject chipDay(Sec s, long day, double close, double low, double step, double[] chips) {
        int decimals = decimals(s.market);
        JsonArray column = new JsonArray();
        double cost = 0;
        double winners = 0;
        long maxVol = 0;
        long minVol = Long.MAX_VALUE;
        int support = -1;
        int pressure = -1;
        double[] bounds = {0.05, 0.15, 0.85, 0.95};
        double[] at = new double[bounds.length];
        double below = 0;
        for (int k = 0; k < chips.length; k++) {
            double price = round(low + (k + 0.5) * step, decimals);
            for (int b = 0; b < bounds.length; b++) {
                if (below < bounds[b] && below + chips[k] >= bounds[b]) {
                    at[b] = price;
                }
            }
            below += chips[k];
            long vol = Math.round(chips[k] * s.shares);
            if (vol <= 0) {
                continue;
            }
            JsonObject level = Broker.object("price", price);
            level.addProperty("vol", vol);
            column.add(level);
            cost += chips[k] * price;
            winners += price <= close ? chips[k] : 0;
            maxVol = Math.max(maxVol, vol);
            minVol = Math.min(minVol, vol);
            if (price <= close && (support < 0 || chips[k] > chips[support])) {
                support = k;
            } else if (price > close && (pressure < 0 || chips[k] > chips[pressure])) {
                pressure = k;
            }
        }
        JsonArray highestFirst = new JsonArray();
        for (int i = column.size() - 1; i >= 0; i--) {
            highestFirst.add(column.get(i));
        }
        JsonObject json = Broker.object("tradeDay", yyyymmdd(day) * 1_000_000_000L);
        json.addProperty("priceBase", decimals);
        json.addProperty("close", close);
        json.addProperty("maxPrice", highestFirst.get(0).getAsJsonObject().get("price").getAsDouble());
        json.addProperty("minPrice", column.get(0).getAsJsonObject().get("price").getAsDouble());
        json.addProperty("maxVol", maxVol);
        json.addProperty("minVol", minVol);
        json.addProperty("avgCost", round(cost / below, decimals));
        json.addProperty("winnerRate", round(winners / below * 100, 2));
        json.addProperty("supPosition", support < 0 ? 0 : round(low + (support + 0.5) * step, decimals));
        json.addProperty("pressPosition", pressure < 0 ? 0 : round(low + (pressure + 0.5) * step, decimals));
        json.add("ninetyPer", range(at[0], at[3], 90));
        json.add("seventyPer", range(at[1], at[2], 70));
        json.addProperty("chipCoincidence", at[3] > at[0] ? round((at[2] - at[1]) / (at[3] - at[0]) * 100, 2) : 100);
        json.add("column", highestFirst);
        return json;
    }

    private static JsonObject range(double begin, double end, double percent) {
        JsonObject json = Broker.object("beginPrice", begin);
        json.addProperty("endPrice", end);
        json.addProperty("percent", percent);
        return json;
    }

    /**
     * Ticks of today, one every 3 seconds of the local day, newest first; with a start seq only the older ones.
     */
    JsonArray ticks(Sec s, int count, long before) {
        JsonArray list = new JsonArray();
        long today = today();
        long now = LocalTime.now().toSecondOfDay() / 3;
        long from = before > 0 ? Math.min(now, before - 1) : now;
        int length = sessionLength(s.market);
        for (long seq = from; seq >= 0 && list.size() < count; seq--) {
            double x = seq * 3 / 86_400.0 * length;
            double price = price(s, today, x);
            double previous = price(s, today, (seq - 1) * 3 / 86_400.0 * length);
            JsonObject tick = new JsonObject();
            tick.addProperty("seq", seq);
            tick.addProperty("time", time(s.market, today, x));
            tick.addProperty("price", price);
            tick.addProperty("volume", 100 * (1 + (seq * 7 + (long) (s.phase * 100)) % 30));
            tick.addProperty("direction", price > previous ? 1 : price < previous ? 2 : 0);
            list.add(tick);
        }
        return list;
    }

    /**
     * TickResponse for {market, symbol | id, start, count}.
     */
    JsonObject tick(JsonObject request) {
        Sec s = find(request);
        JsonArray list = s == null ? new JsonArray()
                : ticks(s, Math.max(1, Math.min(200, (int) number(request, "count", 20))), (long) number(request, "start", 0));
        return listOf(list);
    }

    /**
     * TickProResponse for {market, symbol, count, pageContext:{seq}}.
     */
    JsonObject tickPro(JsonObject request) {
        Sec s = find(request);
        JsonElement page = request.get("pageContext");
        long before = page != null && page.isJsonObject() ? (long) number(page.getAsJsonObject(), "seq", 0) : 0;
        JsonArray list = s == null ? new JsonArray() : ticks(s, Math.max(1, Math.min(200, (int) number(request, "count", 20))), before);
        JsonObject json = listOf(list);
        json.addProperty("nextSeq", list.size() == 0 ? 0 : list.get(list.size() - 1).getAsJsonObject().get("seq").getAsLong());
        return json;
    }

    /**
     * DealStaticsResponse for {market, symbol}: today's ticks so far summed by price, highest first, each price's
     * volume bought (ticks up), sold (ticks down) and its share of the day's volume, with the day's totals.
     */
    JsonObject dealStatics(JsonObject request) {
        Sec s = find(request);
        java.util.TreeMap<Double, long[]> prices = new java.util.TreeMap<>(Comparator.reverseOrder());
        long[] totals = new long[3];
        for (JsonElement element : s == null ? new JsonArray() : ticks(s, Integer.MAX_VALUE, 0)) {
            JsonObject tick = element.getAsJsonObject();
            long volume = tick.get("volume").getAsLong();
            int side = tick.get("direction").getAsInt() == 1 ? 0 : tick.get("direction").getAsInt() == 2 ? 1 : 2;
            prices.computeIfAbsent(tick.get("price").getAsDouble(), p -> new long[3])[side] += volume;
            totals[side] += volume;
        }
        long all = totals[0] + totals[1] + totals[2];
        JsonArray list = new JsonArray();
        prices.forEach((price, sides) -> {
            JsonObject item = new JsonObject();
            item.addProperty("priceBase", decimals(s.market));
            item.addProperty("tradePrice", price);
            item.addProperty("bidSize", sides[0]);
            item.addProperty("askSize", sides[1]);
            item.addProperty("volume", sides[0] + sides[1] + sides[2]);
            item.addProperty("rate", round((sides[0] + sides[1] + sides[2]) * 100.0 / all, 2));
            list.add(item);
        });
        JsonObject json = new JsonObject();
        json.addProperty("totalBidCount", totals[0]);
        json.addProperty("totalAskCount", totals[1]);
        json.addProperty("totalBothCount", totals[2]);
        json.addProperty("totalTradeVol", all);
        json.add("priceData", list);
        return json;
    }

    /**
     * DeepOrderBookResponse for {market, code, level}: the order book's first level (the gear, 10 if none, at most
     * 60) price levels on each side around the price now, the quote's five levels first.
     */
    JsonObject deepBook(JsonObject request) {
        Sec s = find(request);
        JsonArray rows = new JsonArray();
        if (s != null) {
            long today = today();
            double close = price(s, today, progress(s.market));
            int gear = (int) number(request, "level", 10);
            for (int i = 1; i <= Math.min(60, gear > 0 ? gear : 10); i++) {
                double[] level = bookLevel(s, close, today, i);
                JsonObject row = Broker.object("priceBase", decimals(s.market));
                JsonObject bid = Broker.object("price", level[0]);
                bid.addProperty("size", (long) level[1]);
                JsonObject ask = Broker.object("price", level[2]);
                ask.addProperty("size", (long) level[3]);
                row.add("bid", bid);
                row.add("ask", ask);
                rows.add(row);
            }
        }
        JsonObject book = new JsonObject();
        book.add("deepOrderList", rows);
        JsonObject json = new JsonObject();
        json.add("deepOrderData", book);
        return json;
    }

    /**
     * The rank tables' sort codes and the QuoteData field each sorts by.
     */
    private static final Map<Integer, String> SORT_FIELDS = Map.ofEntries(Map.entry(2, "now"), Map.entry(1, "roc"),
            Map.entry(4, "change"), Map.entry(12, "volume"), Map.entry(15, "amount"), Map.entry(5, "turnover_rate"),
            Map.entry(62, "amplitude"), Map.entry(16, "market_value"), Map.entry(10, "pe_ttm"), Map.entry(20, "pb"),
            Map.entry(14, "float_market_value"), Map.entry(11, "open"), Map.entry(21, "high"), Map.entry(61, "low"),
            Map.entry(40, "pclose"));

    /**
     * MultipleRankResponse for {list:[RankInfo]}: each rank's securities of its market (for an index's or a plate's code,
     * its constituents), sorted by the field of its sort code (sortDirection 1 descending, 0 ascending),
     * from..from+count, with the total.
     */
    JsonObject rank(JsonObject request) {
        JsonArray out = new JsonArray();
        JsonElement infos = request.get("list");
        if (infos != null && infos.isJsonArray()) {
            for (JsonElement element : infos.getAsJsonArray()) {
                JsonObject info = element.getAsJsonObject().deepCopy();
                String code = text(info, "code", "").toUpperCase(Locale.ROOT);
                int type1 = code.contains("INDUSTRY") || code.contains("CONCEPT") || code.contains("PLATE") ? 9
                        : code.contains("ETF") ? 2 : code.contains("INDEX") ? 6 : 1;
                // an index's or a plate's code: its constituents; a plate no row holds: its stocks; the GEM board: its
                // codes (08xxx); a hot ETF's category (HOTETFFIRSTCONS_X, HOTETFSECONDCONS_X): fund X itself, as hotEtfs
                // makes each fund its own category
                Sec named = find(text(info, "market", ""), code);
                List<String> plate = named != null && !named.members.isEmpty() ? named.members
                        : code.matches("HOTETF(FIRST|SECOND)CONS_.+") ? List.of(code.substring(code.indexOf('_') + 1)) : plates.get(code);
                List<Sec> members = new ArrayList<>();
                for (Sec s : all) {
                    if (plate != null ? plate.contains(s.code) || plate.contains(s.id()) && inMarket(s, text(info, "market", "")) : inMarket(s, text(info, "market", "")) && s.type1 == type1
                            && (!code.equals("GEM_ALL") || s.code.startsWith("08"))) {
                        members.add(s);
                    }
                }
                int level = (int) number(info, "level", 0);
                List<JsonObject> quotes = new ArrayList<>();
                for (Sec s : members) {
                    quotes.add(quote(s, level));
                }
                String key = SORT_FIELDS.getOrDefault((int) number(info, "sortType", 1), "roc");
                Comparator<JsonObject> order = Comparator.comparingDouble(q -> number(q.getAsJsonObject("quote_data"), key, 0));
                quotes.sort(number(info, "sortDirection", 1) == 0 ? order : order.reversed());
                int from = (int) number(info, "from", 0);
                int count = (int) number(info, "count", 20);
                JsonArray datas = new JsonArray();
                for (int i = from; i < quotes.size() && i < from + count; i++) {
                    datas.add(quotes.get(i));
                }
                info.addProperty("total", members.size());
                info.add("datas", datas);
                out.add(info);
            }
        }
        return listOf(out);
    }

    /**
     * SellingRatioResponse (HK and US alike) for {market, symbol, nextPageRef}: a security's short sales on each of its
     * trading days (daily pages): 6% to 10% of the day's volume, 6 points more on a day it fell.
     */
    private JsonObject sellingRatio(HttpStub.Call call) throws HttpStub.Refusal {
        return daily(call, (s, day) -> {
            long volume = day(s, day, sessionLength(s.market)).volume;
            double share = 0.08 + 0.02 * Math.sin(day + s.phase) + (close(s, day) < close(s, day - 1) ? 0.06 : 0);
            long sold = Math.round(volume * share / 100) * 100;
            JsonObject item = new JsonObject();
            item.addProperty("date", yyyymmdd(day));
            item.addProperty("sellVolume", sold);
            item.addProperty("sellRatio", round(sold * 100.0 / volume, 2));
            return item;
        });
    }

    /**
     * A page of a security's daily figures for {market, symbol, nextPageRef}: its last 250 trading days, 60 a page,
     * newest first, from the day before nextPageRef (yyyyMMdd; none: today).
     */
    JsonObject daily(HttpStub.Call call, java.util.function.BiFunction<Sec, Long, JsonObject> item) throws HttpStub.Refusal {
        Sec s = find(call.params.getOrDefault("market", ""), call.params.getOrDefault("symbol", ""));
        if (s == null) {
            throw new HttpStub.Refusal(404, "no security " + call.params.get("symbol"));
        }
        List<Long> days = tradingDays(250);
        String ref = call.params.getOrDefault("nextPageRef", "");
        int i = days.size() - 1;
        while (!ref.isEmpty() && i >= 0 && yyyymmdd(days.get(i)) >= Long.parseLong(ref)) {
            i--;
        }
        JsonArray list = new JsonArray();
        for (int end = i - 60; i > end && i > 0; i--) {
            list.add(item.apply(s, days.get(i)));
        }
        JsonObject json = new JsonObject();
        json.addProperty("hasMore", i > 0);
        json.addProperty("nextPageRef", yyyymmdd(days.get(i + 1)));
        json.add("list", list);
        return json;
    }

    /**
     * StocksResponse for a search {q, from, size, mkts}: codes starting with q or names containing it.
     */
    JsonObject search(JsonObject request) {
        String q = text(request, "q", text(request, "keyword", text(request, "key", ""))).trim().toLowerCase(Locale.ROOT);
        String markets = text(request, "mkts", "").toLowerCase(Locale.ROOT);
        List<Sec> found = new ArrayList<>();
        for (Sec s : all) {
            boolean inMarkets = markets.isEmpty() || markets.contains(s.market)
                    || markets.contains("hs") && (s.market.equals("sh") || s.market.equals("sz"));
            if (!q.isEmpty() && inMarkets && (s.code.toLowerCase(Locale.ROOT).startsWith(q)
                    || s.id().toLowerCase(Locale.ROOT).startsWith(q) || s.name.toLowerCase(Locale.ROOT).contains(q))) {
                found.add(s);
            }
        }
        return page(found, request);
    }

    /**
     * SearchResponse for {keyword, offset, count}: the matching securities in its symbol group (opt when in the
     * watchlist) and the OTC funds coded or named so in its otcFund group; the stand-in has no strategies, news, posts, lives, users or help to find.
     */
    JsonObject searchAll(JsonObject request, Predicate<Sec> inWatchlist) {
        JsonObject query = new JsonObject();
        query.addProperty("q", text(request, "keyword", ""));
        query.addProperty("from", number(request, "offset", 0));
        query.addProperty("size", number(request, "count", 20));
        JsonArray symbols = new JsonArray();
        for (JsonElement e : search(query).getAsJsonArray("list")) {
            JsonObject stock = e.getAsJsonObject();
            Sec s = find(stock.get("market").getAsString(), stock.get("code").getAsString());
            JsonObject bean = new JsonObject();
            bean.addProperty("market", s.market);
            bean.addProperty("symbol", s.code);
            bean.addProperty("name", s.name);
            bean.addProperty("opt", inWatchlist.test(s));
            symbols.add(bean);
        }
        JsonArray otcFunds = new JsonArray();
        String q = text(request, "keyword", "").trim().toLowerCase(Locale.ROOT);
        for (Sec s : funds) {
            if (!q.isEmpty() && (s.code.toLowerCase(Locale.ROOT).startsWith(q) || s.name.toLowerCase(Locale.ROOT).contains(q))) {
                JsonObject bean = Broker.object("market", s.market);
                bean.addProperty("symbol", s.code);
                bean.addProperty("name", s.name);
                bean.addProperty("opt", inWatchlist.test(s));
                otcFunds.add(bean);
            }
        }
        JsonObject json = new JsonObject();
        json.add("symbol", listOf(symbols));
        json.add("otcFund", listOf(otcFunds));
        for (String group : new String[]{"strategy", "news", "post", "live", "user", "help"}) {
            json.add(group, listOf(new JsonArray()));
        }
        return json;
    }

    /**
     * FundQuoteResponse for {symbols}: each OTC fund's net asset value of the last weekday before today, and its
     * change from the weekday before.
     */
    JsonObject fundQuotes(JsonObject request) {
        JsonArray list = new JsonArray();
        JsonElement symbols = request.get("symbols");
        for (Sec s : funds) {
            if (symbols != null && symbols.isJsonArray() && symbols.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(s.code))) {
                long day = weekdayBefore(today());
                double nav = close(s, day);
                JsonObject quote = Broker.object("symbol", s.code);
                quote.addProperty("netValue", nav);
                quote.addProperty("changeRate", round((nav / close(s, weekdayBefore(day)) - 1) * 100, 2));
                list.add(quote);
            }
        }
        return Broker.object("list", list);
    }

    static long weekdayBefore(long day) {
        do {
            day--;
        } while (LocalDate.ofEpochDay(day).getDayOfWeek().getValue() > 5);
        return day;
    }

    /**
     * RecommendResponse: the day's three best stocks and the funds by this year's change.
     */
    JsonObject recommend() {
        List<Sec> stocks = new ArrayList<>();
        JsonArray etfs = new JsonArray();
        long firstOfYear = LocalDate.now().withDayOfYear(1).toEpochDay();
        for (Sec s : all) {
            if (s.type1 == 1) {
                stocks.add(s);
            } else if (s.type1 == 2) {
                JsonObject etf = new JsonObject();
                etf.addProperty("market", s.market);
                etf.addProperty("symbol", s.code);
                etf.addProperty("name", s.name);
                etf.addProperty("thisYearRoc", round((today(s).close / close(s, firstOfYear - 1) - 1) * 100, 2));
                etfs.add(etf);
            }
        }
        stocks.sort(Comparator.comparingDouble((Sec s) -> today(s).close / close(s, today() - 1)).reversed());
        JsonArray best = new JsonArray();
        for (Sec s : stocks.subList(0, Math.min(3, stocks.size()))) {
            Day d = today(s);
            JsonObject stock = new JsonObject();
            stock.addProperty("market", s.market);
            stock.addProperty("symbol", s.code);
            stock.addProperty("name", s.name);
            stock.addProperty("roc", round((d.close / d.pclose - 1) * 100, 2));
            best.add(stock);
        }
        JsonObject json = new JsonObject();
        json.add("stockList", best);
        json.add("etfList", etfs);
        json.add("fundList", new JsonArray());
        json.add("strategyList", new JsonArray());
        return json;
    }

    /**
     * PhotoToStockResponse of the image translator, which reads the text in a picture. The stand-in recognises no
     * drawn text: it reads the text a PNG upload carries in its tEXt chunks and lists the securities whose codes
     * that text names, in their order.
     */
    JsonObject photoStocks(String upload) {
        JsonArray list = new JsonArray();
        for (int at = upload.indexOf("tEXt"); at >= 4; at = upload.indexOf("tEXt", at + 4)) {
            int length = 0;
            for (int i = at - 4; i < at; i++) {
                length = length << 8 | upload.charAt(i);
            }
            String chunk = upload.substring(at + 4, Math.min(upload.length(), at + 4 + length));
            for (String word : chunk.substring(chunk.indexOf('\0') + 1).split("[^0-9A-Za-z]+")) {
                for (Sec s : all) {
                    if (s.code.equalsIgnoreCase(word)) {
                        JsonObject stock = Broker.object("stock_name", s.name);
                        stock.addProperty("symbol", s.code);
                        stock.addProperty("market", s.market);
                        list.add(stock);
                    }
                }
            }
        }
        return Broker.object("arr_list", list);
    }

    /**
     * StocksResponse of the most traded securities (the hot searches).
     */
    JsonObject top(JsonObject request) {
        List<Sec> found = new ArrayList<>();
        for (Sec s : all) {
            if (s.type1 == 1 || s.type1 == 2) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparingDouble((Sec s) -> s.volume * s.reference).reversed());
        return page(found, request);
    }

    private JsonObject page(List<Sec> found, JsonObject request) {
        int from = (int) number(request, "from", 0);
        int size = (int) number(request, "size", 20);
        JsonArray list = new JsonArray();
        for (int i = from; i < found.size() && i < from + size; i++) {
            list.add(stock(found.get(i)));
        }
        JsonObject json = listOf(list);
        json.addProperty("total", found.size());
        return json;
    }

    /**
     * StockStatusResponse for {ids}: all trading normally (status 0).
     */
    JsonObject status(JsonObject request) {
        JsonArray list = new JsonArray();
        for (Sec s : ids(request)) {
            JsonObject item = new JsonObject();
            item.addProperty("market", s.market);
            item.addProperty("symbol", s.code);
            item.addProperty("status", 0);
            list.add(item);
        }
        return listOf(list);
    }

    static JsonObject listOf(JsonArray list) {
        JsonObject json = new JsonObject();
        json.add("list", list);
        return json;
    }

    static String text(JsonObject json, String name, String fallback) {
        JsonElement e = json.get(name);
        return e == null || !e.isJsonPrimitive() || e.getAsString().isEmpty() ? fallback : e.getAsString();
    }

    static double number(JsonObject json, String name, double fallback) {
        try {
            return Double.parseDouble(text(json, name, ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * The quote routes of the quote-info centre.
     */
    void register(HttpStub http) {
        http.route("/quotes-dataservice-app/api/v3/detail", call -> realtime(merged(call), call.token));
        http.route("/quotes-dataservice-app/api/v2-2/info", call -> stocks(merged(call)));
        http.route("/quotes-dataservice-app/api/v2-1/status", call -> status(merged(call)));
        http.route("/quotes-dataservice-app/api/v2-2/rank", call -> rank(merged(call)));
        http.route("/quotes-bt-qtservice/api/v1/rank", call -> coins(merged(call)));
        http.route("/quotes-bt-qtservice/api/v1/realtime", call -> coins(merged(call)));
        http.route("/quotes-analysis-app/api/v1/sellingratio", this::sellingRatio);
        http.route("/quotes-analysis-app/api/v1/ussellingratio", this::sellingRatio);
        http.route("/quotes-dataservice-app/api/v3/batchtimesharing", call -> batchTimeSharing(merged(call)));
        http.route("/quotes-dataservice-app/api/v3/timesharing", call -> timeSharing(merged(call)));
        http.route("/quotes-dataservice-app/api/v2-2/hktimesharing", call -> timeSharing(merged(call)));
        http.route("/quotes-dataservice-app/api/v3-1/timesharing", call -> timeSharingPro(merged(call)));
        http.route("/quotes-dataservice-app/api/v1/positioncost", call -> chipDistribution(merged(call)));
        http.route("/quotes-dataservice-app/api/v3/kline", call -> kline(merged(call)));
        http.route("/quotes-dataservice-app/api/v2/hkkline", call -> kline(merged(call)));
        http.route("/quotes-dataservice-app/api/v3/tick", call -> tick(merged(call)));
        http.route("/quotes-dataservice-app/api/v3-1/tick", call -> tickPro(merged(call)));
        http.route("/quotes-dataservice-app/api/v1/statistic", call -> dealStatics(merged(call)));
        http.route("/quotes-dataservice-app/api/v1/depthorderbook", call -> deepBook(merged(call)));
        http.route("/quotes-search/api/v4-2/stocks", call -> search(merged(call)));
        http.route("/quotes-search/api/v1/recommend", call -> recommend());
        http.route("/intel-trade/api/fund/fund-subscription-list", call -> fundQuotes(call.body));
        http.route("/news-imagetranslator/api/v1/query/translation", call -> photoStocks(call.raw));
        http.route("/quotes-search/api/v2-3/top", call -> top(merged(call)));
        http.route("/quotes-search/api/v2-2/top", call -> top(merged(call)));
        http.route("/quotes-marketing/api/v2/search/top", call -> top(merged(call)));
        http.route("/quotes-dataservice-app/api/v2-1/spreadtable", call -> spreadTable(merged(call)));
        http.route("/quotes-dataservice-app/api/v2-2/mincapflow", call -> capFlow(merged(call)));
        http.route("/quotes-dataservice-app/api/v2-2/capflow", call -> capNet(merged(call)));
        http.route("/quotes-userservice/api/v1/events", this::events);
        http.route("/quotes-basic-service/api/hot-etf-push", call -> hotEtfs("us"));
        http.route("/quotes-dataservice-app/api/v1/depthchart", call -> depthChart(merged(call)));
    }

    /**
     * The request's body with its query and form parameters.
     */
    static JsonObject merged(HttpStub.Call call) {
        JsonObject json = call.body.deepCopy();
        call.params.forEach(json::addProperty);
        return json;
    }

    /**
     * The request's market's price bands (the data file spreadtable.tsv) by type (stc): each band's from, to and tick
     * in whole units of 10^-priceBase, priceBase being the most decimals any of them has.
     */
    static JsonObject spreadTable(JsonObject request) {
        String market = text(request, "market", "hk");
        List<String[]> bands = new ArrayList<>();
        int base = 0;
        try (InputStream in = MarketData.class.getResourceAsStream("/stubserver/spreadtable.tsv")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (!line.startsWith("#") && f[0].equalsIgnoreCase(market)) {
                    bands.add(f);
                    for (int i = 2; i < 5; i++) {
                        base = Math.max(base, new BigDecimal(f[i]).stripTrailingZeros().scale());
                    }
                }
            }
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubserver/spreadtable.tsv is not on the class path", e);
        }
        Map<String, JsonArray> byType = new java.util.LinkedHashMap<>();
        for (String[] f : bands) {
            JsonObject band = new JsonObject();
            band.addProperty("from", new BigDecimal(f[2]).movePointRight(base).longValueExact());
            band.addProperty("to", new BigDecimal(f[3]).movePointRight(base).longValueExact());
            band.addProperty("value", new BigDecimal(f[4]).movePointRight(base).longValueExact());
            byType.computeIfAbsent(f[1], type -> new JsonArray()).add(band);
        }
        JsonArray tables = new JsonArray();
        byType.forEach((type, data) -> {
            JsonObject table = new JsonObject();
            table.addProperty("stc", Integer.parseInt(type));
            table.add("data", data);
            tables.add(table);
        });
        JsonObject json = new JsonObject();
        json.addProperty("priceBase", base);
        json.add("spreadTabe", tables);
        return json;
    }

    /**
     * The day's capital flow so far, a sum a minute: a minute whose price rose brings its amount in, one whose price fell
     * takes it out; its orders count as big, medium or small by its volume against the session's average minute (above
     * 1.2 times, below 0.8 times, between). Each minute's sums: in and out of big, medium and small orders.
     */
    private List<double[]> capFlows(Sec s, JsonArray minutes) {
        List<double[]> flows = new ArrayList<>();
        double[] sums = new double[6];
        double previous = close(s, today() - 1);
        double average = s.volume / (double) sessionLength(s.market);
        for (JsonElement e : minutes) {
            JsonObject minute = e.getAsJsonObject();
            double price = minute.get("price").getAsDouble();
            long volume = minute.get("volume").getAsLong();
            int size = volume > 1.2 * average ? 0 : volume < 0.8 * average ? 2 : 1;
            if (price != previous) {
                sums[size * 2 + (price > previous ? 0 : 1)] += minute.get("amount").getAsDouble();
            }
            previous = price;
            flows.add(sums.clone());
        }
        return flows;
    }

    /**
     * CapFlowResponse for {id}: the day's in, out and net amounts so far, and in and out of big, medium and small orders.
     */
    JsonObject capFlow(JsonObject request) {
        Sec s = find(request);
        JsonObject json = new JsonObject();
        if (s != null) {
            List<double[]> flows = capFlows(s, minutes(s, today()));
            double[] sums = flows.get(flows.size() - 1);
            String[] names = {"bin", "bout", "min", "mout", "sin", "sout"};
            for (int i = 0; i < names.length; i++) {
                json.addProperty(names[i], Math.round(sums[i]));
            }
            json.addProperty("in", Math.round(sums[0] + sums[2] + sums[4]));
            json.addProperty("out", Math.round(sums[1] + sums[3] + sums[5]));
            json.addProperty("netin", Math.round(sums[0] + sums[2] + sums[4] - sums[1] - sums[3] - sums[5]));
        }
        return json;
    }

    /**
     * CapNetResponse for {id}: the day's net inflow so far at each minute (time yyyyMMddHHmm), oldest first.
     */
    JsonObject capNet(JsonObject request) {
        Sec s = find(request);
        JsonArray list = new JsonArray();
        if (s != null) {
            JsonArray minutes = minutes(s, today());
            List<double[]> flows = capFlows(s, minutes);
            for (int i = 0; i < flows.size(); i++) {
                double[] sums = flows.get(i);
                JsonObject point = Broker.object("time", minutes.get(i).getAsJsonObject().get("time").getAsLong());
                point.addProperty("netin", Math.round(sums[0] + sums[2] + sums[4] - sums[1] - sums[3] - sums[5]));
                list.add(point);
            }
        }
        return listOf(list);
    }

    /**
     * QuoteEventsResponse for {market, symbol, type, beginDate, endDate}: a stock's company actions on the days asked,
     * the latest first. Each quarter's results (type 1) come out 45 days after it ends (the year's 75), with the revenue
     * and net income of its financial statements (Financials: the months of the year up to its end); the year's
     * dividend (type 2, Financials.dividend) goes ex two months after it is announced, 85 days after the year ends, as the
     * profile lists it. Actions up to yesterday; a day's events mark its K-line (kline1Day) or the first minute of its
     * session (timeline1Day).
     */
    private JsonObject events(HttpStub.Call call) {
        Sec s = find(call.text("market", ""), call.text("symbol", ""));
        long from = Trading.chartDay(Long.parseLong(call.text("beginDate", "0")));
        long to = Trading.chartDay(Long.parseLong(call.text("endDate", "0")));
        Map<Long, JsonArray> days = new java.util.TreeMap<>(Comparator.reverseOrder());
        String currency = s == null ? "" : s.market.equals("hk") ? "港元" : s.market.equals("us") ? "美元" : "元";
        for (long year = from / 10000 - 1; s != null && s.type1 == 1 && year <= to / 10000; year++) {
            for (int quarter = 1; quarter <= 4; quarter++) {
                LocalDate end = LocalDate.of((int) year, quarter * 3, 1).plusMonths(1).minusDays(1);
                Map<String, Double> income = Financials.items(s, "incomeBean", end);
                LocalDate out = end.plusDays(quarter == 4 ? 75 : 45);
                JsonObject results = Broker.object("quarterType", "Q" + quarter);
                results.addProperty("context", String.format(Locale.ROOT, "营收 %.2f亿，净利润 %.2f亿",
                        income.get("totalRevenues") / 1e8, income.get("netIncome") / 1e8));
                event(days, out, 1, results, from, to);
                if (quarter == 4) {
                    event(days, end.plusDays(85).plusMonths(2), 2, Broker.object("context",
                            String.format(Locale.ROOT, "每股派息 %.2f %s", Financials.dividend(s, end), currency)), from, to);
                }
            }
        }
        boolean byMinute = "timeline1Day".equals(call.text("type", ""));
        JsonArray list = new JsonArray();
        days.forEach((date, events) -> {
            JsonObject point = Broker.object("latestTime", byMinute ? (date * 10000 + hhmm(s.market, 0)) * 100_000L : date * 1_000_000_000L);
            point.add("actEvents", events);
            list.add(point);
        });
        JsonObject json = Broker.object("price_base", s == null ? 2 : decimals(s.market));
        json.add("listBeans", list);
        return json;
    }

    /**
     * A company action on a day (on a weekend: the Monday after) when that day is in from..to (yyyyMMdd) and before today.
     */
    private static void event(Map<Long, JsonArray> days, LocalDate day, int type, JsonObject content, long from, long to) {
        while (day.getDayOfWeek().getValue() > 5) {
            day = day.plusDays(1);
        }
        long date = yyyymmdd(day.toEpochDay());
        if (date >= from && date <= to && day.toEpochDay() < today()) {
            JsonObject event = Broker.object("type", type);
            event.add("content", content);
            days.computeIfAbsent(date, d -> new JsonArray()).add(event);
        }
    }

    /**
     * HotETFResponse: the market's ETFs, the most traded today first, as the rank serves its ETF categories
     * (HOTETFFIRST_ALL: each fund its own category, whose second level it pushes).
     */
    private JsonObject hotEtfs(String marketCode) {
        List<Sec> etfs = new ArrayList<>();
        for (Sec s : all) {
            if (s.type1 == 2 && s.market.equals(marketCode)) {
                etfs.add(s);
            }
        }
        etfs.sort(Comparator.comparingDouble((Sec s) -> today(s).amount).reversed());
        JsonArray list = new JsonArray();
        for (Sec s : etfs) {
            JsonObject etf = Broker.object("id_level_one", s.code);
            etf.addProperty("level_one_name", s.name);
            etf.addProperty("id_level_two_push", s.code);
            etf.addProperty("level_two_name_push", s.name);
            list.add(etf);
        }
        return listOf(list);
    }

    /**
     * DeepOrderBookResponse's depth curve for {market, code, level}: over the depth book's price levels (deepBook), the
     * volume offered up to each price, bids (type 1) and asks (type 2).
     */
    JsonObject depthChart(JsonObject request) {
        JsonArray points = new JsonArray();
        long[] sums = new long[2];
        for (JsonElement row : deepBook(request).getAsJsonObject("deepOrderData").getAsJsonArray("deepOrderList")) {
            for (int side = 0; side < 2; side++) {
                JsonObject level = row.getAsJsonObject().getAsJsonObject(side == 0 ? "bid" : "ask");
                sums[side] += level.get("size").getAsLong();
                JsonObject point = Broker.object("type", side + 1);
                point.addProperty("price", level.get("price").getAsDouble());
                point.addProperty("volume", sums[side]);
                points.add(point);
            }
        }
        JsonObject json = new JsonObject();
        json.add("depthChartData", Broker.object("depthDataList", points));
        return json;
    }
}
