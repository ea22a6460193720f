package theme;

import android.content.res.Resources;

import app.util.SkinModeSettingsKt;
import skinmode.DarkModeUtils;

/**
 * Answers whether the app shows its dark skin: skin mode 1, or mode 2 (follow the system) while
 * the system is dark.
 */
public class ThemeManager {
    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public boolean isDarkMode() {
        int mode = SkinModeSettingsKt.getSkinMode();
        if (mode == 2) {
            return (Resources.getSystem().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                    == android.content.res.Configuration.UI_MODE_NIGHT_YES;
        }
        return mode == 1;
    }

    public boolean isLightTheme() {
        return !isDarkMode();
    }
}
