package chart;

import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;

/**
 * One minute of the time-sharing chart. time is yyyyMMddHHmm; the change is measured against the
 * previous close, lastPrice is the price of the minute before (it colours the volume bar).
 */
public class ChartNode {
    public long time;
    public double price;
    public double avgPrice;
    public double preClose;
    public double lastPrice;
    public double changeAmount;
    /** 涨跌幅，百分数 */
    public double changeRate;
    /** 成交量（股） */
    public long volume;
    /** 成交额 */
    public double turnover;
    public QuoteEventsResponse.ListBean event;

    public ChartNode(TimeSharingData data, double lastPrice) {
        this(data.getTime(), data.getPrice(), data.getAvg(), data.getPclose());
        this.lastPrice = lastPrice;
        this.volume = data.getVolume();
        this.turnover = data.getAmount();
    }

    /**
     * A minute without trades: flat at price, no volume.
     */
    public ChartNode(long time, double price, double avgPrice, double preClose) {
        this.time = time;
        this.price = price;
        this.avgPrice = avgPrice;
        this.preClose = preClose;
        this.lastPrice = price;
        this.changeAmount = preClose != 0 ? price - preClose : 0;
        this.changeRate = preClose != 0 ? changeAmount / preClose * 100 : 0;
    }

    /** 1 rose against the minute before, -1 fell, 0 unchanged. */
    public int getTrend() {
        return Double.compare(price, lastPrice);
    }
}
