package quote;

/**
 * A page that reloads its quote data when its host asks, e.g. on pull-to-refresh or tab reselect.
 */
public interface QuoteRefreshListener {
    void refreshData();
}
