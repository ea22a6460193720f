package com.fentalor.stock.common.secure

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.util.PrefsHolder
import com.fentalor.stock.R
import com.fentalor.stock.module.user.LockActivity
import com.yx.basic.base.BaseApplication
import com.yx.basic.common.EncryptedPrefs
import com.yx.basic.common.SingleManager
import io.reactivex.rxjava3.core.Observable

/**
 * The app's locks and biometrics, per user:
 * - the app lock: with it switched on, coming back after the app spent at least the lock time in
 *   the background opens LockActivity;
 * - the trade lock: trading needs the trade password (or biometrics) again once the trade unlock
 *   time has passed since the last unlock;
 * - the stored trade passwords that biometric unlocking sends, kept encrypted.
 * Authenticators: 1 asks for strong biometrics, any other value for weak ones.
 */
object SecureManager : Application.ActivityLifecycleCallbacks {

    /**
     * The prompt could not be shown because no biometric can be used on this device.
     */
    const val ERROR_UNAVAILABLE = -11

    private const val KEY_USER_LOCK = "secure_user_lock_"
    private const val KEY_USER_LOCK_TIME = "secure_user_lock_time_"
    private const val KEY_BIOMETRIC_LOCK = "secure_biometric_lock_"
    private const val KEY_TRADE_BIOMETRIC_LOCK = "secure_trade_biometric_lock_"
    private const val KEY_TRADE_UNLOCK_TIME = "secure_trade_unlock_time_"
    private const val KEY_TRADE_PASSWORD = "secure_trade_password_"
    private const val KEY_TRADE_PASSWORD_2FA = "secure_trade_password_2fa_"

    /**
     * Lock times used until the user picks one, in ms.
     */
    private const val DEFAULT_USER_LOCK_TIME = 5 * 60 * 1000L
    private const val DEFAULT_TRADE_UNLOCK_TIME = 30 * 60 * 1000

    private var startedCount = 0

    /**
     * elapsedRealtime when the last activity stopped; 0 while in the foreground.
     */
    private var backgroundSince = 0L

    /**
     * elapsedRealtime of the last trade unlock; 0 when the trade is locked.
     */
    private var tradeUnlockedAt = 0L

    class BiometricReadyReason(val systemError: Boolean, val errorMessage: String)

    private fun prefs(): EncryptedPrefs = PrefsHolder.getInstance()

    private fun userKey(prefix: String) = EncryptedPrefs.appendUserSuffix(prefix)

    // ---- app lock ----

    @JvmStatic
    fun setUserLockSwitch(on: Boolean) = prefs().putBoolean2(userKey(KEY_USER_LOCK), on)

    @JvmStatic
    fun isUserLockSwitchOn(): Boolean = prefs().getBoolean(userKey(KEY_USER_LOCK), false)

    @JvmStatic
    fun setAccountLockSwitch(on: Boolean) = setUserLockSwitch(on)

    @JvmStatic
    fun getAccountLockSwitch(): Boolean = isUserLockSwitchOn()

    @JvmStatic
    fun getUserLockTime(): Long = prefs().getLong(userKey(KEY_USER_LOCK_TIME), DEFAULT_USER_LOCK_TIME)

    @JvmStatic
    fun saveUserLockTime(ms: Long) = prefs().putLong2(userKey(KEY_USER_LOCK_TIME), ms)

    @JvmStatic
    fun getAccountLockTime(): Int = getUserLockTime().toInt()

    @JvmStatic
    fun setAccountLockTime(ms: Int) = saveUserLockTime(ms.toLong())

    /**
     * Unlocking the app lock with biometrics.
     */
    @JvmStatic
    fun setBiometricLockSwitch(on: Boolean) = prefs().putBoolean2(userKey(KEY_BIOMETRIC_LOCK), on)

    @JvmStatic
    fun getBiometricLockSwitch(): Boolean = prefs().getBoolean(userKey(KEY_BIOMETRIC_LOCK), false)

    @JvmStatic
    fun isBiometricLockOn(): Boolean = getBiometricLockSwitch() && isAuthenticatorUsable()

    /**
     * Starts the app lock's clock again, as if the app had just come to the foreground.
     */
    @JvmStatic
    fun recordForegroundTime() {
        backgroundSince = 0L
    }

    @JvmStatic
    fun resetBackgroundTime() = recordForegroundTime()

    @JvmStatic
    fun resetAccountSecurityState() = recordForegroundTime()

    override fun onActivityStarted(activity: Activity) {
        if (startedCount++ == 0 && backgroundSince > 0L) {
            val away = SystemClock.elapsedRealtime() - backgroundSince
            backgroundSince = 0L
            if (activity !is LockActivity && SingleManager.getUserInfo().isLogin
                && isUserLockSwitchOn() && away >= getUserLockTime()
            ) {
                activity.startActivity(Intent(activity, LockActivity::class.java))
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedCount <= 0) {
            startedCount = 0
            backgroundSince = SystemClock.elapsedRealtime()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    // ---- trade lock ----

    @JvmStatic
    fun setTradeBiometricLockSwitch(on: Boolean) = prefs().putBoolean2(userKey(KEY_TRADE_BIOMETRIC_LOCK), on)

    @JvmStatic
    fun setTradeBiometricLockOn(on: Boolean) = setTradeBiometricLockSwitch(on)

    @JvmStatic
    fun isTradeBiometricLockOn(): Boolean = prefs().getBoolean(userKey(KEY_TRADE_BIOMETRIC_LOCK), false)

    @JvmStatic
    fun getTradeUnlockTimeMs(): Int = prefs().getInt(userKey(KEY_TRADE_UNLOCK_TIME), DEFAULT_TRADE_UNLOCK_TIME)

    /**
     * The value is in ms, like getTradeUnlockTimeMs.
     */
    @JvmStatic
    fun setTradeUnlockMinutes(ms: Int) = prefs().putInt2(userKey(KEY_TRADE_UNLOCK_TIME), ms)

    @JvmStatic
    fun recordUnlockTime() {
        tradeUnlockedAt = SystemClock.elapsedRealtime()
    }

    @JvmStatic
    fun clearUnlockTime() {
        tradeUnlockedAt = 0L
    }

    /**
     * True while a trade-logged-in user must unlock again: never unlocked since start, or the
     * trade unlock time has passed.
     */
    @JvmStatic
    fun isVerificationRequired(): Boolean =
        SingleManager.getUserInfo().isTradeLogin &&
            (tradeUnlockedAt == 0L || SystemClock.elapsedRealtime() - tradeUnlockedAt >= getTradeUnlockTimeMs())

    /**
     * Whether the trade lock has to be shown; the same as isVerificationRequired.
     */
    @JvmStatic
    val isTradeSessionValid: Boolean
        get() = isVerificationRequired()

    @JvmStatic
    fun saveTradePassword(password: String?) =
        prefs().putSecureString(userKey(KEY_TRADE_PASSWORD), password ?: "")

    @JvmStatic
    fun getTradePassword(): String = prefs().getSecureStringOrEmpty(userKey(KEY_TRADE_PASSWORD))

    @JvmStatic
    fun saveTradePassword2fa(password: String?) =
        prefs().putSecureString(userKey(KEY_TRADE_PASSWORD_2FA), password ?: "")

    @JvmStatic
    fun getTradePassword2fa(): String = prefs().getSecureStringOrEmpty(userKey(KEY_TRADE_PASSWORD_2FA))

    // ---- biometrics ----

    private fun canAuthenticate(authenticators: Int): Int =
        BiometricManager.from(BaseApplication.getAppContext()).canAuthenticate(authenticators)

    private fun authenticatorsOf(type: Int) = if (type == 1) BIOMETRIC_STRONG else BIOMETRIC_WEAK

    /**
     * The device has biometric hardware that can be used.
     */
    @JvmStatic
    fun isBiometricUsable(): Boolean = when (canAuthenticate(BIOMETRIC_WEAK)) {
        BiometricManager.BIOMETRIC_SUCCESS, BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> true
        else -> false
    }

    @JvmStatic
    fun isBiometricUnavailable(): Boolean = !isAuthenticatorUsable()

    /**
     * A strong biometric is enrolled and ready.
     */
    @JvmStatic
    fun isAuthenticatorUsable(): Boolean = canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS

    @JvmStatic
    fun isAuthenticatorUsableDefault(): Boolean = canAuthenticate(BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS

    @JvmStatic
    fun isNoneEnrolledStrong(): Boolean = canAuthenticate(BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED

    @JvmStatic
    fun isNoneEnrolled(): Boolean = isNoneEnrolledStrong()

    @JvmStatic
    fun isNoneEnrolledDefault(): Boolean = canAuthenticate(BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED

    /**
     * Null when strong biometrics can be used; else why not, systemError marking a device that
     * can't offer them at all.
     */
    @JvmStatic
    fun isBiometricReadyReason(): BiometricReadyReason? {
        val context = BaseApplication.getAppContext()
        return when (canAuthenticate(BIOMETRIC_STRONG)) {
            BiometricManager.BIOMETRIC_SUCCESS -> null
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ->
                BiometricReadyReason(false, context.getString(R.string.can_not_find_any_biometric_tip))
            else -> BiometricReadyReason(true, context.getString(R.string.devices_not_support_for_biometric_identification))
        }
    }

    @JvmStatic
    fun openBiometricSettings(context: Context) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent(Settings.ACTION_BIOMETRIC_ENROLL)
                .putExtra(Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED, BIOMETRIC_STRONG)
        } else {
            Intent(Settings.ACTION_SECURITY_SETTINGS)
        }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * Shows the system prompt. Scenes 1 and 2 unlock trading, the others the app. failure gets
     * BiometricPrompt's error code and text; a failed match lets the user try again.
     */
    @JvmStatic
    fun showBiometricPrompt(
        activity: FragmentActivity,
        scene: Int,
        authenticators: Int,
        success: () -> Unit,
        failure: (Int, String) -> Unit
    ) {
        val title = if (scene == 1 || scene == 2) R.string.unlock_trade_account_title else R.string.dormant_unlock
        val info = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(title))
            .setNegativeButtonText(activity.getString(R.string.cancel))
            .setAllowedAuthenticators(authenticatorsOf(authenticators))
            .build()
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    success()
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    failure(errorCode, errString.toString())
                }
            })
        prompt.authenticate(info)
    }

    @JvmStatic
    fun authenticate(
        activity: FragmentActivity,
        scene: Int,
        authenticators: Int,
        success: () -> Unit,
        failure: (Int, String) -> Unit
    ) = showBiometricPrompt(activity, scene, authenticators, success, failure)

    /**
     * Like showBiometricPrompt, but when the biometric can't be used onError gets ERROR_UNAVAILABLE
     * at once.
     */
    @JvmStatic
    fun showBiometricPromptIfAvailable(
        activity: FragmentActivity,
        scene: Int,
        authenticators: Int,
        onSuccess: () -> Unit,
        onError: (Int, String) -> Unit
    ) {
        if (canAuthenticate(authenticatorsOf(authenticators)) != BiometricManager.BIOMETRIC_SUCCESS) {
            onError(ERROR_UNAVAILABLE, activity.getString(R.string.devices_not_support_for_biometric_identification))
            return
        }
        showBiometricPrompt(activity, scene, authenticators, onSuccess, onError)
    }

    /**
     * Errors only show their text.
     */
    @JvmStatic
    fun showBiometricPromptSimple(activity: FragmentActivity, scene: Int, authenticators: Int, onSuccess: () -> Unit) =
        showBiometricPromptIfAvailable(activity, scene, authenticators, onSuccess) { _, message ->
            app.dialog.DialogUtils.showErrorToast(message)
        }

    /**
     * Confirms the user's identity with a biometric before a security setting changes; mode is
     * the prompt's scene.
     */
    @JvmStatic
    fun verifyIdentity(activity: FragmentActivity, mode: Int, authenticators: Int, verifyCallback: () -> Unit) =
        showBiometricPromptSimple(activity, mode, authenticators, verifyCallback)

    /**
     * Emits once the user passed a strong biometric; errors carry the prompt's text.
     */
    @JvmStatic
    fun enableByBiometric(activity: FragmentActivity): Observable<Boolean> = Observable.create { emitter ->
        showBiometricPromptIfAvailable(activity, 3, 1, {
            emitter.onNext(true)
            emitter.onComplete()
        }, { _, message ->
            emitter.tryOnError(IllegalStateException(message))
        })
    }
}
