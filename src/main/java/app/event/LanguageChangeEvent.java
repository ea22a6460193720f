package app.event;

/**
 * The user picked another app language (1 simplified Chinese, 2 traditional Chinese, 3 English).
 */
public class LanguageChangeEvent {
    private final int languageType;

    public LanguageChangeEvent(int languageType) {
        this.languageType = languageType;
    }

    public int getLanguageType() {
        return languageType;
    }
}
