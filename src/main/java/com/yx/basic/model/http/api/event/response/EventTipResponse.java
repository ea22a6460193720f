/*
 * Holds the tip list for a stock's marquee; each entry carries an id and the text.
 */
package com.yx.basic.model.http.api.event.response;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Event tips of a stock shown in the marquee.
 */
@Keep
public class EventTipResponse {
    /**
     * Uses the same noteList key as EventNoticeResponse, but with a smaller ListBean that holds
     * only the id and the content.
     */
    private List<ListBean> noteList;

    public List<ListBean> getNoteList() {
        return noteList;
    }

    @Keep
    public static class ListBean {
        private String eventId;
        private String eventContent;

        public String getEventId() {
            return eventId;
        }

        public String getEventContent() {
            return eventContent;
        }
    }
}
