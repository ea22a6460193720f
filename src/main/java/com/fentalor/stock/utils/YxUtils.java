/*
 * Groups static helpers that leave the current screen, through store pages, an external browser,
 * in-app web pages or internal goto schemes, and helpers that pick price colors and icons from the
 * user's saved line-color setting. Navigation ends in startActivity,
 * CommonWebViewActivity.openWithTitle or GotoIntentResolver.canHandle. openAdBanner and
 * openBannerClick funnel into openBanner, and jumpByScheme funnels into jumpByType. The price
 * helpers read SingleManager's user info on every call, so a changed setting applies to the next
 * call. Activity-based launchers return early for a null, finishing or destroyed activity.
 */
package com.fentalor.stock.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.fentalor.stock.R;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import com.fentalor.stock.module.web.InfoDetailActivity;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.response.UserUIConfigResponse;
import com.yx.basic.utils.log.Logger2;

import java.util.List;

import app.nav.GotoIntentResolver;
import app.util.ObjectUtil;

public class YxUtils {

    /**
     * This method and isUnsupported both return constants, so code gated on them always takes the
     * same branch.
     */
    public static boolean isFeatureEnabled() {
        return true;
    }

    public static boolean isUnsupported() {
        return false;
    }

    /**
     * Matches the exact string only. A null type throws NullPointerException because a switch on a
     * String dereferences it, and jumpByScheme passes its URL straight here.
     */
    public static boolean isIpoCenterScheme(String type) {
        switch (type) {
            case "fentaLor-goto://ipo_center": {
                return true;
            }
            default:
                return false;
        }
    }

    private static void handleLaunchFailure(Activity act) {
    }

    /**
     * Every failure path runs onFailedRunnable: an empty package name before any intent is built,
     * and any Throwable from building or starting the intent. The caller must pass a non-null
     * runnable.
     */
    public static void openAppStore(Context act, String packageName, Runnable onFailedRunnable) {
        try {
            if (ObjectUtil.isEmptyText(packageName)) {
                onFailedRunnable.run();
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Pinning the package means the intent resolves only when that store app is installed;
            // otherwise startActivity throws and the catch runs the fallback.
            intent.setPackage("com.huawei.appmarket");

            // NEW_TASK lets a non-Activity Context start the store page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            act.startActivity(intent);
        } catch (Throwable e) {
            onFailedRunnable.run();
        }
    }

    /**
     * Starts the app's own goto-scheme URI without setting an action. Any launch error is logged,
     * and only ActivityNotFoundException is passed to handleLaunchFailure, whose body is empty.
     */
    public static void launchBerich(Activity act) {
        if (act == null || act.isFinishing() || act.isDestroyed()) {
            return;
        }
        try {
            Intent intent = new Intent();
            Uri uri = Uri.parse("fentaLor-goto://berich.stock.app/main?tag=course");
            intent.setData(uri);
            act.startActivity(intent);
        } catch (Throwable error) {
            Logger2.error("launch Beerich Error", error);
            if (error instanceof ActivityNotFoundException) {
                handleLaunchFailure(act);
            }
        }
    }

    public static void openInExplorer(Activity act, String url) {
        if (act == null || act.isFinishing() || act.isDestroyed()) {
            return;
        }
        try {
            // An empty URL returns silently, and a URL that no app handles is only logged, so
            // callers get no signal of failure.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            act.startActivity(intent);
        } catch (Throwable error) {
            Logger2.error("open explorer Error", error);
        }
    }

    /**
     * Opens the store listing for this app's own package name; act must be non-null.
     */
    public static boolean rateApp(Activity act) {
        String appPackageName = act.getPackageName();
        return openGooglePlayPage(act, appPackageName);
    }

    /**
     * Returns true only when startActivity returned without an exception. Restricting the intent
     * to the com.android.vending package means a device without that app throws
     * ActivityNotFoundException, which is logged and yields false.
     */
    public static boolean openGooglePlayPage(Activity act, String packageName) {
        String url = "https://play.google.com/store/apps/details?id=" + packageName;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.vending");
            act.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger2.error("GOOGLEAPI", e);
        }
        return false;
    }

    /**
     * Scans the full installed-package list fetched with flags 0 and compares names exactly. A
     * null pkgname matches nothing, since TextUtils.equals is false against a non-null name. On
     * newer Android versions, package visibility rules can hide packages from this list.
     */
    public static boolean isPackageInstalled(Context c, String pkgname) {
        PackageManager pkgmanager = c.getPackageManager();
        List<PackageInfo> pkgInfoList = pkgmanager.getInstalledPackages(0);
        for (PackageInfo pkinfo : pkgInfoList) {
            if (TextUtils.equals(pkinfo.packageName, pkgname)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks for the same store package that openAppStore pins its intent to.
     */
    public static boolean isHuaweiAppMarketInstalled(Context c) {
        return isPackageInstalled(c, "com.huawei.appmarket");
    }

    public static void jumpByScheme(Context context, int type, String jumpUrl) {
        // Login is required only when the URL is exactly the IPO center scheme; every other URL
        // skips the login gate.
        boolean needLogin = isIpoCenterScheme(jumpUrl);
        jumpByType(context, type, jumpUrl, needLogin);
    }

    /*
     * jumpUrl 只支持外部浏览器、原生界面、H5页面
     * */
    public static void jumpByType(Context context, int type, String jumpUrl, boolean needLogin) {
        // Non-BaseActivity contexts are ignored, because the login result callback and
        // openInExplorer both need an activity.
        if (!(context instanceof BaseActivity)) {
            return;
        }
        // When login is needed, the login screen opens and the jump is replayed from the result
        // callback only on RESULT_OK with a now logged-in user; a cancelled login drops the jump.
        if (needLogin && !SingleManager.getUserInfo().isLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            ((BaseActivity) context).startActivityForResult(intent, (act, req, res, data) -> {
                if (res == Activity.RESULT_OK && SingleManager.getUserInfo().isLogin()) {
                    // The replay passes the same needLogin, which now clears the check because
                    // login was just confirmed.
                    jumpByType(context, type, jumpUrl, needLogin);
                }
            });
            return;
        }
        // Types other than the three jump constants fall through and do nothing, and each branch
        // skips an empty URL.
        if (type == UserUIConfigResponse.JUMP_EXPLORER) {
            //外部浏览器
            Logger2.info("YXUtils", "setting类型为外部浏览器页：" + jumpUrl);
            if (!TextUtils.isEmpty(jumpUrl)) {
                openInExplorer((BaseActivity) context, jumpUrl);
            }
        } else if (type == UserUIConfigResponse.JUMP_H5) {
            //内部H5
            Logger2.info("YXUtils", "setting类型为内部H5页:" + jumpUrl);
            if (!TextUtils.isEmpty(jumpUrl)) {
                CommonWebViewActivity.openWithTitle(context, "", jumpUrl);
            }
        } else if (type == UserUIConfigResponse.JUMP_APP) {
            //原生界面
            Logger2.info("YXUtils", "setting类型为跳转原生:" + jumpUrl);
            if (!TextUtils.isEmpty(jumpUrl)) {
                // Navigation to the native screen is left entirely to
                // GotoIntentResolver.canHandle.
                GotoIntentResolver.canHandle(context, jumpUrl);
            }
        }
    }

    public static void openAdBanner(Context context, int type, String jumpUrl, String infoSource) {
        // Tags the banner with the fixed algorithm id "ad_banner" before delegating.
        openBanner(context, type, jumpUrl, infoSource, "ad_banner");
    }

    public static void openBanner(Context context, int type, String jumpUrl, String infoSource, String algorithmId) {
        if (context == null) {
            return;
        }

        // Dispatches on the numeric banner type. Type 0 only logs, 1 and 2 open InfoDetailActivity
        // with that number and infoSource, 5 goes through the goto resolver, 3 opens the in-app
        // web view, 4 hands the URL to any ACTION_VIEW handler, and anything else logs a warning.
        // For example, type 4 with an https URL opens an external browser.
        if (type == 0) {
            //默认banner
            Logger2.debug("YXUtils", "默认Banner类型");
        } else if (type == 1) {
            InfoDetailActivity.launchDetail(context, "", 1, infoSource, null, algorithmId);
        } else if (type == 2) {
            InfoDetailActivity.launchDetail(context, "", 2, infoSource, null, algorithmId);
        } else if (type == 5) {
            //内部 Scheme 跳转
            Logger2.info("YXUtils", "banner类型为跳转原生:" + jumpUrl);
            if (!TextUtils.isEmpty(jumpUrl)) {
                GotoIntentResolver.canHandle(context, jumpUrl);
            }
        } else if (type == 3) {
            //内部H5
            Logger2.info("YXUtils", "banner类型为内部H5页:" + jumpUrl);
            if (!TextUtils.isEmpty(jumpUrl)) {
                CommonWebViewActivity.openWithTitle(context, "", jumpUrl);
            }
        } else if (type == 4) {
            //外部H5
            Logger2.info("YXUtils", "banner类型为外部H5页:" + jumpUrl);
            if (!TextUtils.isEmpty(jumpUrl)) {
                Intent intent = new Intent();
                Uri uri = Uri.parse(jumpUrl);
                intent.setData(uri);
                intent.setAction(Intent.ACTION_VIEW);
                // This start is not inside a try, unlike openUrl, so a URL no app handles throws
                // ActivityNotFoundException to the caller.
                context.startActivity(intent);
            }
        } else {
            //其他banner类型
            Logger2.warn("YXUtils", "其他未知的banner类型");
        }
    }

    public static void openBannerClick(Context context, int type, String jumpUrl) {
        // Passes jumpUrl as both the URL and the info source, so detail types 1 and 2 receive the
        // URL as their source.
        openAdBanner(context, type, jumpUrl, jumpUrl);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.parse runs outside the try, so a null url throws to the caller; only exceptions from
        // startActivity are logged and swallowed.
        intent.setData(Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger2.error("YXUtils", e);
        }
    }

    public static Drawable getPriceBackground(double price) {
        int userLineColor = SingleManager.getUserInfo().getLineColorHk();
        int resId;
        // The sign of the price picks the resource, and a setting of 1 swaps the rise and fall
        // resources relative to any other value. Example: price -0.5 gives
        // shape_bg_stock_price_rise under setting 1 and shape_bg_stock_price_fall under setting 2.
        // Both 0.0 and -0.0 give the flat shape, and NaN fails both tests and takes the last
        // branch.
        if (price < 0.0) {
            resId = userLineColor == 1 ? R.drawable.shape_bg_stock_price_rise : R.drawable.shape_bg_stock_price_fall;
        } else if (price == 0.0) {
            resId = R.drawable.shape_bg_stock_price_flat;
        } else {
            resId = userLineColor == 1 ? R.drawable.shape_bg_stock_price_fall : R.drawable.shape_bg_stock_price_rise;
        }
        return ResUtils.getDrawable(BaseApplication.getAppContext(), resId);
    }

    /**
     * Uses the same mapping as getPriceBackground but returns the plain bg_stock_price_* resource
     * id instead of a loaded Drawable.
     */
    public static int getPriceBackgroundRes(double price) {
        int userLineColor = SingleManager.getUserInfo().getLineColorHk();
        int resId;
        if (price < 0.0) {
            resId = userLineColor == 1 ? R.drawable.bg_stock_price_rise : R.drawable.bg_stock_price_fall;
        } else if (price == 0.0) {
            resId = R.drawable.bg_stock_price_flat;
        } else {
            resId = userLineColor == 1 ? R.drawable.bg_stock_price_fall : R.drawable.bg_stock_price_rise;
        }
        return resId;
    }

    /**
     * Applies the same sign and setting mapping to the rise, fall and flat colors, resolved
     * against the given context.
     */
    public static int getPriceColor(Context context, double price) {
        int userLineColor = SingleManager.getUserInfo().getLineColorHk();
        int resId;
        if (price < 0.0) {
            resId = userLineColor == 1 ? R.color.rise : R.color.fall;
        } else if (price == 0.0) {
            resId = R.color.flat;
        } else {
            resId = userLineColor == 1 ? R.color.fall : R.color.rise;
        }
        return ResUtils.getColor(context, resId);
    }

    public static int getPriceColorForApp(double price) {
        return getPriceColor(BaseApplication.getAppContext(), price);
    }

    /**
     * v must be non-null; the color follows getPriceColor's mapping, resolved against the
     * application context.
     */
    public static void setPriceTextColor(double price, TextView v) {
        v.setTextColor(getPriceColorForApp(price));
    }

    public static int getRiseColor() {
        // A setting of 1 gives the rise color and any other value the fall color, which is the
        // color getPriceColor gives a negative price under the same setting.
        int resId = SingleManager.getUserInfo().getLineColorHk() == 1
                ? R.color.rise : R.color.fall;
        return ResUtils.getColor(BaseApplication.getAppContext(), resId);
    }

    public static int getFallColor() {
        int resId = SingleManager.getUserInfo().getLineColorHk() == 1
                ? R.color.fall : R.color.rise;
        return ResUtils.getColor(BaseApplication.getAppContext(), resId);
    }

    /**
     * Resource-id variants of getRiseColor and getFallColor, using the same setting test.
     */
    public static int getRiseColorRes() {
        int resId = SingleManager.getUserInfo().getLineColorHk() == 1
                ? R.color.rise : R.color.fall;
        return resId;
    }

    public static int getFallColorRes() {
        int resId = SingleManager.getUserInfo().getLineColorHk() == 1
                ? R.color.fall : R.color.rise;
        return resId;
    }

    public static Drawable getPriceRiseIcon() {
        // These arrow icons test for setting 2, unlike the color helpers. A setting of 2 picks the
        // green rise and red fall arrows; any other value picks the red rise and green fall
        // arrows.
        int resId = SingleManager.getUserInfo().getLineColorHk() == 2 ? R.drawable.ic_price_rise_green :
                R.drawable.ic_price_rise_red;
        return ResUtils.getAppDrawable(resId);
    }

    public static Drawable getPriceFallIcon() {
        int resId = SingleManager.getUserInfo().getLineColorHk() == 2 ? R.drawable.ic_price_fall_red :
                R.drawable.ic_price_fall_green;
        return ResUtils.getAppDrawable(resId);
    }

    public static int getTickRiseIcon() {
        // The tick icons test for setting 1 instead: 1 gives the red rise and green fall ticks,
        // and any other value gives the reverse.
        return SingleManager.getUserInfo().getLineColorHk() == 1 ? R.drawable.ic_tick_rise_red :
                R.drawable.ic_tick_rise_green;
    }

    public static int getTickFallIcon() {
        return SingleManager.getUserInfo().getLineColorHk() == 1 ? R.drawable.ic_tick_fall_green :
                R.drawable.ic_tick_fall_red;
    }

    public static String getCurrencyName(Context context, int currencyType) {
        // Currency codes 0, 1 and 2 map to the yuan, US dollar and Hong Kong dollar names; any
        // other code gives the literal "--".
        switch (currencyType) {
            case 1:
                return ResUtils.getString(context, R.string.us_dollar);
            case 2:
                return ResUtils.getString(context, R.string.hk_dollar);
            case 0:
                return ResUtils.getString(context, R.string.chinese_yuan);
            default:
                return "--";
        }
    }

    public static void openMarketingQuotes(Activity context) {
        CommonWebViewActivity.openWithTitle(context, "",
                ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index"));
    }

    public static void openMarketQuotes(Activity context, String market) {
        // The ?market= parameter is appended after the #/index fragment, so it lands inside the
        // hash route rather than the page's query string.
        CommonWebViewActivity.openWithTitle(context, "",
                ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index") + "?market=" + market);
    }

    public static boolean isHuaweiChannel() {
        // Compares the build channel exactly and case-sensitively.
        return TextUtils.equals(AppGlobal.getChannel(), "huaweiplay");
    }

    public static String getMarketTitle(String market, String category) {
        String name = "";
        // Unlisted categories return the empty string, and a null category throws
        // NullPointerException from the switch. market matters only for CONCEPT_ALL, where "hs"
        // selects the panel concept title.
        switch (category) {
            case "HK_ALL":
                name = ResUtils.getAppString(R.string.hk_all);
                break;
            case "HS_ALL":
                name = ResUtils.getAppString(R.string.hs_all);
                break;
            case "US_ALL":
                name = ResUtils.getAppString(R.string.us_all);
                break;
            case "MAIN_ALL":
                name = ResUtils.getAppString(R.string.mainboard_all);
                break;
            case "GEM_ALL":
                name = ResUtils.getAppString(R.string.gem_all);
                break;
            case "STAR_ALL":
                name = ResUtils.getAppString(R.string.star_all);
                break;
            case "CONNECT_ALL":
                name = ResUtils.getAppString(R.string.hs_shares_all);
                break;
            case "INDUSTRY_ALL":
                name = ResUtils.getAppString(R.string.hot_industry);
                break;
            case "CONCEPT_ALL":
                name = ResUtils.getAppString(TextUtils.equals(market, "hs") ? R.string.panel_concept : R.string.concept_all);
                break;
            case "NEW_ALL":
                name = ResUtils.getAppString(R.string.ipo_center);
                break;
            case "MKTETF_ALL":
                name = ResUtils.getAppString(R.string.hk_etf);
                break;
            case "HOTETFSECOND_EBK001":
                name = ResUtils.getAppString(R.string.hot_etf);
                break;
            case "DAILYFUNDING_ALL":
                name = ResUtils.getAppString(R.string.margin_daily);
                break;
        }
        return name;
    }

    /**
     * Null and "" both fall back to defaultValue, which may itself be empty.
     */
    public static String defaultIfEmpty(String value, String defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * The resource string is looked up even when value is non-empty.
     */
    public static String getStringOrResource(String value, @StringRes int res) {
        // Null and empty values both yield the resource text through defaultIfEmpty.
        return defaultIfEmpty(value, ResUtils.getAppString(res));
    }

}
