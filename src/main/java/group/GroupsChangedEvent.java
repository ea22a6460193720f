package group;

/**
 * The watchlist groups were added, removed, renamed or reordered.
 */
public class GroupsChangedEvent {
}
