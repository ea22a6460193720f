/*
 * Shows a scrolling list of tick-by-tick trades for one stock, with pull-to-refresh paging back
 * through older trades. loadTickData works out a quote permission and then watches one of two
 * streams: a pro tick stream for normal US stocks when prePost is off, or a plain tick stream
 * otherwise. Both go through the same RxJava chain. Request responses fill the adapter directly.
 * Push data is flattened on an io thread, batched into 16 ms windows, and appended on the main
 * thread, with a scroll fix-up that keeps the view pinned to the bottom. The fields seq, time and
 * session form the paging cursor, and only the one subscription in disposable is live at a time.
 * Subclasses supply the layout through getLayoutId, which runs during construction, before any
 * subclass field is initialized.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.quote.stockquote.adapter.TickTradeAdapter;
import com.fentalor.stock.module.quote.stockquote.tickanddeal.TickDealActivity;
import com.fentalor.stock.views.ChangeAnimLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.http.api.request.TickProRequest;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.GreyType;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.TickData;
import com.yx.quote.domainmodel.stream.TickProStream;
import com.yx.quote.domainmodel.stream.TickStream;

import app.util.ObjectUtil;
import app.quote.QuoteTextKt;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import io.reactivex.rxjava3.schedulers.Schedulers;
import analytics.Analytics;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.fentalor.stock.views.RefreshHeaderView;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import quote.QuoteDataUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class AbstractTickView extends LinearLayout implements StockQuoteView {

    private static final String logTag = AbstractTickView.class.getSimpleName();
    protected SmartRefreshLayout refreshLayout;
    protected AppbarRecyclerView recyclerView;
    protected TickTradeAdapter adapter;
    /**
     * Holds the single active stream subscription. Each watch method replaces it, disposeStream
     * and onDetachedFromWindow end it, and reloadIfDisposed restarts the load once it has ended.
     */
    protected Disposable disposable;
    /**
     * Computed by setFiveStall. When false, loadTickData returns early and show refuses to make
     * the view visible.
     */
    protected boolean visible = true;
    @GreyType
    protected int greyType = 1;
    /**
     * When null, resolveQuoteSession works out the session from the market status; once set
     * through setQuoteSession, that value is used as is.
     */
    protected Integer quoteSession = null;
    protected double prevClose;
    /**
     * When non-null, pull-to-refresh takes seq, time and session from this context instead of from
     * the first adapter row.
     */
    protected TickProRequest.PageContextBean pageContext;
    /**
     * Paging cursor: 0 means a fresh load whose response replaces the list, while a positive value
     * makes the response go through addDataList on the existing rows.
     */
    protected long seq = 0;
    protected long time = 0;
    /**
     * Session sent with the pro stream request; null is sent as 0.
     */
    protected Integer session;
    protected Stock stock;
    private LinearLayoutManager layoutManager;
    /**
     * Reflection handles for adjustScrollOffset, looked up on its first call and reused after
     * that.
     */
    private Field pendingSavedStateField;
    private Field anchorPositionField;
    @Nullable
    protected Integer marketStatus;
    /**
     * When true, loadTickData skips the pro stream and keeps the caller's market status for the
     * plain stream.
     */
    private boolean prePost;
    ChangeAnimLayout animLayout;

    public AbstractTickView(Context context) {
        this(context, null);
    }

    public AbstractTickView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews calls the abstract getLayoutId from this constructor, so a subclass implementation
     * must not depend on its own fields.
     */
    public AbstractTickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The inflated layout must contain refresh_layout, tick_recycler_view and animation_layout,
     * since initViews looks these up and uses them without null checks.
     */
    protected abstract int getLayoutId();

    private static Observable<TickData> convertProDatas(TickProStream repStream) throws Throwable{
        return Observable.fromIterable(repStream.getDatas());
    }

    private void watchTickProStream(TickProStream repStream) {
        // Thread hops matter here. handleTickProStream touches views, so it runs on the main
        // thread. Flattening and the 16 ms buffer run on io, so a burst of pushes reaches the
        // adapter as one list per window. The last hop returns to the main thread for the adapter
        // update. The buffer can also emit empty lists, which onPushTickProList ignores.
        disposable = QuoteModelHelper.getQuoteManager()
                .beginWatchStream(repStream)
                .filter(AbstractTickView::isDataProSource)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::handleTickProStream)
                .observeOn(Schedulers.io())
                .flatMap(AbstractTickView::convertProDatas)
                .buffer(16, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPushTickProList, (this::onTickProError));

    }

    /**
     * Reached when the stream fails, which ends this subscription. The refresh header is closed so
     * the pull-to-refresh spinner does not hang.
     */
    private void onTickProError(Throwable error) throws Throwable {
        refreshLayout.finishRefresh();
        Logger2.error(logTag,error.getMessage());
    }

    private static Observable<TickData> convertDatas(TickStream repStream) throws Throwable{
        return Observable.fromIterable(repStream.getDatas());
    }

    /**
     * Acts as a filter. It returns true only for push responses that carry data, so only those
     * continue down the push path. Errors and request responses are handled here, close the
     * refresh header, and return false.
     */
    private boolean handleTickStream(TickStream repStream) throws Throwable{
        if (repStream.getError()!=null){
            Logger2.info(logTag,"receive TickStream error:"+repStream.getError().toString());
            refreshLayout.finishRefresh();
            return false;
        }
        if (repStream.isRequestSource()){
            Logger2.info(logTag,"receive request TickStream");
            refreshLayout.finishRefresh();
            List<TickData> datas = repStream.getDatas();
            if (datas != null) {
                // A positive seq means this page was asked for by pull-to-refresh, so it is added
                // to the current rows without jumping. A first load replaces the list and jumps to
                // the last row; for example, 50 rows scroll to position 49.
                if (seq > 0) {
                    adapter.addDataList(datas);
                } else {
                    adapter.setDataList(datas);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
            // The analytics event is sent only for Hong Kong stocks, and only on request
            // responses.
            if (stock.isHKStock()){
                Analytics.track(stock.getPageId(), stock.getAccessFlag(), stock.getId());
            }
            return false;
        }
        if (repStream.isPushSource()){
            return ObjectUtil.isNotEmptyCollection(repStream.getDatas());
        }
        return false;
    }

    /**
     * Does nothing unless the list was already at the bottom before the push. If the first visible
     * row was past 0, the layout anchor is moved by the number of new rows. Otherwise the view
     * scrolls to itemCount + maxScrollSize - 1; for example, 120 rows and a maxScrollSize of 0
     * give position 119. The change animation is then restarted in the adapter's current
     * direction.
     */
    private void scrollToBottomAfterPush(boolean isBottom, int firstVisibleItemPosition, List datas, Integer maxScrollSize) {
        if (isBottom) {
            if (firstVisibleItemPosition > 0) {
                adjustScrollOffset(datas.size());

            } else {
                recyclerView.scrollToPosition(adapter.getItemCount() + maxScrollSize - 1);
            }
            animLayout.stopAnimation();
            animLayout.updateChangeAnim(adapter.getAnimDirection());

        }
    }

    /**
     * Same filtering as handleTickStream for the pro stream, except that no analytics event is
     * sent on request responses.
     */
    private boolean handleTickProStream(TickProStream repStream) throws Throwable {
        if (repStream.getError()!=null){
            Logger2.info(logTag,"receive TickStream error:"+repStream.getError().toString());
            refreshLayout.finishRefresh();
            return false;
        }
        if (repStream.isRequestSource()){
            Logger2.info(logTag,"receive request TickStream");
            refreshLayout.finishRefresh();
            List<TickData> datas = repStream.getDatas();
            if (datas != null) {
                if (seq > 0) {
                    adapter.addDataList(datas);
                } else {
                    adapter.setDataList(datas);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
            return false;
        }
        if (repStream.isPushSource()){
            return ObjectUtil.isNotEmptyCollection(repStream.getDatas());
        }
        return false;
    }

    // 通过反射修改 LinearLayoutManager 的锚点位置，使新增数据后保持当前可见位置
    private void adjustScrollOffset(int offset) {
        try {
            LinearLayoutManager.SavedState savedState = (LinearLayoutManager.SavedState) layoutManager.onSaveInstanceState();
            if (pendingSavedStateField == null) {
                pendingSavedStateField = layoutManager.getClass().getDeclaredField("mPendingSavedState");
                pendingSavedStateField.setAccessible(true);
            }
            if (anchorPositionField == null) {
                anchorPositionField = savedState.getClass().getDeclaredField("mAnchorPosition");
                anchorPositionField.setAccessible(true);
            }
            int position = anchorPositionField.getInt(savedState);
            Logger2.debug("逐笔", "oldPosition=${oldPosition}");
            Logger2.debug("逐笔", "deltaPosition=${deltaPosition}");
            anchorPositionField.set(savedState, position + offset);
            pendingSavedStateField.set(layoutManager, savedState);
        } catch (Exception e) {
            Logger2.logException(logTag,e);
        }
    }

    /**
     * Whether the list is at the bottom and which row is first visible are captured before the
     * rows are added, because adding them changes both values. The scroll fix-up runs inside the
     * adapter's callback, after the rows are in place.
     */
    private void onPushTickProList(List<TickData> repStream) throws Throwable {
        Logger2.info(logTag,"receive push TickStream");
        if(ObjectUtil.isNotEmptyCollection(repStream)) {
            refreshLayout.finishRefresh();
            boolean isBottom = !recyclerView.canScrollVertically(1);
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            Logger2.debug(logTag,"isBottom="+isBottom+";firstVisibleItemPosition="+firstVisibleItemPosition);
            adapter.addDataListAutoScroll(repStream, maxScrollSize -> {
                scrollToBottomAfterProPush(isBottom, firstVisibleItemPosition, repStream, maxScrollSize);
            });
        }
    }

    /**
     * Same pipeline as watchTickProStream, but for the plain tick stream and its own handlers.
     */
    private void watchTickStream(TickStream repStream) {
        disposable = QuoteModelHelper.getQuoteManager()
                .beginWatchStream(repStream)
                .filter(AbstractTickView::isDataTickSource)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::handleTickStream)
                .observeOn(Schedulers.io())
                .flatMap(AbstractTickView::convertDatas)
                .buffer(16, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPushTickList, (this::onTickStreamError));
    }

    /**
     * Opens the full tick page only when the user's quote permission for the stock's market is at
     * least 2. A market status that was never set is passed as 0.
     */
    private void onRecyclerClick(View v) {
        if (SingleManager.getUserInfo().getQuotePermission(stock.getMarket()) >= 2) {
            TickDealActivity.start(getContext(), stock, 0, greyType,
                    marketStatus == null ? 0 : marketStatus,
                    resolveQuoteSession(marketStatus == null ? 0 : marketStatus));
        }
    }

    /**
     * Mirrors onPushTickProList for the plain tick stream.
     */
    private void onPushTickList(List<TickData> repStream) throws Throwable {
        Logger2.info(logTag,"receive push TickStream");
        if(ObjectUtil.isNotEmptyCollection(repStream)) {
            refreshLayout.finishRefresh();
            boolean isBottom = !recyclerView.canScrollVertically(1);
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            Logger2.debug(logTag,"isBottom="+isBottom+";firstVisibleItemPosition="+firstVisibleItemPosition);
            adapter.addDataListAutoScroll(repStream, maxScrollSize -> {
                scrollToBottomAfterPush(isBottom, firstVisibleItemPosition, repStream, maxScrollSize);
            });
        }
    }

    /**
     * Subscribe acknowledgements are only logged; only data-source responses pass on to the
     * main-thread handler.
     */
    private static boolean isDataProSource(TickProStream repStream) throws Throwable {
        if (repStream.isSubscribeSource()) {
            Logger2.info(logTag, "TickStream subscribe response");
        }
        if (repStream.isDataSource()) {
            return true;
        }
        return false;
    }
    private static boolean isDataTickSource(TickStream repStream) throws Throwable {
        if (repStream.isSubscribeSource()){
            Logger2.info(logTag,"TickStream subscribe response");
        }
        if (repStream.isDataSource()){
            return true;
        }
        return false;
    }

    private void scrollToBottomAfterProPush(boolean isBottom, int firstVisibleItemPosition, List<TickData> repStream, Integer maxScrollSize) {
        if (isBottom) {
            if (firstVisibleItemPosition > 0) {
                adjustScrollOffset(repStream.size());

            } else {
                recyclerView.scrollToPosition(adapter.getItemCount() + maxScrollSize - 1);
            }
            animLayout.stopAnimation();
            animLayout.updateChangeAnim(adapter.getAnimDirection());

        }
    }

    private void onTickStreamError(Throwable error) throws Throwable {
        refreshLayout.finishRefresh();
        Logger2.error(logTag,error.getMessage());
    }

    public void clearMarketStatus() {
        this.marketStatus = null;
    }

    /**
     * The status is stored before the canShow check, so a later getTickData call reuses it even if
     * this call loads nothing.
     */
    public void loadTickData(int marketStatus) {
        this.marketStatus =marketStatus;
        if(!canShow()){
            return;
        }
        if (stock != null && !TextUtils.isEmpty(stock.getId())) {
            // For grey-market stocks, permission is fixed: 3 for Hong Kong and 2 otherwise. For
            // other stocks, a low ADR gets 0; otherwise the user's market permission is used, with
            // a Hong Kong permission of 1 lowered to 0.
            int quotePermission;
            if (stock.isGrey_flag()) {
                if (stock.isHKStock()) {
                    quotePermission = 3;
                } else {
                    quotePermission = 2;
                }
            } else {
                if (!stock.isLowAdr()) {
                    quotePermission = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
                    if (stock.isHKStock() && quotePermission == 1) {
                        quotePermission = 0;
                    }
                } else {
                    quotePermission = 0;
                }
            }
            // Only non-Hong Kong stocks need a permission above 1. A Hong Kong stock with
            // permission 0 still loads.
            if (!stock.isHKStock()){
                if (quotePermission <= 1){
                    return;
                }
            }
            // The old subscription is ended first, so pushes from a previous stream cannot keep
            // arriving alongside the new one.
            disposeStream();
            if (!prePost && QuoteTextKt.isUsStockNormal(stock)) {
                int resolveQuoteSession = resolveQuoteSession(marketStatus);
                int querySession = session == null ? 0 : session;
                watchTickProStream(QuoteManager.buildTickProStream(stock, querySession, resolveQuoteSession, seq, time, 50, quotePermission));
            }else {
                // This reassigns only the parameter. The marketStatus field keeps what was stored
                // above.
                if (!prePost) {
                    marketStatus = 0;
                }
                TickStream repStream;
                if (stock.isGrey_flag()) {
                    repStream = QuoteManager.buildTickStream(new StockID(stock, greyType), marketStatus, seq, time, 50, quotePermission);
                } else {
                    repStream = QuoteManager.buildTickStream(stock, marketStatus, seq, time, 50, quotePermission);
                }
                // With permission 1, or when the feature strategy turns off Level 2 push, the
                // stream still returns its request data but does not subscribe for pushes.
                if (quotePermission == 1) {
                    repStream.setSubscribeEnable(false);
                }
                if (SingleManager.getFeatureStrategy().isLv2PushDisabled()) {
                    repStream.setSubscribeEnable(false);
                }
                watchTickStream(repStream);
            }

        }
    }

    /**
     * Returns an empty string when no stock has been set.
     */
    public String getMarket() {
        if (stock != null) {
            return stock.getMarket();
        }
        return "";
    }

    /**
     * Reloads with the last stored market status, or 0 if none has been given.
     */
    public void getTickData() {
        loadTickData(marketStatus == null? 0: marketStatus);
    }

    /**
     * Reloads only on the first status or a changed one, so repeated calls with the same status
     * cause no new request.
     */
    public void setMarketStatus(int marketStatus) {
        if (this.marketStatus==null || this.marketStatus!=marketStatus) {
            this.marketStatus =marketStatus;
            adapter.setMarketStatus(this.marketStatus);
            loadTickData(marketStatus);
        }
    }

    /**
     * The field is kept after disposal, so that reloadIfDisposed can still see a disposed
     * subscription.
     */
    public void disposeStream() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    protected TickTradeAdapter createAdapter(Context context) {
        return new TickTradeAdapter(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(disposable!=null && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    /**
     * An explicit quoteSession always wins. Otherwise the result is 0 when the key_chat_ts_full
     * setting is on. When it is off, the session is 2 for US pre-market, 3 for after-market, 1
     * when the status is in range, and 0 in any other case.
     */
    protected int resolveQuoteSession(int status) {
        int querySession = 0;
        if (quoteSession == null) {
            if (!SettingsStore.getSettings().getBoolean("key_chat_ts_full")) {
                if (QuoteTextKt.isUsPreMarket(stock, status)) {
                    querySession = 2;
                } else if (QuoteTextKt.isUsAfterMarket(stock, status)) {
                    querySession = 3;
                } else if (QuoteTextKt.isMarketStatusInRange(stock, status)) {
                    querySession = 1;
                }
            }
        } else {
            querySession = quoteSession;
        }
        return querySession;
    }


    /**
     * Data that is incomplete returns before anything changes, leaving visible as it was. Further
     * down, the stock field is dereferenced, so setStock must be called before this method.
     */
    public void setFiveStall(QuoteInfo quoteInfo) {
        if (quoteInfo == null || quoteInfo.getStock() == null || quoteInfo.getQuote_data() == null || quoteInfo.getQuote_data().getSecu_data() == null) {
            return;
        }
        prevClose = quoteInfo.getQuote_data().getPclose();
        adapter.setClosePrice(prevClose, quoteInfo.getQuote_data().getNow());
        adapter.setPriceBase(quoteInfo.getPrice_base());
        if (QuoteDataUtils.shouldHideTicks(quoteInfo)) {
            visible = false;
        } else {
            // Type1 values 6 and 9 are hidden. Values of 1 or less, and 2, 4 and 5, are shown. Any
            // other value, such as 3 or 7, is hidden.
            if (quoteInfo.getStock().getType1() == 6 || quoteInfo.getStock().getType1() == 9) {
                visible = false;
            } else if (quoteInfo.getStock().getType1() == 2) {
                visible = true;
            } else  if (quoteInfo.getStock().getType1() <= 1) {
                visible = true;
            } else if (quoteInfo.getStock().getType1() == 5) {
                visible = true;
            } else if (quoteInfo.getStock().getType1() == 4) {
                visible = true;
            } else {
                visible = false;
            }
        }
        if (visible) {
            int quotePermission;
            if (stock.isLowAdr()){
                quotePermission = 0;
            }else {
                quotePermission = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
            }
            // Because && binds tighter than ||, the view is hidden in three cases: the user is not
            // logged in or has no bound phone and the stock is not a Shanghai–Shenzhen stock; or
            // the permission is 1 or less on a non-grey stock; or the permission is exactly 6.
            if ((!SingleManager.getUserInfo().isLogin() || !SingleManager.getUserInfo().isBindPhone()) && !quoteInfo.getStock().isHSStock() || quotePermission <= 1 && !quoteInfo.getStock().isGrey_flag() || quotePermission==6) {
                visible = false;
            }
            // 竖屏下港股低权限仍显示
            boolean orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // This check runs after the login check, so in portrait it turns visible back on even
            // for a Hong Kong stock that the login rule had hidden.
            if (quotePermission <= 1) {
                if (stock.isHKStock() && orientation) {
                    visible = true;
                }
            }
        }


        // Hiding also hides a FrameLayout parent. Nothing here ever sets the view back to visible;
        // show does that.
        if (!visible) {
            if (getParent()!=null && getParent() instanceof FrameLayout){
                ((FrameLayout)getParent()).setVisibility(GONE);
            }
            setVisibility(GONE);
        }
    }

    public void setGreyType(int greyType) {
        this.greyType = greyType;
    }

    public void setPrePost(boolean prePost) {
        this.prePost = prePost;
    }

    /**
     * 设置行情时段
     */
    public void setQuoteSession(int session){
        // A new session resets the paging cursor, clears the rows and reloads from the start.
        // Setting the same session again does nothing.
        if (this.quoteSession==null || this.quoteSession!=session) {
            this.quoteSession = session;
            this.seq = 0;
            this.time =0;
            this.session = null;
            adapter.clearData();
            getTickData();
        }
    }

    public void setRefreshCallback(AppbarRecyclerView.RefreshCallback callback){
        this.recyclerView.setRefreshCallback(callback);
    }

    /**
     * 订阅已释放时重新加载逐笔
     */
    public void reloadIfDisposed() {
        if (disposable!=null && disposable.isDisposed()){
            getTickData();
        }
    }

    /**
     * The header and listener are set up before the recycler view is found. This is fine because
     * the listener reads recyclerView only when a refresh event fires.
     */
    protected void initViews(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        refreshLayout = findViewById(R.id.refresh_layout);

        RefreshHeaderView header = new RefreshHeaderView(context);
        header.setPrimarySize(8);
        header.setSecondarySize(10);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setHeaderHeight(25);
        refreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener(){

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The next page cursor comes from pageContext when there is one. Otherwise it
                // comes from the seq and time of the first row in the list. With no context and an
                // empty list, the cursor keeps its current values.
                if (recyclerView.getRefreshCallback()!=null){
                    recyclerView.getRefreshCallback().onPullStateChanged(true);
                }
                if (pageContext != null) {
                    seq = pageContext.getSeq();
                    time = pageContext.getFrom();
                    session = pageContext.getSession();
                } else {
                    if (!adapter.getDataList().isEmpty()) {
                        seq = adapter.getDataList().get(0).getSeq();
                        time = adapter.getDataList().get(0).getTime();
                    }
                }
                loadTickData(marketStatus!=null?marketStatus:0);
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
                // A cancelled pull sends the same pull-state callback as a started refresh.
                if (newState == RefreshState.PullDownCanceled) {
                    if (recyclerView.getRefreshCallback()!=null){
                        recyclerView.getRefreshCallback().onPullStateChanged(true);
                    }
                }

            }

        });

        recyclerView = findViewById(R.id.tick_recycler_view);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // With no item animator, rows added in bulk by pushes appear without animations.
        recyclerView.setItemAnimator(null);
        // Up to 30 spare views of view type 0 are kept for reuse, instead of the pool's default.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 30);
        adapter = createAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnClickListener(this::onRecyclerClick);
        animLayout =  findViewById(R.id.animation_layout);


    }

    /**
     * The stock must not be null; its market is passed straight to the adapter.
     */
    public void setStock(Stock stock) {
        this.stock = stock;
        adapter.setMarket(stock.getMarket());
    }

    /**
     * Returns whether the view was made visible. If setFiveStall decided to hide the view, nothing
     * changes.
     */
    public boolean show() {
        if(visible) {
            setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    public boolean canShow() {
        return visible;
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * An immutable pair of a price and its sequence number.
     */
    public static class PriceSeq {
        private long seq;
        private double price;

        public PriceSeq(double prise, long seq) {
            this.price = prise;
            this.seq = seq;
        }

        public long getSeq() {
            return seq;
        }

        public double getPrice() {
            return price;
        }
    }

}
