// Stand-in for the broker's news servers (recommended, market and watchlist news, 7x24 flash news, collections),
// the web centre's article pages and the adverts, which can't be reached here: the articles come from the
// news data file (src/test/resources/stubserver/news.tsv), dated back from the stand-in's start; lists are paged from
// the request's last article, and each account's (or the visitor's) collected articles are kept in memory. The
// pop-up adverts and banners are the broker data file's "ad" and "banner" lines for the page asked for; a stock's
// announcements are its "notice" lines (of the type asked, all for 0) and a company's profile (F10) its line of the
// company data file (src/test/resources/stubserver/company.tsv). The 7x24 flash news and the economic calendar page are
// the "flash" and "event" lines of the markets whose news_fast_*/news_calendar_* functions the broker switches on; the
// activity centre page lists the adverts and banners.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class News {
    static final int PAGE_SIZE = 20;

    static final class Article {
        final String kind;
        final String id;
        final long time;
        final List<String> stocks = new ArrayList<>();
        final String title;
        final String source;
        final String text;
        /**
         * A notice's type, as its market numbers them (0: none).
         */
        final int type;

        Article(String[] f, long now) {
            kind = f[0];
            id = f[1];
            time = now - Long.parseLong(f[2]) * 60_000L;
            for (String s : f[3].split(",")) {
                if (!s.isEmpty()) {
                    stocks.add(s);
                }
            }
            title = f[4];
            source = f[5];
            text = f[6];
            type = f.length > 7 ? Integer.parseInt(f[7]) : 0;
        }

        JsonObject json() {
            JsonObject json = new JsonObject();
            json.addProperty("newsId", id);
            json.addProperty("title", title);
            json.addProperty("source", source);
            json.addProperty("publishTime", time);
            json.addProperty("score", time);
            json.addProperty("content", text);
            return json;
        }

        boolean about(String... markets) {
            for (String s : stocks) {
                for (String m : markets) {
                    if (s.startsWith(m)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private final Broker broker;
    /**
     * Newest first.
     */
    final List<Article> articles = new ArrayList<>();
    private final Map<Long, Set<String>> collected = new HashMap<>();
    private final Map<String, String[]> companies = new HashMap<>();

    News(Broker broker) {
        this.broker = broker;
        long now = System.currentTimeMillis();
        try (InputStream in = News.class.getResourceAsStream("/stubserver/news.tsv")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    articles.add(new Article(line.split("\t", -1), now));
                }
            }
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubserver/news.tsv is not on the class path", e);
        }
        articles.sort((a, b) -> Long.compare(b.time, a.time));
        try (InputStream in = News.class.getResourceAsStream("/stubserver/company.tsv")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    String[] f = line.split("\t");
                    companies.put(f[0], f);
                }
            }
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("stubserver/company.tsv is not on the class path", e);
        }
    }

    void register() {
        HttpStub http = broker.http;
        http.route("/news-recommend/api/v1/recommendnewsbylang", call -> {
            long last = (long) call.number("last_score", Long.MAX_VALUE);
            return list(a -> a.kind.equals("news") && a.time < last, PAGE_SIZE);
        });
        http.route("/news-recommend/api/v1/tabnews", call -> {
            String[] markets = call.integer("tab_id", 0) == 1002 ? new String[]{"us"} : new String[]{"sh", "sz"};
            long before = (long) call.number("release_time", 0);
            return list(a -> a.kind.equals("news") && a.about(markets) && (before <= 0 || a.time < before), PAGE_SIZE);
        });
        http.route("/news-relatedwithstock/api/v1/query/selected", call -> {
            String stock = call.text("stock", "");
            return list(a -> a.kind.equals("news") && a.stocks.contains(stock), call.integer("limit", PAGE_SIZE));
        });
        http.route("/news-msgdisplay/api/v1/7x24list", call -> {
            long before = (long) call.number("startstamp", 0);
            String[] markets = switchedOn("news_fast_");
            return list(a -> a.kind.equals("flash") && (a.stocks.isEmpty() || a.about(markets)) && (before <= 0 || a.time < before),
                    call.integer("pagesize", PAGE_SIZE));
        });
        http.route("/news-relatedwithstock/api/v1/query/selfselectnewsbylang", call -> {
            Article after = find(call.text("articleId"));
            return list(a -> a.kind.equals("news") && (after == null || a.time < after.time)
                    && a.stocks.stream().anyMatch(this::inWatchlist), call.integer("pageSize", PAGE_SIZE));
        });
        broker.on("/news-msgdisplay/api/v1/judgecollect", call -> Broker.object("star", collected().contains(call.text("newsid"))));
        broker.on("/news-msgdisplay/api/v1/collect", call -> {
            for (String id : call.text("newsids", "").split(",")) {
                if (find(id) == null) {
                    throw new HttpStub.Refusal(Broker.CODE_FAILED, "资讯不存在");
                }
                if (Boolean.parseBoolean(call.text("collectflag"))) {
                    collected().add(id);
                } else {
                    collected().remove(id);
                }
            }
            return new JsonObject();
        });
        broker.on("/news-msgdisplay/api/v1/collectlist", call -> list(a -> collected().contains(a.id), call.integer("pagesize", PAGE_SIZE)));
        for (String[] kind : new String[][]{{"pop", "ad"}, {"banner", "banner"}}) {
            http.route("/intel-trade/api/message-ad/get-advertising-" + kind[0] + "/v1", call -> {
                JsonArray list = new JsonArray();
                for (String[] ad : broker.settings(kind[1])) {
                    if (ad[0].equals(call.text("showPage"))) {
                        JsonObject json = Broker.object("imageUrl", http.baseUrl() + ad[1]);
                        json.addProperty("jumpType", Integer.parseInt(ad[2]));
                        json.addProperty("jumpUrl", ad[3]);
                        list.add(json);
                    }
                }
                return Broker.object("list", list);
            });
        }
        for (String path : new String[]{"/news-basicinfo/api/v1/announcementinfo", "/news-basicinfo/api/v1/a/announcement"}) {
            http.route(path, call -> notices(call.text("stock", ""), call.integer("type", 0), call.integer("index", 0),
                    call.integer("num", PAGE_SIZE)));
        }
        http.route("/news-basicinfo/api/v1/companyprofile", call -> profile(call.text("stock", "")));
        http.route("/news-basicinfo/api/v1/a/companyprofile", call -> aShareProfile(call.text("stock", "")));
        http.route("/webapp/market/news.html", this::page);
        http.route("/webapp/market/read.html", this::page);
        http.route("/webapp/market/calendar.html", this::calendar);
        http.route("/webapp/market/other-ad.html", this::activities);
    }

    private boolean inWatchlist(String stock) {
        MarketData.Sec s = broker.market.find(stock);
        return s != null && broker.inWatchlist(s);
    }

    private Set<String> collected() {
        return collected.computeIfAbsent(broker.current == null ? 0L : broker.current.uuid, k -> new LinkedHashSet<>());
    }

    Article find(String id) {
        for (Article a : articles) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject list(Predicate<Article> filter, int size) {
        JsonArray list = new JsonArray();
        for (Article a : articles) {
            if (list.size() < size && filter.test(a)) {
                list.add(a.json());
            }
        }
        return Broker.object("list", list);
    }

    /**
     * A stock's announcements of the type asked (0: all), newest first, from the offset on; each opens as its article
     * page.
     */
    private JsonObject notices(String stock, int type, int offset, int count) {
        JsonArray list = new JsonArray();
        for (Article a : articles) {
            if (a.kind.equals("notice") && a.stocks.contains(stock) && (type == 0 || a.type == type) && offset-- <= 0
                    && list.size() < count) {
                JsonObject json = Broker.object("title", a.title);
                json.addProperty("source", a.source);
                json.addProperty("publishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(a.time)));
                json.addProperty("webUrl", broker.http.baseUrl() + "/webapp/market/news.html?newsid=" + a.id);
                list.add(json);
            }
        }
        return Broker.object("list", list);
    }

    /**
     * A listed company's profile (F10) from the company data file: its industry plate with the plate's change today
     * (in hundredths of a percent), and its top shareholders with their part of the issued shares in percent.
     */
    private JsonObject profile(String stock) {
        JsonObject json = new JsonObject();
        String[] c = companies.get(stock);
        MarketData.Sec sec = broker.market.find(stock);
        if (c == null || sec == null) {
            return json;
        }
        JsonObject p = Broker.object("companyName", c[1]);
        p.addProperty("companyEngName", c[2]);
        p.addProperty("launchDate", c[3]);
        p.addProperty("companyChairman", c[4]);
        p.addProperty("companyBrief", c[6]);
        p.addProperty("subNew", LocalDate.parse(c[3].substring(0, 10)).isAfter(LocalDate.now().minusYears(1)));
        MarketData.Sec plate = broker.market.find(sec.market, c[5]);
        if (plate != null) {
            MarketData.Day day = broker.market.today(plate);
            p.addProperty("platCode", plate.code);
            p.addProperty("industryName", plate.name);
            p.addProperty("chg", (day.close - day.pclose) / day.pclose * 10000);
        }
        json.add("profile", p);
        JsonArray holders = new JsonArray();
        for (String h : c[7].split(";")) {
            String[] f = h.split(":");
            JsonObject holder = Broker.object("holderName", f[0]);
            holder.addProperty("ownershipNumber", Double.parseDouble(f[1]));
            holder.addProperty("ownershipRatio", Double.parseDouble(f[1]) * 100 / sec.shares);
            holder.addProperty("holdChange", Double.parseDouble(f[2]));
            holders.add(holder);
        }
        json.add("topTenShareholders", holders);
        return json;
    }

    /**
     * An A-share company's profile from the company data file: its industry plate with the plate's change today (in
     * hundredths of a percent), and its holders. The shares beyond the listed top holders are spread over holders
     * holding a million (in the stock's currency, at its reference price) each, which gives the holder count and the
     * shares a holder; the largest holder (the controlling one) has pledged a tenth of its shares, and the others
     * listed are the institutions. The largest holder's part, the pledged, the top (all issued shares float, as the
     * market's float value has it) and the institutions' parts are of the shares issued, in percent.
     */
    private JsonObject aShareProfile(String stock) {
        JsonObject json = new JsonObject();
        String[] c = companies.get(stock);
        MarketData.Sec sec = broker.market.find(stock);
        if (c == null || sec == null) {
            return json;
        }
        JsonObject p = Broker.object("compName", c[1]);
        p.addProperty("listedDate", c[3].substring(0, 10).replace("-", ""));
        p.addProperty("chairman", c[4]);
        p.addProperty("compBrief", c[6]);
        MarketData.Sec plate = broker.market.find(sec.market, c[5]);
        if (plate != null) {
            MarketData.Day day = broker.market.today(plate);
            p.addProperty("industryCode", plate.code);
            p.addProperty("platCode", plate.code);
            p.addProperty("industryName", plate.name);
            p.addProperty("industryPctchng", (day.close - day.pclose) / day.pclose * 10000);
        }
        json.add("profile", p);
        String[] holders = c[7].split(";");
        double all = 0;
        for (String h : holders) {
            all += Double.parseDouble(h.split(":")[1]);
        }
        double top = Double.parseDouble(holders[0].split(":")[1]);
        long count = holders.length + Math.round((sec.shares - all) * sec.reference / 1_000_000);
        JsonObject holder = Broker.object("topShareHolderName", holders[0].split(":")[0]);
        holder.addProperty("topShareHoldingRate", top * 100 / sec.shares);
        holder.addProperty("shareHoldingRate", all * 100 / sec.shares);
        holder.addProperty("floatHoldingRate", all * 100 / sec.shares);
        holder.addProperty("organHoldingRate", (all - top) * 100 / sec.shares);
        holder.addProperty("pledgeNum", top / 10 * 100 / sec.shares);
        holder.addProperty("holderNum", count);
        holder.addProperty("holdingEach", (double) sec.shares / count);
        json.add("holder", holder);
        return json;
    }

    /**
     * The economic calendar page: the events of the markets whose calendar the broker switches on (its
     * news_calendar_hk/us/cn functions), from today on, soonest first, each with its time and figures.
     */
    private HttpStub.Raw calendar(HttpStub.Call call) {
        String[] markets = switchedOn("news_calendar_");
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>财经日历</title></head><body><ul>");
        for (int i = articles.size() - 1; i >= 0; i--) {
            Article a = articles.get(i);
            if (a.kind.equals("event") && a.time >= today && a.about(markets)) {
                html.append("<li>").append(new SimpleDateFormat("MM-dd HH:mm").format(new Date(a.time))).append(" <b>")
                        .append(HttpStub.escape(a.title)).append("</b> ").append(HttpStub.escape(a.text)).append("</li>");
            }
        }
        return new HttpStub.Raw("text/html; charset=utf-8", html.append("</ul></body></html>").toString());
    }

    /**
     * The activity centre page: the broker's pop-up adverts and banners, each its picture linking to its page.
     */
    private HttpStub.Raw activities(HttpStub.Call call) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>活动中心</title></head><body><ul>");
        for (String kind : new String[]{"ad", "banner"}) {
            for (String[] ad : broker.settings(kind)) {
                html.append("<li><a href=\"").append(HttpStub.escape(ad[3])).append("\"><img src=\"")
                        .append(HttpStub.escape(broker.http.baseUrl() + ad[1])).append("\"></a></li>");
            }
        }
        return new HttpStub.Raw("text/html; charset=utf-8", html.append("</ul></body></html>").toString());
    }

    /**
     * The markets (hk, us, cn) of the broker's switched-on functions that begin with this prefix.
     */
    private String[] switchedOn(String prefix) {
        List<String> markets = new ArrayList<>();
        for (String[] function : broker.settings("function")) {
            if (function[0].startsWith(prefix)) {
                markets.add(function[0].substring(prefix.length()));
            }
        }
        return markets.toArray(new String[0]);
    }

    /**
     * The article page: its title, source and text, or a page saying it is gone.
     */
    private HttpStub.Raw page(HttpStub.Call call) {
        Article a = find(call.text("newsid"));
        String body = a == null ? "<h3>资讯不存在</h3>"
                : "<h3>" + HttpStub.escape(a.title) + "</h3><p>" + HttpStub.escape(a.source) + "</p><p>"
                + HttpStub.escape(a.text) + "</p>";
        return new HttpStub.Raw("text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + (a == null ? "" : HttpStub.escape(a.title)) + "</title></head><body>" + body + "</body></html>");
    }
}
