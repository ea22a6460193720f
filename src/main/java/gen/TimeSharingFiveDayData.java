/*
 * Holds five days of intraday chart points as a grid of ChartNode rows, with one row per day and
 * one column per time slot of the inherited layout. Two feeds fill it: setTimeSharingData takes a
 * flat list of points, and setTimeSharingProData takes days split into sections. Each feed has a
 * push path that patches single points and a snapshot path that rebuilds rows and pads empty
 * leading slots with flat nodes at the previous close. A point's time divided by 10000 is the day
 * key, and the remainder is the time of day that indexOfTime turns into a column.
 * updateQuoteEvents attaches events to nodes already in the grid, and getTradeTimeSections returns
 * the per-day section layouts recorded by setTimeSharingProData's snapshot path.
 */
package gen;

import android.text.TextUtils;

import com.yx.quote.conduct.http.api.response.QuoteEventsResponse;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import com.yx.quote.domainmodel.stream.TimeSharingProStream;
import com.yx.quote.domainmodel.stream.TimeSharingStream;

import java.util.List;

import kline.ChartUtil;

import chart.ChartNode;

import chart.QuoteConfig;

public class TimeSharingFiveDayData extends ChartDataSet {
        /**
         * Section type for each day row, written by the snapshot path of setTimeSharingProData;
         * each entry holds 0 until then.
         */
        private int[] sectionTypes;

        public TimeSharingFiveDayData(Stock stock, int chartIndex) {
                super(stock, chartIndex);
                sectionTypes = new int[5];
        }

        // Falls back to the first day when no matching day is found.
        private int findDayIndex(long time) {
                // A row matches when its first node has the same day key as time, or when its
                // first node is still null, so a day not yet in the grid takes the first unfilled
                // row. Example: with rows 0 and 1 filled for other days and row 2 empty, an unseen
                // day returns 2.
                int i = 0;
                while (i < nodes.length) {
                        ChartNode kLineModel = nodes[i][0];
                        if (kLineModel == null || kLineModel.time / 10000 == time / 10000) {
                                return i;
                        }
                        i += 1;
                }
                return 0;
        }

        /**
         * Five day rows, each sized for the inherited timeSharingType; setTimeSharingProData may
         * later resize rows whose section type differs.
         */
        @Override
        protected ChartNode[][] createDataGrid() {
                return new ChartNode[5][getColumnCount(timeSharingType)];
        }

        /**
         * Flat-list feed. Streams that are not a data source are ignored, and a null or empty list
         * returns before hasData is set.
         */
        @Override
        public void setTimeSharingData(TimeSharingStream o) {
                if (!o.isDataSource()) {
                        return;
                }

                List<TimeSharingData> list = o.getDatas();
                ChartUtil.logOut("TimeSharingFiveDay", "setTimeSharingData beginTime = " + System.currentTimeMillis());

                //empty data
                if (list == null || list.size() < 1) {
                        return;
                }
                hasData = true;

                int currDayIndex = 0;
                //push
                if (o.isPushSource()) {
                        // The push path picks one row from the first point's day key, and every
                        // point in the list is written into that row.
                        currDayIndex = findDayIndex(list.get(0).getTime());
                        for (int i = 0; i < list.size(); i++) {
                                TimeSharingData data = list.get(i);

                                int xIndex = indexOfTime(data.getTime() % 10000);
                                // A point in slot 0 is compared with its previous close. A point
                                // in a later slot takes the price of the nearest filled slot to
                                // its left, or the previous close if no slot to the left is
                                // filled. Points whose time has no slot (-1) are dropped.
                                if (xIndex == 0) {
                                        nodes[currDayIndex][xIndex] = new ChartNode(data, data.getPclose());
                                } else if (xIndex != -1) {
                                        int prevIndex = xIndex - 1;
                                        while (prevIndex >= 0) {
                                                if (nodes[currDayIndex][prevIndex] != null) {
                                                        break;
                                                }
                                                prevIndex--;
                                        }
                                        if (prevIndex < 0) {
                                                nodes[currDayIndex][xIndex] = new ChartNode(data, data.getPclose());
                                        } else {
                                                nodes[currDayIndex][xIndex] = new ChartNode(data, nodes[currDayIndex][prevIndex].price);
                                        }
                                }
                        }
                        // The push path returns here, so the end-time log is written only for
                        // snapshots.
                        return;
                } else {
                    ChartUtil.logOut("TimeSharingFiveDay", " listSize = " + list.size());
                    long nowDay = 0;
                    currDayIndex = 0;
                    int start = 0;
                    // Snapshot points are taken in list order. The row index advances by one each
                    // time the day key changes, and start records the list index of each day's
                    // first point.
                    for (int i = 0; i < list.size(); i++) {
                        TimeSharingData data = list.get(i);
                        long dayDate = data.getTime() / 10000;
                        if (nowDay == 0) {
                            ChartUtil.logOut("TimeSharingFiveDay", " dayIndex = 0, dayDate" + dayDate);
                            nowDay = dayDate;
                            currDayIndex = 0;
                            start = 0;
                        } else if (nowDay != dayDate) {
                            currDayIndex++;
                            ChartUtil.logOut("TimeSharingFiveDay", " dayIndex = " + currDayIndex + ", dayDate" + dayDate);
                            nowDay = dayDate;
                            start = i;
                        }
                        // A sixth distinct day would overflow the five rows, so the loop stops
                        // there.
                        if(currDayIndex >= nodes.length){
                            break;
                        }
                        int xIndex = indexOfTime(data.getTime() % 10000);
                        if (xIndex != -1) {
                            // The first point of a day is compared with its previous close. Later
                            // points are compared with the price of the list entry just before
                            // them, even if that entry had no slot.
                            if (start == i) {
                                nodes[currDayIndex][xIndex] = new ChartNode(data, data.getPclose());
                            } else {
                                TimeSharingData lastData = list.get(i - 1);
                                nodes[currDayIndex][xIndex] = new ChartNode(data, lastData.getPrice());
                            }
                        }

                        // Fill the leading empty points of the day with the previous close
                        if (nodes[currDayIndex][0] == null) {
                            TimeSharingData lastData = list.get(start);
                            // Padding stops at the first filled slot. Example: if a day's first
                            // point lands in slot 3, slots 0 to 2 get flat nodes at that day's
                            // previous close, timed at the day key times 10000 plus timePoints.
                            // Once slot 0 is set, this block is skipped for the rest of the day.
                            for (int i1 = 0; i1 < nodes[currDayIndex].length && nodes[currDayIndex][i1] == null; i1++) {
                                nodes[currDayIndex][i1] = new ChartNode(
                                        lastData.getTime() / 10000 * 10000 + timePoints[i1],
                                        lastData.getPclose(), lastData.getPclose(), lastData.getPclose());
                            }
                        }
                    }
                }

                ChartUtil.logOut("TimeSharingFiveDay", "setTimeSharingData endTime = " + System.currentTimeMillis());
        }

        /**
         * Attaches each event to the node at its time, and does nothing until row 0 has a first
         * node. getLatestTime divided by 100000 gives a value in the same form as node times, from
         * which the day key and the slot are taken.
         */
        @Override
        public void updateQuoteEvents(QuoteEventsResponse stockEvent) {
                if (stockEvent == null) {
                        return;
                }
                List<QuoteEventsResponse.ListBean> list = stockEvent.getListBeans();
                if (list == null || list.isEmpty()) {
                        return;
                }
                if (nodes == null || nodes.length == 0 || nodes[0] == null || nodes[0][0] == null) {
                        return;
                }

                for (int i = 0; i < list.size(); i++) {
                        QuoteEventsResponse.ListBean event = list.get(i);

                        int dayIndex = findDayIndex(event.getLatestTime() / 100000);
                        int xIndex = indexOfTime(event.getLatestTime() / 100000 % 10000);
                        // findDayIndex can fall back to row 0 or return an unfilled row, so the
                        // row's own day key is compared again. Events for days not in the grid, or
                        // for empty slots, are skipped.
                        if (xIndex == -1 || dayIndex == -1 || nodes[dayIndex][0] == null
                                || nodes[dayIndex][0].time / 10000 != event.getLatestTime() / 100000 / 10000) {
                                continue;
                        }
                        ChartNode node = nodes[dayIndex][xIndex];

                        if (node != null) {
                                node.event = event;
                        }
                }
        }

        /**
         * Uses the section type recorded for that day when the index is in range, otherwise the
         * inherited layout.
         */
        @Override
        public int[][] getTradeTimeSections(int dayIndex) {
                if (sectionTypes != null && dayIndex >= 0 && dayIndex < sectionTypes.length) {
                        return QuoteConfig.getTradeTimeSections(stock, sectionTypes[dayIndex]);
                }
                return super.getTradeTimeSections(dayIndex);
        }

        /**
         * Sectioned feed in which each day bean holds lists of points per trading section. Streams
         * that are not a data source, and streams with zero days, are ignored. hasData is set
         * before the split into the push and snapshot paths.
         */
        @Override
        public void setTimeSharingProData(TimeSharingProStream o) {
                if (!o.isDataSource()) {
                        return;
                }

                if(o.getDataOfDays() == 0){
                        return;
                }

                ChartUtil.logOut("TimeSharingFiveDay", "TimeSharingProStream beginTime = " + System.currentTimeMillis());
                hasData = true;

                //push
                if (o.isPushSource()) {
                    for (int i = 0; i < o.getDataOfDays(); i++) {
                        // 遍历天数
                        TimeSharingProStream.TimeSharingBean timeSharingBean = o.getTimeSharingBean(i);
                        if (timeSharingBean != null) {
                            for (int j = 0; j < timeSharingBean.size(); j++) {
                                // 遍历时间段
                                List<TimeSharingData> dataList = timeSharingBean.valueAtIndex(j);
                                if (dataList != null) {
                                    for (int k = 0; k < dataList.size(); k++) {
                                        // 遍历数据
                                        TimeSharingData data = dataList.get(k);
                                        // Unlike the push path of setTimeSharingData, each point
                                        // picks its row by its own day key. The reference price
                                        // follows the same rule: slot 0, or a slot with no filled
                                        // slot to its left, uses the previous close, and any other
                                        // slot uses the nearest filled slot's price.
                                        int dayIndex = findDayIndex(data.getTime());
                                        int xIndex = indexOfTime(data.getTime() % 10000);
                                        if (xIndex == 0) {
                                            nodes[dayIndex][xIndex] = new ChartNode(data, data.getPclose());
                                        } else if (xIndex != -1) {
                                            int prevIndex = xIndex - 1;
                                            while (prevIndex >= 0) {
                                                if (nodes[dayIndex][prevIndex] != null) {
                                                    break;
                                                }
                                                prevIndex--;
                                            }
                                            if (prevIndex < 0) {
                                                nodes[dayIndex][xIndex] = new ChartNode(data, data.getPclose());
                                            } else {
                                                nodes[dayIndex][xIndex] = new ChartNode(data, nodes[dayIndex][prevIndex].price);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return;
                } else {
                    // The first pass over all five rows records each day's section type. Where
                    // that type differs from the inherited type, it resizes the row to
                    // getSectionLength and copies the overlapping prefix. Example: a 10-slot row
                    // resized to 8 keeps slots 0 to 7, and resized to 12 it keeps slots 0 to 9 and
                    // leaves 10 and 11 null.
                    for (int i = 0; i < 5; i++) {
                        int sectionType = QuoteConfig.getTimeSharingType(o, i);
                        if (sectionTypes == null) {
                            sectionTypes = new int[5];
                        }
                        if (sectionTypes[i] != sectionType) {
                            sectionTypes[i] = sectionType;
                        }
                        // 这里，当时间段不匹配时，需要调整下数组大小，确保数组长度是正确的
                        ChartNode[] chartNodeLine = nodes[i];
                        if (sectionType != timeSharingType) {
                            // 新的数组大小
                            int newLen = getSectionLength(sectionType);
                            // A row that already has the required length is kept as it is, so its
                            // existing nodes stay in place.
                            if (chartNodeLine != null && chartNodeLine.length != newLen) {
                                nodes[i] = new ChartNode[newLen];
                                // 重新赋值
                                for (int k = 0; k < nodes[i].length; k++) {
                                    if(k >= chartNodeLine.length) {
                                        continue;
                                    }
                                    nodes[i][k] = chartNodeLine[k];
                                }
                            }
                        }
                    }
                    // The second pass fills row i from day bean i.
                    for (int i = 0; i < o.getDataOfDays(); i++) {
                        // 遍历天数
                        TimeSharingProStream.TimeSharingBean timeSharingBean = o.getTimeSharingBean(i);
                        if (timeSharingBean != null) {
                            for (int j = 0; j < timeSharingBean.size(); j++) {
                                // 遍历时间段
                                List<TimeSharingData> dataList = timeSharingBean.valueAtIndex(j);
                                if (dataList != null) {
                                    for (int k = 0; k < dataList.size(); k++) {
                                        // 遍历数据
                                        TimeSharingData data = dataList.get(k);
                                        // This break leaves only the loop over the current
                                        // section's points; later sections of the same day reach
                                        // it again.
                                        if (i >= nodes.length) {
                                            break;
                                        }
                                        int xIndex = indexOfTime(data.getTime() % 10000);
                                        if (xIndex != -1) {
                                            // The first point of the day uses its previous close.
                                            // The first point of a later section takes the last
                                            // point of the nearest earlier non-empty section,
                                            // searching back to section 0. Any other point takes
                                            // the point before it in the same section. When there
                                            // is no earlier point, the previous close is used; for
                                            // example, if section 0 is empty, the first point of
                                            // section 1 uses its own previous close.
                                            if (j == 0 && k == 0) {
                                                nodes[i][xIndex] = new ChartNode(data, data.getPclose());
                                            } else {
                                                TimeSharingData lastData;
                                                if (k == 0) {
                                                    int lastSec = j - 1;
                                                    List<TimeSharingData> timeSharingDataList = timeSharingBean.valueAtIndex(lastSec);
                                                    while ((timeSharingDataList == null || timeSharingDataList.size() == 0)
                                                            && lastSec > 0) {
                                                        lastSec--;
                                                        timeSharingDataList = timeSharingBean.valueAtIndex(lastSec);
                                                    }
                                                    if (timeSharingDataList == null || timeSharingDataList.isEmpty()) {
                                                        lastData = null;
                                                    } else {
                                                        lastData = timeSharingDataList.get(timeSharingDataList.size() - 1);
                                                    }
                                                } else {
                                                    lastData = dataList.get(k - 1);
                                                }
                                                if (lastData == null) {
                                                    nodes[i][xIndex] = new ChartNode(data, data.getPclose());
                                                } else {
                                                    nodes[i][xIndex] = new ChartNode(data, lastData.getPrice());
                                                }
                                            }
                                        }

                                        // Fill the leading empty points of the day with the previous close
                                        if (nodes[i][0] == null) {
                                            TimeSharingData lastData = dataList.get(0);
                                            // Same padding as in setTimeSharingData, except that
                                            // the timestamp base and the previous close come from
                                            // the first point of the current section.
                                            for (int j1 = 0; j1 < nodes[i].length && nodes[i][j1] == null; j1++) {
                                                nodes[i][j1] = new ChartNode(
                                                        lastData.getTime() / 10000 * 10000 + timePoints[j1],
                                                        lastData.getPclose(), lastData.getPclose(), lastData.getPclose());
                                            }
                                        }
                                    }
                                }
                            }

                            // For the us market, the list from get(0) is revisited after the
                            // section loop, and its first and last points are written again,
                            // replacing any nodes already in those slots.
                            if (TextUtils.equals(o.getId().getMarket(), "us")) {
                                List<TimeSharingData> t = timeSharingBean.get(0);
                                if (t != null && !t.isEmpty()) {
                                    // A step of size minus 1 (at least 1) visits only the first
                                    // and last indexes: size 1 visits index 0 alone, and size 3
                                    // visits indexes 0 and 2.
                                    for (int j = 0; j < t.size(); j += Math.max(t.size() - 1, 1)) {
                                        TimeSharingData timeSharingData = t.get(j);
                                        if (timeSharingData != null) {
                                            int xIndex =  indexOfTime(timeSharingData.getTime() % 10000);
                                            if (xIndex != -1) {
                                                // The first point uses its own previous close; the
                                                // last point uses the previous close of the point
                                                // before it, not that point's price.
                                                if (j == 0) {
                                                    nodes[i][xIndex] = new ChartNode(timeSharingData, timeSharingData.getPclose());
                                                } else {
                                                    TimeSharingData lastData = t.get(j - 1);
                                                    nodes[i][xIndex] = new ChartNode(timeSharingData, lastData.getPclose());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                ChartUtil.logOut("TimeSharingFiveDay", "TimeSharingProStream endTime = " + System.currentTimeMillis());
        }
}
