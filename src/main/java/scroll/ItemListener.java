package scroll;

/**
 * Clicks on list rows; true means the click was consumed.
 */
public interface ItemListener {
    boolean onItemClick(int position);

    boolean onItemLongClick(int position);
}
