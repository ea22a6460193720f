/*
 * Names two base encodings, BASE32 and BASE64, as enum constants.
 */
package app.crypto;

/**
  * 编码类型。
  */
public enum BaseEncoding {
    BASE32,
    BASE64
}
