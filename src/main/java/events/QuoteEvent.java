package events;

/**
 * The chart's indicator choices changed: the stock page rebuilds its indicator tabs.
 */
public class QuoteEvent {
}
