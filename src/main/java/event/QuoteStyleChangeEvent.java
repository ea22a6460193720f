package event;

/**
 * The quote page switched between its standard and traditional styles.
 */
public class QuoteStyleChangeEvent {
}
