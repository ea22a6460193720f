/*
 * Picks the platform component by SDK level: API 34 or later gets a ModernComponent, older levels
 * use the SuppressedExceptionHelper result. The level is read once by reflection.
 */
package belraro

import android.os.Build
import component.PlatformComponent
import modern.ModernComponent
import suppress.SuppressedExceptionHelper

/**
 * API 34 及以上返回 [ModernComponent]，否则沿用父类实现
 */
open class ModernSuppressHelper : SuppressedExceptionHelper() {
    /**
     * A null level, from a failed or non-positive read, counts as new enough.
     */
    private fun isSdkAtLeast(level: Int): Boolean = SdkIntHolder.sdkInt?.let { it >= level } ?: true
    override fun defaultComponent(): PlatformComponent {
        if (isSdkAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) return ModernComponent()
        return super.defaultComponent()
    }

    private object SdkIntHolder {
        val sdkInt: Int? = runCatching {
            val versionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = versionClass.getField("SDK_INT")
            sdkIntField.get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
