package pxf;

/**
 * The connection status was reset: the quote session reconnects and reloads its settings.
 */
public class StatusEvent {
}
