package event;

/**
 * The web views' user agent must be rebuilt (the user or the settings changed).
 */
public class WebViewRefreshEvent {
}
