package com.yx.basic.model.http.api.event.request;

import androidx.annotation.Keep;

/**
 * Closes the tip of one event of a stock (id such as "hk00700").
 */
@Keep
public class EventCLoseRequest {
    private String stock;
    private String eventId;

    public EventCLoseRequest(String stock, String eventId) {
        this.stock = stock;
        this.eventId = eventId;
    }
}
