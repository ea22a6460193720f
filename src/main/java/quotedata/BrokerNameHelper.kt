package quotedata

import broker.BrokerManager

/**
 * Names the seats of the broker queue from BrokerManager's broker list. A seat the list knows
 * shows its broker's name and is highlighted; an unknown seat shows its code.
 */
class BrokerNameHelper private constructor() {

    fun format(code: String?): String = code?.let { BrokerManager.getInstance().getBrokerName(it) } ?: code.orEmpty()

    fun isHighlighted(code: String?): Boolean =
        code != null && BrokerManager.getInstance().getBrokerName(code) != null

    companion object {
        private val INSTANCE = BrokerNameHelper()

        @JvmStatic
        fun getInstance(): BrokerNameHelper = INSTANCE
    }
}
