/*
 * Drives the order-entry and order-modify screens. It sends entrust and modify requests, and
 * queries tradable quantity, modifiable range, margin ratio and trade status. It also keeps the
 * tick-size tables used for price stepping and streams realtime and grey-market quotes, pushing
 * every result to the ITradeOrderView. Most network calls are bound to the lifecycle of activity,
 * which is set only when the view itself is a BaseActivity. Long-lived subscriptions store their
 * Disposable in a field from onSubscribe so that a newer call of the same kind, or disposeAll, can
 * cancel them. Order replies go to EntrustOrderObserver and ModifyOrderObserver, which call back
 * into submitOrder and modifyOrder to retry.
 */
package trade.order;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.dialog.DialogUtils;

import app.feature2.TradeFeature;
import app.feature2.TradePermissions;

import app.setting.GlobalSettingManager;

import io.reactivex.rxjava3.disposables.Disposable;

import com.acer.king.sec.hk.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.quote.api.IPOLoader;
import com.fentalor.stock.module.quote.api.response.IpoGreyResponse;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.request.EntrustOrderRequest;
import com.fentalor.stock.module.trade.api.request.ModifiedRangeRequest;
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest;
import com.fentalor.stock.module.trade.api.request.TradeQuantityRequest;
import com.fentalor.stock.module.trade.api.response.MarginRatio;
import com.fentalor.stock.module.trade.api.response.MarginRatioResp;
import com.fentalor.stock.module.trade.api.response.ModifyRangeResponse;
import com.fentalor.stock.module.trade.api.response.SpreadTableResponse;
import com.fentalor.stock.module.trade.api.response.TradeQuantityResponse;
import com.fentalor.stock.module.trade.bean.PriceGap;
import com.fentalor.stock.module.trade.views.OrderTypePopup;
import com.fentalor.stock.utils.MarketTypeChecker;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.TradeStatusResponse;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import observer.ResponseObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import dialog.CommonDialog;

import currency.CurrencyNameUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;


import currency.Currency;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class OrderPresenter implements TradeCalculator {

    private static final String TAG = "OrderPresenter";

    /**
     * Fetched once in the constructor; only queryMarginRatio reads it.
     */
    private TradePermissions featureStrategy;
    private boolean pendingFlag = false;

    /**
     * Tick-size tables, one per stc value, in price units. The constructor fills them from the
     * cache or from built-in defaults, and queryPriceGapTable replaces them with the server table.
     */
    private List<SpreadTableResponse.SpreadTabe> spreadTables = new ArrayList<>();
    /**
     * Preferences key holding the last server spread table as JSON, stored in its unscaled form.
     */
    private static final String KEY_PRICE_TABLE = "key_trade_price_table_v2";
    ITradeOrderView view;
    private boolean hkQuotePermission = true;
    /**
     * These three hold the realtime stream subscriptions for subscribeRealtime types 2, 3 and 1
     * respectively.
     */
    private Disposable futuStreamDisposable;
    private Disposable level2Disposable;
    private Disposable realtimeDisposable;


    private Disposable marginDisposable;
    /**
     * Second filter of the realtime chain; the throws clause lets it serve as an RxJava Predicate
     * method reference.
     */
    private static boolean isStreamSuccess(RealtimeStream stream) throws Throwable {

        return stream.isSuccessed();
    }

    //需要全局引用的请求
    private Disposable quoteDisposable;
    private Disposable tradeQuoteDisposable;
    private Disposable priceQueryDisposable;
    private Disposable modifyRangeDisposable;
    private Disposable tradeLimitDisposable;

    private Disposable tradeQuantityDisposable;
    private boolean forceFlag;


    private String defaultQuoteType = "1";
    private Disposable greyDisposable = null;


    public OrderPresenter(ITradeOrderView view) {
        this(view, false);

    }


    /**
     * activity stays null unless the view is a BaseActivity, and every method that composes
     * activity.bindToLifecycle needs it set. initSpreadTables runs here so getTickSizes has a
     * table from its first call.
     */
    public OrderPresenter(ITradeOrderView view, boolean forceFlag) {
        this.featureStrategy = SingleManager.getFeatureStrategy();
        this.forceFlag = forceFlag;
        this.view = view;
        if (view instanceof BaseActivity) {
            this.activity = (BaseActivity) view;
        }
        initSpreadTables();
    }

    /**
     * Divides from, to and value of every gap by 10^base in place; for example, base 3 turns a
     * stored from of 10000 into 10. Because it mutates the objects, it must run exactly once on
     * each freshly parsed list; a second pass over the same list would divide again.
     */
    private void scaleSpreadTables(List<SpreadTableResponse.SpreadTabe> spreadTables, int base) {
        double scale = Math.pow(10, base);
        for (SpreadTableResponse.SpreadTabe spreadTabe : spreadTables) {
            List<PriceGap> data = spreadTabe.getData();
            for (PriceGap pg : data) {
                pg.setFrom(pg.getFrom() / scale);
                pg.setTo(pg.getTo() / scale);
                pg.setValue(pg.getValue() / scale);
            }
        }
    }

    /**
     * If the previous range query is still pending, it is disposed and the new request waits 500
     * ms before going out, so a burst of calls leaves only the last one running. A call made while
     * nothing is pending is sent with no delay.
     */
    @Override
    public void queryModifiedRange(Stock stock, String orderId, long retryTime, final double price, boolean isModifyPriceChanged) {
        Disposable disposable = modifyRangeDisposable;
        long delayMills = 0;
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            delayMills = 500;
        }

        ModifiedRangeRequest request = new ModifiedRangeRequest();
        request.setOrderId(orderId);
        request.setEntrustPrice(price);
        TradeLoader
                .get()
                .queryModifiedRange(stock.getMarket(), request)
                .delay(delayMills, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseObserver<BaseResponse<ModifyRangeResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed request reports -1 for all three quantities, the same sentinel
                        // onNext uses for an unsuccessful or empty reply, so the view sees one
                        // shape for every failure.
                        ModifyRangeResponse res = new ModifyRangeResponse();
                        res.setEntrustQty(-1);
                        res.setModifiedUpperQty(-1);
                        res.setModifiedLowerQty(-1);
                        view.setModifyRange(res);

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so the next queryModifiedRange or cancelModifyRange can dispose
                        // this request.
                        modifyRangeDisposable = d;
                    }

                    @Override
                    public void onNext(BaseResponse<ModifyRangeResponse> response) {
                        ModifyRangeResponse data = response.getData();
                        if (!response.isSuccess() || data == null) {
                            data = new ModifyRangeResponse();
                            data.setEntrustQty(-1);
                            data.setModifiedLowerQty(-1);
                            data.setModifiedUpperQty(-1);
                        }
                        view.setModifyRange(data);
                    }
                });
    }

    /**
     * The view's margin is cleared before any early return, so a stock that does not qualify shows
     * none. The query is sent only for HK or US stocks that are neither plates nor indexes, and
     * only when featureStrategy.isRestricted returns true for ACCOUNT_MARGIN.
     */
    @Override
    public void queryMarginRatio(final Stock stock) {
        if (stock == null) {
            return;
        }
        view.updateMargin(null);

        if (!(stock.isHKStock() || stock.isUSStock())) {
            return;
        }
        if (stock.isPlate() || stock.isIndexStock()) {
            return;
        }

        if (!featureStrategy.isRestricted(TradeFeature.ACCOUNT_MARGIN)) {
            return;
        }
        List<String> sss = new ArrayList<>();
        sss.add(stock.getCode());
        TradeLoader.get()
                .queryStockMarginRatio(sss,stock.getMarket())
                .compose(activity.bindToLifecycle())
                .filter(BaseResponse::isSuccess)
                .subscribe(new ResponseObserver<BaseResponse<MarginRatioResp>>() {

                    @Override
                    public void onNext(BaseResponse<MarginRatioResp> baseResponse) {
                        super.onNext(baseResponse);
                        // Only the first ratio is used, and only when its mortgage ratio is
                        // non-null; an empty list leaves the margin cleared.
                        List<MarginRatio> list = baseResponse.getData().getList();
                        if (list.size() > 0) {
                            MarginRatio marginRatio = list.get(0);
                            if (marginRatio.getMortgageRatio() != null) {
                                view.updateMargin(marginRatio);
                            }
                        }
                    }
                });

    }

    //查询灰盘信息
    public void queryIpoGrey(BaseActivity activity) {
        // Bound to the activity passed in rather than the field; only successful replies reach
        // handleGreyIpo, and errors are only logged.
        ipoLoader.queryIpoGrey()
                .compose(activity.bindToLifecycle())
                .filter(BaseResponse::isSuccess)
                .subscribe(OrderPresenter.this::handleGreyIpo,
                        e -> Logger2.debug(TAG, "queryIpoGrey error:" + e.toString()));
    }


    /**
     * Matches only the exact lowercase codes sh and sz.
     */
    public boolean isShanghaiShenzhen(String market) {
        return "sh".equals(market) || "sz".equals(market);
    }

    /**
     * Returns two ticks: the tick of the band ending at the price and the tick of the band
     * starting there, which differ only on a band boundary. For us, price 1 gives [0.0001, 0.01],
     * below 1 gives 0.0001 twice and above 1 gives 0.01 twice. usoption switches from 0.01 to 0.05
     * at 3 in the same way. Shanghai and Shenzhen use 0.01, or 0.001 when type3 is 20102. Every
     * other market looks up the spread table whose stc matches.
     */
    @Override
    public double[] getTickSizes(double price, int stc, String market, Stock stock) {
        if ("us".equals(market)) {
            if (price == 1) {
                return new double[]{0.0001, 0.01};
            } else if (price < 1) {
                return new double[]{0.0001, 0.0001};
            }
            return new double[]{0.01, 0.01};
        }
        if ("usoption".equals(market)) {
            if (price == 3) {
                return new double[]{0.01, 0.05};
            } else if (price < 3) {
                return new double[]{0.01, 0.01};
            }
            return new double[]{0.05, 0.05};
        }
        if (isShanghaiShenzhen(market)) {
            if (stock != null && stock.getType3() == 20102) {
                return new double[]{0.001, 0.001};
            }
            return new double[]{0.01, 0.01};
        }
        // Bands are scanned in list order. With the default stc 1 table, price 15 falls in [10,20)
        // and yields [0.02, 0.02]. Price 10 first equals the to of [0.5,10) and yields [0.01,
        // 0.02], the tick of that band and of the next. The last band has no successor, so its own
        // value is repeated.
        for (SpreadTableResponse.SpreadTabe tabes : spreadTables) {
            if (stc == tabes.getStc()) {
                List<PriceGap> gaps = tabes.getData();
                for (int index = 0; index < gaps.size(); index++) {
                    if (price >= gaps.get(index).getFrom() && price < gaps.get(index).getTo()) {
                        return new double[]{gaps.get(index).getValue(), gaps.get(index).getValue()};
                    } else if (price == gaps.get(index).getTo()) {
                        double pp = gaps.get(index).getValue();
                        double value = (index + 1 < gaps.size() ? gaps.get(index + 1).getValue() : pp);
                        return new double[]{gaps.get(index).getValue(), value};
                    }
                }
                // Reached only when the price is in no band of the matching table. Below the first
                // from it gives the smallest tick, and above the last band it gives the top tick:
                // 5 for stc 1 and 4, 1 for stc 5. stc 3 always gets 0.05.
                if (tabes.getStc() == 1 || tabes.getStc() == 4) {
                    if (price == tabes.getData().get(0).getFrom()) {
                        return new double[]{0.001, 5};
                    } else if (price < tabes.getData().get(0).getFrom()) {    //小于低价区
                        return new double[]{0.001, 0.001};
                    } else {
                        return new double[]{5, 5};
                    }
                } else if (tabes.getStc() == 3) {
                    return new double[]{0.05, 0.05};
                } else if (tabes.getStc() == 5) {
                    if (price == tabes.getData().get(0).getFrom()) {
                        return new double[]{0.001, 1};
                    } else if (price < tabes.getData().get(0).getFrom()) {    //小于低价区
                        return new double[]{0.001, 0.001};
                    } else {
                        return new double[]{1, 1};
                    }
                }
            }
        }
        // Used when no table has this stc, or when a matching table with an stc other than 1, 3, 4
        // or 5 has no band for the price.
        return new double[]{0.001, 0.001};
    }


    /**
     * 根据币种 id 或 market 返回表示资金币种的名称。
     *
     * @param currencyCode 货币的id
     * @param market 市场
     * @return 币种名称
     */
    @Override
    public String getCurrencyName(int currencyCode, String market) {
        // Fallbacks are tried in order: the name for the currency id, the cyg string for us and
        // usoption, USD for crypto markets, the A-share string, and finally gyq for anything else.
        String currencyName = Currency.getCodeById(currencyCode);
        if (!TextUtils.isEmpty(currencyName)) {
            return CurrencyNameUtils.getCurrencyName(currencyName);
        }

        if ("us".equalsIgnoreCase(market) || "usoption".equalsIgnoreCase(market)) {
            return activity.getString(R.string.cyg);
        }

        if (MarketTypeChecker.instance.isCryptoMarket(market)) {
            return "USD";
        }

        if (MarketTypeChecker.instance.isAShareMarket(market)) {
            return ResUtils.getAppString(R.string.pf);
        }

        return activity.getString(R.string.gyq);
    }

    /**
     * Stops all three realtime slots; filterRealtimeStream also calls it on error 806109.
     */
    public void disposeRealtimeStreams() {

        if (realtimeDisposable != null && !realtimeDisposable.isDisposed()) {
            realtimeDisposable.dispose();
        }
        if (futuStreamDisposable != null && !futuStreamDisposable.isDisposed()) {
            futuStreamDisposable.dispose();
        }
        if (level2Disposable != null && !level2Disposable.isDisposed()) {
            level2Disposable.dispose();
        }
    }

    /**
     * A non-HK market always counts as permitted; for HK the flag is false only when the user's HK
     * quote permission equals 1.
     */
    public void updateHkPermission(String market) {
        if ("hk".equalsIgnoreCase(market)) {
            hkQuotePermission = SingleManager.getUserInfo().getHKQuotePermission() != 1;
        } else {
            hkQuotePermission = true;
        }
    }

    /**
     * First filter of the realtime chain. An error does not by itself drop the emission: it is
     * logged, every realtime slot is torn down on error 806109, and the view is asked to refresh.
     * Only data emissions pass, so subscribe acknowledgements are logged and then dropped.
     */
    private boolean filterRealtimeStream(RealtimeStream stream) throws Throwable {
        if (stream.getError() != null) {
            Logger2.debug(TAG, "receive TimeSharingStream error:" + stream.getError().toString());
            if (806109 == (stream.getError().getErrorCode())) {
                disposeRealtimeStreams();
            }
            view.onQuoteUpdated();
        }
        if (stream.isSubscribeSource()) {
            Logger2.debug(TAG, "RealtimeStream subscribe response");
        }
        return stream.isDataSource();
    }


    /**
     * type selects the slot: 1 is the main quote used by subscribeQuote, while 2 and 3 feed
     * updateFutuQuote and updateRealtimeQuote. Only the previous stream of the same slot is
     * cancelled, so different slots run side by side.
     */
    public void subscribeRealtime(final Stock stock, final boolean redbid, final int type) {
        // Without a market and code no stream is built; the view is only asked to refresh.
        if (stock == null || TextUtils.isEmpty(stock.getMarket()) || TextUtils.isEmpty(stock.getCode())) {
            view.onQuoteUpdated();
            return;
        }

        if (type == 1) {
            if (realtimeDisposable != null && !realtimeDisposable.isDisposed()) {
                realtimeDisposable.dispose();
            }
        } else if (type == 2) {
            if (futuStreamDisposable != null && !futuStreamDisposable.isDisposed()) {
                futuStreamDisposable.dispose();
            }
        } else if (type == 3) {
            if (level2Disposable != null && !level2Disposable.isDisposed()) {
                level2Disposable.dispose();
            }
        }

        // Grey stocks get a fixed permission, 3 for HK and 2 otherwise; other stocks use the
        // user's permission for their market.
        int quotePermission = stock.isGrey_flag() ? (stock.isHKStock() ? 3 : 2) : SingleManager.getUserInfo().getQuotePermission(stock.getMarket());
        RealtimeStream realtimeStream;
        // Stocks in or supporting grey markets are watched through StockIDs, one per supported
        // source, so the stream can carry up to two infos.
        if (stock.isGrey_flag() || stock.getSupportGreyMarkets() != 0) {
            List<StockID> ids = new ArrayList<>(2);
            if (stock.isSupportPmpGrey()) {
                ids.add(new StockID(stock.getMarket(), stock.getCode(), 1));
            }
            if (stock.isSupportFutuGrey()) {
                ids.add(new StockID(stock.getMarket(), stock.getCode(), 2));
            }
            realtimeStream = QuoteManager.buildRealtimeStream(ids, 0, quotePermission);
        } else {
            if (stock.isUSStock()) {
                realtimeStream = QuoteManager.buildRealtimeStream(stock, 0, "rt", quotePermission);
            } else {
                realtimeStream = QuoteManager.buildRealtimeStream(stock, 0, quotePermission);
            }
        }
        // Subscription and frequency follow the permission. At 2 or more the stream subscribes at
        // the resend frequency; at 1 it stays unsubscribed with freq 0; at 0 it stays unsubscribed
        // at the delayed-quote frequency. A grey stock is then forced to subscribe at the resend
        // frequency whatever its permission.
        int freq = 0;
        if (quotePermission >= 2) {
            realtimeStream.setSubscribeEnable(true);
            freq = GlobalSettingManager.getInstance().getQuotesResendFreq();
        } else {
            realtimeStream.setSubscribeEnable(false);
        }


        if (quotePermission == 0) {
            freq = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
        }
        if (stock.isGrey_flag()) {
            realtimeStream.setSubscribeEnable(true);
            freq = GlobalSettingManager.getInstance().getQuotesResendFreq();
        }
        QuoteModelHelper.getQuoteManager()
                .<RealtimeStream>beginWatchStream(realtimeStream, freq)
                .compose(activity.<RealtimeStream>bindToLifecycle())
                .filter(this::filterRealtimeStream)
                .subscribeOn(Schedulers.io())
                .filter(OrderPresenter::isStreamSuccess)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<RealtimeStream>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Recorded per slot so the next call with the same type can cancel it.
                        if (type == 1) {
                            realtimeDisposable = d;
                        } else if (type == 2) {
                            futuStreamDisposable = d;
                        } else if (type == 3) {
                            level2Disposable = d;
                        }
                    }

                    @Override
                    public void onNext(RealtimeStream realtimeStream) {
                        super.onNext(realtimeStream);
                        Logger2.debug(TAG, "receive RealtimeStream:" + realtimeStream.toString());
                        // Slots 3 and 2 forward a single info. Slot 1 forwards every info of a
                        // grey stream, or else the single info, then triggers a plain refresh, and
                        // when redbid is set it shows the toast on every emission.
                        if (type == 3) {

                            QuoteInfo info = realtimeStream.getSingleInfo();
                            view.updateRealtimeQuote(info);
                        } else if (type == 2) {
                            QuoteInfo info = realtimeStream.getSingleInfo();
                            view.updateFutuQuote(info);
                        } else {
                            QuoteInfo info;
                            if (stock.isGrey_flag() || stock.getSupportGreyMarkets() != 0) {
                                for (int i = 0; i < realtimeStream.getInfos().size(); i++) {
                                    info = realtimeStream.getInfos().get(i);
                                    view.onQuoteUpdated(info, realtimeStream.isRequestSource());
                                }
                            } else {
                                info = realtimeStream.getSingleInfo();
                                view.onQuoteUpdated(info, realtimeStream.isRequestSource());
                            }
                            view.onQuoteUpdated();
                            if (redbid) {
                                DialogUtils.showSimpleToast(activity.getString(R.string.qhr));
                            }
                        }
                    }
                });
    }


    @Override
    public void cancelModifyRange() {
        if (modifyRangeDisposable != null && !modifyRangeDisposable.isDisposed()) {
            modifyRangeDisposable.dispose();
        }
    }


    @Override
    public void cancelPriceQuery() {
        if (priceQueryDisposable != null && !priceQueryDisposable.isDisposed()) {
            priceQueryDisposable.dispose();
        }
    }


    @Override
    public void queryTradeQuantity(final String price, final String entrustProp, final Stock stock, QuoteInfo info) {
        if (stock == null || TextUtils.isEmpty(stock.getMarket()) || TextUtils.isEmpty(stock.getCode())) {
            return;
        }
        // An empty price is sent as 0; a non-numeric price makes Double.parseDouble throw before
        // any request is built.
        final double realPrice = Double.parseDouble(TextUtils.isEmpty(price) ? "0" : price);

        long delayTime = 0;
        // Same debounce as queryModifiedRange: a pending query is dropped and the new one waits
        // 500 ms.
        if (tradeQuantityDisposable != null && !tradeQuantityDisposable.isDisposed()) {
            tradeQuantityDisposable.dispose();
            delayTime = 500;
        }

        TradeQuantityRequest request = new TradeQuantityRequest();
        request.setEntrustPrice(realPrice);
        // Market is sent upper-cased.
        request.setMarket(stock.getMarket().toUpperCase());
        request.setSymbol(stock.getCode());
        request.setEntrustProp(entrustProp);
        // Trading period: G for grey stocks, AB for US stocks whose quote info reports simple
        // hours, N otherwise; a null info gives N for US stocks.
        if (stock.isGrey_flag()) {
            request.setTradePeriod("G");
        } else if (stock.isUSStock() && info != null && info.isSimpleHours()) {
            request.setTradePeriod("AB");
        } else {
            request.setTradePeriod("N");
        }

        TradeLoader.get().getTradeQuantity(request)
                .delay(delayTime, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseObserver<BaseResponse<TradeQuantityResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The view receives null for network errors and for unsuccessful replies
                        // alike.
                        view.onTradeQuantity(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        tradeQuantityDisposable = d;
                    }

                    @Override
                    public void onNext(BaseResponse<TradeQuantityResponse> response) {
                        super.onNext(response);
                        if (!response.isSuccess()) {
                            DialogUtils.showSimpleToast(response.getMsg());
                            view.onTradeQuantity(null);
                            return;
                        }
                        TradeQuantityResponse resp = response.getData();
                        // Records on the reply which price its quantities were computed for.
                        resp.requestPrice = realPrice;
                        view.onTradeQuantity(resp);
                    }
                });
    }

    /**
     * Null unless the view is a BaseActivity; used for lifecycle binding, strings and dialogs.
     */
    BaseActivity activity;


    /**
     * greyStockIds is rebuilt by handleGreyIpo and read by subscribeGreyStocks. quoteInfoMap
     * caches the latest grey quote per stock id; entries are overwritten by later quotes and never
     * removed.
     */
    private List<com.yx.quote.conduct.http.api.StockID> greyStockIds = new ArrayList<>();
    private IPOLoader ipoLoader = new IPOLoader();
    private Map<String, QuoteInfo> quoteInfoMap = new HashMap<>();

    @Override
    public String getStockTypeLabel(Stock stock) {
        // Crypto codes yield the part before the first slash, so ABC/USD gives ABC. A null code,
        // or a code of only slashes that splits into an empty array, lands in the catch and gets
        // the cyg string.
        if (stock.isUSStockOpt()) {
            return ResUtils.getAppString(R.string.q88);
        } else if (stock.isCryptosCoin()) {
            try {
                return stock.getCode().split("/")[0];
            } catch (Exception e) {
                return ResUtils.getAppString(R.string.cyg);
            }
        } else {
            return ResUtils.getAppString(R.string.c4e);
        }
    }

    /**
     * The caller supplies the request id, while ModifyOrderObserver and ModifyOrderRetryListener
     * draw a new snowflake id for each retry. ModifyOrderObserver handles the reply, closes the
     * dialog and may call this method again.
     */
    @Override
    public void modifyOrder(long requestId, Stock stock, ModifyOrderRequest request, CommonDialog dialog) {
        TradeLoader.get()
                .modifyOrder(requestId, stock.getMarket(), request)
                .compose(activity.bindToLifecycle())
                .compose(new ActivityObserver<>(activity))
                .subscribe(new ModifyOrderObserver(this, dialog, stock, request));
    }

    /**
     * A non-empty condition type takes precedence over a smart entrust prop. The chosen tradeType
     * (3 condition, 4 smart, 2 plain) travels to EntrustOrderObserver for its success callback.
     * key and requestId are stored there too, so a retry can resubmit through this method.
     */
    @Override
    public void submitOrder(String key, long requestId, EntrustOrderRequest request, CommonDialog dialog) {
        boolean isConditionOrder = !TextUtils.isEmpty(request.getConditionType());
        boolean isSmartOrder = OrderTypePopup.OrderType.ofCode(request.getEntrustProp()).isSmartOrder();
        Observable observable;
        int tradeType;
        if (isConditionOrder) {
            observable = TradeLoader.get().entrustConditionOrder(requestId, request);
            tradeType = 3;
        } else if (isSmartOrder) {
            observable = TradeLoader.get().entrustSmartOrder(requestId, request);
            tradeType = 4;
        } else {
            observable = TradeLoader.get().entrustOrder(requestId, request);
            tradeType = 2;
        }
        observable
                .compose(activity.bindToLifecycle())
                .compose(new ActivityObserver<>(activity, activity.getString(R.string.g6o)))
                .subscribe(new EntrustOrderObserver(this, dialog, tradeType, key, request, requestId));
    }

    /**
     * The main quote always uses slot 1.
     */
    @Override
    public void subscribeQuote(Stock stock, boolean redbid) {
        subscribeRealtime(stock, redbid, 1);
    }

    /**
     * Each field is checked for null and prior disposal, so calling this repeatedly, or before any
     * request, simply skips those fields. The grey quote cache is left as it is.
     */
    public void disposeAll() {
        if (tradeQuantityDisposable != null && !tradeQuantityDisposable.isDisposed()) {
            tradeQuantityDisposable.dispose();
        }
        if (modifyRangeDisposable != null && !modifyRangeDisposable.isDisposed()) {
            modifyRangeDisposable.dispose();
        }
        if (realtimeDisposable != null && !realtimeDisposable.isDisposed()) {
            realtimeDisposable.dispose();
        }
        if (futuStreamDisposable != null && !futuStreamDisposable.isDisposed()) {
            futuStreamDisposable.dispose();
        }
        if (level2Disposable != null && !level2Disposable.isDisposed()) {
            level2Disposable.dispose();
        }
        if (priceQueryDisposable != null && !priceQueryDisposable.isDisposed()) {
            priceQueryDisposable.dispose();
        }
        if (quoteDisposable != null && !quoteDisposable.isDisposed()) {
            quoteDisposable.dispose();
        }
        if (tradeQuoteDisposable != null && !tradeQuoteDisposable.isDisposed()) {
            tradeQuoteDisposable.dispose();
        }
        if (tradeLimitDisposable != null && !tradeLimitDisposable.isDisposed()) {
            tradeLimitDisposable.dispose();
        }
        if (marginDisposable != null && !marginDisposable.isDisposed()) {
            marginDisposable.dispose();
        }
        if (greyDisposable != null && !greyDisposable.isDisposed()) {
            greyDisposable.dispose();
        }
    }

    /**
     * Sets the trade-login flag to whether status equals 1, and leaves it untouched when the reply
     * is unsuccessful.
     */
    public void queryTradeStatus() {
        new UserLoader().getTradeStatus()
                .compose(activity.bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<TradeStatusResponse>>() {
                    @Override
                    public void onNext(BaseResponse<TradeStatusResponse> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            SingleManager.getUserInfo().setTradeLogin(response.getData().getStatus() == 1);
                            view.onTradeStatusUpdated();
                        }
                    }
                });
    }

    /**
     * Returns the latest grey quote cached by subscribeGreyStocks, or null when none has arrived
     * for that id.
     */
    @Nullable
    public QuoteInfo getGreyQuoteInfo(String stockId) {
        return quoteInfoMap.get(stockId);
    }

    /**
     * Only HK loads a server table; other markets keep whatever getTickSizes already has.
     */
    @Override
    public void queryPriceGapTable(String market) {
        if (!"hk".equalsIgnoreCase(market)) {
            return;
        }
        TradeLoader.get()
                .queryPriceGapTableV2(market)
                .compose(activity.bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<SpreadTableResponse>>() {
                    @Override
                    public void onNext(BaseResponse<SpreadTableResponse> response) {
                        if (response.isSuccess() && response.getData() != null) {
                            // The reply is serialized before scaleSpreadTables runs, so the cache
                            // holds raw values and initSpreadTables scales them exactly once on
                            // load. Swapping these steps would scale cached tables twice.
                            String json = SingleManager.getGson().toJson(response.getData());
                            SettingsStore.getSettings().putString(KEY_PRICE_TABLE, json);
                            spreadTables = response.getData().getSpreadTabe();
                            scaleSpreadTables(spreadTables, response.getData().getPriceBase());
                            // The view is told only after the new bands are in place, so its next
                            // tick lookup and price regex use them.
                            view.onSpreadTableLoaded();
                            view.updatePriceRegex();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 请求失败时继续使用当前价差表
                    }
                });
    }


    /**
     * Replaces the grey list in place from the reply, giving each id grey market 1, shows the list
     * to the view and then restarts the grey stream for it.
     */
    private void handleGreyIpo(BaseResponse<IpoGreyResponse> response) throws Throwable {
        greyStockIds.clear();
        IpoGreyResponse res = response.getData();
        for (IpoGreyResponse.GreyIpoInfo info : res.getGreyIpoInfoDTOS()) {
            String market = MarketTypeChecker.toMarketCode(info.getExchangeType());
            StockID stockID = new StockID(market, info.getStockCode());
            stockID.setGreyMarket(1);
            greyStockIds.add(stockID);

        }
        view.updateGreyStocks(greyStockIds);
        subscribeGreyStocks();

    }

    /**
     * The previous grey stream is disposed before the empty check, so an empty list also stops
     * quotes for the old stocks.
     */
    private void subscribeGreyStocks() {
        if (greyDisposable != null && !greyDisposable.isDisposed()) {
            greyDisposable.dispose();
        }
        if (greyStockIds.size() == 0) {
            return;
        }


        // Unlike subscribeRealtime, this stream always subscribes at the resend frequency and is
        // not bound to the activity lifecycle; disposeAll or the next subscribeGreyStocks stops
        // it.
        RealtimeStream realtimeStream = QuoteManager.buildRealtimeStream(greyStockIds, 1, 3);
        realtimeStream.setSubscribeEnable(true);
        int freq = GlobalSettingManager.getInstance().getQuotesResendFreq();
        QuoteModelHelper.getQuoteManager()
                .<RealtimeStream>beginWatchStream(realtimeStream, freq)
                .filter(DomainModelStream::isDataSource)
                .filter(DomainModelStream::isSuccessed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<RealtimeStream>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        greyDisposable = disposable;
                    }

                    @Override
                    public void onNext(RealtimeStream realtimeStream) {
                        super.onNext(realtimeStream);
                        // Each emission updates the cache per stock id, then re-sends the
                        // unchanged id list to the view.
                        if (realtimeStream.getInfos() != null) {
                            for (QuoteInfo quoteInfo : realtimeStream.getInfos()) {
                                quoteInfoMap.put(quoteInfo.getStockId(), quoteInfo);
                            }
                        }
                        view.updateGreyStocks(greyStockIds);
                    }
                });
    }

    /**
     * A cached server table takes precedence and is scaled once on load; otherwise built-in
     * defaults are used, which are already in price units and never scaled.
     */
    private void initSpreadTables() {
        String pt = SettingsStore.getSettings().getString(KEY_PRICE_TABLE);
        if (!TextUtils.isEmpty(pt)) {//read from cache
            SpreadTableResponse data = SingleManager.getGson().fromJson(pt, SpreadTableResponse.class);
            spreadTables = data.getSpreadTabe();
            scaleSpreadTables(spreadTables, data.getPriceBase());
            return;
        }

        SpreadTableResponse.SpreadTabe one = new SpreadTableResponse.SpreadTabe();
        one.setStc(1);
        List<PriceGap> gap = new ArrayList<>();
        gap.add(new PriceGap(0.01, 0.25, 0.001));
        gap.add(new PriceGap(0.25, 0.5, 0.005));
        gap.add(new PriceGap(0.5, 10, 0.01));
        gap.add(new PriceGap(10, 20, 0.02));
        gap.add(new PriceGap(20, 100, 0.05));
        gap.add(new PriceGap(100, 200, 0.1));
        gap.add(new PriceGap(200, 500, 0.2));
        gap.add(new PriceGap(500, 1000, 0.5));
        gap.add(new PriceGap(1000, 2000, 1));
        gap.add(new PriceGap(2000, 5000, 2));
        gap.add(new PriceGap(5000, 9995, 5));
        one.setData(gap);

        SpreadTableResponse.SpreadTabe one3 = new SpreadTableResponse.SpreadTabe();
        one3.setStc(3);
        List<PriceGap> gap2 = new ArrayList<>();
        gap2.add(new PriceGap(0.5, 9999.95, 0.05));
        one3.setData(gap2);

        SpreadTableResponse.SpreadTabe one4 = new SpreadTableResponse.SpreadTabe();
        one4.setStc(4);
        // stc 4 reuses the stc 1 list object itself, so both tables share the same PriceGap
        // entries.
        one4.setData(gap);

        SpreadTableResponse.SpreadTabe one5 = new SpreadTableResponse.SpreadTabe();
        one5.setStc(5);
        List<PriceGap> gap5 = new ArrayList<>();
        one5.setData(gap5);
        gap5.add(new PriceGap(0.01, 1, 0.001));
        gap5.add(new PriceGap(1, 5, 0.002));
        gap5.add(new PriceGap(5, 10, 0.005));
        gap5.add(new PriceGap(10, 20, 0.01));
        gap5.add(new PriceGap(20, 100, 0.02));
        gap5.add(new PriceGap(100, 200, 0.05));
        gap5.add(new PriceGap(200, 500, 0.1));
        gap5.add(new PriceGap(500, 1000, 0.2));
        gap5.add(new PriceGap(1000, 2000, 0.5));
        gap5.add(new PriceGap(2000, 9999, 1));
        // The tables are appended to the field's initial empty list, so getTickSizes searches stc
        // 1, 3, 4 and 5 in this order.
        spreadTables.add(one);
        spreadTables.add(one3);
        spreadTables.add(one4);
        spreadTables.add(one5);
    }

}
