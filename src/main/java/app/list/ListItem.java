package app.list;

/**
 * A row of the search result list; the list picks each row's layout by the row's class.
 */
public interface ListItem {
}
