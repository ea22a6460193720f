package app.list;

/**
 * The "no more results" row at the end of a search result list.
 */
public class FooterItem implements ListItem {
}
