/*
 * Reads server base URLs from GlobalSettingManager on every call, so results follow the current
 * settings, and builds request URLs from them. registerUrls copies four of those URLs into
 * UrlRegistry under fixed names, using their values at the time of the call. buildApiUrl joins the
 * web-center-inner base with a path and adds query parameters through appendQueryParams.
 */
package com.yx.basic.common;

import android.net.Uri;

import network.UrlRegistry;
import app.setting.GlobalSettingManager;
import com.fentalor.stock.bean.KeyValuePair;

/**
 * 应用服务器地址配置和管理
 */
public class ServerUrls {

    /**
     * 获取行情中心
     *
     * @return url
     */
    public static String getQuoteCenterUrl() {
        return GlobalSettingManager.getInstance().getQuoteInfoCenter().getUrl();
    }

    /**
     * 构建完整的API URL
     */
    public static String buildApiUrl(String path, KeyValuePair<String, String>... params) {

        String baseUrl = getApiBaseUrl();

        // Plain concatenation adds no separator, so either the base or the path must supply the
        // slash between them.
        String fullUrl = baseUrl + path;

        return appendQueryParams(fullUrl, params);
    }

    /**
     * 注册URL
     */
    public static void registerUrls() {
        // These are snapshots taken now; after the settings change, this has to run again for the
        // registry to change.
        UrlRegistry.register("trade_center", getTradeCenterUrl());
        UrlRegistry.register("trade_center_inner", getTradeInnerUrl());
        UrlRegistry.register("quote_info_center", getQuoteCenterUrl());
        UrlRegistry.register("wj_center", getWjCenterUrl());
    }

    /**
     * 获取交易中心inner
     *
     * @return url
     */
    public static String getTradeInnerUrl() {
        return GlobalSettingManager.getInstance().getJyCenterInner().getUrl();
    }

    /**
     * 获取交易中心
     *
     * @return url
     */
    public static String getTradeCenterUrl() {
        return GlobalSettingManager.getInstance().getJyCenter().getUrl();
    }

    /**
     * 获取文件中心
     *
     * @return url
     */
    public static String getWjCenterUrl() {
        return GlobalSettingManager.getInstance().getWjCenter().getUrl();
    }

    /**
     * 获取API基础地址
     */
    public static String getApiBaseUrl() {
        return GlobalSettingManager.getInstance().getWebCenterInner().getUrl();
    }

    /**
     * 添加查询参数到URL
     */
    public static String appendQueryParams(String baseUrl, KeyValuePair<String, String>... params) {
        // Null or empty parameters return the input unchanged, without parsing it.
        if (params == null || params.length == 0) {
            return baseUrl;
        }

        // appendQueryParameter encodes each value and keeps any existing query; for example,
        // ("a","1") and ("b","x y") add "?a=1&b=x%20y". A repeated key is appended again, not
        // replaced.
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (KeyValuePair<String, String> param : params) {
            builder.appendQueryParameter(param.key, param.value);
        }
        return builder.toString();
    }
}
