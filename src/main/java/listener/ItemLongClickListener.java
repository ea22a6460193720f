package listener;

/**
 * A long press on a list row; true means it was consumed.
 */
public interface ItemLongClickListener {
    boolean onItemLongClick(int position);
}
