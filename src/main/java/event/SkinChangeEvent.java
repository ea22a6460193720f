package event;

/**
 * The user picked another skin.
 */
public class SkinChangeEvent {
    private final int skinType;

    public SkinChangeEvent(int skinType) {
        this.skinType = skinType;
    }

    public int getSkinType() {
        return skinType;
    }
}
