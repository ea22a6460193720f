/*
 * Caches news lists, flash news and the industry list as Gson JSON strings in one encrypted
 * preferences store named "cache_yxzq", which getCache creates on first use. Each save method
 * serializes its argument and overwrites the previous entry. Most getters return the stored JSON
 * text for the caller to parse. getIndustryTryList is the exception and decodes the text itself.
 * The optional and recommend lists are saved together with a language type id, and recommend flash
 * entries get one key per language id.
 */
package com.fentalor.stock.model.storage.sharedpreferences;

import android.text.TextUtils;

import settings.ChartSettings;

import com.fentalor.stock.module.information.api.bean.NewsBean;
import com.fentalor.stock.module.information.api.bean.NewsFlash;
import com.fentalor.stock.module.quote.monitor.api.response.IndusTryListResponse;
import com.yx.basic.common.EncryptedPrefs;
import com.yx.basic.common.SingleManager;

import java.util.List;

public class NewsCache {
    /**
     * Shared by every method through getCache; volatile so a thread that sees it non-null also
     * sees a fully built store.
     */
    private static volatile EncryptedPrefs cache;

    /**
     * Returns the JSON text written by saveOptionalNews, not a decoded list.
     */
    public static String getOptionalNewsId() {
        return getCache().getString("news_optional_id");
    }

    public static void saveOptionalNews(List<NewsBean> newsBeans, int selectLangTypeId) {
        getCache().putString2("news_optional_id", SingleManager.getGson().toJson(newsBeans));
        // Read back by getOptionalLangTypeId, which yields 0 when nothing was ever saved.
        getCache().putInt2("news_optional_lang_type_id", selectLangTypeId);
    }

    public static String getBannerNewsId() {
        return getCache().getString("news_banner_id");
    }

    public static int getRecommendLangTypeId() {
        return getCache().getInt("news_recommend_lang_type_id", 0);
    }

    /**
     * Builds the same key as saveRecommendFlash, e.g. langTypeId 2 gives
     * "news_recommend_flash_id_2", so each language keeps its own entry.
     */
    public static String getRecommendFlashId(int langTypeId) {
        String key = "news_recommend_flash_id" + "_" +langTypeId;
        return getCache().getString(key);
    }

    /**
     * Double-checked creation: the unlocked test skips locking once the store exists, and the
     * second test stops two racing first callers from each building one.
     */
    private static EncryptedPrefs getCache() {
        if (cache == null) {
            synchronized (ChartSettings.class) {
                if (cache == null) {
                    cache = new EncryptedPrefs("cache_yxzq");
                }
            }
        }
        return cache;
    }

    public static void saveIndustryTryList(IndusTryListResponse indusTryListResponse) {
        getCache().putString2("industry_list_response_id", SingleManager.getGson().toJson(indusTryListResponse));
    }

    public static int getOptionalLangTypeId() {
        return getCache().getInt("news_optional_lang_type_id", 0);
    }

    public static String getRecommendNewsId() {
        return getCache().getString("news_recommend_id");
    }

    public static String getFlashNewsId() {
        return getCache().getString("news_flash_id");
    }

    public static void saveRecommendNews(List<NewsBean> newsBeans, int langTypeId) {
        getCache().putString2("news_recommend_id", SingleManager.getGson().toJson(newsBeans));
        getCache().putInt2("news_recommend_lang_type_id", langTypeId);
    }

    public static void saveFlashNews(List<NewsFlash> flashBeans) {
        getCache().putString2("news_flash_id", SingleManager.getGson().toJson(flashBeans));
    }

    /**
     * Returns null when no entry exists or it is empty; otherwise Gson decodes the stored JSON
     * into a response object.
     */
    public static IndusTryListResponse getIndustryTryList() {
        String industryListId = getCache().getString("industry_list_response_id");
        if (!TextUtils.isEmpty(industryListId)) {
            return SingleManager.getGson().fromJson(industryListId, IndusTryListResponse.class);
        }
        return null;
    }

    public static void saveRecommendFlash(List<NewsBean> newsBeans, int langTypeId) {
        String key = "news_recommend_flash_id" + "_" + langTypeId;
        getCache().putString2(key, SingleManager.getGson().toJson(newsBeans));
    }
}
