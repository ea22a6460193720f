package event;

/**
 * The app restarts its session; the main screen uploads its logs.
 */
public class RestartEvent {
}
