/*
 * Holds one environment's server addresses, TCP node IPs and client parameters. readDefaultSetting
 * picks a packaged ServerConfig from the connection environment string and builds a setting from
 * it. It then copies only that setting's server URLs and TCP IPs into this object and resets the
 * parameters. ServerUrls groups six UrlBean entries, each a URL with an optional IpBean list, and
 * IpBean is also the element type of tcpConnectIps. ParamConfig is read-only; its field
 * initialisers are the values in force when nothing replaces the object.
 */
package com.yx.basic.model.setting.api.entity;

import androidx.annotation.Keep;

import com.yx.basic.common.ConnEnvHelper;

import java.util.List;

import app.env.ProductionConfig;
import app.env.ServerConfig;
import app.env.SitConfig;
import app.env.UatConfig;

/**
 * Server addresses, TCP quote nodes and client parameters of one environment. It is read from the
 * cached JSON (GlobalSettingManager) or filled with the packaged default by readDefaultSetting.
 */
@Keep
public class GlobalSetting {

    /**
     * Initialised here so an object made with new has parameters before any read. The URL and IP
     * fields get no such default and stay null until set.
     */
    private ParamConfig paramConfig = new ParamConfig();
    private ServerUrls serverUrls;
    private List<IpBean> tcpConnectIps;

    /**
     * Fills this object with the packaged default of the current connection environment: prd,
     * uat, or sit for any other value. The client parameters go back to their defaults.
     */
    public void readDefaultSetting() {
        ServerConfig config;
        switch (ConnEnvHelper.getConnEnv()) {
            // Cases match exact lowercase strings, so "PRD" or any unknown name falls through to
            // the sit config.
            case "prd":
                config = ProductionConfig.INSTANCE;
                break;
            case "uat":
                config = UatConfig.INSTANCE;
                break;
            default:
                config = SitConfig.INSTANCE;
                break;
        }
        // Only the URLs and IPs of the built setting are taken, and its own paramConfig is
        // dropped. The assignments keep the instances the built setting returns rather than
        // copies.
        GlobalSetting setting = config.createGlobalSetting();
        this.serverUrls = setting.getServerUrls();
        this.tcpConnectIps = setting.getTcpConnectIps();
        // Replaces rather than merges: any parameters read earlier are discarded, so after this
        // call each one holds its field default, for example quotes_resend_freq 5.
        this.paramConfig = new ParamConfig();
    }

    public ParamConfig getParamConfig() {
        return paramConfig;
    }

    public ServerUrls getServerUrls() {
        return serverUrls;
    }

    public void setServerUrls(ServerUrls serverUrls) {
        this.serverUrls = serverUrls;
    }

    public List<IpBean> getTcpConnectIps() {
        return tcpConnectIps;
    }

    public void setTcpConnectIps(List<IpBean> tcpConnectIps) {
        this.tcpConnectIps = tcpConnectIps;
    }

    /**
     * Client parameters; the frequencies are in seconds. The field values are the defaults used
     * until a setting carries its own.
     */
    @Keep
    public static class ParamConfig {
        private int quotes_resend_freq = 5;
        /**
         * The delay_ fields default to 15 seconds, three times the 5 of timesharing_freq and
         * quotes_resend_freq.
         */
        private int delay_quote_realtime_freq = 15;
        private int rank_freq = 5;
        private int trend_freq = 5;
        private int market_rank_freq = 10;
        private int timesharing_freq = 5;
        private int delay_timesharing_freq = 15;
        private int delay_kline_freq = 15;
        private int selfstock_freq = 5;
        private int currency_freq = 10;
        private int market_status_freq = 30;
        /**
         * A count, not a frequency, so the seconds unit does not apply to it; the default is 500.
         */
        private int opt_stocks_maxNum = 500;
        /**
         * Int flags rather than booleans, defaulting to 1 and 0; the getters return the raw int.
         */
        private int webview_cache_enable = 1;
        private int app_upgrade_from_googleplay = 0;
        private String quotes_bmp_upgrade_price = "";

        public int getQuotes_resend_freq() {
            return quotes_resend_freq;
        }

        public int getDelay_quote_realtime_freq() {
            return delay_quote_realtime_freq;
        }

        public int getRank_freq() {
            return rank_freq;
        }

        public int getTrend_freq() {
            return trend_freq;
        }

        public int getMarket_rank_freq() {
            return market_rank_freq;
        }

        public int getTimesharing_freq() {
            return timesharing_freq;
        }

        public int getDelay_timesharing_freq() {
            return delay_timesharing_freq;
        }

        public int getDelay_kline_freq() {
            return delay_kline_freq;
        }

        public int getSelfstock_freq() {
            return selfstock_freq;
        }

        public int getCurrency_freq() {
            return currency_freq;
        }

        public int getMarket_status_freq() {
            return market_status_freq;
        }

        public int getOpt_stocks_maxNum() {
            return opt_stocks_maxNum;
        }

        public int getWebview_cache_enable() {
            return webview_cache_enable;
        }

        public int getApp_upgrade_from_googleplay() {
            return app_upgrade_from_googleplay;
        }

        public String getQuotes_bmp_upgrade_price() {
            return quotes_bmp_upgrade_price;
        }
    }

    /**
     * Six independent entries with setters; any may be null, and nothing links an Inner entry to
     * its counterpart.
     */
    @Keep
    public static class ServerUrls {
        private UrlBean jyCenter;
        private UrlBean jyCenterInner;
        private UrlBean quoteInfoCenter;
        private UrlBean wjCenter;
        private UrlBean webCenter;
        private UrlBean webCenterInner;

        public UrlBean getJyCenter() {
            return jyCenter;
        }

        public void setJyCenter(UrlBean jyCenter) {
            this.jyCenter = jyCenter;
        }

        public UrlBean getJyCenterInner() {
            return jyCenterInner;
        }

        public void setJyCenterInner(UrlBean jyCenterInner) {
            this.jyCenterInner = jyCenterInner;
        }

        public UrlBean getQuoteInfoCenter() {
            return quoteInfoCenter;
        }

        public void setQuoteInfoCenter(UrlBean quoteInfoCenter) {
            this.quoteInfoCenter = quoteInfoCenter;
        }

        public UrlBean getWjCenter() {
            return wjCenter;
        }

        public void setWjCenter(UrlBean wjCenter) {
            this.wjCenter = wjCenter;
        }

        public UrlBean getWebCenter() {
            return webCenter;
        }

        public void setWebCenter(UrlBean webCenter) {
            this.webCenter = webCenter;
        }

        public UrlBean getWebCenterInner() {
            return webCenterInner;
        }

        public void setWebCenterInner(UrlBean webCenterInner) {
            this.webCenterInner = webCenterInner;
        }
    }

    /**
     * A server address, with the IPs to try directly when its host name does not resolve.
     */
    @Keep
    public static class UrlBean {
        private String url;
        private List<IpBean> ips;

        /**
         * Leaves url and ips null until they are filled by name.
         */
        public UrlBean() {
        }

        /**
         * Sets only the URL, so ips stays null and callers get no IP list for this address.
         */
        public UrlBean(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public List<IpBean> getIps() {
            return ips;
        }
    }

    /**
     * A single address string, used as the element type of both tcpConnectIps and each UrlBean's
     * ips.
     */
    @Keep
    public static class IpBean {
        private String ip;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }
    }
}
