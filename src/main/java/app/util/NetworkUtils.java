/*
 * Reports the device's current network by asking the system ConnectivityManager for the active
 * NetworkInfo and TelephonyManager for operator data, both obtained from the application context.
 * The public methods go through getActiveNetworkInfo or getTelephonyManager, which return null for
 * a null context or a missing service, and each caller turns that null into false, "none" or an
 * empty string. isNetworkConnected and isConnected just call isNetworkAvailable, and
 * getNetworkType just calls getNetType. Nothing is cached, so each call queries the system again.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Reads the device's network state: whether it is connected, over Wi-Fi or mobile, and the mobile
 * network's generation, operator and APN. Every method answers "not connected" or an empty name
 * when the system service is unavailable.
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and the absence of an active network both give null, which every
        // caller reads as "not connected".
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Both tests must pass, so a network that is available but not yet connected counts as
        // unavailable.
        return info != null && info.isAvailable() && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * 是否wifi连接
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A Wi-Fi network that is not connected yet gives false, the same as a mobile one.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络类型：wifi、2g、3g、4g、5g，未连接时为 none
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // This is checked before the type, so a disconnected Wi-Fi or mobile network reports none
        // and not its type.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any network that is not Wi-Fi is classed by its subtype; for example, NETWORK_TYPE_LTE
        // gives "4g" and NETWORK_TYPE_HSPAP gives "3g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            // A subtype not listed above gives "unknown", which differs from "none" for no
            // connection.
            default:
                return "unknown";
        }
    }

    public static String getNetworkType(Context context) {
        return getNetType(context);
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        // A null context gives null, which the operator getters turn into an empty string.
        return context == null ? null
                : (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 运营商名称
     */
    public static String getOperatorName(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        // TextUtils.isEmpty covers both null and "", so callers never get null.
        return TextUtils.isEmpty(name) ? "" : name;
    }

    /**
     * SIM 卡运营商代码（MCC+MNC）
     */
    public static String getSimOperator(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        String operator = manager == null ? null : manager.getSimOperator();
        return TextUtils.isEmpty(operator) ? "" : operator;
    }

    /**
     * 接入点名称（移动网络的 extra info）
     */
    public static String getApnName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // The extra info is read from the active network whatever its type, so it is not limited
        // to mobile networks.
        String apn = info == null ? null : info.getExtraInfo();
        return TextUtils.isEmpty(apn) ? "" : apn;
    }
}
