/*
 * Pairs two nullable strings; only second is readable outside the class.
 */
package app.biometric

class StringPair(private val first: String?, val second: String?)
