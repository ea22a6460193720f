/*
 * Tells whether the channel indicator applies, and a null quote or stock gives false.
 */
package rights

import com.yx.quote.domainmodel.model.quote.QuoteInfo

object QuoteRights {

    /**
     * 通道指标只对个股（type1 为 1）提供，指数、基金、权证、期权等不提供
     */
    @JvmStatic
    fun supportsChannel(quoteInfo: QuoteInfo?): Boolean = quoteInfo?.stock?.type1 == 1
}
