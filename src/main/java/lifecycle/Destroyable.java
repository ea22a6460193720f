package lifecycle;

/**
 * Something holding resources (subscriptions, threads, handlers) that are released by destroy().
 * SingleManager destroys the singletons it replaces or clears.
 */
public interface Destroyable {
    void destroy();
}
