package skin;

/**
 * A view that re-resolves its skin resources (colours, drawables) when the skin changes.
 */
public interface Skinnable {
    void applySkin();
}
