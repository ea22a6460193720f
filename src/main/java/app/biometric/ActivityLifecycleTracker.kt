/*
 * Tracks whether the whole app has gone to the background and, when an activity resumes after at
 * least THRESHOLD_MS away, calls AccountHelper.logoutAndStartLogin. The started/stopped callbacks
 * keep a count of started activities and stamp the time when it falls to zero. The resume callback
 * reads that stamp and clears the flag. Creation separately checks the process's first activity
 * for a MainActivity being restored from saved state. All state lives in this singleton, so it
 * only works once registered as the application's lifecycle callbacks.
 */
package app.biometric

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.fentalor.stock.enter.MainActivity
import com.fentalor.stock.utils.AccountHelper

internal object ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    /** 当前进程中有多少个 Activity 处于“开始态（onStarted 而未 onStopped）”。 */
    private var startedCount = 0

    /** 上次进入“全部 Activity 都 onStopped”的时间戳（SystemClock.elapsedRealtime）。 */
    private var lastStopTime = 0L

    /** 标记：是否经历过“全部退后台”且尚未回到前台。 */
    private var wasBackgrounded = false

    /** 阈值：退后台超过 30 分钟后再回到前台才触发登出 */
    private const val THRESHOLD_MS = 30 * 60 * 1000

    /** 标记：是否为 App进入 */
    private var initial: Boolean = true

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // A non-null bundle means the system is restoring saved state rather than starting fresh;
        // this is checked only for the very first created activity of the process.
        if (activity is MainActivity && initial && bundle != null) {
            AccountHelper.logoutAndStartLogin(activity)
        }
        // Cleared after any first activity, so later creations, even of MainActivity with a
        // bundle, never trigger a logout here.
        initial = false
    }

    override fun onActivityResumed(activity: Activity) {
        // 仅当“曾经退后台过”且回前台时，才检查超时
        if (wasBackgrounded) {
            // Example: stopped at 1,000,000 and resumed at 2,900,000 gives 1,900,000 ≥ 1,800,000,
            // so logout runs.
            val backgroundMs = SystemClock.elapsedRealtime() - lastStopTime
            if (backgroundMs >= THRESHOLD_MS) {
                AccountHelper.logoutAndStartLogin(activity)
            }
        }
        // 无论是否登出，来到 onResumed 都算“回到前台”，清标记
        wasBackgrounded = false
    }

    override fun onActivityStarted(activity: Activity) { startedCount++ }

    override fun onActivityStopped(activity: Activity) {
        // Android starts the next activity before stopping the previous one, so switching screens
        // keeps the count at 1 or more and returns here without marking background.
        if (--startedCount > 0) return
        wasBackgrounded = true
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the
        // measured gap stays valid.
        lastStopTime = SystemClock.elapsedRealtime()
    }

    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
