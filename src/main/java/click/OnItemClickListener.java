package click;

/**
 * A tap on list row position; true means it was handled.
 */
public interface OnItemClickListener {
    boolean onItemClick(int position);
}
