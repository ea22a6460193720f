package stockpage

/**
 * A value with the stream source it came from (DomainModelStream's request or push source).
 */
data class QuoteSource<T>(val data: T?, val source: Int)
