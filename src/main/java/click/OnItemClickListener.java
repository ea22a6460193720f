package click;

/**
 * A tap on list row position; true means it was handled. A long press is not handled unless
 * overridden.
 */
public interface OnItemClickListener extends scroll.ItemListener {
    boolean onItemClick(int position);

    @Override
    default boolean onItemLongClick(int position) {
        return false;
    }
}
