package theme;

import skin.SkinManager;

public class SkinConfig {
    private static final SkinConfig INSTANCE = new SkinConfig();

    public static SkinConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 当前是否为白色（浅色）皮肤
     */
    public boolean isWhiteSkin() {
        return ThemeManager.getInstance().isLightTheme();
    }

    /**
     * Whether the night skin can still be loaded, i.e. the default skin is on (see SkinManager.isNightSkin).
     */
    public boolean isNightSupported() {
        return SkinManager.getInstance().isNightSkin();
    }
}
