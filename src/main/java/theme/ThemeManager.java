package theme;

import com.yx.basic.base.BaseApplication;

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
            return DarkModeUtils.isDarkMode(BaseApplication.getAppContext());
        }
        return mode == 1;
    }

    public boolean isLightTheme() {
        return !isDarkMode();
    }
}
