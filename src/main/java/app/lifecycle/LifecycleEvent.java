/*
 * Enumerates lifecycle stages in order, from create through destroy.
 */
package app.lifecycle;

public enum LifecycleEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
