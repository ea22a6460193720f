package item;

/**
 * The header row of the notice list; when there are no notices it also shows the empty state.
 */
public class NoticeTitleItem {
    private final boolean empty;

    public NoticeTitleItem(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
