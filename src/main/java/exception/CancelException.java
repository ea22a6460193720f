package exception;

/**
 * The user cancelled the action, or it could not go on; the message says which.
 */
public class CancelException extends Exception {
    public CancelException(String message) {
        super(message);
    }
}
