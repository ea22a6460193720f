package listener;

/**
 * Called when the page's data should be reloaded.
 */
public interface RefreshDataListener {
    void refreshData();
}
