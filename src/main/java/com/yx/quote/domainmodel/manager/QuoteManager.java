package com.yx.quote.domainmodel.manager;

import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.domainmodel.base.DomainModelManager;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.callback.DomainModelCallback;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.secu.SecuID;
import com.yx.quote.domainmodel.stream.CapFlowStream;
import com.yx.quote.domainmodel.stream.CapNetStream;
import com.yx.quote.domainmodel.stream.ChipDistributionStream;
import com.yx.quote.domainmodel.stream.DealStaticsStream;
import com.yx.quote.domainmodel.stream.DeepOrderBookStream;
import com.yx.quote.domainmodel.stream.DepthChartStream;
import com.yx.quote.domainmodel.stream.ExtStockStream;
import com.yx.quote.domainmodel.stream.KLineStream;
import com.yx.quote.domainmodel.stream.MultipleRankStream;
import com.yx.quote.domainmodel.stream.MultipleTimeSharingStream;
import com.yx.quote.domainmodel.stream.OptionChainStream;
import com.yx.quote.domainmodel.stream.RealtimeStream;
import com.yx.quote.domainmodel.stream.StocksStream;
import com.yx.quote.domainmodel.stream.TickProStream;
import com.yx.quote.domainmodel.stream.TickStream;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;
import com.yx.quote.domainmodel.stream.TimeSharingStream;
import com.yx.quote.domainmodel.stream.bean.RankInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;

/**
 * Builds the quote streams and lets screens watch them: beginWatchStream emits every response of
 * a stream (requested anew every freq seconds) until disposed; requestStream and maybeStream ask
 * once. Securities may be given as Stock/SecuID or StockID, singly or in collections.
 */
public class QuoteManager extends DomainModelManager {
    private static volatile boolean sOpenHKIndexDelay;
    private static volatile boolean sMergeQuoteIgnoreTime;

    /**
     * While on, the HK indexes are always asked for at the delayed level 0.
     */
    public static void setOpenHKIndexDelay(boolean open) {
        sOpenHKIndexDelay = open;
    }

    /**
     * While on, a stored quote is replaced by any newer response, whatever its quote time.
     */
    public static void mergeQuoteIgnoreTime(boolean ignoreTime) {
        sMergeQuoteIgnoreTime = ignoreTime;
    }

    public static boolean isMergeQuoteIgnoreTime() {
        return sMergeQuoteIgnoreTime;
    }

    /**
     * Ends every watch, e.g. before the quote connection restarts for another user.
     */
    @Override
    public void endWatchAll() {
        super.endWatchAll();
    }

    /**
     * Watches a stream: emits each response (or error) and asks anew every freq seconds, the first
     * time after delay seconds; with freq 0 it asks once. Disposing ends the watch.
     */
    public <T extends DomainModelStream> Observable<T> beginWatchStream(T stream, long freq, long delay) {
        return Observable.create(emitter -> {
            @SuppressWarnings("unchecked")
            DomainModelCallback callback = response -> emitter.onNext((T) response);
            emitter.setCancellable(() -> endWatch(stream, callback));
            beginWatch(stream, callback, freq * 1000L, delay * 1000L);
        });
    }

    public <T extends DomainModelStream> Observable<T> beginWatchStream(T stream, long freq) {
        return beginWatchStream(stream, freq, 0);
    }

    public <T extends DomainModelStream> Observable<T> beginWatchStream(T stream) {
        return beginWatchStream(stream, 0, 0);
    }

    /**
     * Asks once: emits the first response, then completes.
     */
    public <T extends DomainModelStream> Observable<T> requestStream(T stream) {
        return beginWatchStream(stream, 0, 0).take(1);
    }

    public <T extends DomainModelStream> Maybe<T> maybeStream(T stream) {
        return requestStream(stream).firstElement();
    }

    private static StockID toId(Object id) {
        return id instanceof StockID ? (StockID) id : new StockID((SecuID) id);
    }

    private static List<StockID> toIds(Object ids) {
        if (!(ids instanceof Collection)) {
            return Collections.singletonList(toId(ids));
        }
        List<StockID> list = new ArrayList<>();
        for (Object id : (Collection<?>) ids) {
            list.add(toId(id));
        }
        return list;
    }

    private static int level(List<StockID> ids, int level) {
        if (!sOpenHKIndexDelay || ids.isEmpty()) {
            return level;
        }
        for (StockID id : ids) {
            if (!CodeUtils.isHKIndex(id.getMarket(), id.getSymbol())) {
                return level;
            }
        }
        return 0;
    }

    /**
     * Quotes of one security (Stock, SecuID or StockID) or a collection of them. push 1 subscribes
     * to pushes unless a subscribe flag says otherwise; type "all", "rt" or "ob".
     */
    public static RealtimeStream buildRealtimeStream(Object ids, int push, boolean subscribe, String type, int level) {
        List<StockID> list = toIds(ids);
        return new RealtimeStream(list, subscribe, type, level(list, level));
    }

    public static RealtimeStream buildRealtimeStream(Object ids, int push, boolean subscribe, int level) {
        return buildRealtimeStream(ids, push, subscribe, "all", level);
    }

    public static RealtimeStream buildRealtimeStream(Object ids, int push, String type, int level) {
        return buildRealtimeStream(ids, push, push == 1, type, level);
    }

    public static RealtimeStream buildRealtimeStream(Object ids, int push, int level) {
        return buildRealtimeStream(ids, push, push == 1, "all", level);
    }

    public static RealtimeStream buildRealtimeStream(Object ids, int push) {
        return buildRealtimeStream(ids, push, push == 1, "all", 0);
    }

    public static TimeSharingStream buildTimeSharingStream(Object id, int days, int level) {
        List<StockID> ids = toIds(id);
        return new TimeSharingStream(ids.get(0), days, level(ids, level));
    }

    public static TimeSharingProStream buildTimeSharingProStream(Object id, int days, int type, int level) {
        List<StockID> ids = toIds(id);
        return new TimeSharingProStream(ids.get(0), days, type, level(ids, level));
    }

    public static TimeSharingProStream buildTimeSharingProStream(Object id, int days, int level) {
        return buildTimeSharingProStream(id, days, 0, level);
    }

    public static MultipleTimeSharingStream buildMultipleTimeSharingStream(Object ids, int days, int level) {
        List<StockID> list = toIds(ids);
        return new MultipleTimeSharingStream(list, days, level(list, level));
    }

    /**
     * Several rank lists in one stream; name tells apart the screens asking.
     */
    public static MultipleRankStream buildMultipleRankStream(String name, List<RankInfo> infos) {
        return new MultipleRankStream(name, infos);
    }

    /**
     * One rank list: the plate code's list of market, sorted by sortType (sortDirection 1
     * descending, 0 ascending), count rows from from.
     */
    public static MultipleRankStream buildMultipleRankStream(String market, String code, int sortType, int sortDirection, int from,
                                                             int count, int type, int level) {
        RankInfo info = new RankInfo(market, code, sortType, sortDirection, from, count, type, level);
        return new MultipleRankStream(market + code, Collections.singletonList(info));
    }

    public static OptionChainStream buildOptionChainStream(SecuID stock, long maturityDate, double nextPageBegin, int count,
                                                           int direction, int maturityPeriodType) {
        return new OptionChainStream(stock, maturityDate, nextPageBegin, count, direction, maturityPeriodType);
    }

    public static StocksStream buildStocksStream(String keyword, int from, int size, String[] markets, String[] excludeMarkets,
                                                 int[] type1, int[] type2, int[] type3, int dailyMargin, int[] excludeType1,
                                                 int[] excludeType2, int[] excludeType3) {
        return new StocksStream(keyword, from, size, markets, excludeMarkets, type1, type2, type3, dailyMargin, excludeType1,
                excludeType2, excludeType3);
    }

    public static StocksStream buildStocksStream(String keyword, int from, int size, String[] markets, String[] excludeMarkets,
                                                 int[] type1) {
        return buildStocksStream(keyword, from, size, markets, excludeMarkets, type1, null, null, 0, null, null, null);
    }

    public static ChipDistributionStream buildChipDistributionStream(String id, long startDate, int count, int rights) {
        return new ChipDistributionStream(id, startDate, count, rights);
    }

    public static KLineStream buildKLineStream(Object id, int type, int direction, long start, int count, int level) {
        List<StockID> ids = toIds(id);
        return new KLineStream(ids.get(0), type, direction, start, count, level(ids, level));
    }

    public static TickStream buildTickStream(Object id, int marketStatus, long seq, long time, int count, int level) {
        List<StockID> ids = toIds(id);
        return new TickStream(ids.get(0), marketStatus, seq, time, count, level(ids, level));
    }

    public static TickProStream buildTickProStream(SecuID stock, int session, int marketSession, long seq, long time, int count,
                                                   int level) {
        return new TickProStream(stock, session, marketSession, seq, time, count, level);
    }

    public static DealStaticsStream buildDealStaticsStream(String market, String code, int type, int greyType) {
        return new DealStaticsStream(market, code, type, greyType);
    }

    public static DealStaticsStream buildDealStaticsStream(String market, String code, int greyType) {
        return new DealStaticsStream(market, code, 0, greyType);
    }

    public static DeepOrderBookStream buildDeepBookStream(SecuID stock, int type, boolean merge, int gear) {
        return new DeepOrderBookStream(stock, type, merge, gear);
    }

    public static DepthChartStream buildDepthChartStream(SecuID stock, int gear) {
        return new DepthChartStream(stock, gear);
    }

    public static ExtStockStream buildExtStream(Stock stock, Stock ahStock, Stock adrhStock) {
        return new ExtStockStream(stock, ahStock, adrhStock);
    }

    public static CapFlowStream buildCapFlowStream(Stock stock) {
        return new CapFlowStream(stock);
    }

    public static CapNetStream buildCapNetStream(Stock stock) {
        return new CapNetStream(stock);
    }
}
