/*
 * Guards the app's runtime and its sensitive request data. isSafetyPassed runs three checks in a
 * fixed order and stops at the first one that fails, logging which check it was. getSafeValue
 * passes non-empty values to the security library's encrypt under one fixed namespace.
 * verifySignature recomputes an HMAC-SHA256 of a response, keyed with the current session token,
 * and compares the result with the given sign. Together they read app-wide state: the application
 * context, the release flag and the logged-in user.
 */
package app.util;

import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;

import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.utils.log.Logger2;
import com.zaldavex.safety.Safety;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's security checks and the encryption of sensitive request values, on top of the
 * security library (com.zaldavex.safety).
 */
public class SafetyUtil {

    private static final String TAG = "SafetyUtil";
    private static final String APP_PACKAGE = "com.fentalor.stock";
    private static final String SAFE_VALUE_NAMESPACE = "safe_value";

    /**
     * 运行环境安全检查：包名须为本应用、未加载 Xposed 等 hook 框架、正式包未被调试器附加
     */
    public static boolean isSafetyPassed() {
        Context context = BaseApplication.getAppContext();
        // A null context also fails, because the package cannot be checked without it.
        if (context == null || !APP_PACKAGE.equals(context.getPackageName())) {
            Logger2.error(TAG, "package check failed");
            return false;
        }
        if (isClassPresent("de.robv.android.xposed.XposedBridge")
                || isClassPresent("com.saurik.substrate.MS$2")) {
            Logger2.error(TAG, "hook framework found");
            return false;
        }
        // In a non-release build an attached debugger is allowed.
        if (AppGlobal.isRelease() && Debug.isDebuggerConnected()) {
            Logger2.error(TAG, "debugger attached to a release build");
            return false;
        }
        return true;
    }

    private static boolean isClassPresent(String name) {
        try {
            // Passing false loads the class without running its static initialiser. Any Throwable,
            // not only ClassNotFoundException, counts as the class being absent.
            Class.forName(name, false, ClassLoader.getSystemClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 敏感字段（密码、手机号等）加密后再提交，空值原样返回
     */
    public static String getSafeValue(String value) {
        if (TextUtils.isEmpty(value)) {
            // Null and "" come back unchanged, so a null value stays null and is never encrypted.
            return value;
        }
        return Safety.encrypt(BaseApplication.getAppContext(), SAFE_VALUE_NAMESPACE, value);
    }

    /**
     * 校验服务端响应签名：sign 须为以当前会话 token 为密钥对 data 做 HmacSHA256 的十六进制结果（不区分大小写）
     */
    public static boolean verifySignature(String data, String sign) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(sign)) {
            return false;
        }
        UserInfo userInfo = SingleManager.getUserInfo();
        String token = userInfo == null ? null : userInfo.getToken();
        // Without a logged-in user or a token, no signature can be checked, so the response is
        // rejected.
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(token.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, so the 32-byte digest gives 64
                // characters. The compare ignores case, so an uppercase sign also matches.
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(sign);
        } catch (Exception e) {
            Logger2.error(TAG, "verifySignature", e);
            return false;
        }
    }
}
