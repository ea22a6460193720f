/*
 * Attaches one throwable to another as suppressed. From KitKat (API 19) on it calls
 * Throwable.addSuppressed directly; below that it uses the PlatformSupport implementation.
 */
package suppress

import android.os.Build
import platform.PlatformSupport

/**
 * SDK 19 及以上直接使用 Throwable.addSuppressed，否则沿用父类实现
 */
open class SuppressedExceptionHelper : PlatformSupport() {
    /**
     * A null level, from a failed or non-positive reflective read, counts as new enough.
     */
    private fun isSdkAtLeast(level: Int): Boolean = SdkIntHolder.sdkInt?.let { it >= level } ?: true

    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (!isSdkAtLeast(Build.VERSION_CODES.KITKAT)) {
            super.addSuppressed(cause, exception)
            return
        }
        cause.addSuppressed(exception)
    }

    /**
     * The object initializes on first use, so the reflective SDK_INT read happens once, on the
     * first addSuppressed call.
     */
    private object SdkIntHolder {
        // 反射读取 SDK_INT，读取失败或不大于 0 时为 null
        val sdkInt: Int? = runCatching {
            val versionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = versionClass.getField("SDK_INT")
            sdkIntField.get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
