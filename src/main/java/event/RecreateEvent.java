package event;

/**
 * The main screen must be recreated (e.g. after a language change).
 */
public class RecreateEvent {
}
