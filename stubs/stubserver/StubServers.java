// Stand-in for the app's servers (broker HTTP servers, quote push server, web centre), which can't be reached here:
// the one entry point that starts the loopback HTTP and quote TCP stand-ins and points the app at them through the
// setting its code already reads (GlobalSettingManager takes the cached GlobalSetting JSON under
// "global_setting_<env>" when "key_global_setting_open" is on), so no run calls the fixed addresses in app/env.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.io.UncheckedIOException;

public final class StubServers {
    private static StubServers running;

    private final HttpStub http;
    private final QuoteTcpStub quotes;
    private final Broker broker;

    private StubServers() throws IOException {
        MarketData market = new MarketData();
        http = new HttpStub();
        quotes = new QuoteTcpStub(market);
        market.register(http);
        new Warrants(market).register(http);
        new StockConnect(market).register(http);
        new Screener(market).register(http);
        new Financials(market).register(http);
        new OptionChains(market).register(http);
        broker = new Broker(http, market);
        broker.register();
        new PriceAlerts(market, broker).register(http);
        new SmartMonitor(market, broker).register(http);
        new Trading(broker).register();
        new News(broker).register();
        new Ipos(broker).register();
        new Statements(broker).register();
        quotes.messages = new Messages(broker);
        quotes.messages.register();
        // The node lookup answers the quote stand-in's own address.
        http.route("/quotes-tcpslb/api/v1/tcpnodes", call -> Broker.object("masterAddr", quotes.address()));
    }

    /**
     * Starts both stand-ins once and writes the setting that points the app at them, for every connection
     * environment; the app reads it at its next GlobalSettingManager.refreshSetting().
     */
    public static synchronized StubServers start() {
        if (running == null) {
            try {
                running = new StubServers();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        MMKV prefs = MMKV.defaultMMKV();
        prefs.edit().putBoolean("key_global_setting_open", true);
        String setting = running.setting().toString();
        for (String env : new String[]{"prd", "sit", "uat"}) {
            prefs.edit().putString("global_setting_" + env, setting);
        }
        // The update download's server (UpgradeManager) is this stand-in too.
        prefs.edit().putString("key_download_url", running.baseUrl());
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop();
            running.quotes.stop();
            running = null;
        }
    }

    /**
     * Publishes a release of the app for an install channel, as the broker's release manager does: the update
     * check offers it from then on; a null version withdraws it.
     */
    public void publishRelease(String channel, String version, int updateMode, String title, String notes) {
        if (version == null) {
            broker.releases.remove(channel);
        } else {
            broker.releases.put(channel, new String[]{version, String.valueOf(updateMode), title, notes});
        }
    }

    /**
     * Switches a function on in the broker's navigation config (a TradeFeature label), as its back office does: the
     * app sees it at its next config load.
     */
    public void switchOn(String function) {
        synchronized (broker) {
            broker.settings.add(new String[]{"function", function});
        }
    }

    /**
     * The SMS code the stand-in last sent to this phone and that is not used up yet, as the phone shows it; or null.
     */
    public String smsCode(String areaCode, String phone) {
        synchronized (broker) {
            return broker.captchas.get(areaCode + phone);
        }
    }

    /**
     * The device whose quote session serves this user now, or null.
     */
    public String quoteDevice(long user) {
        return quotes.device(user);
    }

    /**
     * The FCM token the push device register keeps for this device (the app names its user id), or null.
     */
    public String pushToken(String deviceId) {
        synchronized (quotes.messages.broker) {
            return quotes.messages.pushTokens.get(deviceId);
        }
    }

    /**
     * The stand-in's base URL, for every server the app names.
     */
    public String baseUrl() {
        return http.baseUrl();
    }

    /**
     * The quote stand-in's host:port, as the node lookup answers it.
     */
    public String quoteNode() {
        return quotes.address();
    }

    /**
     * GlobalSetting: every server URL is the HTTP stand-in, the quote node list the TCP stand-in.
     */
    private JsonObject setting() {
        JsonObject url = new JsonObject();
        url.addProperty("url", http.baseUrl());
        JsonObject urls = new JsonObject();
        for (String center : new String[]{"jyCenter", "jyCenterInner", "quoteInfoCenter", "wjCenter", "webCenter", "webCenterInner"}) {
            urls.add(center, url);
        }
        JsonObject ip = new JsonObject();
        ip.addProperty("ip", quotes.address());
        JsonArray ips = new JsonArray();
        ips.add(ip);
        JsonObject setting = new JsonObject();
        setting.add("paramConfig", new JsonObject());
        setting.add("serverUrls", urls);
        setting.add("tcpConnectIps", ips);
        return setting;
    }
}
