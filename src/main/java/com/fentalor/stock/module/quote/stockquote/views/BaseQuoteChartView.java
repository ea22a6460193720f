/*
 * Base layout for a stock chart that holds an intraday time-sharing view and a k-line view, both
 * created by subclasses in initViews and initLayout. To load a chart it stops the one running
 * chart subscription held in `disposable` and builds a stream whose push setting and watch delay
 * depend on the user's quote permission for the stock's market. It then watches that stream
 * through the quote manager and draws each successful emission on the main thread. Request-sourced
 * emissions also start side queries for event markers, and for k-lines a signal right check
 * followed by paged history signals. The hold cost line is fetched separately through setQuoteInfo
 * or loadHoldCostIfNeeded, and stateLayout is switched between loading, content and error as
 * requests progress.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.rxjava3.disposables.Disposable;

import app.feature2.TradeFeature;
import app.quote.QuoteTextKt;
import app.setting.GlobalSettingManager;

import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.request.HoldRequest;
import com.fentalor.stock.module.trade.api.response.HoldResponse;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.Throttler;
import com.fentalor.stock.utils.TradeDisplayUtils;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.http.engine.base.RxTransformers;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.conduct.http.api.request.KlineOrderRequest;
import com.yx.quote.conduct.http.api.request.SignalCheckRequest;
import com.yx.quote.conduct.http.api.response.HistorySignalResponse;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.conduct.http.api.response.QuoteHttpResponse;
import com.yx.quote.conduct.http.api.response.SignalRightResponse;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.GreyType;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.KLineData;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.stream.KLineStream;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;
import com.yx.quote.domainmodel.stream.TimeSharingStream;

import analytics.Analytics;

import kline.KLineChartView;
import kline.KLineItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import chart.ChartNode;

import settings.ChartSettings;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import quote.QuoteDataUtils;

public abstract class BaseQuoteChartView extends LinearLayout implements StockQuoteView {
    /**
     * Log tag taken from the runtime subclass, so each concrete chart logs under its own simple
     * name.
     */
    protected final String tag = getClass().getSimpleName();
    protected Stock stock;
    /**
     * Passed into StockID when the stream is built for permission 2 or above or for a grey-flagged
     * stock; the other branches pass the bare stock.
     */
    @GreyType
    protected int greyType = 1;
    /**
     * Both views are set by subclasses in initViews. loadKLine, requestSignalRight, resetSignals
     * and the k-line callbacks use kLineView without a null check, so it must exist before those
     * run.
     */
    protected TimeSharingView timeSharingView;
    protected KLineChartView kLineView;
    protected QuoteInfo quoteInfo;
    /**
     * 是否有足够的出日线数据
     */
    protected boolean hasEnoughKLineData = true;
    /**
     * One request object shared by every event query: setStock fills its stock, and each k-line or
     * time-sharing event query overwrites its type and date range before sending.
     */
    protected KlineOrderRequest klineOrderRequest = new KlineOrderRequest();
    protected StateLayout stateLayout;
    /**
     * -1 means not fetched yet and 0 means fetched with no usable cost. It stays -1 when
     * requestHoldCostPrice returns at one of its gates, so the next setQuoteInfo or
     * loadHoldCostIfNeeded tries again.
     */
    protected double holdCostPrice = -1;

    protected CrossCallBack crossCallBack;
    /**
     * Holds only the current chart stream subscription, set in onSubscribe. The hold, event and
     * signal queries are subscribed without keeping a handle, so disposeRequest does not stop
     * them.
     */
    protected Disposable disposable;

    /**
     * History signals gathered so far across pages, in the order the pages arrived; cleared only
     * by resetSignals.
     */
    protected List<HistorySignalResponse.SignalBean> signalBeans = new ArrayList<>();
    /**
     * Cached signal right for the current stock. Null means not asked yet, and a cached right of
     * false makes requestSignalRight do nothing further.
     */
    protected SignalRightResponse signalRight = null;
    /**
     * Offset for the next history page, taken from each response's getNextOffset.
     */
    protected int signalNextOffset = 0;
    /**
     * Starts at Integer.MAX_VALUE so the "all loaded" check in loadHistorySignals cannot pass
     * before the first page reports the real total.
     */
    protected int signalTotalNum = Integer.MAX_VALUE;
    /**
     * Last request-sourced k-line stream, kept so loadHistorySignals can read the first bar's
     * time.
     */
    protected KLineStream kLineStream;
    /**
     * Day-0 simple list from the latest accepted time-sharing emission; refreshed by
     * loadTimeSharingList.
     */
    protected List<TimeSharingData> timeSharingDataList;
    /**
     * Runs timeSharingRefresher through postThrottled.
     */
    private final Throttler delayedRunner = Throttler.create(80);
    private TimeSharingProStream timeSharingProStream;
    /**
     * 保证分时请求先进行解析
     */
    protected boolean hasTimeSharingData;

    /**
     * Reads the timeSharingProStream field when it runs, not when it is posted, so a throttled run
     * draws the newest stream stored by onNext.
     */
    private final Runnable timeSharingRefresher = new Runnable() {
        @Override
        public void run() {
            timeSharingView.updateProData(timeSharingProStream);
        }
    };
    private TimeSharingStream timeSharingStream;
    private final Runnable kLineRefresher = new Runnable() {
        @Override
        public void run() {
            timeSharingView.updateData(timeSharingStream);
        }
    };

    public BaseQuoteChartView(@NonNull Context context,
                              @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseQuoteChartView(@NonNull Context context,
                              @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * initViews and then initLayout run inside this super constructor call, so by Java rules a
     * subclass's own field initializers have not run yet when those two methods execute.
     */
    public BaseQuoteChartView(@NonNull Context context,
                              @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
        initLayout(context);
    }

    protected abstract void initViews();

    protected abstract void initLayout(Context context);

    /**
     * Prefers the time-sharing view when it is attached and visible, then the k-line view. It
     * returns 0 when neither is shown, and also before the shown view has been measured.
     */
    public int getChartViewWidth() {
        if (isTimeSharingViewShown()) {
            if (timeSharingView != null) {
                return timeSharingView.getMeasuredWidth();
            }
        }
        if (isKLineViewShown()) {
            if (kLineView != null) {
                return kLineView.getMeasuredWidth();
            }
        }
        return 0;
    }

    /**
     * Only starts a query while the cost is still -1, so after any answer, including a failure
     * that set 0, it will not query again.
     */
    public void loadHoldCostIfNeeded() {
        if (holdCostPrice == -1) {
            requestHoldCostPrice();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the running chart stream when the view leaves the window; the side queries are not
        // tracked and keep running.
        disposeRequest();
    }

    /**
     * 请求持仓{@link HoldResponse}
     */
    protected void requestHoldCostPrice() {
        // Each early return leaves holdCostPrice at -1. The gates are: a stock id, the cost-line
        // preference, an opened account, the CN trade feature for HS stocks, and for US options a
        // US option account plus option info.
        if (stock == null || TextUtils.isEmpty(stock.getId())) {
            return;
        }
        if (!ChartSettings.getPrefs().getBoolean("key_kline_cost_line_open", false)) {
            return;
        }
        if (!SingleManager.getUserInfo().isOpenedAccount()) {
            return;
        }
        if (stock.isHSStock() && !SingleManager.getFeatureStrategy().isFeatureEnabled(TradeFeature.TRADE_ACCOUNT_CN)) {
            return;
        }

        if (stock.isUSStockOpt()
                && (!SingleManager.getUserInfo().isOptionAccount("us")
                || stock.getOptionInfo() == null)) return;
        HoldRequest request = new HoldRequest();
        request.setExchangeType(TradeDisplayUtils.getMarketCode(stock.getMarket()));
        request.setStockCode(stock.getCode());
        TradeLoader.get().queryHoldRecordSingle(request)
                .subscribe(new RxObserver<BaseResponse<HoldResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        holdCostPrice = 0;
                    }

                    @Override
                    public void onNext(BaseResponse<HoldResponse> response) {
                        super.onNext(response);
                        if (response.getData() != null) {
                            try {
                                // For example, a costPrice of "12.5" draws 12.5 on both charts. A
                                // non-numeric or null value throws, is logged and stores 0, and a
                                // null view throws inside the same try and also stores 0.
                                holdCostPrice = Double.parseDouble(response.getData().costPrice);
                                timeSharingView.setHoldCostPrice(holdCostPrice);
                                kLineView.setHoldCostPrice(holdCostPrice);
                            } catch (Exception e) {
                                Logger2.printException(tag, e);
                                holdCostPrice = 0;
                            }
                        } else {
                            holdCostPrice = 0;
                        }
                    }
                });
    }

    protected void notifyLoadFinished() {
        // stateLayout may be absent; showLoading, showError and this method all skip quietly when
        // it is null.
        if (stateLayout != null) {
            stateLayout.showContent();
        }
    }

    protected void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    public void setStock(Stock stock) {
        // A null argument keeps the previous stock but still pushes it on. Only the visible chart
        // receives it, and the shared event request always does.
        if (stock != null) {
            this.stock = stock;
        }
        if (isTimeSharingViewShown()) {
            timeSharingView.setStock(this.stock);
        } else if (isKLineViewShown()) {
            kLineView.setStock(this.stock);
        }
        klineOrderRequest.setStock(this.stock);
    }

    public void setCrossCallBack(CrossCallBack crossCallBack) {
        this.crossCallBack = crossCallBack;
    }

    public void setGreyType(@GreyType int greyType) {
        this.greyType = greyType;
    }

    /**
     * Pushes quote info only into a visible time-sharing view, and uses this call as the trigger
     * for the first hold cost query.
     */
    public void setQuoteInfo(QuoteInfo quoteInfo) {
        this.quoteInfo = quoteInfo;
        if (isTimeSharingViewShown()) {
            timeSharingView.updateQuoteInfo(quoteInfo);
        }
        if (holdCostPrice == -1) {
            requestHoldCostPrice();
        }
    }

    protected boolean isKLineViewShown() {
        // True only when the view is attached to a parent and itself VISIBLE; ancestor visibility
        // is not checked.
        return kLineView != null && kLineView.getParent() != null && kLineView.getVisibility() == VISIBLE;
    }

    /**
     * Always loads with type 1 and shows the loading state, via requestTimeSharingAuto(mType,
     * true).
     */
    protected void requestTimeSharingDefault(int mType) {
        requestTimeSharingAuto(mType, true);
    }

    protected void requestTimeSharingAuto(int mType, boolean autoByConfig) {
        requestTimeSharingIfNeeded(mType, autoByConfig, true);
    }

    /**
     * When valid is false nothing is requested and the current chart subscription keeps running.
     */
    protected void requestTimeSharingIfNeeded(int mType, boolean valid, boolean showEmpty) {
        if (valid) {
            loadTimeSharing(mType, 1, showEmpty);
        }
    }

    /**
     * Forwards days as loadTimeSharing's type argument; when mType is 5 that value is replaced
     * inside loadTimeSharing.
     */
    protected void requestTimeSharingNow(int mType, int days) {
        loadTimeSharing(mType, days, true);
    }

    protected void showLoading() {
        if (stateLayout != null) {
            stateLayout.showLoading();
        }
    }

    protected boolean isTimeSharingViewShown() {
        return timeSharingView != null && timeSharingView.getParent() != null && timeSharingView.getVisibility() == VISIBLE;
    }

    /**
     * 加载分时
     *
     * @param mType              类型
     * @param type               五日分时以外传入的数据类型
     * @param refreshOnNoValued 是否显示加载状态
     */
    protected void loadTimeSharing(int mType, int type, boolean refreshOnNoValued) {
        if (stock == null || TextUtils.isEmpty(stock.getId())) {
            return;
        }

        // Stops the previous chart stream first, because the new subscription will overwrite the
        // single disposable field.
        disposeRequest();

        if (refreshOnNoValued) {
            showLoading();
        }

        Logger2.debug(tag, "请求分时数据");
        // For mType 5 the caller's type is ignored. It becomes 1 when the five-day normal
        // preference is on or the stock is not a normal US stock, and 0 otherwise. For example, a
        // normal US stock with the preference off loads with type 0.
        if (mType == 5) {
            if (ChartSettings.getPrefs().getBoolean("key_line_five_ts_normal_open", false) || !QuoteTextKt.isUsStockNormal(stock)) {
                type = 1;
            } else {
                type = 0;
            }
        }

        int permission = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());

        // Permission 2 or above, or a grey flag, builds a stream that allows push unless Lv2 push
        // is disabled, watched with the quote resend frequency or 0 when push is off.
        // Non-normal-US stocks use StockID with greyType and a fixed type of 1 instead of the
        // computed type.
        if (permission >= 2 || stock.isGrey_flag()) {
            if (!QuoteTextKt.isUsStockNormal(stock)) {
                TimeSharingProStream proStream = QuoteManager.buildTimeSharingProStream(
                        new StockID(stock, greyType), mType, 1, permission);
                proStream.setSubscribeEnable(!SingleManager.getFeatureStrategy().isLv2PushDisabled());
                int delayTime = SingleManager.getFeatureStrategy().isLv2PushDisabled() ? 0 : GlobalSettingManager.getInstance().getQuotesResendFreq();
                requestTimeSharing(proStream, delayTime);
            } else {
                TimeSharingProStream proStream = QuoteManager.buildTimeSharingProStream(stock, mType, type, permission);
                proStream.setSubscribeEnable(!SingleManager.getFeatureStrategy().isLv2PushDisabled());
                int delayTime = SingleManager.getFeatureStrategy().isLv2PushDisabled() ? 0 : GlobalSettingManager.getInstance().getQuotesResendFreq();
                requestTimeSharing(proStream, delayTime);
            }
        } else if (permission == 0) {
            TimeSharingProStream proStream = QuoteManager.buildTimeSharingProStream(stock, mType, permission);
            proStream.setSubscribeEnable(false);
            requestTimeSharing(proStream, GlobalSettingManager.getInstance().getDelayTimesharingFreq());
        } else if (permission == 1) {
            TimeSharingProStream proStream = QuoteManager.buildTimeSharingProStream(stock, mType, permission);
            proStream.setSubscribeEnable(false);
            requestTimeSharing(proStream, 0);
        }
    }

    /**
     * Mirrors loadTimeSharing for k-lines. It asks for 300 bars of kLineView's current k-line type
     * ending at its begin node time, and US options always use dayType 0.
     */
    protected void loadKLine(boolean refreshOnNoValued, int dayType) {
        if (stock == null || TextUtils.isEmpty(stock.getId())) {
            return;
        }
        if (stock.isUSStockOpt()) {
            dayType = 0;
        }
        disposeRequest();
        if (refreshOnNoValued) {
            showLoading();
        }
        int permission = SingleManager.getUserInfo().getQuotePermission(stock.getMarket());

        // The same permission split as loadTimeSharing: StockID with greyType and optional push
        // for permission 2 or above or a grey flag, no push for 0 and 1, and nothing for other
        // values.
        if (permission >= 2 || stock.isGrey_flag()) {
            KLineStream kLineStream = QuoteManager.buildKLineStream(new StockID(stock, greyType),
                    kLineView.getKLineType(),
                    dayType, kLineView.getBeginNodeTime(), 300, permission);
            kLineStream.setSubscribeEnable(!SingleManager.getFeatureStrategy().isLv2PushDisabled());
            int delayTime = SingleManager.getFeatureStrategy().isLv2PushDisabled() ? 0 : GlobalSettingManager.getInstance().getQuotesResendFreq();
            startKLineWatch(refreshOnNoValued, kLineStream, delayTime);
        } else if (permission == 0) {
            KLineStream kLineStream = QuoteManager.buildKLineStream(stock
                    , kLineView.getKLineType(), dayType, kLineView.getBeginNodeTime(), 300, permission);
            kLineStream.setSubscribeEnable(false);
            startKLineWatch(refreshOnNoValued, kLineStream, GlobalSettingManager.getInstance().getDelayKlineFreq());
        } else if (permission == 1) {
            KLineStream kLineStream = QuoteManager.buildKLineStream(stock
                    , kLineView.getKLineType(), dayType, kLineView.getBeginNodeTime(), 300, permission);

            kLineStream.setSubscribeEnable(false);
            startKLineWatch(refreshOnNoValued, kLineStream, 0);
        }
    }

    /**
     * Hook called after every accepted time-sharing emission, after timeSharingDataList is updated
     * and before the content state is shown.
     */
    protected void onTimeSharingLoaded() {

    }

    /**
     * 空实现，供子类覆盖
     */
    public void refresh() {

    }

    /**
     * Pipeline: keep only data-source emissions, move to the main thread, then drop failed or
     * stale ones in isTimeSharingStreamUsable. That filter can touch stateLayout because it runs
     * after observeOn.
     */
    private void requestTimeSharing(TimeSharingProStream proStream, int delayTime) {
        disposeRequest();
        hasTimeSharingData = false;
        QuoteModelHelper.getQuoteManager().beginWatchStream(proStream, delayTime)
                .filter(DomainModelStream::isDataSource)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(usableStream -> isTimeSharingStreamUsable(usableStream))
                .subscribe(new RxObserver<TimeSharingProStream>() {

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        Logger2.errorWithThrowable(tag, "获取分时图数据错误", throwable);
                        notifyLoadFinished();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    public void onNext(TimeSharingProStream timeSharingStream) {
                        super.onNext(timeSharingStream);
                        // Event markers and the HK analytics hit are sent once per requested
                        // payload, before the push check below, so they still fire on the first
                        // emission.
                        if (timeSharingStream.isRequestSource()) {
                            requestTimeSharingEvents(timeSharingStream);
                            //港股分时图行情打点
                            if (stock.isHKStock()) {
                                Analytics.track(stock.getPageId(), stock.getAccessFlag(), stock.getId());
                            }
                        }
                        // Until the first non-push emission arrives, push emissions return here,
                        // so the chart is first drawn from requested data.
                        if (!hasTimeSharingData) {
                            if (timeSharingStream.isPushSource()) {
                                return;
                            }
                            hasTimeSharingData = true;
                        }
                        Logger2.debug(tag, "收到分时数据");
                        timeSharingProStream = timeSharingStream;
                        delayedRunner.postThrottled(timeSharingRefresher);
                        loadTimeSharingList(timeSharingStream);
                        onTimeSharingLoaded();
                        notifyLoadFinished();
                    }
                });

    }

    /**
     * Only a request-sourced stream of k-line type 7 with at least one event kind enabled triggers
     * a query. The range runs from the first to the last bar's time, sent without scaling.
     */
    protected void requestKLineEvents(KLineStream kLineStream) {
        boolean isHasEntryRightMarket = kLineStream.getId().toStock().canTradeStock() && AccountHelper.isTradeAuthed();
        boolean isLogin = SingleManager.getUserInfo().isLogin();
        boolean isShowEntryRightEvent = SingleManager.getFeatureStrategy()
                .isFeatureEnabled(TradeFeature.STOCK_ENTRY_EXIT) && isHasEntryRightMarket && isLogin;
        // Company-action markers default to on when the preference has never been written;
        // entry/exit markers need the feature flag, a login, a tradable stock and trade
        // authorisation.
        boolean isShowCompanyActEvent = ChartSettings.getPrefs().getBoolean("key_kline_company_act_open", true);
        boolean isNeedShowIndicator = isShowEntryRightEvent || isShowCompanyActEvent;
        if (kLineStream.isRequestSource() && kLineStream.getType() == 7 && isNeedShowIndicator) {
            List<KLineData> klineList = kLineStream.getDatas();
            if (klineList != null && !klineList.isEmpty()) {
                long startDate = klineList.get(0).getTime();
                long endDate = klineList.get(klineList.size() - 1).getTime();
                klineOrderRequest.setType("kline1Day");
                klineOrderRequest.setStartDate(startDate);
                klineOrderRequest.setEndDate(endDate);
                QuoteModelHelper.getHttpLoader()
                        .queryQuoteEvents(klineOrderRequest, isShowCompanyActEvent, isShowEntryRightEvent)
                        .filter(response -> isQuoteEventsResponseValid(response))
                        .compose(RxTransformers.ioMainTransformer())
                        .subscribe(new RxObserver<QuoteHttpResponse<QuoteEventsResponse>>() {
                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                            }

                            @Override
                            public void onNext(QuoteHttpResponse<QuoteEventsResponse> quoteEventsResponse) {
                                super.onNext(quoteEventsResponse);
                                // Invalid or empty responses are filtered out, so getData is
                                // non-null here; a failed request only reaches the base observer
                                // and leaves earlier markers in place.
                                kLineView.setQuoteEvents(quoteEventsResponse.getData());

                            }
                        });
            }
        }
    }

    protected void requestTimeSharingEvents(TimeSharingProStream TimeSharingStream) {
        boolean isHasEntryRightMarket = TimeSharingStream.getId().toStock().canTradeStock() && AccountHelper.isTradeAuthed();
        boolean isLogin = SingleManager.getUserInfo().isLogin();
        boolean isShowEntryRightEvent = SingleManager.getFeatureStrategy()
                .isFeatureEnabled(TradeFeature.STOCK_ENTRY_EXIT) && isHasEntryRightMarket && isLogin;
        boolean isShowCompanyActEvent = ChartSettings.getPrefs().getBoolean("key_kline_company_act_open", true);
        boolean isNeedShowIndicator = isShowEntryRightEvent || isShowCompanyActEvent;
        // The entry/exit event kind needs the feature flag, a login, a tradable stock and
        // AccountHelper.isTradeAuthed(). Company actions default to on.
        if (TimeSharingStream.isRequestSource() && isNeedShowIndicator) {
            List<TimeSharingData> timeSharingDatas = new ArrayList<>();
            List<TimeSharingProStream.TimeSharingBean> timeSharingBeanList = new ArrayList<>();
            // Collects the bean at index 0 and, for a 5-day stream, the bean at getDataOfDays() -
            // 1. With getDataOfDays() of 5 that is beans 0 and 4. With 1, bean 0 is added twice,
            // and the duplicates do not change the earliest or latest time.
            TimeSharingProStream.TimeSharingBean lastDayData = TimeSharingStream.getTimeSharingBean(0);
            if (lastDayData != null) {
                timeSharingBeanList.add(lastDayData);
            }

            if (TimeSharingStream.getDays() == 5) {
                TimeSharingProStream.TimeSharingBean thisDayData = TimeSharingStream.getTimeSharingBean(TimeSharingStream.getDataOfDays() - 1);
                if (thisDayData != null) {
                    timeSharingBeanList.add(thisDayData);
                }
            }

            for (TimeSharingProStream.TimeSharingBean timeSharingBean : timeSharingBeanList) {
                for (int index = 0; index < timeSharingBean.size(); index++) {
                    List<TimeSharingData> datas = timeSharingBean.valueAtIndex(index);
                    if (datas != null) {
                        timeSharingDatas.addAll(datas);
                    }
                }
            }

            // Ascending time order makes the first and last elements the range bounds for the
            // query.
            Collections.sort(timeSharingDatas, (o1, o2) -> compareByTime(o1, o2));
            if (!timeSharingDatas.isEmpty()) {
                long startDate = timeSharingDatas.get(0).getTime();
                long endDate = timeSharingDatas.get(timeSharingDatas.size() - 1).getTime();
                klineOrderRequest.setType("timeline1Day");
                // Time-sharing times are multiplied by 100000 before sending, unlike the k-line
                // bar times, which go out unchanged.
                klineOrderRequest.setStartDate(startDate * 100000L);
                klineOrderRequest.setEndDate(endDate * 100000L);
                QuoteModelHelper.getHttpLoader()
                        .queryQuoteEvents(klineOrderRequest, isShowCompanyActEvent, isShowEntryRightEvent)
                        .filter(response -> isTimeSharingResponseValid(response))
                        .compose(RxTransformers.ioMainTransformer())
                        .subscribe(new RxObserver<QuoteHttpResponse<QuoteEventsResponse>>() {
                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                            }

                            @Override
                            public void onNext(QuoteHttpResponse<QuoteEventsResponse> quoteEventsResponse) {
                                super.onNext(quoteEventsResponse);
                                timeSharingView.setQuoteEvents(quoteEventsResponse.getData());
                            }
                        });
            }
        }
    }

    /**
     * Same shape as requestTimeSharing. checkKLineStream shows the error state only when
     * refreshOnNoValued is true, so a quiet refresh that fails leaves the old chart on screen.
     */
    private void startKLineWatch(boolean refreshOnNoValued, KLineStream kLineStream, int delayTime) {
        disposeRequest();
        QuoteModelHelper.getQuoteManager().beginWatchStream(kLineStream, delayTime)
                .filter(DomainModelStream::isDataSource)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(domainModelStream -> checkKLineStream(refreshOnNoValued, domainModelStream))
                .subscribe(new RxObserver<KLineStream>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        Logger2.error(tag, throwable.getLocalizedMessage());
                        notifyLoadFinished();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    public void onNext(KLineStream kLineStream) {
                        super.onNext(kLineStream);
                        if (kLineStream.isRequestSource()) {
                            BaseQuoteChartView.this.kLineStream = kLineStream;
                            // 300 bars are requested and 200 are needed to count as enough. For
                            // example, a listing that returns 150 bars sets this to false.
                            hasEnoughKLineData = kLineStream.getDataSize() >= 200;
                            requestKLineEvents(kLineStream);
                            //港股日线图行情打点
                            if (stock.isHKStock()) {
                                Analytics.track(stock.getPageId(), stock.getAccessFlag(), stock.getId());
                            }
                        }
                        // Every successful emission, pushed or requested, replaces the chart's
                        // stream, while signals are rechecked only for requested data.
                        kLineView.setKLineStream(kLineStream);
                        if (kLineStream.isRequestSource()) {
                            requestSignalRight();
                        }
                        notifyLoadFinished();
                    }
                });
    }

    /**
     * Checks run in order: chart type, signal support in quoteInfo, login, pro user, cached right,
     * and finally a server query only when nothing is cached.
     */
    protected void requestSignalRight() {
        // Signals apply only to k-line type 7 drawn as the "zaldavex_channel" chart type.
        if (kLineView.getKLineType() != 7
                || !"zaldavex_channel".equals(kLineView.getKLineChartType())) {
            return;
        }

        if (!QuoteDataUtils.isSignalSupported(quoteInfo)) {
            return;
        }

        if (!SingleManager.getUserInfo().isLogin()) {
            kLineView.setHasSignalRight(new SignalRightResponse(false));
            return;
        }

        // Pro users get a local true right and never reach the cache or the server query.
        if (SingleManager.getUserInfo().isProUser()) {
            kLineView.setHasSignalRight(new SignalRightResponse(true));
            loadHistorySignals();
            return;
        }

        //不用每切换时间周期，都与后台交互
        if (null != signalRight && signalRight.hasRight) {
            kLineView.setHasSignalRight(signalRight);
            loadHistorySignals();
            return;
        }

        if (null == signalRight) {
            QuoteModelHelper.getHttpLoader().querySignalRight(new SignalCheckRequest(stock.getId()))
                    .filter(response -> isSignalRightResponseValid(response))
                    .compose(RxTransformers.ioMainTransformer())
                    .subscribe(new RxObserver<QuoteHttpResponse<SignalRightResponse>>() {
                        @Override
                        public void onNext(QuoteHttpResponse<SignalRightResponse> signalRightQuoteResponse) {
                            super.onNext(signalRightQuoteResponse);
                            // The validity filter guarantees getData is non-null. The answer is
                            // cached until resetSignals, and the same call loads history when the
                            // right is granted.
                            signalRight = signalRightQuoteResponse.getData();
                            kLineView.setHasSignalRight(signalRight);
                            if (signalRight.hasRight)
                                loadHistorySignals();
                        }
                    });
        }
    }

    /**
     * The four validators apply the same test, success plus non-null data. A response that fails
     * it completes with no onNext, so no UI change happens.
     */
    private static boolean isSignalRightResponseValid(QuoteHttpResponse<SignalRightResponse> response) throws Throwable {
        return response.isSuccess() && response.getData() != null;
    }

    private static boolean isTimeSharingResponseValid(QuoteHttpResponse<QuoteEventsResponse> response) throws Throwable {
        return response.isSuccess() && response.getData() != null;
    }

    private static boolean isQuoteEventsResponseValid(QuoteHttpResponse<QuoteEventsResponse> response) throws Throwable {
        return response.isSuccess() && response.getData() != null;
    }

    private boolean checkKLineStream(boolean refreshOnNoValued, DomainModelStream domainModelStream) throws Throwable {
        if (!domainModelStream.isSuccessed()) {
            Logger2.error(tag, "K线api错误" + domainModelStream.getError().toString());
            if (refreshOnNoValued) {
                showError();
            }

        }
        return domainModelStream.isSuccessed();
    }

    /**
     * Errors surface only before the first data arrives, so a later failure keeps the drawn chart.
     * Requested payloads whose day count differs from the view's current day count are dropped,
     * while push payloads always pass.
     */
    private boolean isTimeSharingStreamUsable(TimeSharingProStream proStream) throws Throwable {
        if (!proStream.isSuccessed()) {
            if (!hasTimeSharingData) {
                Logger2.error(tag, "分时api错误" + proStream.getError().toString());
                showError();
            }
        }
        return proStream.isSuccessed() && (proStream.isPushSource() || proStream.getDays() == timeSharingView.getDays());
    }

    protected void showError() {
        if (stateLayout != null) {
            stateLayout.showError();
        }
    }

    private void loadHistorySignals() {
        // Each call fetches at most one page. Further pages load only when requestSignalRight
        // calls it again after a later requested k-line emission.
        if (kLineStream == null) return;

        List<KLineData> kLineDataList = kLineStream.getDatas();
        if (kLineDataList == null || kLineDataList.isEmpty()) {
            return;
        }
        long kStartDate = kLineDataList.get(0).getTime();

        if (!signalBeans.isEmpty()) {
            long signalStartDate = signalBeans.get(signalBeans.size() - 1).getDate();
            // The last stored signal's date, scaled by 1000000000, is compared with the first
            // bar's time. If it is earlier, the loaded signals already reach back past the whole
            // chart and are simply redrawn.
            if (signalStartDate * 1000000000L < kStartDate) {
                //信号日期已覆盖全部k线数据
                Logger2.info(tag, "信号日期已覆盖全部k线;signalStartDate=" + signalStartDate + ";kStartDate=" + kStartDate);
                kLineView.setSignals(signalBeans);
                return;
            }
        }

        //已加载完全部次数
        if (signalBeans.size() >= signalTotalNum) {
            Logger2.info(tag, "已加载完全部信号");
            kLineView.setSignals(signalBeans);
            return;
        }
        QuoteModelHelper.getHttpLoader().queryHistorySignal(stock.getId(), signalNextOffset, HistorySignalResponse.LIMIT)
                .filter(response -> isHistorySignalResponseValid(response))
                .compose(RxTransformers.ioMainTransformer())
                .subscribe(new RxObserver<QuoteHttpResponse<HistorySignalResponse>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onNext(QuoteHttpResponse<HistorySignalResponse> historySignalResponseQuoteResponse) {
                        super.onNext(historySignalResponseQuoteResponse);
                        // Offset and total are updated even when the page is empty, while the
                        // chart is redrawn only when signals were added.
                        signalNextOffset = historySignalResponseQuoteResponse.getData().getNextOffset();
                        signalTotalNum = historySignalResponseQuoteResponse.getData().getTotalNum();
                        List<HistorySignalResponse.SignalBean> signalBeanList = historySignalResponseQuoteResponse.getData().getList();
                        if (null != signalBeanList && !signalBeanList.isEmpty()) {
                            signalBeans.addAll(signalBeanList);
                            kLineView.setSignals(signalBeans);
                        }
                    }
                });
    }

    /**
     * When neither chart is shown this returns true, so callers do not treat a hidden chart as
     * empty.
     */
    public boolean hasChartData() {
        if (isTimeSharingViewShown()) {
            if (timeSharingView != null) {
                return timeSharingView.hasData();
            }
        }

        if (isKLineViewShown()) {
            if (kLineView != null) {
                return kLineView.hasData();
            }
        }
        return true;
    }

    private static boolean isHistorySignalResponseValid(QuoteHttpResponse<HistorySignalResponse> response) throws Throwable {
        return response.isSuccess() && response.getData() != null;
    }

    /**
     * Clears the cached right and paging, so the next requestSignalRight asks again and history
     * restarts from offset 0. The k-line view receives a null right.
     */
    public void resetSignals() {
        signalRight = null;
        signalNextOffset = 0;
        signalTotalNum = Integer.MAX_VALUE;
        signalBeans.clear();
        kLineView.setHasSignalRight(null);
    }

    private void loadTimeSharingList(TimeSharingProStream timeSharingStream) {
        // Only day index 0 is kept, even for multi-day streams.
        this.timeSharingDataList = timeSharingStream.getTimeSharingSimpleList(0);
    }

    /**
     * Orders data by ascending time, as requestTimeSharingEvents needs for picking its range
     * bounds.
     */
    private static int compareByTime(TimeSharingData o1, TimeSharingData o2) {
        return (int) (o1.getTime() - o2.getTime());
    }


    /**
     * Receiver stored by setCrossCallBack, with one method taking a KLineItem and one taking a
     * ChartNode, each with a y-axis value.
     */
    public interface CrossCallBack {

        void onCrossTimeSharing(KLineItem kLines, int yAxis);

        void onCrossKLine(ChartNode kLines, int yAxis);
    }
}
