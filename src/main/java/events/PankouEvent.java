package events;

import java.util.List;

/**
 * New rows for the traditional quote page's extra panel (pankou).
 */
public class PankouEvent {
    private final List<?> data;

    public PankouEvent(List<?> data) {
        this.data = data;
    }

    public List<?> data() {
        return data;
    }
}
