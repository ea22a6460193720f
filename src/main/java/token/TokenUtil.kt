/*
 * Resolves which token app package to use, then checks, shows, installs, launches and exchanges
 * encrypted parameters with it. The package id comes from getTokenTokenAppId: with the old-token
 * feature on, selectTokenAppId picks one of two packages, otherwise a fixed id is used. The
 * enabled check, icon, store link and launch all read that same id. Launching either opens a totp
 * deep link carrying the secret, or starts the package's launch intent with parameters encrypted
 * and URL-encoded by encryptPara, which decryptPara reverses.
 */
package token

import account.AccountTypeConfig
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import com.fentalor.stock.utils.YxUtils
import com.yx.basic.R
import com.yx.basic.common.AppGlobal
import com.yx.basic.common.SingleManager
import com.yx.basic.utils.log.Logger2
import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import java.net.URLDecoder
import java.net.URLEncoder

fun isOldTokenSetting(): Boolean = isAllFeaturesEnabled(TradeFeature.SETTING_OLD_TOKEN)

/**
 * Any failure, including a package that is not installed, yields false instead of propagating.
 */
fun Context.isAppEnabled(appId: String): Boolean {
    val pm = applicationContext.packageManager
    return try {
        pm.getApplicationInfo(appId, 0).enabled
    } catch (tr: Throwable) {
        false
    }
}

fun isTokenAppEnabled(context: Context) =
        context.isAppEnabled(getTokenTokenAppId())

/**
 * Returns null when the package cannot be found or its icon fails to load.
 */
fun getTokenAppIcon(context: Context): Drawable? {
    val pm = context.applicationContext.packageManager
    return try {
        val applicationInfo = pm.getApplicationInfo(getTokenTokenAppId(), 0)
        applicationInfo.loadIcon(pm)
    } catch (e: Throwable) {
        null
    }
}

/**
 * Google Play builds open the store listing, and every other channel opens the direct download
 * chosen by getDownloadUrl.
 */
fun Activity.openTokenAppStore() {
    if (AppGlobal.getApkChannel() == "googleplay") {
        YxUtils.openInExplorer(this, "https://play.google.com/store/apps/details?id=${getTokenTokenAppId()}")
    } else  YxUtils.openInExplorer(this, getDownloadUrl())
}


/**
 * appId defaults to the flag-selected id, and callers may pass another package to launch.
 */
fun Context.launchTokenApp(clientUserCode: String, siteID: String, secret: String, appId: String = getTokenTokenAppId()) {
    if (appId == "com.fentalor.token") {
        val appname = getString(R.string.app_name)
        val email = SingleManager.getUserInfo().nickname
        try {
            val uri = Uri.parse(String.format("hatoken://totp?broker=%s&secret=%s&name=%s", appname, secret, email))
            startActivity(Intent("android.intent.action.VIEW", uri).setPackage(appId))
        } catch (e: Exception) {
            Logger2.printException("TokenUtil", e)
        }
    } else {
        // Returns without doing anything when the package has no launch intent, such as when it is
        // not installed.
        val intent = packageManager.getLaunchIntentForPackage(appId) ?: return
        // Whole seconds since the epoch, so 1700000000123 ms becomes 1700000000.
        val curTime = System.currentTimeMillis() / 1000
        val paras = "SiteID=$siteID&ReturnAction=${URLEncoder.encode(
                "com.fentalor.stock.module.user.login.DoubleVerifyActivity",
                "UTF-8"
        )}&UserCode=$clientUserCode&Time=$curTime"
        // If encryption throws, encryptPara returns null, and "para" is then put as a null extra.
        val encryptedPara = paras.encryptPara(secret)
        Logger2.info("TokenUtil", "Trading bic = $siteID, srcapp = AYERS, encrypted_parameter = $encryptedPara")
        intent.putExtra("bic", siteID)
        intent.putExtra("srcapp", "AYERS")
        intent.putExtra("para", encryptedPara)
        // NEW_TASK allows starting from a non-Activity Context, and CLEAR_TOP reuses an existing
        // instance of the target activity.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }


}

/**
 * Encrypts first, then URL-encodes the result. Any exception is logged along with the plain input
 * and turns into null.
 */
fun String?.encryptPara(secret: String?): String? = try {
    URLEncoder.encode(TokenAesUtil.encrypt(this, secret), "UTF-8")
} catch (e: Exception) {
    Logger2.error("TokenUtil", "\u52a0\u5bc6\uff1aaesEncryptTokenPara error: para=$this, e=${e.stackTraceToString()}")
    null
}

/**
 * Undoes encryptPara in reverse order: it URL-decodes, then decrypts. It returns null on any
 * exception.
 */
fun String?.decryptPara(secret: String?): String? = try {
    TokenAesUtil.decrypt(URLDecoder.decode(this, "UTF-8"), secret)
} catch (e: Exception) {
    Logger2.error("TokenUtil", "\u89e3\u5bc6\uff1aaesDecryptTokenPara error: para=$this, e=${e.stackTraceToString()}")
    null
}

private fun getTokenTokenAppId(): String {
    if (isOldTokenSetting()) {
        return selectTokenAppId()
    } else {
        return "com.fentalor.token"
    }
}

/**
 * Any id other than the two listed, including the fixed default id, falls back to the generic
 * download.
 */
private fun getDownloadUrl(): String {
    val tokenAppId = getTokenTokenAppId()
    return when (tokenAppId) {
        "hk.com.ayers.power.token1" -> "https://appstore.example:31003/app-and/apptoken/power-token-1.3.5.1865.apk"
        "hk.com.ayers.token.prod" -> "https://appstore.example:31003/app-and/apptoken/prod-token-1.3.4.1887.apk"
        else -> "https://appstore.example:31003/app-and/apptoken/token-v1.0.0-release.apk"
    }
}

/**
 * Returns the first id only when the account type code equals 50, and otherwise returns the
 * second.
 */
fun selectTokenAppId(): String {
    if (50 == AccountTypeConfig.YINGKONG.code) {
        return "hk.com.ayers.power.token1"
    }
    return "hk.com.ayers.token.prod"
}
