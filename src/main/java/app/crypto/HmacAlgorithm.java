/*
 * Enum constants whose names match the standard JCA HMAC algorithm names for SHA-1, SHA-256 and
 * SHA-512.
 */
package app.crypto;

/**
  * HMAC算法类型。
  */
public enum HmacAlgorithm {
    HmacSHA1,
    HmacSHA256,
    HmacSHA512,
}
