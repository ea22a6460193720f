package skincompat;

import androidx.appcompat.app.AppCompatDelegate;

import skin.SkinManager;

/**
 * Puts SkinManager's skin into effect for the activities before skinnable views are inflated: the
 * night skin's resources are the values-night ones, so AppCompat's night mode is on while the skin is
 * the night one, off otherwise.
 */
public final class SkinCompatManager {
    private static boolean initialized;

    private SkinCompatManager() {
    }

    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        applyNightMode();
    }

    /**
     * Sets the default night mode, which the activities created from now on start in, from the current
     * skin (SkinManager gives each activity its own as well).
     */
    public static void applyNightMode() {
        AppCompatDelegate.setDefaultNightMode(SkinManager.getInstance().nightMode());
    }
}
