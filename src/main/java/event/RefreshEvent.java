package event;

/**
 * Asks the quote screens to reload their data.
 */
public class RefreshEvent {
}
