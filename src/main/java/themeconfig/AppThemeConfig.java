package themeconfig;

import theme.ThemeManager;

/**
 * Theme-dependent choices of the pages: picture backgrounds are drawn for the light theme only,
 * the dark theme shows a plain colour instead.
 */
public class AppThemeConfig {
    private static final AppThemeConfig INSTANCE = new AppThemeConfig();

    public static AppThemeConfig getInstance() {
        return INSTANCE;
    }

    public boolean isImageBackgroundEnabled() {
        return ThemeManager.getInstance().isLightTheme();
    }
}
