// Stand-in for the broker's trade servers, which can't be reached here: the orders, holdings and cash of the signed-in
// account (Broker), in memory. An order at market fills at once at the current price of the market data set; a limit
// order fills once the price reaches its limit (checked whenever the account's trades are read or changed) and until
// then can be modified or cancelled; one good till a date may run broker.tsv's gtd days at most, and what a fill-or-kill or
// fill-and-kill order doesn't fill at once is cancelled. Buying needs the cash of the market's currency, selling the shares held; cash
// moves between currencies at the broker data file's rates. A short sale (shortSell Y) of a stock that broker.tsv's
// margin lines open to it sells shares not held, holding its short-sell ratio of the sale's value in cash; a buy covers it. A US option (market usoption, OptionChains' contracts) is
// traded in contracts, each of OptionChains.MULTIPLIER shares at the price of one. In a day-margin account only the stocks of
// broker.tsv's intraday lines trade, a buy taking its value over their leverage in cash. The crypto account (broker.tsv's crypto
// accounts) trades coins (market OSL) from the account's US dollars through paths of its own; its asset page lists only them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

final class Trading {
    static final int FILLED = 0;
    static final int WAITING = 2;
    static final int CANCELLED = 6;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class Order {
        final String id;
        final MarketData.Sec sec;
        final String side;
        final String prop;
        final LocalDateTime created = LocalDateTime.now();
        long qty;
        double price;
        long filled;
        double average;
        int status = WAITING;
        LocalDateTime filledAt;
        String validity;
        String period;
        String expiry;
        String shortSell;
        /** The most shares a US order shows at a time (icebergMaxFloor: "0" none, "" all). */
        String floor;
        /** Placed in a day-margin account: a buy takes only its value over the stock's intraday leverage in cash. */
        boolean dayMargin;

        Order(String id, MarketData.Sec sec, String side, String prop) {
            this.id = id;
            this.sec = sec;
            this.side = side;
            this.prop = prop;
        }

        boolean buy() {
            return "B".equals(side);
        }
    }

    /**
     * A condition order (ConditionOrderBean): an order placed once the price meets its trigger. Types 30/40 rise to
     * conditionPrice, 31/41 fall to it, 32/42 stop loss (fall to it), 33/43 two-way: up to stopSurplus or down to
     * conditionPrice, then at limitPrice.
     */
    static final class Condition {
        final String id;
        final MarketData.Sec sec;
        final String side;
        final String type;
        final LocalDateTime created = LocalDateTime.now();
        double conditionPrice;
        double stopSurplus;
        double price;
        long qty;
        String prop;
        String validity;
        String expiry;
        String status = "0";
        String orderId;

        Condition(String id, MarketData.Sec sec, String side, String type) {
            this.id = id;
            this.sec = sec;
            this.side = side;
            this.type = type;
        }
    }

    /**
     * A smart order (SmartOrderBean): an order placed once the price meets a trigger set at a price (value type 2) or a
     * part of the price when placed (1). Types 11 (break buy), 3 (high sell) and 1 (take profit) trigger at or above it,
     * 4 (low buy), 8 (break sell) and 2 (stop loss) at or below it, 13 (trailing stop) at or below the highest price
     * since placing less the value. The order goes at the price type's price: 6 its own price, 5 at market, else the
     * price then. A day order not met by its day's close lapses.
     */
    static final class Smart {
        final String id;
        final MarketData.Sec sec;
        final String side;
        final LocalDateTime created = LocalDateTime.now();
        String type;
        String valueType;
        double value;
        double reference;
        double highest;
        String priceType;
        double price;
        long qty;
        String expireType;
        String period;
        String status = "0";
        String orderId;

        Smart(String id, MarketData.Sec sec, String side) {
            this.id = id;
            this.sec = sec;
            this.side = side;
        }

        double triggerPrice() {
            boolean up = type.equals("11") || type.equals("3") || type.equals("1");
            double base = type.equals("13") ? highest : reference;
            if ("1".equals(valueType)) {
                return base * (up ? 1 + value : 1 - value);
            }
            return type.equals("13") ? highest - value : value;
        }
    }

    static final class Holding {
        long qty;
        double cost;
    }

    private final Broker broker;
    private final MarketData market;
    private long nextOrder = 1;
    private final Map<Broker.Account, List<Condition>> conditions = new HashMap<>();
    private final Map<Broker.Account, List<Smart>> smarts = new HashMap<>();
    /** The option contracts ordered, one each: an account's orders and holdings name them. */
    private final Map<String, MarketData.Sec> contracts = new ConcurrentHashMap<>();

    Trading(Broker broker) {
        this.broker = broker;
        this.market = broker.market;
    }

    // ---- The broker's markets ----

    private String[] marketLine(MarketData.Sec s) {
        for (String[] line : broker.settings("market")) {
            if (line[0].equals(s.market)) {
                return line;
            }
        }
        throw new IllegalStateException("no market line for " + s.market);
    }

    String currency(MarketData.Sec s) {
        return marketLine(s)[1];
    }

    private long lot(MarketData.Sec s) {
        return MarketData.LOTS.get(s.market);
    }

    private String tradeName(MarketData.Sec s) {
        return marketLine(s)[3];
    }

    /** The shares one unit of the quantity stands for. */
    private static long multiplier(MarketData.Sec s) {
        return s.market.equals("usoption") ? OptionChains.MULTIPLIER : 1;
    }

    /**
     * Whether the security is in the trade market named ("HK", "US", "OP", "HGT", "SGT", "HGT,SGT" or "CN"; none is all).
     */
    private boolean inMarket(MarketData.Sec s, String names) {
        if (names == null || names.isEmpty()) {
            return true;
        }
        for (String name : names.split(",")) {
            if (name.trim().equalsIgnoreCase(tradeName(s)) || name.trim().equalsIgnoreCase(s.market)
                    || "CN".equalsIgnoreCase(name.trim()) && "CNY".equals(currency(s))) {
                return true;
            }
        }
        return false;
    }

    private MarketData.Sec find(String names, String symbol) throws HttpStub.Refusal {
        for (MarketData.Sec s : market.all) {
            if (s.code.equalsIgnoreCase(symbol) && inMarket(s, names) && (s.type1 == 1 || s.type1 == 2)) {
                return s;
            }
        }
        MarketData.Sec option = contracts.computeIfAbsent(symbol.toUpperCase(Locale.US), code -> market.find("usoption", code));
        if (option != null && inMarket(option, names)) {
            return option;
        }
        throw Broker.refuse("该证券不可交易");
    }

    private double now(MarketData.Sec s) {
        return market.today(s).close;
    }

    double rate(String from, String to) {
        double f = 0;
        double t = 0;
        for (String[] currency : broker.settings("currency")) {
            f = currency[0].equalsIgnoreCase(from) ? Double.parseDouble(currency[2]) : f;
            t = currency[0].equalsIgnoreCase(to) ? Double.parseDouble(currency[2]) : t;
        }
        return f == 0 || t == 0 ? 1 : f / t;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static double round(double v, int decimals) {
        double f = Math.pow(10, decimals);
        return Math.round(v * f) / f;
    }

    // ---- Orders ----

    /**
     * Cash of the currency taken by waiting buy orders.
     */
    private double reserved(Broker.Account a, String currency) {
        double sum = 0;
        for (Order o : a.orders) {
            if (o.status == WAITING && currency(o.sec).equals(currency) && (o.buy() || "Y".equals(o.shortSell))) {
                sum += (o.qty - o.filled) * o.price * multiplier(o.sec) * (o.buy() ? 1 : shortRatio(o.sec)) / leverage(o.sec, o.dayMargin);
            }
        }
        for (Map.Entry<MarketData.Sec, Holding> h : a.holdings.entrySet()) {
            if (h.getValue().qty < 0 && currency(h.getKey()).equals(currency)) {
                sum -= h.getValue().qty * now(h.getKey()) * multiplier(h.getKey()) * shortRatio(h.getKey());
            }
        }
        return sum;
    }

    private double available(Broker.Account a, String currency) {
        return a.cash.getOrDefault(currency, 0.0) - reserved(a, currency);
    }

    /**
     * Shares held that no waiting sell order takes.
     */
    private long sellable(Broker.Account a, MarketData.Sec s) {
        Holding h = a.holdings.get(s);
        long qty = h == null ? 0 : h.qty;
        for (Order o : a.orders) {
            if (o.status == WAITING && !o.buy() && o.sec == s) {
                qty -= o.qty - o.filled;
            }
        }
        return qty;
    }

    /** The share of a short sale's value held in cash (broker.tsv's margin lines), 0 where the stock can't be shorted. */
    private double shortRatio(MarketData.Sec s) {
        for (String[] line : broker.settings("margin")) {
            if (line[0].equals(s.market) && line[1].equals(s.code)) {
                return Double.parseDouble(line[3]);
            }
        }
        return 0;
    }

    /** The stock's intraday leverage (broker.tsv's intraday lines) for a day-margin order, 0 where it has none; 1 otherwise. */
    private double leverage(MarketData.Sec s, boolean dayMargin) {
        if (!dayMargin) {
            return 1;
        }
        for (String[] line : broker.settings("intraday")) {
            if (line[0].equals(s.market) && line[1].equals(s.code)) {
                return Double.parseDouble(line[2]);
            }
        }
        return 0;
    }

    /** Whether the user trades in a day-margin account. */
    private static boolean dayMargin(Broker.Account a) {
        return a.dayMargin && a.fundInUse.equals(a.marginAccount);
    }

    /** The most shares a short sale at this price may sell with the cash available. */
    private long shortable(Broker.Account a, MarketData.Sec s, double price) {
        double ratio = shortRatio(s);
        return ratio <= 0 ? 0 : (long) (available(a, currency(s)) / (price * ratio * multiplier(s)) / lot(s)) * lot(s);
    }

    private boolean atMarket(String prop) {
        for (String[] order : broker.settings("order")) {
            if (order[0].equals(prop)) {
                return "market".equals(order[2]);
            }
        }
        return false;
    }

    private String propName(String prop) {
        for (String[] order : broker.settings("order")) {
            if (order[0].equals(prop)) {
                return order[1];
            }
        }
        return prop;
    }

    private String statusName(int status) {
        for (String[] line : broker.settings("status")) {
            if (Integer.parseInt(line[0]) == status) {
                return line[1];
            }
        }
        return String.valueOf(status);
    }

    /**
     * Fills the waiting orders whose price the market has reached.
     */
    void match(Broker.Account a) {
        for (Order o : a.orders) {
            if (o.status != WAITING) {
                continue;
            }
            double now = now(o.sec);
            if (atMarket(o.prop) || o.buy() && now <= o.price || !o.buy() && now >= o.price) {
                long qty = o.qty - o.filled;
                String currency = currency(o.sec);
                Holding h = a.holdings.computeIfAbsent(o.sec, s -> new Holding());
                if (o.buy()) {
                    h.cost = h.qty < 0 ? h.cost : (h.cost * h.qty + now * qty) / (h.qty + qty);
                    h.qty += qty;
                    a.cash.merge(currency, -now * qty * multiplier(o.sec), Double::sum);
                } else {
                    h.cost = h.qty > 0 ? h.cost : (h.cost * -h.qty + now * qty) / (qty - h.qty);
                    h.qty -= qty;
                    a.cash.merge(currency, now * qty * multiplier(o.sec), Double::sum);
                }
                // A holding sold out stays listed with no shares (the app's hide_zeroposition mode hides it).
                o.average = (o.average * o.filled + now * qty) / (o.filled + qty);
                o.filled = o.qty;
                o.status = FILLED;
                o.filledAt = LocalDateTime.now();
            }
        }
    }

    private void checkOrder(Broker.Account a, Order o, long qty, double price, Order replacing) throws HttpStub.Refusal {
        if (qty <= 0 || !"ODD".equals(o.prop) && qty % lot(o.sec) != 0) {
            throw Broker.refuse("委托数量须为每手" + lot(o.sec) + "股的整数倍");
        }
        if (price <= 0) {
            throw Broker.refuse("委托价格无效");
        }
        long held = replacing == null ? 0 : replacing.qty - replacing.filled;
        double leverage = leverage(o.sec, o.dayMargin);
        if (leverage <= 0) {
            throw Broker.refuse("该股票不支持日内融资");
        }
        if (o.buy() && qty * price * multiplier(o.sec) / leverage > available(a, currency(o.sec))
                + (replacing == null ? 0 : held * replacing.price * multiplier(o.sec) / leverage) + 1e-6) {
            throw Broker.refuse("可用资金不足");
        }
        if (!o.buy() && "Y".equals(o.shortSell) && replacing == null) {
            if (qty > shortable(a, o.sec, price)) {
                throw Broker.refuse("可卖空数量不足");
            }
        } else if (!o.buy() && qty > sellable(a, o.sec) + held) {
            throw Broker.refuse("可卖数量不足");
        }
    }

    private Order order(Broker.Account a, String id) throws HttpStub.Refusal {
        for (Order o : a.orders) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        throw Broker.refuse("订单不存在");
    }

    private Order waiting(Broker.Account a, String id) throws HttpStub.Refusal {
        Order o = order(a, id);
        match(a);
        if (o.status != WAITING) {
            throw Broker.refuse("订单" + statusName(o.status) + "，不可修改");
        }
        return o;
    }

    /**
     * TodayOrderListBean and TradeOrderResponse.ListBean of the order.
     */
    private JsonObject json(Order o) {
        JsonObject json = new JsonObject();
        json.addProperty("orderId", o.id);
        json.addProperty("market", tradeName(o.sec));
        json.addProperty("symbol", o.sec.code);
        json.addProperty("symbolName", o.sec.name);
        json.addProperty("currency", currency(o.sec));
        json.addProperty("createTime", o.created.format(TIME));
        json.addProperty("entrustSide", o.side);
        json.addProperty("entrustProp", o.prop);
        json.addProperty("entrustPropName", propName(o.prop));
        json.addProperty("entrustPrice", o.price);
        json.addProperty("entrustQty", o.qty);
        json.addProperty("businessQty", o.filled);
        if (o.filled > 0) {
            json.addProperty("businessAvgPrice", round(o.average, MarketData.decimals(o.sec.market)));
        }
        json.addProperty("businessBalance", round(o.filled * o.average * multiplier(o.sec), 2));
        json.addProperty("status", o.status);
        json.addProperty("statusName", statusName(o.status));
        json.addProperty("finalStateFlag", o.status == WAITING ? "0" : "1");
        json.addProperty("cancelFlag", o.status == WAITING ? 1 : 0);
        json.addProperty("modifyFlag", o.status == WAITING && !atMarket(o.prop) ? 1 : 0);
        json.addProperty("orderValidity", o.validity);
        json.addProperty("orderExpiryDate", o.expiry);
        json.addProperty("tradePeriod", o.period);
        json.addProperty("shortSell", o.shortSell);
        return json;
    }

    private static JsonObject query(HttpStub.Call call) {
        return call.body.has("query") && call.body.get("query").isJsonObject() ? call.body.getAsJsonObject("query") : new JsonObject();
    }

    /** Whether the query asks for this value of the field (any case), or leaves the field out. */
    private static boolean asked(HttpStub.Call call, String field, String value) {
        String wanted = MarketData.text(query(call), field, "");
        return wanted.isEmpty() || wanted.equalsIgnoreCase(value);
    }

    /** The page the call asks for of the records (oldest first) that pass the test and the query's period, newest first. */
    private static <T> JsonObject page(HttpStub.Call call, List<T> records, Function<T, LocalDateTime> created, Predicate<T> test,
            Function<T, JsonObject> json) {
        String from = MarketData.text(query(call), "startDate", call.text("startDate", "")).replaceAll("\\D", "");
        String to = MarketData.text(query(call), "endDate", call.text("endDate", "")).replaceAll("\\D", "");
        // A preset period in place of the dates: dateFlag 0 today, 1 a week, 2 a month, 3 three months, 4 a year, 5 this
        // year, 7 all; 6 (or none) the dates asked.
        int flag = Integer.parseInt(MarketData.text(query(call), "dateFlag", call.text("dateFlag", "6")));
        if (flag != 6) {
            LocalDate today = LocalDate.now();
            LocalDate[] since = {today, today.minusWeeks(1), today.minusMonths(1), today.minusMonths(3), today.minusYears(1),
                    today.withDayOfYear(1)};
            from = flag < since.length ? since[flag].format(DateTimeFormatter.BASIC_ISO_DATE) : "";
            to = flag < since.length ? today.format(DateTimeFormatter.BASIC_ISO_DATE) : "";
        }
        List<T> found = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            T r = records.get(i);
            String date = created.apply(r).format(DateTimeFormatter.BASIC_ISO_DATE);
            if (test.test(r) && (from.length() != 8 || date.compareTo(from) >= 0) && (to.length() != 8 || date.compareTo(to) <= 0)) {
                found.add(r);
            }
        }
        int size = Math.max(1, call.integer("pageSize", 30));
        int page = Math.max(1, call.integer("pageNum", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            list.add(json.apply(found.get(i)));
        }
        JsonObject answer = Broker.object("pageNum", page);
        answer.addProperty("pageSize", size);
        answer.addProperty("total", found.size());
        answer.addProperty("pages", (found.size() + size - 1) / size);
        answer.add("list", list);
        return answer;
    }

    /** The most days a good-till-date order may run (broker.tsv). */
    private int gtdDays() {
        return Integer.parseInt(broker.settings("gtd").get(0)[0]);
    }

    /** Whether a good-till-date order may run until this date (yyyy-MM-dd): after today, within gtdDays. */
    private boolean validUntil(String date) {
        try {
            LocalDate until = LocalDate.parse(date == null ? "" : date);
            LocalDate today = LocalDate.now();
            return until.isAfter(today) && !until.isAfter(today.plusDays(gtdDays()));
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private static boolean today(Order o) {
        return o.created.toLocalDate().equals(LocalDateTime.now().toLocalDate());
    }

    private List<Smart> smarts(Broker.Account a) {
        return smarts.computeIfAbsent(a, k -> new ArrayList<>());
    }

    private Smart waitingSmart(Broker.Account a, String id) throws HttpStub.Refusal {
        triggerSmart(a);
        for (Smart c : smarts(a)) {
            if (c.id.equals(id)) {
                if (!"0".equals(c.status)) {
                    throw Broker.refuse("条件单已结束，不可修改或撤销");
                }
                return c;
            }
        }
        throw Broker.refuse("条件单不存在");
    }

    private List<Condition> conditions(Broker.Account a) {
        return conditions.computeIfAbsent(a, k -> new ArrayList<>());
    }

    /**
     * Places the orders of the waiting condition orders whose trigger the price has met.
     */
    private void trigger(Broker.Account a) {
        for (Condition c : conditions(a)) {
            double now = now(c.sec);
            boolean met = c.type.endsWith("0") ? now >= c.conditionPrice
                    : now <= c.conditionPrice || c.type.endsWith("3") && now >= c.stopSurplus;
            if (!"0".equals(c.status) || !met) {
                continue;
            }
            c.orderId = placeTriggered(a, c.sec, c.side, c.prop, c.qty, atMarket(c.prop) ? now : c.price, c.validity, c.expiry);
            c.status = "1";
        }
        match(a);
    }

    /** Places the plain order of a triggered condition or smart order; returns its id. */
    private String placeTriggered(Broker.Account a, MarketData.Sec sec, String side, String prop, long qty, double price,
            String validity, String expiry) {
        Order o = new Order(String.valueOf(nextOrder++), sec, side, prop);
        o.qty = qty;
        o.price = price;
        o.validity = validity;
        o.expiry = expiry;
        o.period = "N";
        o.shortSell = "N";
        a.orders.add(o);
        return o.id;
    }

    /** The fields a condition or smart order's record opens with: its id under this name, and its stock. */
    private JsonObject record(String idName, String id, MarketData.Sec sec) {
        JsonObject json = Broker.object(idName, id);
        json.addProperty("market", tradeName(sec));
        json.addProperty("symbol", sec.code);
        json.addProperty("symbolName", sec.name);
        json.addProperty("currency", currency(sec));
        return json;
    }

    private JsonObject json(Condition c) {
        JsonObject json = record("conditionActionNo", c.id, c.sec);
        json.addProperty("conditionType", c.type);
        json.addProperty("conditionPrice", c.conditionPrice);
        json.addProperty("entrustProp", c.prop);
        json.addProperty("entrustSide", c.side);
        json.addProperty("entrustPrice", c.type.endsWith("3") ? c.stopSurplus : c.price);
        json.addProperty("stopPrice", c.type.endsWith("3") ? c.price : 0);
        json.addProperty("entrustQty", c.qty);
        json.addProperty("orderValidity", c.validity);
        json.addProperty("orderExpiryDate", c.expiry == null ? "" : c.expiry);
        json.addProperty("smartStatus", c.status);
        json.addProperty("statusDes", "0".equals(c.status) ? "待触发" : "1".equals(c.status) ? "已触发" : "已撤销");
        json.addProperty("finalStateFlag", "0".equals(c.status) ? "0" : "1");
        json.addProperty("cancelFlag", "0".equals(c.status) ? 0 : 1);
        json.addProperty("createTime", c.created.format(TIME));
        if (c.orderId != null) {
            json.addProperty("triggerOrderId", c.orderId);
        }
        return json;
    }

    /**
     * Places the orders of the waiting smart orders whose trigger the price has met.
     */
    private void triggerSmart(Broker.Account a) {
        for (Smart c : smarts(a)) {
            double now = now(c.sec);
            c.highest = Math.max(c.highest, now);
            boolean up = c.type.equals("11") || c.type.equals("3") || c.type.equals("1");
            if (!"0".equals(c.status) || (up ? now < c.triggerPrice() : now > c.triggerPrice())) {
                if ("0".equals(c.status) && "DAY".equals(c.expireType) && c.created.toLocalDate().isBefore(LocalDate.now())) {
                    c.status = "2";
                }
                continue;
            }
            c.orderId = placeTriggered(a, c.sec, c.side, "5".equals(c.priceType) ? "MKT" : "LMT", c.qty,
                    "6".equals(c.priceType) ? c.price : now, "DAY", null);
            c.status = "1";
        }
        match(a);
    }

    private JsonObject json(Smart c) {
        JsonObject json = record("id", c.id, c.sec);
        json.addProperty("conditionType", c.type);
        json.addProperty("conditionValueType", c.valueType);
        json.addProperty("conditionValue", String.valueOf(c.value));
        json.addProperty("conditionPrice", String.valueOf(round(c.triggerPrice(), MarketData.decimals(c.sec.market))));
        json.addProperty("marketPrice", String.valueOf(c.reference));
        json.addProperty("priceType", c.priceType);
        json.addProperty("entrustPrice", String.valueOf(c.price));
        json.addProperty("entrustProp", "5".equals(c.priceType) ? "MKT" : "LMT");
        json.addProperty("entrustSide", c.side);
        json.addProperty("entrustQty", String.valueOf(c.qty));
        json.addProperty("expireType", c.expireType);
        json.addProperty("expireDate", c.created.toLocalDate().toString());
        json.addProperty("strategyEnddateInfo", c.created.toLocalDate().toString());
        json.addProperty("tradePeriod", c.period);
        json.addProperty("quoteCondId", c.id);
        json.addProperty("smartStatus", c.status);
        json.addProperty("statusDes", new String[] {"待触发", "已触发", "已失效", "已撤销"}[Integer.parseInt(c.status)]);
        json.addProperty("createTime", c.created.format(TIME));
        if (c.orderId != null) {
            json.addProperty("triggerOrderId", c.orderId);
        }
        return json;
    }

    /** Fills the smart order from the app's create or replace call, checking its trigger and its order. */
    private void fill(Broker.Account a, Smart c, HttpStub.Call call) throws HttpStub.Refusal {
        c.type = call.text("conditionType", "");
        if (!c.type.matches("11|4|3|8|1|2|13")) {
            throw Broker.refuse("条件单类型无效");
        }
        c.valueType = call.text("conditionValueType", "2");
        c.value = call.number("conditionValue", 0);
        c.reference = call.number("marketPrice", 0) > 0 ? call.number("marketPrice", 0) : now(c.sec);
        c.highest = Math.max(c.reference, now(c.sec));
        c.priceType = call.text("priceType", "12");
        c.price = call.number("entrustPrice", 0);
        c.qty = (long) call.number("entrustQty", 0);
        c.expireType = call.text("expireType", "DAY");
        c.period = call.text("tradePeriod", "N");
        if (c.value <= 0 || c.triggerPrice() <= 0) {
            throw Broker.refuse("触发条件无效");
        }
        double price = "6".equals(c.priceType) ? c.price : c.triggerPrice();
        checkOrder(a, new Order("", c.sec, c.side, "LMT"), c.qty, price, null);
    }

    // ---- Holdings and assets ----

    /**
     * HoldInfo of a holding.
     */
    private JsonObject json(Broker.Account a, MarketData.Sec s, Holding h) {
        MarketData.Day day = market.today(s);
        int decimals = MarketData.decimals(s.market);
        JsonObject json = new JsonObject();
        json.addProperty("market", tradeName(s));
        json.addProperty("symbol", s.code);
        json.addProperty("symbolName", s.name);
        json.addProperty("currency", currency(s));
        json.addProperty("latestPrice", String.valueOf(day.close));
        json.addProperty("costPrice", round(h.cost, decimals));
        json.addProperty("currentAmount", h.qty);
        json.addProperty("enableAmount", sellable(a, s));
        json.addProperty("preAmount", h.qty);
        json.addProperty("multiplier", String.valueOf(multiplier(s)));
        json.addProperty("marketValue", round(h.qty * day.close * multiplier(s), 2));
        json.addProperty("marketValueRaw", round(h.qty * day.close * multiplier(s), 2));
        json.addProperty("preMarketValue", round(h.qty * day.pclose * multiplier(s), 2));
        json.addProperty("holdingBalance", round(h.qty * (day.close - h.cost) * multiplier(s), 2));
        json.addProperty("holdingBalancePercent", round(day.close / h.cost - 1, 5));
        // Weights of the app's today profit: the change since the previous close counts, the holding profit not.
        json.addProperty("holdProfitVar", 0);
        json.addProperty("todayProfitVar", 1);
        return json;
    }

    /**
     * Market value, holding profit and HoldInfos of the holdings in the currency.
     */
    private double[] holdings(Broker.Account a, String currency, String names, JsonArray infos) {
        double value = 0;
        double profit = 0;
        for (Map.Entry<MarketData.Sec, Holding> e : a.holdings.entrySet()) {
            MarketData.Sec s = e.getKey();
            if (currency(s).equals(currency) && inMarket(s, names)) {
                double now = now(s);
                value += e.getValue().qty * now * multiplier(s);
                profit += e.getValue().qty * (now - e.getValue().cost) * multiplier(s);
                infos.add(json(a, s, e.getValue()));
            }
        }
        return new double[]{value, profit};
    }

    /**
     * AccountAssetsResponse of one market's account: its currency's cash and its holdings.
     */
    private JsonObject accountAssets(Broker.Account a, String names) throws HttpStub.Refusal {
        String currency = null;
        for (String[] line : broker.settings("market")) {
            if (names.equalsIgnoreCase(line[3]) || names.equalsIgnoreCase(line[0]) || "CN".equalsIgnoreCase(names) && "CNY".equals(line[1])) {
                currency = line[1];
            }
        }
        if (currency == null) {
            throw Broker.refuse("不支持的市场");
        }
        JsonArray infos = new JsonArray();
        double[] held = holdings(a, currency, names, infos);
        double cash = a.cash.getOrDefault(currency, 0.0);
        double available = available(a, currency);
        JsonObject json = Broker.object("currency", currency);
        json.addProperty("asset", money(cash + held[0]));
        json.addProperty("cashBalance", money(cash));
        json.addProperty("availableBalance", money(available));
        json.addProperty("frozenBalance", money(cash - available));
        json.addProperty("withdrawBalance", money(available));
        json.addProperty("debitBalance", money(0));
        json.addProperty("purchasePower", money(available));
        json.addProperty("marketValue", money(held[0]));
        json.add("holdInfos", infos);
        return json;
    }

    /**
     * AssetsResponse: one card per asset card type of the markets (the crypto markets' or the others'), each holding its
     * markets' securities, the totals in the asked currency and the rates.
     */
    private JsonObject assets(Broker.Account a, String in, boolean crypto) {
        Map<String, String[]> cards = new LinkedHashMap<>();
        Map<String, String> cardMarkets = new HashMap<>();
        for (String[] line : broker.settings("market")) {
            if (line[0].startsWith("crypto") == crypto) {
                cards.putIfAbsent(line[4], line);
                cardMarkets.merge(line[4], line[3], (names, name) -> names + "," + name);
            }
        }
        // A currency's cash is on its first card (the US stocks', not the US options').
        Map<String, Boolean> cashShown = new HashMap<>();
        JsonArray items = new JsonArray();
        JsonArray kinds = new JsonArray();
        double total = 0;
        double totalCash = 0;
        double totalStock = 0;
        for (Map.Entry<String, String[]> card : cards.entrySet()) {
            String currency = card.getValue()[1];
            JsonArray infos = new JsonArray();
            double[] held = holdings(a, currency, cardMarkets.get(card.getKey()), infos);
            double cash = cashShown.put(currency, true) == null ? a.cash.getOrDefault(currency, 0.0) : 0;
            JsonObject item = Broker.object("appCardType", Integer.parseInt(card.getKey()));
            item.addProperty("currency", currency);
            item.addProperty("asset", money(cash + held[0]));
            item.addProperty("cashBalance", money(cash));
            item.addProperty("marketValue", money(held[0]));
            item.addProperty("totalHoldingBalance", money(held[1]));
            item.add("holdInfos", infos);
            items.add(item);
            double rate = rate(currency, in);
            total += (cash + held[0]) * rate;
            totalCash += cash * rate;
            totalStock += held[0] * rate;
            kinds.add(kind(card.getValue().length > 5 ? Integer.parseInt(card.getValue()[5]) : 2, currency, held[0], rate));
            if (cash != 0) {
                kinds.add(kind(1, currency, cash, rate));
            }
        }
        // The account's OF fund and bond holdings (broker.tsv's product lines): the fund (60) and bond (61) cards, in
        // Hong Kong dollars as the app's cards are, and asset kinds 5 and 6 in the asked currency.
        String[][] products = {{"fund", "60", "5"}, {"bond", "61", "6"}};
        for (String[] product : crypto ? new String[0][] : products) {
            JsonArray infos = new JsonArray();
            double value = 0;
            double profit = 0;
            for (String[] line : broker.settings("product")) {
                if (line[0].equals(a.phone) && line[1].equals(product[0])) {
                    double units = Double.parseDouble(line[5]);
                    double cost = Double.parseDouble(line[6]);
                    double price = Double.parseDouble(line[7]);
                    value += units * price * rate(line[4], "HKD");
                    profit += units * (price - cost) * rate(line[4], "HKD");
                    JsonObject info = Broker.object("market", product[0]);
                    info.addProperty("symbol", line[2]);
                    info.addProperty("symbolName", line[3]);
                    info.addProperty("currency", line[4]);
                    info.addProperty("latestPrice", line[7]);
                    info.addProperty("costPrice", cost);
                    info.addProperty("currentAmount", units);
                    info.addProperty("enableAmount", units);
                    info.addProperty("marketValue", round(units * price, 2));
                    info.addProperty("holdingBalance", round(units * (price - cost), 2));
                    info.addProperty("holdingBalancePercent", round(price / cost - 1, 5));
                    infos.add(info);
                }
            }
            if (infos.size() > 0) {
                JsonObject item = Broker.object("appCardType", Integer.parseInt(product[1]));
                item.addProperty("currency", "HKD");
                item.addProperty("asset", money(value));
                item.addProperty("cashBalance", money(0));
                item.addProperty("marketValue", money(value));
                item.addProperty("totalHoldingBalance", money(profit));
                item.add("holdInfos", infos);
                items.add(item);
                total += value * rate("HKD", in);
                kinds.add(kind(Integer.parseInt(product[2]), "HKD", value, rate("HKD", in)));
            }
        }
        JsonObject totals = Broker.object("asset", money(total));
        totals.addProperty("cashBalance", money(totalCash));
        JsonObject rates = new JsonObject();
        for (String[] from : broker.settings("currency")) {
            for (String[] to : broker.settings("currency")) {
                if (!from[0].equals(to[0])) {
                    rates.addProperty(from[0] + to[0], round(rate(from[0], to[0]), 6));
                }
            }
        }
        JsonObject json = Broker.object("holdAssetRespVOS", items);
        json.addProperty("currency", in);
        json.add("assetKindDetailList", kinds);
        json.add("totalData", totals);
        json.add("exchangeRateMap", rates);
        return json;
    }

    /**
     * AssetKindDetail: one kind (1 cash, 2 stocks, 3 US options, 5 OF funds, 6 bonds) of a currency, its value and the value in the
     * asked currency at this rate.
     */
    private static JsonObject kind(int kind, String currency, double value, double rate) {
        JsonObject json = Broker.object("assetKind", kind);
        json.addProperty("currency", currency);
        json.addProperty("originValue", money(value));
        json.addProperty("exchangeValue", money(value * rate));
        return json;
    }

    /** The day (yyyyMMdd) of a chart's time, whatever its precision (yyyyMMdd to yyyyMMddHHmmssSSS). */
    static long chartDay(long time) {
        while (time >= 100_000_000L) {
            time /= 10;
        }
        return time;
    }

    // ---- Routes ----

    void register() {
        broker.on("/intel-trade/api/order/stock-order-create/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            MarketData.Sec s = find(call.text("market"), call.text("symbol", ""));
            if (s.market.startsWith("crypto") && a.cryptoAccount == null) {
                throw Broker.refuse("未开通数字货币账户");
            }
            String side = call.text("entrustSide", "");
            if (!side.equals("B") && !side.equals("S")) {
                throw Broker.refuse("委托方向无效");
            }
            Order o = new Order(String.valueOf(nextOrder++), s, side, call.text("entrustProp", "LMT"));
            o.qty = (long) call.number("entrustQty", 0);
            o.price = atMarket(o.prop) ? now(s) : call.number("entrustPrice", 0);
            o.validity = call.text("orderValidity", "0");
            o.expiry = call.text("orderExpiryDate");
            o.period = call.text("tradePeriod", "N");
            o.shortSell = call.text("shortSell", "N");
            o.floor = call.text("icebergMaxFloor");
            o.dayMargin = dayMargin(a);
            checkOrder(a, o, o.qty, o.price, null);
            if ("GTD".equals(o.validity) && !validUntil(o.expiry)) {
                throw Broker.refuse("有效日期须在" + gtdDays() + "日内");
            }
            a.orders.add(o);
            match(a);
            // Fill or kill, fill and kill: what the price doesn't fill at once is cancelled (fills here are whole).
            if (o.status == WAITING && ("FOK".equals(o.validity) || "FAK".equals(o.validity))) {
                o.status = CANCELLED;
            }
            return Broker.object("orderId", o.id);
        });
        broker.on("/intel-trade/api/order/stock-order-replace/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            Order o = waiting(a, call.text("orderId", ""));
            if (atMarket(o.prop)) {
                throw Broker.refuse("市价单不可改单");
            }
            long qty = (long) call.number("entrustQty", o.qty);
            double price = call.number("entrustPrice", o.price);
            checkOrder(a, o, qty, price, o);
            o.qty = qty;
            o.price = price;
            match(a);
            return Broker.object("orderId", o.id);
        });
        broker.on("/intel-trade/api/order/stock-order-cancel/v1", call -> {
            Order o = waiting(broker.tradeSignedIn(), call.text("orderId", ""));
            o.status = CANCELLED;
            return Broker.object("orderId", o.id);
        });
        broker.on("/intel-trade/api/order/stock-order-batchCancel/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            JsonElement ids = call.body.get("orderIds");
            int cancelled = 0;
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                Order o = order(a, id.getAsString());
                if (o.status == WAITING) {
                    o.status = CANCELLED;
                    cancelled++;
                }
            }
            return Broker.object("count", cancelled);
        });
        broker.on("/intel-trade/api/order/stock-order-today-list/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            JsonArray list = new JsonArray();
            for (int i = a.orders.size() - 1; i >= 0; i--) {
                Order o = a.orders.get(i);
                if (today(o) && inMarket(o.sec, call.text("market"))) {
                    list.add(json(o));
                }
            }
            return list;
        });
        broker.on("/intel-trade/api/order/stock-order-today-business/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            JsonArray list = new JsonArray();
            for (Order o : a.orders) {
                if (today(o) && o.filled > 0 && inMarket(o.sec, call.text("market"))) {
                    JsonObject deal = Broker.object("symbol", o.sec.code);
                    deal.addProperty("symbolName", o.sec.name);
                    deal.addProperty("market", tradeName(o.sec));
                    deal.addProperty("marketName", tradeName(o.sec));
                    deal.addProperty("currency", currency(o.sec));
                    deal.addProperty("entrustSide", o.side);
                    deal.addProperty("businessQty", String.valueOf(o.filled));
                    deal.addProperty("businessAvgPrice", String.valueOf(round(o.average, MarketData.decimals(o.sec.market))));
                    deal.addProperty("businessBalance", money(o.filled * o.average));
                    deal.addProperty("businessNetBalance", money(o.filled * o.average));
                    list.add(deal);
                }
            }
            return list;
        });
        broker.on("/intel-trade/api/order/query-all-order", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            JsonObject json = page(call, a.orders, o -> o.created, o -> inMarket(o.sec, MarketData.text(query(call), "market", ""))
                    && asked(call, "status", String.valueOf(o.status)) && asked(call, "symbol", o.sec.code), this::json);
            json.addProperty("nowDate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
            return json;
        });
        // The user's trades on the stock's chart (stock_entry_exit): its fills in the dates asked, newest first, by day
        // (type 1, the K-line) or by minute of the session (type 0, the time-sharing), each with what was bought and sold.
        broker.on("/intel-trade/api/order/query-order-kline/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            boolean byMinute = "0".equals(call.text("type", "1"));
            long from = chartDay(Long.parseLong(call.text("beginDate", "0")));
            long to = chartDay(Long.parseLong(call.text("endDate", "0")));
            Map<Long, JsonObject> points = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
            for (Order o : a.orders) {
                long day = MarketData.yyyymmdd(o.filledAt == null ? 0 : o.filledAt.toLocalDate().toEpochDay());
                if (o.filled > 0 && o.sec.code.equals(call.text("symbol", "")) && inMarket(o.sec, call.text("market"))
                        && day >= from && day <= to) {
                    int minute = (int) (o.filledAt.toLocalTime().toNanoOfDay() / 86_400e9 * MarketData.sessionLength(o.sec.market));
                    long time = byMinute ? (day * 10000 + MarketData.hhmm(o.sec.market, minute)) * 100_000L : day * 1_000_000_000L;
                    JsonObject content = points.computeIfAbsent(time, t -> {
                        JsonObject c = Broker.object("boughtBeans", new JsonArray());
                        c.add("soldBeans", new JsonArray());
                        return c;
                    });
                    JsonObject fill = Broker.object("price", round(o.average, MarketData.decimals(o.sec.market)));
                    fill.addProperty("volume", o.filled);
                    content.getAsJsonArray(o.buy() ? "boughtBeans" : "soldBeans").add(fill);
                }
            }
            JsonArray list = new JsonArray();
            points.forEach((time, content) -> {
                JsonObject event = Broker.object("type", 3);
                event.add("content", content);
                JsonObject point = Broker.object("latestTime", time);
                point.add("orderEvent", event);
                point.add("actEvents", new JsonArray());
                list.add(point);
            });
            return Broker.object("listBeans", list);
        });
        broker.on("/intel-trade/api/order/query-order-detail/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            Order o = order(a, call.text("orderId", ""));
            JsonArray fills = new JsonArray();
            if (o.filled > 0) {
                JsonObject fill = Broker.object("statusName", statusName(FILLED));
                fill.addProperty("businessTime", o.filledAt.format(TIME));
                fill.addProperty("businessPrice", round(o.average, MarketData.decimals(o.sec.market)));
                fill.addProperty("businessQty", o.filled);
                fill.addProperty("businessBalance", round(o.filled * o.average, 2));
                fill.addProperty("entrustSide", o.side);
                fills.add(fill);
            }
            JsonObject json = json(o);
            json.add("detailList", fills);
            return json;
        });
        broker.on("/intel-trade/api/order/stock-order-max-qty/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            MarketData.Sec s = find(call.text("market"), call.text("symbol", ""));
            double price = call.number("entrustPrice", 0) > 0 ? call.number("entrustPrice", 0) : now(s);
            double available = available(a, currency(s));
            JsonObject json = Broker.object("maxBuyQty", (long) (available * leverage(s, dayMargin(a)) / price / multiplier(s) / lot(s)) * lot(s));
            json.addProperty("maxSellQty", Math.max(0, sellable(a, s)));
            json.addProperty("shortSellQty", shortable(a, s, price));
            json.addProperty("shortCloseQty", Math.max(0, -sellable(a, s)));
            json.addProperty("purchasePower", round(available, 2));
            return json;
        });
        broker.on("/intel-trade/api/order/stock-order-replace-max/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            Order o = waiting(a, call.text("orderId", ""));
            double price = call.number("entrustPrice", o.price);
            long left = o.qty - o.filled;
            long upper = o.buy() ? (long) ((available(a, currency(o.sec)) / multiplier(o.sec) + left * o.price) / price / lot(o.sec)) * lot(o.sec)
                    : sellable(a, o.sec) + left;
            JsonObject json = Broker.object("entrustQty", o.qty);
            json.addProperty("businessQty", o.filled);
            json.addProperty("modifiedLowerQty", o.filled + ("ODD".equals(o.prop) ? 1 : lot(o.sec)));
            json.addProperty("modifiedUpperQty", o.filled + upper);
            json.addProperty("icebergMaxFloor", o.floor);
            return json;
        });
        broker.on("/intel-trade/api/app-bizAssetAndHolInfo/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            return accountAssets(a, call.text("market", "HK"));
        });
        broker.on("/intel-trade/api/app-stockHoldAsset/v2", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            return assets(a, call.text("currency", "HKD"), false);
        });
        broker.on("/intel-trade/api/crypto/app-cryptoHoldAsset/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            return assets(a, call.text("currency", "USD"), true);
        });
        broker.on("/stock-order-server/api/stock-holding-single/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            for (Map.Entry<MarketData.Sec, Holding> e : a.holdings.entrySet()) {
                if (e.getKey().code.equalsIgnoreCase(call.text("stockCode", "")) && e.getValue().qty != 0) {
                    JsonObject json = Broker.object("stockCode", e.getKey().code);
                    json.addProperty("costPrice", String.valueOf(round(e.getValue().cost, MarketData.decimals(e.getKey().market))));
                    json.addProperty("currentAmount", String.valueOf(e.getValue().qty));
                    return json;
                }
            }
            JsonObject none = Broker.object("stockCode", call.text("stockCode", ""));
            none.addProperty("currentAmount", "0");
            return none;
        });
        broker.on("/intel-trade/api/order/stock-order-queryGtdDate/v1", call -> Broker.object("orderExpiryDate", String.valueOf(gtdDays())));
        // ---- Currencies ----
        // ---- Condition orders ----
        broker.on("/intel-trade/api/order/smart-order-create/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            MarketData.Sec s = find(call.text("market"), call.text("symbol", ""));
            Condition c = new Condition("C" + nextOrder++, s, call.text("entrustSide", "B"), call.text("conditionType", ""));
            if (!c.type.matches("[34][0-3]")) {
                throw Broker.refuse("条件类型无效");
            }
            c.conditionPrice = call.number("conditionPrice", 0);
            boolean twoWay = c.type.endsWith("3");
            c.stopSurplus = twoWay ? call.number("entrustPrice", 0) : 0;
            c.price = twoWay ? call.number("limitPrice", 0) : call.number("entrustPrice", 0);
            c.qty = (long) call.number("entrustQty", 0);
            c.prop = call.text("entrustProp", "LMT");
            c.validity = call.text("orderValidity", "0");
            c.expiry = call.text("orderExpiryDate");
            if (c.conditionPrice <= 0 || twoWay && c.stopSurplus <= c.conditionPrice) {
                throw Broker.refuse("触发价格无效");
            }
            if ("GTD".equals(c.validity) && !validUntil(c.expiry)) {
                throw Broker.refuse("有效日期须在" + gtdDays() + "日内");
            }
            Order check = new Order("", s, c.side, c.prop);
            checkOrder(a, check, c.qty, atMarket(c.prop) ? now(s) : c.price, null);
            conditions(a).add(c);
            trigger(a);
            return Broker.object("conditionActionNo", c.id);
        });
        broker.on("/intel-trade/api/order/smart-order-cancel/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            trigger(a);
            for (Condition c : conditions(a)) {
                // The app's CancelOrderReq names the condition order's action number orderId.
                if (c.id.equals(call.text("orderId", ""))) {
                    if (!"0".equals(c.status)) {
                        throw Broker.refuse("条件单已结束，不可撤销");
                    }
                    c.status = "2";
                    return Broker.object("conditionActionNo", c.id);
                }
            }
            throw Broker.refuse("条件单不存在");
        });
        broker.on("/intel-trade/api/order/in-effect-smart-order-list/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            trigger(a);
            JsonArray list = new JsonArray();
            for (Condition c : conditions(a)) {
                if ("0".equals(c.status) && inMarket(c.sec, call.text("market"))) {
                    list.add(json(c));
                }
            }
            return list;
        });
        broker.on("/intel-trade/api/order/smart-order-list/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            trigger(a);
            return page(call, conditions(a), c -> c.created, c -> asked(call, "conditionType", c.type)
                    && asked(call, "stockCode", c.sec.code), this::json);
        });
        // ---- Smart orders ----
        broker.on("/intel-trade/api/order/custom-smart-order-create/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            MarketData.Sec s = find(call.text("market"), call.text("symbol", ""));
            Smart c = new Smart("S" + nextOrder++, s, call.text("entrustSide", "B"));
            fill(a, c, call);
            smarts(a).add(c);
            triggerSmart(a);
            return Broker.object("id", c.id);
        });
        broker.on("/intel-trade/api/order/custom-smart-order-replace/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            Smart c = waitingSmart(a, call.text("id", ""));
            fill(a, c, call);
            triggerSmart(a);
            return Broker.object("id", c.id);
        });
        broker.on("/intel-trade/api/order/custom-smart-order-cancel/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            waitingSmart(a, call.text("id", "")).status = "3";
            return Broker.object("id", call.text("id", ""));
        });
        broker.on("/intel-trade/api/order/custom-smart-order-list/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            triggerSmart(a);
            String markets = call.body.has("marketList") ? String.join(",", new com.google.gson.Gson().fromJson(
                    call.body.get("marketList"), String[].class)) : call.text("market", "");
            return page(call, smarts(a), c -> c.created, c -> inMarket(c.sec, markets)
                    && (call.text("status", "").isEmpty() || call.text("status", "").equals(c.status))
                    && (call.text("conditionType", "").isEmpty() || call.text("conditionType", "").equals(c.type))
                    && (call.text("symbol", "").isEmpty() || call.text("symbol", "").equalsIgnoreCase(c.sec.code)), this::json);
        });
        broker.on("/quotes-smart-order-front/api/v1/querycondinfo", call -> {
            Broker.Account a = broker.tradeSignedIn();
            triggerSmart(a);
            JsonArray list = new JsonArray();
            for (Smart c : smarts(a)) {
                if (call.body.has("syncIdList") && call.body.get("syncIdList").toString().contains("\"" + c.id + "\"")) {
                    // The app reads the highest price in thousandths.
                    JsonObject item = Broker.object("syncId", c.id);
                    item.addProperty("highestPrice", String.valueOf(Math.round(c.highest * 1000)));
                    item.addProperty("triggerprice", String.valueOf(c.triggerPrice()));
                    list.add(item);
                }
            }
            return Broker.object("condInfoList", list);
        });
        broker.on("/intel-trade/api/config/get-enum-currency/v1", call -> {
            JsonArray list = new JsonArray();
            for (String[] currency : broker.settings("currency")) {
                JsonObject item = Broker.object("code", currency[0]);
                item.addProperty("name", currency[1]);
                list.add(item);
            }
            return Broker.object("list", list);
        });
        broker.on("/intel-trade/api/exchangeRate/query-exchange-rate/v1", call -> {
            JsonArray list = new JsonArray();
            for (String[] from : broker.settings("currency")) {
                for (String[] to : broker.settings("currency")) {
                    if (!from[0].equals(to[0])) {
                        JsonObject item = Broker.object("sourceCurrency", from[0]);
                        item.addProperty("targetCurrency", to[0]);
                        item.addProperty("exchangeRate", String.valueOf(round(rate(from[0], to[0]), 6)));
                        list.add(item);
                    }
                }
            }
            return list;
        });
        broker.on("/intel-trade/api/exchange-apply/init-currency-exchange-page/v2", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            String source = call.text("sourceCurrency", "HKD");
            String available = money(available(a, source));
            JsonArray balances = new JsonArray();
            for (String currency : a.cash.keySet()) {
                JsonObject item = Broker.object("moneyType", currency);
                item.addProperty("withdrawBalance", money(available(a, currency)));
                balances.add(item);
            }
            // sourceAmount to targetAmount is the rate.
            JsonObject json = Broker.object("withdrawBalance", available);
            json.addProperty("minApplyAmount", "1");
            json.addProperty("sourceAmount", "1");
            json.addProperty("targetAmount", String.valueOf(round(rate(source, call.text("targetCurrency", "USD")), 6)));
            // Applications are approved at once: no amount within the balance needs an examination.
            json.addProperty("approveAmount", money(available(a, source) * rate(source, call.text("targetCurrency", "USD")) + 1));
            json.addProperty("canApplyAmount", available);
            json.addProperty("canApplyExchangeFlag", true);
            json.addProperty("canApplyExchangeDateFlag", true);
            json.addProperty("canTradeInUS", true);
            json.addProperty("canTradeInHK", true);
            json.add("withdrawBalanceList", balances);
            return json;
        });
        broker.on("/intel-trade/api/exchange-apply/apply/v2", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            String source = call.text("sourceMoneyType", "");
            String target = call.text("targetMoneyType", "");
            double amount = call.number("sourceAmount", 0);
            if (amount <= 0 || source.equals(target) || !a.cash.containsKey(source) || !a.cash.containsKey(target)) {
                throw Broker.refuse("兑换币种或金额无效");
            }
            if (amount > available(a, source) + 1e-6) {
                throw Broker.refuse("可兑换金额不足");
            }
            a.cash.merge(source, -amount, Double::sum);
            a.cash.merge(target, round(amount * rate(source, target), 2), Double::sum);
            return Broker.object("targetAmount", money(amount * rate(source, target)));
        });
        // ---- Fund allocation between the user's fund accounts ----
        broker.on("/intel-trade/api/cash-transfer/init-cash-transfer-page/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            String currency = moneyType(call.integer("moneyType", 2));
            JsonArray list = new JsonArray();
            list.add(fundAccount(a.fundAccount, "C", available(a, currency)));
            list.add(fundAccount(a.marginAccount, "M", a.marginCash.getOrDefault(currency, 0.0)));
            return Broker.object("list", list);
        });
        broker.on("/intel-trade/api/cash-transfer/apply/v1", call -> {
            Broker.Account a = broker.tradeSignedIn();
            match(a);
            String out = call.text("outAccountNo", "");
            String in = call.text("inAccountNo", "");
            String currency = call.text("currencyLocal", "HKD");
            double amount = call.number("amount", 0);
            boolean fromMain = out.equals(a.fundAccount) && in.equals(a.marginAccount);
            if (!fromMain && !(out.equals(a.marginAccount) && in.equals(a.fundAccount)) || !a.cash.containsKey(currency)) {
                throw Broker.refuse("资金账户不存在");
            }
            if (amount <= 0 || amount > (fromMain ? available(a, currency) : a.marginCash.get(currency)) + 1e-6) {
                throw Broker.refuse("可调拨金额不足");
            }
            a.cash.merge(currency, fromMain ? -amount : amount, Double::sum);
            a.marginCash.merge(currency, fromMain ? amount : -amount, Double::sum);
            JsonObject json = Broker.object("moneyType", currency);
            json.addProperty("outAccountNo", out);
            json.addProperty("outAccountType", fromMain ? "C" : "M");
            json.addProperty("inAccountNo", in);
            json.addProperty("inAccountType", fromMain ? "M" : "C");
            json.addProperty("amount", money(amount));
            json.addProperty("feeAmount", money(0));
            return json;
        });
        // The crypto account's orders (market OSL) go to paths of their own, with the same requests and answers.
        for (String path : new String[]{"create", "replace", "cancel", "today-list", "max-qty", "replace-max"}) {
            broker.http.alias("/intel-trade/api/crypto/crypto-order-" + path + "/v1", "/intel-trade/api/order/stock-order-" + path + "/v1");
        }
        broker.http.alias("/intel-trade/api/crypto/crypto-query-all-order", "/intel-trade/api/order/query-all-order");
        broker.http.alias("/intel-trade/api/crypto/crypto-query-order-detail/v1", "/intel-trade/api/order/query-order-detail/v1");
        broker.http.alias("/intel-trade/api/crypto/app-bizAssetAndHolInfo/v1", "/intel-trade/api/app-bizAssetAndHolInfo/v1");
    }

    private static JsonObject fundAccount(String number, String assetProp, double withdrawable) {
        JsonObject account = Broker.object("fundAccount", number);
        account.addProperty("assetProp", assetProp);
        account.addProperty("withdrawBalance", money(withdrawable));
        account.addProperty("isCrypto", false);
        return account;
    }

    /**
     * The currency of the allocation page's money type (TradeLoader: 0 CNY, 1 USD, 2 HKD).
     */
    private static String moneyType(int type) {
        return type == 0 ? "CNY" : type == 1 ? "USD" : "HKD";
    }
}
