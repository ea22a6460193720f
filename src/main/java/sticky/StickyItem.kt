package sticky

/**
 * A list row that starts a section; a sticky header shows its [getStickTitle] while the section
 * scrolls under it.
 */
abstract class StickyItem : app.list.ListItem {
    abstract fun getStickTitle(): String
}
