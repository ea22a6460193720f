/*
 * Lazily created, process-wide singleton that answers grey-market questions about stocks and reads
 * the grey quote setting; runWhenReady invokes the given callback straight away on the caller's
 * thread, and a null callback is ignored.
 */
package app.model;

import com.yx.quote.conduct.http.api.response.GreyStockListResponse;
import com.yx.quote.domainmodel.model.Stock;

import app.util.PrefsHolder;

import java.util.ArrayList;
import java.util.HashSet;

public class GreyStockManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads, not just a non-null reference.
     */
    private static volatile GreyStockManager instance;

    private ArrayList<GreyStockListResponse.ListBean> greyStocks = new ArrayList<>();
    private HashSet<Runnable> listeners = new HashSet<>();
    private boolean hasLoaded = false;
    private boolean isLoading = false;

    private GreyStockManager() {
    }

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static GreyStockManager getInstance() {
        if (instance == null) {
            synchronized (GreyStockManager.class) {
                if (instance == null) {
                    instance = new GreyStockManager();
                }
            }
        }

        return instance;
    }

    public void runWhenReady(Runnable listener) {
        if (listener != null) {
            listener.run();
        }
    }

    public boolean isGreyQuoteEnabled() {
        // An absent preference counts as enabled, since the default passed is true.
        return PrefsHolder.getInstance().getBoolean("grey_quote_type", true);
    }

    public GreyStockListResponse.ListBean findGreyStock(Stock stock) {
        return null;
    }
}
