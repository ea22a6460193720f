/*
 * Forwards an order validator and its throwable unchanged to ErrorLogger.handleError.
 */
package app.util2;

public final class ErrorReporter {
    public static final void reportError(OrderValidator<?> orderValidator, Throwable e) {
        ErrorLogger.handleError(orderValidator, e);
    }
}
