package gen;

import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;
import com.yx.quote.domainmodel.stream.TimeSharingStream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import chart.ChartNode;
import chart.QuoteConfig;

/**
 * The points of a one-day time-sharing chart: nodes[0] holds one node per minute of the day's
 * sessions (null where no minute has come yet). Subclasses hold several days, one row each.
 * chartIndex is the chart type, which picks the sessions (see QuoteConfig).
 */
public class ChartDataSet {
    protected final Stock stock;
    protected final int chartIndex;
    /** The section type of the rows, QuoteConfig's type. */
    protected int timeSharingType;
    /** HHmm of each column. */
    protected int[] timePoints;
    private Map<Integer, Integer> columnOfTime;
    public ChartNode[][] nodes;
    /** A stream has been applied; the chart draws only then. */
    public volatile boolean loaded;
    /** Some minute has arrived. */
    protected boolean hasData;

    public ChartDataSet(Stock stock, int chartIndex) {
        this.stock = stock;
        this.chartIndex = chartIndex;
        this.timeSharingType = chartIndex;
        applyTimePoints(timeSharingType);
        nodes = createDataGrid();
    }

    private void applyTimePoints(int type) {
        int[][] sections = QuoteConfig.getTradeTimeSections(stock, type);
        timePoints = QuoteConfig.getTimePoints(sections);
        columnOfTime = new HashMap<>();
        for (int i = 0; i < timePoints.length; i++) {
            columnOfTime.put(timePoints[i], i);
        }
        for (int s = 1; s < sections.length; s++) {
            Integer close = columnOfTime.get(sections[s - 1][1]);
            if (close != null && !columnOfTime.containsKey(sections[s][0])) {
                columnOfTime.put(sections[s][0], close);
            }
        }
    }

    protected ChartNode[][] createDataGrid() {
        return new ChartNode[1][getColumnCount(timeSharingType)];
    }

    protected int getColumnCount(int sectionType) {
        return QuoteConfig.getTradeTimeNodeCount(QuoteConfig.getTradeTimeSections(stock, sectionType));
    }

    protected int getSectionLength(int sectionType) {
        return getColumnCount(sectionType);
    }

    /**
     * The column of a minute given as HHmm, -1 outside the sessions. A later session's opening
     * minute shares the column of the previous session's close.
     */
    protected int indexOfTime(long hhmm) {
        Integer column = columnOfTime.get((int) hhmm);
        return column == null ? -1 : column;
    }

    public int[][] getTradeTimeSections(int dayIndex) {
        return QuoteConfig.getTradeTimeSections(stock, timeSharingType);
    }

    public int getPointCount(int chartType) {
        return getColumnCount(timeSharingType);
    }

    public int getDayPointCount(int chartType, int dayIndex) {
        return dayIndex >= 0 && dayIndex < nodes.length ? nodes[dayIndex].length : getPointCount(chartType);
    }

    /** The latest minute: the last filled node of the last day with data. */
    public ChartNode getCurrentNode() {
        for (int row = nodes.length - 1; row >= 0; row--) {
            for (int i = nodes[row].length - 1; i >= 0; i--) {
                if (nodes[row][i] != null) return nodes[row][i];
            }
        }
        return null;
    }

    public void addStream(TimeSharingStream stream) {
        setTimeSharingData(stream);
        loaded = true;
    }

    public void addProStream(TimeSharingProStream stream) {
        setTimeSharingProData(stream);
        loaded = true;
    }

    public void addOrderEvents(QuoteEventsResponse response) {
        updateQuoteEvents(response);
    }

    /**
     * A request replaces the day, a push fills in its minutes. Each minute's change colour is
     * taken against the minute before (the previous close for the first one); minutes before the
     * first trade are drawn flat at the previous close.
     */
    public void setTimeSharingData(TimeSharingStream stream) {
        if (!stream.isDataSource()) return;
        List<TimeSharingData> list = stream.getDatas();
        if (list == null || list.isEmpty()) return;
        hasData = true;
        if (!stream.isPushSource()) {
            nodes[0] = new ChartNode[nodes[0].length];
        }
        fillRow(list);
    }

    /** A one-day chart takes the stream's last day, all its sessions. */
    public void setTimeSharingProData(TimeSharingProStream stream) {
        if (!stream.isDataSource() || stream.getDataOfDays() == 0) return;
        int day = stream.getDataOfDays() - 1;
        int type = QuoteConfig.getTimeSharingType(stream, day);
        if (type != 0 && type != timeSharingType) {
            timeSharingType = type;
            applyTimePoints(type);
            nodes = createDataGrid();
        } else if (!stream.isPushSource()) {
            nodes[0] = new ChartNode[nodes[0].length];
        }
        List<TimeSharingData> list = stream.getTimeSharingSimpleList(day);
        if (list.isEmpty()) return;
        hasData = true;
        fillRow(list);
    }

    private void fillRow(List<TimeSharingData> list) {
        ChartNode[] row = nodes[0];
        for (TimeSharingData data : list) {
            int index = indexOfTime(data.getTime() % 10000);
            if (index == -1) continue;
            ChartNode prev = null;
            for (int p = index - 1; p >= 0 && prev == null; p--) prev = row[p];
            row[index] = new ChartNode(data, prev != null ? prev.price : data.getPclose());
        }
        TimeSharingData first = list.get(0);
        for (int i = 0; i < row.length && row[i] == null; i++) {
            row[i] = new ChartNode(first.getTime() / 10000 * 10000 + timePoints[i],
                    first.getPclose(), first.getPclose(), first.getPclose());
        }
    }

    /**
     * Events go to the minute of their time (latestTime is yyyyMMddHHmmssSSS); the last one on a
     * minute wins.
     */
    public void updateQuoteEvents(QuoteEventsResponse response) {
        if (response == null || response.getListBeans() == null) return;
        for (QuoteEventsResponse.ListBean event : response.getListBeans()) {
            int index = indexOfTime(event.getLatestTime() / 100000 % 10000);
            if (index != -1 && nodes[0][index] != null) {
                nodes[0][index].event = event;
            }
        }
    }
}
