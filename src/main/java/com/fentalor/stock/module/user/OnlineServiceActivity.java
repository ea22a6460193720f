/*
 * Opens the online customer-service page in the common web view after appending signed query
 * parameters to the given URL. createIntent builds that URL on every call, so each launch gets a
 * fresh nonce and timestamp; start passes an empty title and false for the close-button flag.
 */
package com.fentalor.stock.module.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.utils.Sha1Util;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.AppGlobal;

/**
 * 功能：在线客服
 */
public class OnlineServiceActivity extends CommonWebViewActivity {

    /**
     * 获取客服web url
     */
    private static String buildServiceUrl(String url, String otherParams) {
        // The signature is the SHA-1 hex of nonce, timestamp, the user id as web_token and
        // otherParams; otherParams is signed but not appended to the URL by this method.
        long nonce = SingleManager.getSnowflakeIdTools().nextId();
        long timeStamp = System.currentTimeMillis();
        long uid = SingleManager.getUserInfo().getXUid();
        String fundAccount = SingleManager.getUserInfo().getFundAccount();
        String signSource = "nonce=" + nonce + "&timestamp=" + timeStamp +
                "&web_token=" + uid + "&" + otherParams;
        String sign = Sha1Util.sha1Hex(signSource);
        // Every appended piece begins with '&', so the result forms a valid query only when url
        // already contains '?'.
        url += languageParam();
        url += "&signature=" + sign;
        url += "&nonce=" + nonce;
        url += "&timestamp=" + timeStamp;
        url += "&web_token=" + uid;
        url += "&c_cf_uuid=" + uid;
        // The fund-account parameter is added only when the user has one.
        if (!TextUtils.isEmpty(fundAccount)) {
            url += "&c_cf_fundaccount=" + fundAccount;
        }
        return url;
    }

    private static String languageParam() {
        String lang;
        // Language type 1 gives simplified Chinese, 3 gives English, and any other value gives zh-HK.
        if (AppGlobal.getLanguageType() == 1) {
            lang = "&language=zh-cn";
        } else if (AppGlobal.getLanguageType() == 3) {
            lang = "&language=en-us";
        } else {
            lang = "&language=zh-HK";
        }
        return lang;
    }

    public static void start(Context context, String url, String otherParams) {
        Intent intent = createIntent(context, "", url, otherParams, false);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, String title, String url, String otherParams, boolean isOpenBtnVisible) {
        Intent intent = new Intent(context, OnlineServiceActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", buildServiceUrl(url, otherParams));
        intent.putExtra("key_close_btn_visible", isOpenBtnVisible);
        return intent;
    }
}
