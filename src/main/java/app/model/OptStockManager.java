/*
 * Keeps the user's watchlist (numbered groups of stocks) in memory, saves it as a JSON file per
 * user id, and syncs it with a server through OptLoader, using a version number and a changed
 * flag. The constructor sets up a change emitter and then runs initStocks on a pool thread, which
 * loads the file, listens for user events, and either uploads local edits or downloads the server
 * copy. Edits set optState.changed and usually call uploadStocksToNet; notifyChanged feeds a 500
 * ms throttle that posts OptStockChangedEvent on the Rx bus. The refreshing and uploadPending
 * flags keep downloads and uploads from overlapping. OptStockQuoteHelp helpers push quote streams
 * to listeners, and quote lookups go to a QuoteDataSource.
 */
package app.model;

import event.OptStockChangedEvent;
import android.util.Log;
import android.util.SparseArray;

import com.yx.basic.R;
import com.yx.basic.base.BaseApplication;
import com.yx.basic.common.AppGlobal;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.UserManager;
import com.yx.basic.common.UserInfo;
import com.yx.basic.common.rx.RetryHandler;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.optstock.api.OptGetResponse;
import com.yx.basic.model.optstock.api.OptLoader;
import com.yx.basic.model.optstock.api.OptSetRequest;
import com.yx.basic.model.optstock.api.OptSetResponse;
import com.yx.basic.model.optstock.api.response.FundQuoteResponse;
import com.yx.basic.model.optstock.api.response.FundTimeSharingResponse;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.model.quote.data.TrendData;

import app.util.FileUtil;
import app.util.ObjectUtil;
import app.util.PrefsHolder;
import app.util.StockUtilsKt;

import app.setting.GlobalSettingManager;

import app.feature2.TradeFeature;
import app.feature2.TradePermissions;

import io.reactivex.rxjava3.schedulers.Schedulers;

import io.reactivex.rxjava3.disposables.Disposable;

import lifecycle.Destroyable;

import com.fentalor.stock.bean.KeyValuePair;
import model.StockTypeInfo;

import quotedata.QuoteDataSource;
import quotedata.QuoteState;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * As a Destroyable, destroy ends the user-event subscription and queues one last save. Most public
 * methods synchronize on this instance, so optState is read and changed under that monitor.
 */
public class OptStockManager implements Destroyable {
    private final static String TAG = "OptStockManager";
    /**
     * Server response codes. On upload, the conflict code starts a fresh download. On download,
     * the reset code zeroes the version and re-uploads, and the upload-required code re-uploads
     * only if local edits exist.
     */
    private static int CODE_VERSION_RESET = 806907;
    private static int CODE_VERSION_CONFLICT = 806901;
    private static int CODE_UPLOAD_REQUIRED = 806916;
    private OptLoader loader = new OptLoader();
    /**
     * Set when refreshFromNet starts a download or when emitUploadRequest starts an upload. The
     * response and error handlers clear it. While it is set, refreshFromNet returns at once and
     * uploadStocksToNet only sets uploadPending.
     */
    private volatile boolean refreshing;
    /**
     * A change was made while a download or upload ran: it goes up once the upload has answered.
     */
    private volatile boolean uploadPending;
    /**
     * Null until initStocks assigns it on the pool thread. containsStock, getGroup, isSortFlagOn
     * and saveToFiles give false or null while it is null, and setSortFlag parks its value in
     * pendingSortFlag instead.
     */
    private StockGroupManager optState;
    private volatile Disposable busDisposable;
    private OptStockQuoteHelp trendHelper;
    private OptStockQuoteHelp fundHelper;
    private volatile ModelStreamListener listener;
    /**
     * Assigned during the constructor: Observable.create runs setEmitter on the subscribing thread
     * because no scheduler is given, so it exists before initStocks calls notifyChanged.
     */
    private ObservableEmitter emitter;
    private QuoteDataSource quoteSource = new QuoteDataSource();
    private OptStockQuoteHelp optQuoteHelper;
    /**
     * Receives the group 0 quote stream through notifyListeners. The copy-on-write list lets that
     * loop run while other threads add or remove callbacks.
     */
    private CopyOnWriteArrayList<ModelStreamListener> listeners = new CopyOnWriteArrayList<>();
    private volatile ModelStreamListener pushListener;
    private volatile Disposable saveDisposable;
    private volatile Disposable syncDisposable;
    /**
     * -1 means no pending value. Otherwise it holds 0 or 1 from setSortFlag, called before
     * optState existed. readFromFiles uses it in place of the file's sortflag, marks the state
     * changed, and resets it to -1.
     */
    private volatile int pendingSortFlag = -1;

    /**
     * The emitter is created first so that notifyChanged has a target when the background
     * initStocks finishes.
     */
    public OptStockManager() {
        subscribeEmitter();
        SingleManager.getThreadPool().execute(this::initInBackground);
    }

    /**
     * Relays trendHelper's stream to the single callback from setListener; streams arriving while
     * it is null are dropped.
     */
    private void pushStreamToListener(DomainModelStream stream) {
        if (listener != null) {
            listener.onModelStream(stream);
        }
    }

    /**
     * Error consumer for the change-event stream in subscribeEmitter; it only logs, so a failure
     * there ends that stream without crashing.
     */
    private static void logUploadError(Throwable e) throws Throwable {
        Logger2.error("OptStockManager", e);
    }

    /**
     * Posts one OptStockChangedEvent per value reaching the end of that stream; the value itself is
     * ignored.
     */
    private static void postInitEvent(Object o) throws Throwable {
        SingleManager.getRxBus().post(new OptStockChangedEvent(OptStockManager.class.getName()));
    }

    /**
     * Connects fundHelper's output to pushListener; auto is passed on to the helper unchanged.
     */
    private void dispatchFundStream(boolean auto) {
        if (fundHelper != null) {
            fundHelper.attachListener(this::pushStreamToPushListener, auto);
        }
    }

    /**
     * Fans the group 0 quote stream out to every registered listener in insertion order.
     */
    private void notifyListeners(DomainModelStream stream) {
        for (ModelStreamListener listener : listeners) {
            listener.onModelStream(stream);
        }
    }

    /**
     * Same as setPushListener with auto set to true.
     */
    public void attachListener(ModelStreamListener pushListener) {
        setPushListener(pushListener, true);
    }

    /**
     * Adds a separator only when missing. For example, filesDir "files" and uid 42 give
     * "files/42.opt". Callers pass 0 for visitors, so all visitor data shares "0.opt".
     */
    private String getLocalFilePath(long xUid) {
        String dir = AppGlobal.filesDir;
        if (!dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        return dir + xUid + ".opt";
    }

    /**
     * updatePositions takes the caller's group order, then the change is queued for upload and
     * announced.
     */
    public synchronized void setGroups(List<StockGroup> groups) {
        optState.updatePositions(groups);
        optState.changed = true;
        uploadStocksToNet();
        notifyChanged();
    }

    /**
     * The request carries the current version and sortFlag. Six fixed groups are filled from group
     * 0's stocks, each tagged with its index in that list. Visible groups are then added in order:
     * ids 4, 5 and 9 with a name only, other ids below 11 as the prefilled fixed group, and ids 11
     * and up with their own stocks at positions 0..n-1 and no type fields.
     */
    private OptSetRequest buildUploadRequest() {
        OptSetRequest data = new OptSetRequest(optState.version, optState.sortFlag);
        synchronized (this) {
            List<StockGroup> groups = optState.getVisibleGroups();
            List<Stock> stocks = optState.getGroup(0).getStockList();
            // Reversed the same way getStocks orders its result, so uploaded positions follow the
            // displayed order.
            Collections.reverse(stocks);
            // 固定分组：全部、港股、美股、沪深、美股期权、基金
            SparseArray<OptSetRequest.GroupBean> specialGroup = new SparseArray<>();
            specialGroup.put(0, new OptSetRequest.GroupBean(0, BaseApplication.getContext().getString(R.string.basic_all)));
            specialGroup.put(1, new OptSetRequest.GroupBean(1, BaseApplication.getContext().getString(R.string.basic_hk_stock)));
            specialGroup.put(2, new OptSetRequest.GroupBean(2, BaseApplication.getContext().getString(R.string.basic_us_stock)));
            specialGroup.put(3, new OptSetRequest.GroupBean(3, BaseApplication.getContext().getString(R.string.basic_hs_stock)));
            specialGroup.put(6, new OptSetRequest.GroupBean(6, BaseApplication.getContext().getString(R.string.basic_us_option)));
            specialGroup.put(8, new OptSetRequest.GroupBean(8, BaseApplication.getContext().getString(R.string.basic_fund)));

            for (int i = 0; i < stocks.size(); i++) {
                Stock stock = stocks.get(i);
                // Market groups keep the overall index, so positions there can have gaps. For
                // example, list [HK A, US B]: group 1 gets A at 0, and group 2 gets B at 1.
                float position = i;
                specialGroup.get(0).list.add(new OptSetRequest.GroupBean.StockBean(stock.getMarket(), stock.getCode(), position, stock.getType1(), stock.getType2(), stock.getType3()));
                // A stock matching no market test goes only into group 0. An OTC fund goes into
                // group 8 even if it would also match a market.
                if (stock.isOtcFundStock()) {
                    specialGroup.get(8).list.add(new OptSetRequest.GroupBean.StockBean(stock.getMarket(), stock.getCode(), position, stock.getType1(), stock.getType2(), stock.getType3()));
                } else if (stock.isHKStock()) {
                    specialGroup.get(1).list.add(new OptSetRequest.GroupBean.StockBean(stock.getMarket(), stock.getCode(), position, stock.getType1(), stock.getType2(), stock.getType3()));
                } else if (stock.isUSStock()) {
                    specialGroup.get(2).list.add(new OptSetRequest.GroupBean.StockBean(stock.getMarket(), stock.getCode(), position, stock.getType1(), stock.getType2(), stock.getType3()));
                } else if (stock.isUSStockOpt()) {
                    // US options are counted in the US stock group as well as in the options
                    // group.
                    specialGroup.get(2).list.add(new OptSetRequest.GroupBean.StockBean(stock.getMarket(), stock.getCode(), position, stock.getType1(), stock.getType2(), stock.getType3()));
                    specialGroup.get(6).list.add(new OptSetRequest.GroupBean.StockBean(stock.getMarket(), stock.getCode(), position, stock.getType1(), stock.getType2(), stock.getType3()));
                } else if (stock.isHSStock()) {
                    specialGroup.get(3).list.add(new OptSetRequest.GroupBean.StockBean(stock.getMarket(), stock.getCode(), position, stock.getType1(), stock.getType2(), stock.getType3()));
                }
            }

            for (StockGroup subgroups : groups) {
                OptSetRequest.GroupBean gb;
                if (subgroups.getGroupId() == 5 || subgroups.getGroupId() == 4 || subgroups.getGroupId() == 9) {
                    gb = new OptSetRequest.GroupBean(subgroups.getGroupId(), subgroups.getName());
                } else if (subgroups.getGroupId() < 11) {
                    // Ids below 11 without a fixed entry, such as 7 or 10, get null from the
                    // SparseArray and are skipped below.
                    gb = specialGroup.get(subgroups.getGroupId());
                } else {
                    gb = new OptSetRequest.GroupBean(subgroups.getGroupId(), subgroups.getName());
                    List<Stock> stockList = subgroups.getStockList();
                    Collections.reverse(stockList);
                    for (int i = 0; i < stockList.size(); i++) {
                        gb.list.add(new OptSetRequest.GroupBean.StockBean(stockList.get(i).getMarket(), stockList.get(i).getCode(), i));
                    }
                }
                if (gb != null) {
                    data.group.add(gb);
                }
            }
            return data;
        }
    }

    /**
     * Each notifyChanged value enters this stream. throttleLast emits only the last value of each
     * 500 ms window. For example, three edits within 200 ms post a single OptStockChangedEvent.
     */
    private void subscribeEmitter() {
        Observable.create(this::setEmitter)
                .throttleLast(500L, TimeUnit.MILLISECONDS).subscribe(OptStockManager::postInitEvent, OptStockManager::logUploadError);
    }

    /**
     * The user-event subscription is cancelled right away; the final save goes through
     * scheduleSave.
     */
    @Override
    public void destroy() {
        cancelDisposable(busDisposable);
        // Scheduled from an IO thread: SingleManager calls this under its own lock, while a thread
        // that holds this manager's lock may be waiting for SingleManager's.
        Schedulers.io().scheduleDirect(this::scheduleSave);
    }

    /**
     * Detaches the old helper before replacing it, so a stale helper stops pushing to listeners.
     * The new helper gets group 0's feature-filtered stocks, the user's market quote permissions
     * and the global delay and resend frequencies. It is attached with auto false, and only if any
     * listener is registered.
     */
    private synchronized void rebuildQuoteHelper() {
        if (optQuoteHelper != null) {
            optQuoteHelper.detachListener();
        }
        optQuoteHelper = new OptStockQuoteHelp(getStocks(0),
                SingleManager.getUserInfo().getHKQuotePermission(),
                SingleManager.getUserInfo().getUSQuotePermission(),
                SingleManager.getUserInfo().getHSQuotePermission(),
                SingleManager.getUserInfo().getUSOQuotePermission(),
                SingleManager.getUserInfo().getUSIndexQuotePermission(),
                GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq(),
                GlobalSettingManager.getInstance().getQuotesResendFreq());
        if (listeners.size() > 0) {
            dispatchOptQuoteStream(false);
        }
    }

    /**
     * Runs at construction and again whenever a user event brings a different uid that is not a
     * first login.
     */
    private synchronized void initStocks() {
        Logger2.info(TAG, "init");
        // Stops any running upload or download and clears refreshing, so the previous user's sync
        // cannot block or overwrite the new one.
        cancelDisposable(syncDisposable);
        refreshing = false;
        // Writes the current state first (a no-op when optState is null), so on a user switch the
        // old user's file is saved before the new one is read.
        saveToFiles(true);
        optState = readFromFiles(true);
        Logger2.info(TAG, "init xuid:" + optState.xUid);
        UserInfo info = SingleManager.getUserInfo();
        // A visitor list still holding uid 0 takes the device's uid when nobody is logged in but a
        // uid exists. It is then saved, and later downloads and uploads, which require a non-zero
        // uid, can proceed.
        if (optState.visitor && optState.xUid == 0 && !info.isLogin() && info.getXUid() != 0) {
            optState.xUid = info.getXUid();
            scheduleSave();
        }

        // Cancels the earlier subscription before subscribing again, so re-entering initStocks
        // from onNext does not stack handlers.
        cancelDisposable(busDisposable);
        SingleManager.getRxBus().toObservable(UserManager.UserEvent.class).observeOn(Schedulers.io()).subscribe(new RxObserver<UserManager.UserEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                busDisposable = d;
            }

            @Override
            public void onNext(UserManager.UserEvent event) {
                if (optState == null) {
                    return;
                }

                Logger2.info(TAG, "UserInfo Update!");
                UserInfo userInfo = event.getUser();
                if (optState.xUid != userInfo.getXUid()) {//账户id不同
                    // On a first login the visitor's current list becomes the new account's list.
                    // A version of 0 and a changed state force an upload rather than a download.
                    if (userInfo.isFirstLogin()) {
                        optState.changed = true;
                        optState.version = 0;
                        optState.xUid = userInfo.getXUid();
                        optState.visitor = false;
                        uploadStocksToNet();
                        refreshFundHelper();
                        refreshOptQuoteHelper(false);
                        notifyChanged();
                    } else {
                        // Any other account change reloads everything from that account's file and
                        // the server.
                        initStocks();
                    }
                } else if (userInfo.getHKQuotePermission() != optQuoteHelper.getHkLevel()
                        || userInfo.getUSQuotePermission() != optQuoteHelper.getUsLevel()
                        || userInfo.getHSQuotePermission() != optQuoteHelper.getHsLevel()
                        || userInfo.getUSOQuotePermission() != optQuoteHelper.getOptionLevel()) {
                    // 行情权限变化时刷新
                    refreshFundHelper();
                    refreshOptQuoteHelper(false);
                }
            }
        });
        // Unsent local edits win over the server copy; otherwise the server copy is fetched.
        if (optState.changed) {
            uploadStocksToNet();
        } else {
            refreshFromNet();
        }
        rebuildQuoteHelper();
        initLaunchStocks();
        notifyChanged();
    }

    private static void logSaveError(Throwable e) throws Throwable {
        Logger2.info(TAG, "save optstock failed, " + e.toString());
    }

    /**
     * Returns true only when it actually disposed a live subscription; null and already-disposed
     * inputs return false.
     */
    private boolean cancelDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    /**
     * Disposes the previous save before starting another. The file is written by emitSave as soon
     * as the subscription starts on an io thread, and debounce only holds back the logged result
     * for one second. The source never completes, so doFinally clears saveDisposable when the next
     * call disposes it.
     */
    private synchronized void scheduleSave() {
        cancelDisposable(saveDisposable);
        saveDisposable = Observable.create(this::emitSave).debounce(1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .doFinally(this::clearSaveDisposable).subscribe(OptStockManager::logSaveResult, OptStockManager::logSaveError);
    }

    private static void logSaveResult(Boolean result) throws Throwable {
        if (result) {
            Logger2.info(TAG, "save optstock successed!");
        } else {
            Logger2.info(TAG, "save optstock failed!");
        }
    }

    private void clearSaveDisposable() throws Throwable {
        saveDisposable = null;
    }

    /**
     * Stores the emitter that notifyChanged pushes into.
     */
    private void setEmitter(ObservableEmitter emitter) throws Throwable {
        this.emitter = emitter;
    }

    /**
     * Runs the synchronous file write and emits its success flag for logSaveResult.
     */
    private void emitSave(ObservableEmitter<Boolean> emitter) throws Throwable {
        emitter.onNext(saveToFiles(true));
    }

    /**
     * Unlike rebuildQuoteHelper, this keeps an existing helper and calls reloadStocks with fresh
     * stocks and permissions, without the frequency settings. auto is passed on to
     * dispatchOptQuoteStream.
     */
    private synchronized void refreshOptQuoteHelper(boolean auto) {
        Log.d(TAG, "setOptQuoteHelp: " + auto);
        if (optQuoteHelper == null) {
            optQuoteHelper = new OptStockQuoteHelp(getStocks(0),
                    SingleManager.getUserInfo().getHKQuotePermission(), SingleManager.getUserInfo().getUSQuotePermission(),
                    SingleManager.getUserInfo().getHSQuotePermission(), SingleManager.getUserInfo().getUSOQuotePermission(),
                    SingleManager.getUserInfo().getUSIndexQuotePermission(),
                    GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq(),
                    GlobalSettingManager.getInstance().getQuotesResendFreq());
        } else {
            optQuoteHelper.reloadStocks(getStocks(0),
                    SingleManager.getUserInfo().getHKQuotePermission(), SingleManager.getUserInfo().getUSQuotePermission(),
                    SingleManager.getUserInfo().getHSQuotePermission(), SingleManager.getUserInfo().getUSOQuotePermission(),
                    SingleManager.getUserInfo().getUSIndexQuotePermission());
        }
        if (listeners.size() > 0) {
            dispatchOptQuoteStream(auto);
        }
    }

    /**
     * 加载组页面的数据，读原来的数据
     */
    private synchronized StockGroupManager readFromFiles(boolean tryAgain) {
        // Reads the visitor file (uid 0) or the logged-in user's file. A missing or malformed
        // file, or a uid mismatch, goes to the catch block, which tries once more and then falls
        // back to an empty manager. That fallback has version 0, the current uid, visitor set to
        // not logged in, and changed set only if a sort flag was pending.
        Logger2.info(TAG, "readFormFiles:" + tryAgain);
        UserInfo info = SingleManager.getUserInfo();
        final long localUid = info.getXUid();
        StockGroupManager mgr = new StockGroupManager();
        List<StockGroup> groups = new ArrayList<>();
        try {
            String name = getLocalFilePath(info.isVisitor() ? 0 : localUid);
            String content = FileUtil.readFile(name);
            Logger2.warn(TAG, "local optStock " + content);
            JSONObject obj = new JSONObject(content);
            mgr.xUid = obj.getLong("xUid");
            mgr.visitor = obj.getBoolean("visitor");
            // A non-visitor file for another uid is deleted and treated as unreadable. For
            // example, the logged-in uid is 7 but the file holds 9: the file is removed, the retry
            // reads the same path again, and a second failure ends in the defaults below.
            if (!mgr.visitor && localUid != mgr.xUid) {
                FileUtil.deleteFile(name);
                Logger2.warn(TAG, "readFormFiles, xUid is error");
                throw new IllegalArgumentException("xUid is error");
            }
            mgr.version = obj.getInt("version");
            // A sort flag set before optState existed takes priority over the file and marks the
            // state changed, so it is uploaded.
            if (pendingSortFlag == -1) {
                mgr.changed = obj.getBoolean("change");
                mgr.sortFlag = obj.optInt("sortflag", 0);
            } else {
                // 设置后还未保存，先临时刷新
                mgr.changed = true;
                mgr.sortFlag = pendingSortFlag;
                pendingSortFlag = -1;
            }
            if (obj.has("stocksCache")) {
                JSONArray array = obj.getJSONArray("stocksCache");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject cache = array.getJSONObject(i);
                    Stock stock = Stock.newStock(cache.getString("market"), cache.getString("code"));
                    stock.setName(cache.getString("name"));
                    stock.setPinyin(cache.getString("pinyin"));
                    stock.setType1(cache.getInt("type1"));
                    stock.setType2(cache.getInt("type2"));
                    stock.setType3(cache.getInt("type3"));
                }
            }
            JSONArray ja = obj.getJSONArray("groups");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jb = ja.getJSONObject(i);
                StockGroup group = new StockGroup(jb.getInt("gid"), jb.getString("gname"));
                group.setPosition(i);
                Map<String, StockTypeInfo> stocks = group.getStockMap();
                JSONArray jc = jb.getJSONArray("stocks");
                // Without a sortflag key, group 0 is left out of the list handed to resetGroups.
                // Every other group is always kept.
                if (obj.has("sortflag") || group.getGroupId() != 0) {
                    for (int k = 0; k < jc.length(); k++) {
                        JSONObject stock = jc.getJSONObject(k);
                        final String id = stock.getString("id");
                        Stock target = Stock.newStock(id);
                        stocks.put(id, StockUtilsKt.extractTypes(target));
                    }
                    groups.add(group);
                }
            }
            Logger2.info(TAG, "readFormFiles finished");
        } catch (Throwable e) {
            Logger2.warn(TAG, e.getMessage());
            // Only one retry: the nested call passes false, so a second failure takes the default
            // branch instead of recursing further.
            if (tryAgain) {
                return readFromFiles(false);
            } else {
                mgr.version = 0;
                if (pendingSortFlag != -1) {
                    mgr.changed = true;
                    mgr.sortFlag = pendingSortFlag;
                    pendingSortFlag = -1;
                }
                mgr.xUid = info.getXUid();
                mgr.visitor = !info.isLogin();
            }
        }

        mgr.resetGroups(groups);
        return mgr;
    }

    public synchronized boolean containsStock(int groupId, String id) {
        if (optState == null) {
            return false;
        }
        StockGroup g = optState.getGroup(groupId);
        return g != null && g.containsStock(id);
    }

    /**
     * Saves to the visitor file when visitor is set, otherwise to the uid's file. Any exception
     * triggers one retry with tryAgain false, and a second failure returns false.
     */
    private synchronized boolean saveToFiles(boolean tryAgain) {
        if (optState == null) {
            return false;
        }
        Logger2.info(TAG, "saveToFiles:" + tryAgain);
        try {
            // Collects each distinct stock id across all groups once, keyed by id, for the
            // stocksCache array.
            Map<String, Stock> targets = new HashMap<>(256);
            JSONObject root = new JSONObject();
            root.put("version", optState.version);
            root.put("change", optState.changed);
            root.put("xUid", optState.xUid);
            root.put("visitor", optState.visitor);
            root.put("sortflag", optState.sortFlag);
            JSONArray jg = new JSONArray();

            for (StockGroup group : optState.getGroupsSorted()) {
                JSONObject jo = new JSONObject();
                jo.put("gid", group.getGroupId());
                jo.put("gname", group.getName());
                Map<String, StockTypeInfo> stocks = group.getStockMap();
                JSONArray js = new JSONArray();
                // Groups 4 and 5 are written with empty stock arrays. After a download, their
                // stocks come from the in-memory state instead.
                if (group.getGroupId() != 4 && group.getGroupId() != 5) {
                    for (Map.Entry<String, StockTypeInfo> entry : stocks.entrySet()) {
                        JSONObject stock = new JSONObject();
                        stock.put("id", entry.getKey());
                        Stock target = Stock.newStock(entry.getKey());
                        target.setType1(entry.getValue().getType1());
                        target.setType2(entry.getValue().getType2());
                        target.setType3(entry.getValue().getType3());
                        targets.put(target.getId(), target);
                        js.put(stock);
                    }
                }
                jo.put("stocks", js);
                jg.put(jo);
            }
            root.put("groups", jg);
            if (targets.size() > 0) {
                JSONArray stocks = new JSONArray();
                for (Map.Entry<String, Stock> entry : targets.entrySet()) {
                    Stock stock = entry.getValue();
                    JSONObject cache = new JSONObject();
                    cache.put("market", stock.getMarket());
                    cache.put("code", stock.getCode());
                    // Null names and pinyin are stored as empty strings, so readFromFiles'
                    // getString calls find a value.
                    cache.put("name", stock.getName() == null ? "" : stock.getName());
                    cache.put("pinyin", stock.getPinyin() == null ? "" : stock.getPinyin());
                    cache.put("type1", stock.getType1());
                    cache.put("type2", stock.getType2());
                    cache.put("type3", stock.getType3());
                    stocks.put(cache);
                }
                root.put("stocksCache", stocks);
            }
            FileUtil.writeFile(root.toString(), getLocalFilePath(optState.visitor ? 0 : optState.xUid));
            Logger2.info(TAG, "saveToFiles finished");
            return true;
        } catch (Throwable e) {
            Logger2.warn(TAG, e.getMessage());
            if (tryAgain) {
                return saveToFiles(false);
            }
            return false;
        }
    }

    /**
     * Returns while a download or upload is running (the change goes up after the upload's answer),
     * and when nothing is marked changed. changed is cleared only by a successful response or a
     * fresh download.
     */
    private synchronized void uploadStocksToNet() {
        if (refreshing) {
            uploadPending = true;
            return;
        }
        if (!optState.changed) {
            // 数据没有改动，无需上传
            return;
        }
        Logger2.info(TAG, "uploadStocksToNet");
        // Disposes an earlier upload still waiting in its debounce window, so only the latest
        // request is sent.
        cancelDisposable(syncDisposable);
        optState.changed = true;
        // emitUploadRequest runs on an io thread at subscription and builds the request at once.
        // After a 2 s debounce the request is sent. On error, retryWhen with RetryHandler may
        // resubscribe, which runs emitUploadRequest again. Edits made during the debounce are not
        // in this request; they set uploadPending and go up after the answer.
        syncDisposable = Observable.create(this::emitUploadRequest).debounce(2L, TimeUnit.SECONDS).flatMap(this::setStocksToNet)
                .subscribeOn(Schedulers.io()).retryWhen(new RetryHandler(3, 500))
                .subscribe(this::onUploadResponse, this::onUploadError);
    }

    private ObservableSource<BaseResponse<OptSetResponse>> setStocksToNet(OptSetRequest data) throws Throwable {
        return loader.setStocksToNet(data);
    }

    private void pushStreamToPushListener(DomainModelStream stream) {
        if (pushListener != null) {
            pushListener.onModelStream(stream);
        }
    }

    /**
     * On the conflict code, the server copy is downloaded and replaces the local groups in
     * onRefreshResponse. On success, the server's version is adopted, and changed stays true only
     * if an edit arrived meanwhile. Other failures show the message and keep changed. In every
     * non-conflict case the state is saved and refreshing cleared. For example, a stock added
     * during a successful upload leads to a second upload.
     */
    private void onUploadResponse(BaseResponse response) throws Throwable {
        if (response.getCode() == CODE_VERSION_CONFLICT) {
            refreshing = false;
            refreshFromNet();
        } else {
            if (response.isSuccess()) {
                optState.version = ((OptSetResponse) response.getData()).version;
                optState.changed = uploadPending;
            } else {
                SingleManager.getTipTools().showError(response.getMsg());
            }
            saveToFiles(true);
            refreshing = false;
            if (response.isSuccess() && uploadPending) {
                uploadStocksToNet();
            }
        }
    }

    /**
     * Does nothing while a sync runs or when the uid is 0. The current version goes to the server.
     * handleRefreshResponse turns the response into data, or returns null, which
     * Maybe.fromSupplier turns into an empty result. Responses with no groups are filtered out, so
     * only non-empty group lists reach onRefreshResponse.
     */
    public synchronized void refreshFromNet() {
        if (refreshing) {
            return;
        }
        if (SingleManager.getUserInfo().getXUid() == 0) {
            return;
        }
        refreshing = true;
        Logger2.info(TAG, "refreshStocksFromNet");
        cancelDisposable(syncDisposable);
        syncDisposable = loader.getStocksFromNet(getVersion()).subscribeOn(Schedulers.io()).retryWhen(new RetryHandler(3, 300))
                .flatMapMaybe(response -> Maybe.fromSupplier(() -> handleRefreshResponse(response))).filter(OptStockManager::hasGroups)
                .subscribe(this::onRefreshResponse, this::onRefreshError);
    }

    /**
     * Clears refreshing so later edits and refreshes are not blocked by a failed download.
     */
    private void onRefreshError(Throwable e) throws Throwable {
        Logger2.warn(TAG, "自选股刷新失败，" + e.getMessage());
        refreshing = false;
    }

    private static boolean hasGroups(OptGetResponse response) throws Throwable {
        return response != null && response.group != null && response.group.size() > 0;
    }

    /**
     * Builds groups in server order, with position equal to the index. Groups 4 and 5 keep the
     * locally held stocks. Other groups insert the server list backwards: for example, [A, B, C]
     * is put as C, B, A, and getStocks reverses it back. The state is then marked unchanged at the
     * server's version and sort flag.
     */
    private void onRefreshResponse(OptGetResponse response) throws Throwable {
        synchronized (OptStockManager.this) {
            List<StockGroup> groups = new ArrayList<>();
            for (int i = 0; i < response.group.size(); i++) {
                OptGetResponse.GroupBean groupBean = response.group.get(i);
                StockGroup group = new StockGroup(groupBean.gid, groupBean.gname);
                group.setPosition(i);
                if (groupBean.gid == 4 || groupBean.gid == 5) {
                    group.putStocks(optState.getGroup(group.getGroupId()).getStockMap());
                } else {
                    if (ObjectUtil.isNotEmptyCollection(groupBean.list)) {
                        for (int j = groupBean.list.size() - 1; j >= 0; --j) {
                            OptGetResponse.GroupBean.StockBean stockBean = groupBean.list.get(j);
                            group.putStock(stockBean.getId(), StockUtilsKt.extractBeanTypes(stockBean));
                        }
                    }
                }
                groups.add(group);
            }
            optState.changed = false;
            optState.version = response.version;
            optState.sortFlag = response.sortflag;
            optState.resetGroups(groups);
        }
        // Saving, helper reload and notification happen after the monitor is released. refreshing
        // is cleared last, so no new sync starts before the new state is saved.
        saveToFiles(true);
        refreshOptQuoteHelper(false);
        notifyChanged();

        refreshing = false;
    }

    /**
     * Feeds the 500 ms throttle in subscribeEmitter. addStock, addStocks, setGroupStocks and
     * deleteStock do not call it.
     */
    private void notifyChanged() {
        emitter.onNext(OptStockManager.this);
    }

    /**
     * changed is still true here, so the saved file keeps the list marked for upload. The next
     * initStocks then uploads instead of downloading.
     */
    private void onUploadError(Throwable e) throws Throwable {
        saveToFiles(true);
        refreshing = false;
        Logger2.warn("setStocksToNet failed! ", e.getLocalizedMessage());
    }

    /**
     * 更新缓存到服务器
     */
    private void emitUploadRequest(ObservableEmitter<OptSetRequest> blockQueue) throws Throwable {
        // With uid 0 the source errors, and that error passes through retryWhen. Otherwise
        // refreshing is set and uploadPending cleared before the request is built, so edits from
        // this point count as pending.
        if (SingleManager.getUserInfo().getXUid() == 0) {
            Logger2.info(TAG, "uploadStocksToNet xuid == 0");
            blockQueue.onError(new RuntimeException("xuid is invalid!"));
        } else {
            Logger2.debug(TAG, "saveToFiles before uploadStock");
            refreshing = true;
            uploadPending = false;
            saveToFiles(true);
            blockQueue.onNext(buildUploadRequest());
        }
    }

    public synchronized int getVersion() {
        return optState.version;
    }

    /**
     * These quote methods pass through to the shared QuoteDataSource; they read no watchlist state
     * and take no lock.
     */
    public QuoteInfo getQuoteInfo(Stock stock, boolean limit, int from) {
        return quoteSource.getQuoteInfo(stock, limit);
    }

    public TrendData getTrendData(Stock stock, boolean limit, int from) {
        return quoteSource.getTrendData(stock, limit);
    }

    public QuoteState getQuoteState(Stock stock) {
        return quoteSource.getQuoteState(stock);
    }

    public KeyValuePair<Boolean, Boolean> requestQuotes(List<QuoteInfo> quotes, boolean push, int level, boolean needSave) {
        return quoteSource.requestQuotes(quotes, push, level, needSave);
    }

    public void setTimeSharingData(Map<String, List<TimeSharingData>> lines) {
        quoteSource.setTimeSharingData(lines);
    }

    public void setFundQuotes(List<FundQuoteResponse.ListDTO> results) {
        quoteSource.setFundQuotes(results);
    }

    public FundQuoteResponse.ListDTO getFundQuote(Stock stock) {
        return quoteSource.getFundQuote(stock);
    }

    public void setFundTimeSharing(List<FundTimeSharingResponse.ListDTO> results) {
        quoteSource.setFundTimeSharing(results);
    }

    /** Saves the watchlist to its file in the background. */
    public void flush() {
        scheduleSave();
    }

    /**
     * Membership means being in group 0, checked by id.
     */
    public synchronized boolean isOptional(Stock stock) {
        return isOptionalById(stock.getId());
    }

    /**
     * Attaches optQuoteHelper to notifyListeners, so every registered listener gets the group 0
     * quotes.
     */
    public void dispatchOptQuoteStream(boolean auto) {//自选股
        if (optQuoteHelper != null) {
            optQuoteHelper.attachListener(this::notifyListeners, auto);
        }
    }

    public void stopOptQuote() {
        if (optQuoteHelper != null) {
            optQuoteHelper.detachListener();
        }
    }

    private void dispatchTrendStream(boolean auto) {
        if (trendHelper != null) {
            trendHelper.attachListener(this::pushStreamToListener, auto);
        }
    }

    /**
     * Returns the live group object, not a copy made here, so callers outside the lock see later
     * changes.
     */
    public synchronized StockGroup getGroup(int groupId) {
        if (optState == null) {
            return null;
        }
        return optState.getGroup(groupId);
    }

    public synchronized List<StockGroup> getGroups() {
        return optState.getVisibleGroups();
    }

    public synchronized boolean isOptionalById(String id) {
        return containsStock(0, id);
    }

    public synchronized int getFreeCustomId() {
        return optState.findFreeCustomId();
    }

    /**
     * A null from addCustomGroup leaves the state untouched and triggers no upload.
     */
    public synchronized StockGroup addGroup(String name) {
        StockGroup group = optState.addCustomGroup(name);
        if (group != null) {
            optState.changed = true;
            uploadStocksToNet();
            notifyChanged();
        }
        return group;
    }

    /**
     * System group ids return null and are never renamed; unknown ids also return null.
     */
    public synchronized StockGroup renameGroup(int groupId, String groupName) {
        if (StockGroup.isSystemGroup(groupId)) {
            return null;
        }
        StockGroup group = optState.getGroup(groupId);
        if (group != null) {
            group.setName(groupName);
            optState.changed = true;
            uploadStocksToNet();
            notifyChanged();
        }

        return group;
    }

    /**
     * Unlike the other edits, notification comes before the upload is queued; either order leaves
     * the same state.
     */
    public synchronized StockGroup removeGroup(int groupId) {
        if (StockGroup.isSystemGroup(groupId)) {
            return null;
        }
        StockGroup group = optState.removeGroup(groupId);
        if (group != null) {
            optState.changed = true;
            notifyChanged();
            uploadStocksToNet();
        }
        return group;
    }

    /**
     * Groups 4 and 5 are refused, and any region below 11 means group 0. When the target group
     * reports isSelectable false, the stock is also put into group 0 if missing. For example,
     * adding X to custom group 12 when X is not yet watched puts it in 12 and 0, then
     * redistributes the market groups.
     */
    public synchronized void addStock(int region, Stock stock) {
        if (region == 4 || region == 5) {
            return;
        }
        StockGroup group = getGroup(region < 11 ? 0 : region);
        if (group == null) {//region group 存在，则添加，否则不添加
            return;
        }
        if (group.containsStock(stock.getId())) {//已经存在则无需添加
            return;
        }
        optState.changed = true;
        group.putStock(stock.getId(), StockUtilsKt.extractTypes(stock));

        if (!group.isSelectable()) {
            // 不在全部分组中时，同时加入全部分组
            if (!isOptional(stock)) {
                getGroup(0).putStock(stock.getId(), StockUtilsKt.extractTypes(stock));
                //自选股变更及时分组
                optState.distributeToMarketGroups();
            }
        } else {
            optState.distributeToMarketGroups();
        }

        uploadStocksToNet();
        refreshOptQuoteHelper(true);
    }

    /**
     * Same rules as addStock per stock. Stocks already in the target group are skipped, and market
     * groups are redistributed once at the end if any stock reached group 0 or a selectable group.
     * An empty list returns before any work; if nothing was added, uploadStocksToNet returns early
     * because nothing is changed.
     */
    public synchronized void addStocks(int region, List<Stock> stocks) {
        if (region == 4 || region == 5 || stocks.isEmpty()) {
            return;
        }
        StockGroup group = getGroup(region < 11 ? 0 : region);
        if (group == null) {//region group 存在，则添加，否则不添加
            return;
        }
        boolean changed = false;
        for (Stock stock : stocks) {//已经存在则无需添加
            if (group.containsStock(stock.getId())) {
                continue;
            }
            optState.changed = true;
            group.putStock(stock.getId(), StockUtilsKt.extractTypes(stock));
            if (group.isSelectable()) {
                changed = true;
            } else {
                // 不在全部分组中时，同时加入全部分组
                if (!isOptional(stock)) {
                    getGroup(0).putStock(stock.getId(), StockUtilsKt.extractTypes(stock));
                    changed = true;
                }
            }
        }
        if (changed) {
            optState.distributeToMarketGroups();
        }

        uploadStocksToNet();
        refreshOptQuoteHelper(true);
    }

    /**
     * Counts group 0 after filterByFeature, so stocks hidden by feature rules do not count toward
     * the limit.
     */
    public boolean isOptionalFull() {
        return getStocks(0).size() >= GlobalSettingManager.getInstance().getOptStocksMaxNum();
    }

    /**
     * 获取自自定义的组或者 区域股票
     */
    public synchronized List<Stock> getStocks(int groupId) {
        StockGroup group = getGroup(groupId);
        if (group == null || group.getStockCount() == 0) {//groupId 不存在或者没有数据， 返回空数据
            return new ArrayList<>();
        }
        List<Stock> stocks = group.getStockList();
        Collections.reverse(stocks);
        if (groupId == 0) {
            return filterByFeature(stocks);
        }
        return stocks;
    }

    /**
     * Keeps an HK stock only when isRestricted(OPTIONAL_HK) returns true, and a US stock only when
     * isRestricted(OPTIONAL_US) does. An HS stock is kept when either OPTIONAL_CN or OPTIONAL_ZHT
     * is present, and a stock in none of these markets is always kept. The input order is
     * preserved.
     */
    private List<Stock> filterByFeature(List<Stock> stocks) {
        TradePermissions permissions = SingleManager.getFeatureStrategy();
        List<Stock> filteredStocks = new ArrayList<>(stocks.size());

        for (Stock stock : stocks) {
            if (stock.isHKStock() && permissions.isRestricted(TradeFeature.OPTIONAL_HK)) {
                filteredStocks.add(stock);
            } else if (stock.isUSStock() && permissions.isRestricted(TradeFeature.OPTIONAL_US)) {
                filteredStocks.add(stock);
            } else if (stock.isHSStock() && permissions.hasAnyFeature(TradeFeature.OPTIONAL_CN, TradeFeature.OPTIONAL_ZHT)) {
                filteredStocks.add(stock);
            } else if (!stock.isHKStock() && !stock.isUSStock() && !stock.isHSStock()) {
                filteredStocks.add(stock);
            }
        }

        return filteredStocks;
    }

    public synchronized void removeStock(int groupId, Stock stock) {
        deleteStock(groupId, stock, true);
    }

    /**
     * Raw count with no feature filtering, so it can exceed getStocks(0).size().
     */
    public synchronized int getGroupSize(int groupId) {
        StockGroup group = getGroup(groupId);
        if (group != null) {
            return group.getStockCount();
        } else {
            return 0;
        }
    }

    /**
     * The contains check keeps a callback from being registered twice and receiving each stream
     * twice.
     */
    public void addListener(ModelStreamListener callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeListener(ModelStreamListener callback) {
        if (listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }

    /**
     * Replaces the single trend callback and reattaches trendHelper to it; nothing happens while
     * trendHelper is null.
     */
    public void setListener(ModelStreamListener callback, boolean auto) {
        listener = callback;
        dispatchTrendStream(auto);
    }

    public void setPushListener(ModelStreamListener pushListener, boolean auto) {
        this.pushListener = pushListener;
        dispatchFundStream(auto);
    }

    /**
     * Groups 4 and 5 and unknown ids are ignored. Otherwise setStocksForGroup replaces the group's
     * stocks, and the result is uploaded and the quote helper reloaded.
     */
    public synchronized void setGroupStocks(int groupId, List<Stock> selectedStocks) {
        if (groupId == 4 || groupId == 5) {
            return;
        }
        if (getGroup(groupId) != null) {
            optState.setStocksForGroup(groupId, selectedStocks);
            optState.changed = true;

            uploadStocksToNet();
            refreshOptQuoteHelper(false);
        }
    }

    /**
     * Clears the callback from setListener and detaches trendHelper; pushListener is left as is.
     */
    public void stopPushListener() {
        listener = null;
        if (trendHelper != null) {
            trendHelper.detachListener();
        }
    }

    /**
     * Only stocks in group 0 are handled. For ids below 11, the stock is removed from every
     * existing group with id 0 through 20 except 4 and 5. For example, deleting from group 3 also
     * removes it from groups 0 and 12. For ids 11 and up, only that group changes. With save
     * false, the caller must start the upload.
     */
    public synchronized void deleteStock(int groupId, Stock stock, boolean save) {
        if (groupId == 4 || groupId == 5 || !isOptional(stock)) {
            return;
        }
        if (groupId < 11) {
            // 从所有非特殊分组中移除
            optState.changed = true;
            for (int i = 0; i <= 20; i++) {
                StockGroup group = getGroup(i);
                if (group != null) {
                    if (group.getGroupId() == 4 || group.getGroupId() == 5) {
                        continue;
                    }
                    group.removeStock(stock.getId());
                }
            }
        } else {
            StockGroup group = getGroup(groupId);
            if (group != null && group.containsStock(stock.getId())) {
                optState.changed = true;
                group.removeStock(stock.getId());
            }
        }
        if (save) {
            uploadStocksToNet();
            refreshOptQuoteHelper(true);
        }
    }

    /**
     * The fund helper follows group 4's stocks with the same permission rules as the watchlist
     * helper. It is re-attached with auto true only when pushListener is set.
     */
    private synchronized void refreshFundHelper() {
        if (fundHelper == null) {
            fundHelper = new OptStockQuoteHelp(getStocks(4),
                    SingleManager.getUserInfo().getHKQuotePermission(), SingleManager.getUserInfo().getUSQuotePermission(),
                    SingleManager.getUserInfo().getHSQuotePermission(), SingleManager.getUserInfo().getUSOQuotePermission(),
                    SingleManager.getUserInfo().getUSIndexQuotePermission(), GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq(),
                    GlobalSettingManager.getInstance().getQuotesResendFreq());
        } else {
            fundHelper.reloadStocks(getStocks(4),
                    SingleManager.getUserInfo().getHKQuotePermission(), SingleManager.getUserInfo().getUSQuotePermission(),
                    SingleManager.getUserInfo().getHSQuotePermission(), SingleManager.getUserInfo().getUSOQuotePermission(),
                    SingleManager.getUserInfo().getUSIndexQuotePermission());
        }
        if (pushListener != null) {
            redispatchFundStream();
        }
    }

    private void redispatchFundStream() {
        dispatchFundStream(true);
    }

    /**
     * Drops the push callback and detaches fundHelper so it stops sending.
     */
    public void clearPushListener() {
        pushListener = null;
        if (fundHelper != null) {
            fundHelper.detachListener();
        }
    }

    /**
     * 自选股是否开启了排序
     */
    public synchronized boolean isSortFlagOn() {
        return optState != null && optState.sortFlag == 1;
    }

    /**
     * Before optState exists, the choice waits in pendingSortFlag until readFromFiles applies it;
     * afterwards it is stored and uploaded at once.
     */
    public synchronized void setSortFlag(boolean on) {
        if (optState == null) {
            pendingSortFlag = on ? 1 : 0;
        } else {
            optState.sortFlag = on ? 1 : 0;
            optState.changed = true;
            uploadStocksToNet();
        }
    }

    public void notifyFundListenersNow() {
        redispatchFundStream();
    }

    /**
     * Runs only while the init_launch flag in PrefsHolder is still true and nobody is logged in.
     * It adds three index stocks to group 0 through addStock, which skips ones already there, and
     * then clears the flag.
     */
    public void initLaunchStocks() {
        final String key = "init_launch";
        if (PrefsHolder.getInstance().getBoolean(key, true) && !SingleManager.getUserInfo().isLogin()) {
            addStock(0, Stock.newStock("us", "QQQ", BaseApplication.getContext().getString(R.string.basic_usNDX)));
            addStock(0, Stock.newStock("hk", "HSI", BaseApplication.getContext().getString(R.string.basic_hkHSI)));
            addStock(0, Stock.newStock("hk", "HSTECH", BaseApplication.getContext().getString(R.string.basic_HSTECH)));
            PrefsHolder.getInstance().putBoolean(key, false);
        }
    }

    private void initInBackground() {
        initStocks();
    }

    /**
     * Runs inside Maybe.fromSupplier. On failure refreshing is cleared first, because otherwise
     * uploadStocksToNet would only set uploadPending. The upload-required code re-uploads only if
     * local edits exist, and otherwise ends up in the throw. The reset code forces a full upload
     * from version 0. Any other code throws, which reaches onRefreshError. A null return means
     * nothing reaches onRefreshResponse.
     */
    private OptGetResponse handleRefreshResponse(BaseResponse response) throws Throwable {
        if (response.isSuccess()) {
            return (OptGetResponse) response.getData();
        }

        refreshing = false;
        if (response.getCode() == CODE_UPLOAD_REQUIRED && optState.changed) {
            uploadStocksToNet();
        } else if (response.getCode() == CODE_VERSION_RESET) {
            optState.changed = true;
            optState.version = 0;
            uploadStocksToNet();
        } else {
            throw new RuntimeException("自选股刷新失败，" + response.getMsg());
        }
        return null;

    }
}
