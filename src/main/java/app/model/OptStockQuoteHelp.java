/*
 * Sorts a list of stocks into named quote groups by each stock's market and the per-market quote
 * levels, then opens realtime and time-sharing subscriptions for each non-empty group. Incoming
 * data is stored in the shared opt-stock manager and forwarded to one ModelStreamListener.
 * attachListener starts the subscriptions and detachListener cancels them, through one
 * CompositeDisposable that holds every group's subscription. When a quote update asks for it,
 * refreshTask regroups the same stocks with the current levels and subscribes again, either at
 * once or after a one-second debounce.
 */
package app.model;

import android.text.TextUtils;

import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.optstock.api.OptLoader;
import com.yx.basic.model.optstock.api.request.FundQuoteRequest;
import com.yx.basic.model.optstock.api.request.FundTimeSharingRequest;
import com.yx.basic.model.optstock.api.response.FundQuoteResponse;
import com.yx.basic.model.optstock.api.response.FundTimeSharingResponse;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.http.api.response.GreyStockListResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.MultipleTimeSharingStream;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import app.setting.GlobalSettingManager;
import app.util.ObjectUtil;
import app.util.StockUtilsKt;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import com.fentalor.stock.bean.KeyValuePair;

import collection.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

final class OptStockQuoteHelp {
    private List<Stock> stocks;
    private int hkLevel;
    private int usLevel;
    private int hsLevel;
    private int optionLevel;
    private int usIndexLevel;
    /**
     * Polling period used for groups watched without push; the constructor overrides this default.
     */
    private int shortTimeout = 5;
    /**
     * Polling period used for groups that also get push updates; the constructor overrides this
     * default.
     */
    private int longTimeout = 2 * 60;
    private ModelStreamListener listener;
    /**
     * Holds every live group subscription, so one clear in cancelPendingRefresh stops them all
     * before a resubscribe.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Group name to the stock IDs quoted at that group's level; the key set is fixed in the
     * constructor and only the lists change.
     */
    private final HashMap<String, CopyOnWriteArrayList<StockID>> streamGroups = new HashMap<>();
    /**
     * Regroups the remembered stocks with the current levels and resubscribes with fromCache
     * false, so attachListener applies no start delay; it does nothing once detached or when no
     * stocks are held.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (listener == null || stocks == null) {
                return;
            }
            reloadStocks(stocks, hkLevel, usLevel, hsLevel, optionLevel, usIndexLevel);
            attachListener(listener, false);
        }
    };

    public OptStockQuoteHelp(List<Stock> optStocks, int hkLevel, int usLevel, int hsLevel, int optionLevel, int usIndexLevel, int shortTimeout, int longTimeout) {
        this.hkLevel = hkLevel;
        this.usLevel = usLevel;
        this.hsLevel = hsLevel;
        this.optionLevel = optionLevel;
        this.usIndexLevel = usIndexLevel;
        this.shortTimeout = shortTimeout;
        this.longTimeout = longTimeout;

        // Every group must exist before classification, because classifyStocks calls get on these
        // keys without a null check and a missing key would throw.
        streamGroups.put("lv1", new CopyOnWriteArrayList<>());
        streamGroups.put("lv2", new CopyOnWriteArrayList<>());
        streamGroups.put("bmp", new CopyOnWriteArrayList<>());
        streamGroups.put("delay", new CopyOnWriteArrayList<>());
        streamGroups.put("option", new CopyOnWriteArrayList<>());
        streamGroups.put("usIndex", new CopyOnWriteArrayList<>());
        streamGroups.put("usNational", new CopyOnWriteArrayList<>());
        streamGroups.put("otc_fund", new CopyOnWriteArrayList<>());
        streamGroups.put("usReference", new CopyOnWriteArrayList<>());

        // A null or empty list leaves stocks null, so refreshTask will return early.
        if (ObjectUtil.isEmptyCollection(optStocks)) {
            return;
        }
        // runWhenReady runs the callback immediately, so the groups are filled before the
        // constructor returns.
        GreyStockManager.getInstance().runWhenReady(() -> classifyStocks(optStocks));
    }

    private void reclassifyStocks(List<Stock> stocks) {
        classifyStocks(stocks);
    }

    /**
     * Appends to the groups without clearing them, which is why reloadStocks clears first. OTC
     * funds are checked before market. An HK grey stock that supports only one grey market (value
     * 1) gets a single lv2 entry; otherwise it gets two, the second built with 2. Under hkLevel 1
     * the first 20 HK stocks go to bmp and the 21st onward to delay. Stocks matching no branch
     * join no group: for example an HK stock when hkLevel is outside 0 to 3, or a US option when
     * optionLevel is not 2.
     */
    private void classifyStocks(List<Stock> stocks) {
        this.stocks = stocks;
        for (Stock stock : stocks) {
            if (stock.isOtcFundStock()) {
                streamGroups.get("otc_fund").add(new StockID(stock));
            } else if (stock.isHKStock()) {
                GreyStockListResponse.ListBean optStock = GreyStockManager.getInstance().findGreyStock(stock);
                if (optStock != null) {
                    if (optStock.getSupportGreyMarkets() == 1) {
                        streamGroups.get("lv2").add(new StockID(stock));
                    } else {
                        streamGroups.get("lv2").add(new StockID(stock));
                        streamGroups.get("lv2").add(new StockID(stock, 2));
                    }
                } else if (QuoteModelHelper.isHkIndex(stock.getMarket(), stock.getCode())) {
                    streamGroups.get("delay").add(new StockID(stock));
                } else if (hkLevel == 2) {
                    streamGroups.get("lv1").add(new StockID(stock));
                } else if (hkLevel == 3) {
                    streamGroups.get("lv2").add(new StockID(stock));
                } else if (hkLevel == 1) {
                    if (streamGroups.get("bmp").size() < 20) {
                        streamGroups.get("bmp").add(new StockID(stock));
                    } else {
                        streamGroups.get("delay").add(new StockID(stock));
                    }
                } else if (hkLevel == 0) {
                    streamGroups.get("delay").add(new StockID(stock));
                }
            } else if (stock.isUSStock()) {
                // US indexes go to their own group whatever usLevel is.
                if (stock.isIndexStock()) {
                    streamGroups.get("usIndex").add(new StockID(stock));
                } else if (usLevel == 5) {
                    streamGroups.get("usNational").add(new StockID(stock));
                } else if (usLevel == 2) {
                    streamGroups.get("lv1").add(new StockID(stock));
                } else if (usLevel == 3) {
                    streamGroups.get("lv2").add(new StockID(stock));
                } else if (usLevel == 6) {
                    streamGroups.get("usReference").add(new StockID(stock));
                } else {
                    streamGroups.get("delay").add(new StockID(stock));
                }
            } else if (stock.isHSStock()) {
                if (hsLevel == 2) {
                    streamGroups.get("lv1").add(new StockID(stock));
                } else if (hsLevel == 3) {
                    streamGroups.get("lv2").add(new StockID(stock));
                } else {
                    streamGroups.get("delay").add(new StockID(stock));
                }
            } else if (stock.isUSStockOpt()) {
                if (optionLevel == 2) {
                    streamGroups.get("option").add(new StockID(stock));
                }
            }
        }
    }

    /**
     * An empty group opens nothing; otherwise both its realtime and its time-sharing subscriptions
     * are opened.
     */
    private void subscribeGroup(long delay, KeyValuePair<String, CopyOnWriteArrayList<StockID>> entry) {
        if (entry.value.isEmpty()) {
            return;
        }
        subscribeRealtimeGroup(entry, delay);
        subscribeMultiStreamGroup(entry, delay);
    }

    /**
     * OTC funds use the fund loader and store results as fund time-sharing. Every other group
     * watches a time-sharing stream at the group's level, with a refresh frequency of 0 for level
     * 1 (bmp) and the global trend frequency otherwise. The delay holds back each emission by the
     * given milliseconds.
     */
    void subscribeMultiStreamGroup(KeyValuePair<String, CopyOnWriteArrayList<StockID>> entry, long delay) {
        Disposable disposable;
        if (TextUtils.equals(entry.key, "otc_fund")) {
            List<String> list = CollectionUtils.mapToList(entry.value, StockID::getSymbol);
            disposable = new OptLoader()
                    .queryFundTimeSharing(new FundTimeSharingRequest(list, 4))
                    .delay(delay, TimeUnit.MILLISECONDS)
                    .filter(BaseResponse::isSuccess)// 结果是否成功
                    .doOnNext(baseResponse -> {
                        //存值
                        SingleManager.getOptStockManager().setFundTimeSharing(((FundTimeSharingResponse) baseResponse.getData()).list);
                    })
                    .subscribe(baseResponse -> {
                        // Fund data has no model stream, so the listener is notified with null
                        // after the data has been stored.
                        listener.onModelStream(null);
                    }, throwable -> {
                        Logger2.exception("OptStockQuoteHelp", throwable);
                    });
        } else {
            int level = getLevelForGroup(entry.key);
            QuoteManager manager = QuoteModelHelper.getQuoteManager();
            MultipleTimeSharingStream stream = QuoteManager.buildMultipleTimeSharingStream(entry.value, 1, level);
            int refreshFreq = level == 1 ? 0 : GlobalSettingManager.getInstance().getTrendFreq();
            disposable = manager.beginWatchStream(stream, refreshFreq)
                    .delay(delay, TimeUnit.MILLISECONDS)
                    .filter(DomainModelStream::isSuccessed)// 结果是否成功
                    .doOnNext(mulStream -> {
                        //存值
                        SingleManager.getOptStockManager().setTimeSharingData(mulStream.getDataInfos());
                    })
                    .subscribe(mulStream -> {
                        dispatchMultiStream(mulStream);
                    }, throwable -> {
                        Logger2.error("OptStockQuoteHelp", throwable.toString());
                    });
        }
        subscriptions.add(disposable);
    }

    /**
     * Maps a group name to the quote level its streams request, for example "lv2" gives 3. The
     * delay and otc_fund groups, and any unknown name, fall through to 0; option and usIndex
     * return the levels given by the caller.
     */
    int getLevelForGroup(String group) {
        switch (group) {
            case "lv1":
                return 2;
            case "lv2":
                return 3;
            case "bmp":
                return 1;
            case "option":
                return optionLevel;
            case "usIndex":
                return usIndexLevel;
            case "usNational":
                return 5;
            case "usReference":
                return 6;
        }
        return 0;
    }

    /**
     * cancelPendingRefresh runs first in every call, so old subscriptions are dropped before new
     * ones are opened. The delay is 1000 ms only when something was cancelled and fromCache is
     * true; for example, three live subscriptions with fromCache true give !true || !true, which
     * is false, so 1000. Every other case gives 0.
     */
    protected synchronized void attachListener(ModelStreamListener listener, boolean fromCache) {
        if (listener == null) {
            return;
        }
        this.listener = listener;
        final long delay = !cancelPendingRefresh() || !fromCache ? 0 : 1000;
        StockUtilsKt.forEachEntry(streamGroups, entry -> {
            subscribeGroup(delay, entry);
        });
    }

    public int getHsLevel() {
        return hsLevel;
    }

    public int getUsLevel() {
        return usLevel;
    }

    /**
     * Drops the listener and cancels every group subscription; attachListener must be called again
     * to resume.
     */
    public synchronized void detachListener() {
        listener = null;
        cancelPendingRefresh();
    }

    /**
     * OTC funds poll the fund quote loader. Level 1 (bmp) makes a single requestStream call and
     * updates through refreshAndDispatch. Level 3 (lv2) asks for push unless the feature strategy
     * disables lv2 push, in which case the period is 0. Any other level asks for push and the long
     * period when the level is at least 2, else no push and the short period. For example, the
     * delay group at level 0 polls every shortTimeout, and usNational at level 5 gets push with
     * longTimeout.
     */
    void subscribeRealtimeGroup(KeyValuePair<String, CopyOnWriteArrayList<StockID>> entry, long delay) {
        Disposable disposable;
        if (TextUtils.equals(entry.key, "otc_fund")) {
            List<String> list = CollectionUtils.mapToList(entry.value, StockID::getSymbol);
            disposable = new OptLoader()
                    .subsribeQuoteForFund(new FundQuoteRequest(list))
                    .delay(delay, TimeUnit.MILLISECONDS)
                    .filter(BaseResponse::isSuccess)// 结果是否成功
                    .doOnNext(baseResponse -> {
                        //存值
                        SingleManager.getOptStockManager().setFundQuotes(((FundQuoteResponse) baseResponse.getData()).list);
                    }).subscribe(baseResponse -> {
                        listener.onModelStream(null);
                    }, throwable -> {
                        Logger2.exception("OptStockQuoteHelp", throwable);
                    });
        } else {
            int level = getLevelForGroup(entry.key);
            if (level == 1) {
                disposable = QuoteModelHelper.getQuoteManager()
                        .requestStream(QuoteManager.buildRealtimeStream(entry.value, 1, false, level))
                        .delay(delay, TimeUnit.MILLISECONDS)
                        .filter(DomainModelStream::isDataSource)// 排除静态数据
                        .filter(DomainModelStream::isSuccessed)// 结果是否成功
                        .subscribe(stream -> {
                            refreshAndDispatch(stream);
                        }, throwable -> {
                            Logger2.error("OptStockQuoteHelp", throwable.toString());
                        });
            } else if (level == 3) {
                QuoteManager manager = QuoteModelHelper.getQuoteManager();
                // Push is requested only when lv2 push is not disabled, and the watch period
                // follows the same switch.
                RealtimeStream stream = QuoteManager.buildRealtimeStream(entry.value, 1, !SingleManager.getFeatureStrategy().isLv2PushDisabled(), level);
                int period = !SingleManager.getFeatureStrategy().isLv2PushDisabled() ? longTimeout : 0;
                disposable = manager
                        .beginWatchStream(stream, period)
                        .delay(delay, TimeUnit.MILLISECONDS)
                        .filter(DomainModelStream::isDataSource)// 排除静态数据
                        .filter(DomainModelStream::isSuccessed)// 结果是否成功
                        .doOnNext(stream2 -> {
                            refreshRealtime(stream2);
                        })
                        .subscribe(stream3 -> {
                            dispatchRealtimeStream(stream3);
                        }, throwable -> {
                            Logger2.error("OptStockQuoteHelp", throwable.toString());
                        });
            } else {
                QuoteManager manager = QuoteModelHelper.getQuoteManager();
                RealtimeStream stream = QuoteManager.buildRealtimeStream(entry.value, 1, level >= 2, level);
                int period = level >= 2 ? longTimeout : shortTimeout;
                disposable = manager
                        .beginWatchStream(stream, period)
                        .delay(delay, TimeUnit.MILLISECONDS)
                        .filter(DomainModelStream::isDataSource)// 排除静态数据
                        .filter(DomainModelStream::isSuccessed)// 结果是否成功
                        .doOnNext(stream2 -> {
                            refreshAfterRealtime(stream2);
                        })
                        .subscribe(stream3 -> {
                            dispatchRealtimeResult(stream3);
                        }, throwable -> {
                            Logger2.error("OptStockQuoteHelp", throwable.toString());
                        });
            }
        }
        subscriptions.add(disposable);
    }

    /**
     * Replaces the levels, cancels all subscriptions and empties every group before regrouping, so
     * no stale IDs survive. It opens no subscriptions itself; refreshTask follows it with
     * attachListener to do that.
     */
    protected synchronized void reloadStocks(List<Stock> optStocks, int hkLevel, int usLevel, int hsLevel, int optionLevel, int usIndexLevel) {
        this.hkLevel = hkLevel;
        this.usLevel = usLevel;
        this.hsLevel = hsLevel;
        this.optionLevel = optionLevel;
        this.usIndexLevel = usIndexLevel;
        cancelPendingRefresh();
        StockUtilsKt.forEachEntry(streamGroups, entry -> entry.value.clear());
        // With an empty list the groups stay empty and stocks is cleared, so refreshTask returns
        // early.
        if (ObjectUtil.isEmptyCollection(optStocks)) {
            this.stocks = null;
            return;
        }
        GreyStockManager.getInstance().runWhenReady(() -> reclassifyStocks(optStocks));
    }

    public int getOptionLevel() {
        return optionLevel;
    }

    public int getHkLevel() {
        return hkLevel;
    }

    /**
     * Returns true only when there were subscriptions to cancel; attachListener uses this to
     * choose its delay. CompositeDisposable.clear disposes the members but leaves the container
     * usable for new ones.
     */
    private synchronized boolean cancelPendingRefresh() {
        if (subscriptions.size() > 0) {
            subscriptions.clear();
            return true;
        }
        return false;
    }

    /**
     * Stores the quotes in the opt-stock manager, passing whether a listener is attached; the
     * returned pair drives scheduleRefresh before the listener is notified.
     */
    private void refreshAndDispatch(RealtimeStream stream) {
        KeyValuePair<Boolean, Boolean> onlineResult = SingleManager.getOptStockManager()
                .requestQuotes(stream.getInfos(), stream.isPushSource(), stream.getQuoteLevel(), listener != null);
        scheduleRefresh(onlineResult);
        listener.onModelStream(stream);
    }

    private void dispatchRealtimeStream(RealtimeStream stream) {
        listener.onModelStream(stream);
    }

    private void dispatchRealtimeResult(RealtimeStream stream) {
        listener.onModelStream(stream);
    }

    private void dispatchMultiStream(MultipleTimeSharingStream stream) {
        listener.onModelStream(stream);
    }

    /**
     * Runs in doOnNext, so the quotes are stored and any refresh is scheduled before
     * dispatchRealtimeStream notifies the listener.
     */
    private void refreshRealtime(RealtimeStream stream) {
        KeyValuePair<Boolean, Boolean> onlineResult = SingleManager.getOptStockManager()
                .requestQuotes(stream.getInfos(), stream.isPushSource(), stream.getQuoteLevel(), listener != null);
        scheduleRefresh(onlineResult);
    }

    private void refreshAfterRealtime(RealtimeStream stream) {
        KeyValuePair<Boolean, Boolean> onlineResult = SingleManager.getOptStockManager()
                .requestQuotes(stream.getInfos(), stream.isPushSource(), stream.getQuoteLevel(), listener != null);
        scheduleRefresh(onlineResult);
    }

    /**
     * Key true cancels any posted refresh and runs it now on the current thread. Otherwise value
     * true cancels and reposts it for 1000 ms later, so a burst of such updates yields one refresh
     * one second after the last. When both are false nothing is scheduled.
     */
    private void scheduleRefresh(KeyValuePair<Boolean, Boolean> onlineResult) {
        if (onlineResult.key) {
            SingleManager.getHandlerTools().removeCallbacks(refreshTask);
            refreshTask.run();
        } else if (onlineResult.value) {
            SingleManager.getHandlerTools().removeCallbacks(refreshTask);
            SingleManager.getHandlerTools().postDelayed(refreshTask, 1000);
        }
    }
}
