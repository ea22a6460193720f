package skincompat;

import androidx.appcompat.app.AppCompatDelegate;

import app.util.SkinModeSettingsKt;

/**
 * Puts the saved skin mode into effect before skinnable views are inflated: 0 light, 1 dark,
 * 2 follow the system.
 */
public final class SkinCompatManager {
    private static boolean initialized;

    private SkinCompatManager() {
    }

    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        int mode = SkinModeSettingsKt.getSkinMode();
        AppCompatDelegate.setDefaultNightMode(mode == 1 ? AppCompatDelegate.MODE_NIGHT_YES
                : mode == 2 ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
