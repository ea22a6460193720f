package app.list;

/**
 * The gap row between two sections of a search result list.
 */
public class SpaceItem implements ListItem {
}
