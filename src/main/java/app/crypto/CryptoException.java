/*
 * Unchecked exception for crypto failures, built from a message alone or from a message plus
 * cause.
 */
package app.crypto;

/**
  * 加密算法执行过程中出现的异常。
  */
public class CryptoException extends RuntimeException {

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
