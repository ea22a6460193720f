package model

import com.yx.quote.domainmodel.model.quote.data.OptionChainData

/**
 * One row of the option chain: the call and the put at the same strike price.
 */
data class OptionSortItem(
    val callData: OptionChainData,
    val putData: OptionChainData,
    val strikePrice: Double
)
