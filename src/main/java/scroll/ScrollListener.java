package scroll;

/**
 * Something scrolled sideways by an offset between 0 and getScrollXOffsetMax().
 */
public interface ScrollListener {
    int getScrollXOffsetMax();

    int getScrollXOffset();

    void setScrollXOffset(int offset);
}
