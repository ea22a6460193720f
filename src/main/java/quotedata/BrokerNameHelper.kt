package quotedata

import broker.BrokerManager

/**
 * Names the seats of the broker queue from BrokerManager's broker list. A seat the list knows
 * shows its broker's name and is highlighted; an unknown seat has no name (its row shows its code
 * beside it).
 */
class BrokerNameHelper private constructor() {

    fun format(code: String?): String = code?.let { BrokerManager.getInstance().getBrokerName(it) }.orEmpty()

    fun isHighlighted(code: String?): Boolean =
        code != null && BrokerManager.getInstance().getBrokerName(code) != null

    companion object {
        private val INSTANCE = BrokerNameHelper()

        @JvmStatic
        fun getInstance(): BrokerNameHelper = INSTANCE
    }
}
