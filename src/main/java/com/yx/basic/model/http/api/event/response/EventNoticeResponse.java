/*
 * Holds a stock's event notes in noteList, each with a date, title, content and a detail link.
 */
package com.yx.basic.model.http.api.event.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Events of a stock listed before its announcements; eventDate is "yyyy-MM-dd".
 */
@Keep
public class EventNoticeResponse {
    /**
     * Uses the same key name as EventTipResponse, but each class has its own ListBean, so the two
     * lists are not interchangeable.
     */
    private List<ListBean> noteList;

    public List<ListBean> getNoteList() {
        return noteList;
    }

    @Keep
    public static class ListBean {
        /**
         * This is a string, not a date, so parse it as "yyyy-MM-dd" before comparing or sorting.
         */
        private String eventDate;
        private String eventTitle;
        private String eventContent;
        private String detailUrl;

        public String getEventDate() {
            return eventDate;
        }

        public String getEventTitle() {
            return eventTitle;
        }

        public String getEventContent() {
            return eventContent;
        }

        public String getDetailUrl() {
            return detailUrl;
        }
    }
}
