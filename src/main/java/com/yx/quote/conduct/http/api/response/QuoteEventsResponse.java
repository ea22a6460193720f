package com.yx.quote.conduct.http.api.response;

import java.util.List;

/**
 * The events to mark on a chart, newest day first: per time point the user's own trades
 * (orderEvent) and the company actions (actEvents: results, dividends).
 */
public class QuoteEventsResponse {
    private int price_base;
    private List<ListBean> listBeans;

    public int getPrice_base() {
        return price_base;
    }

    public List<ListBean> getListBeans() {
        return listBeans;
    }

    /**
     * The events of one time point (latestTime yyyyMMddHHmmssSSS).
     */
    public static class ListBean {
        private long latestTime;
        private EventBean orderEvent;
        private List<EventBean> actEvents;

        public long getLatestTime() {
            return latestTime;
        }

        public EventBean getOrderEvent() {
            return orderEvent;
        }

        public List<EventBean> getActEvents() {
            return actEvents;
        }
    }

    /**
     * One event; type 1 financial results, 2 dividend, 3 the user's trades.
     */
    public static class EventBean {
        private int type;
        private ContentBean content;

        public int getType() {
            return type;
        }

        public ContentBean getContent() {
            return content;
        }
    }

    /**
     * What an event says: the trades bought and sold, or a company action's text and quarter.
     */
    public static class ContentBean {
        private String quarterType;
        private String context;
        private List<OrderBean> boughtBeans;
        private List<OrderBean> soldBeans;

        public String getQuarterType() {
            return quarterType;
        }

        public String getContext() {
            return context;
        }

        public List<OrderBean> getBoughtBeans() {
            return boughtBeans;
        }

        public List<OrderBean> getSoldBeans() {
            return soldBeans;
        }
    }

    /**
     * One filled trade.
     */
    public static class OrderBean {
        private double price;
        private long volume;

        public double getPrice() {
            return price;
        }

        public long getVolume() {
            return volume;
        }
    }
}
