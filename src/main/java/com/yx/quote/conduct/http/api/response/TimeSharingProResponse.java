package com.yx.quote.conduct.http.api.response;

import com.yx.quote.domainmodel.model.quote.data.TimeSharingData;
import java.util.List;

/**
 * The minutes of the requested days, each day split into its sessions (type 1 pre-market,
 * 2 regular, 3 after-hours), oldest day first.
 */
public class TimeSharingProResponse {
    private int price_base;
    private List<DayBean> days;

    public int getPrice_base() {
        return price_base;
    }

    public List<DayBean> getDays() {
        return days;
    }

    /**
     * One trading day (yyyyMMdd).
     */
    public static class DayBean {
        private long date;
        private List<SessionBean> sessions;

        public long getDate() {
            return date;
        }

        public List<SessionBean> getSessions() {
            return sessions;
        }
    }

    /**
     * One session of a day.
     */
    public static class SessionBean {
        private int type;
        private List<TimeSharingData> list;

        public int getType() {
            return type;
        }

        public List<TimeSharingData> getList() {
            return list;
        }
    }
}
