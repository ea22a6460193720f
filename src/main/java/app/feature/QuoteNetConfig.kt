package app.feature

import com.yx.quote.network.util.ConfigManager

/**
 * The app's timing for the quote connection: a heartbeat every 20 s, a reconnect 3 s after a
 * failure, and another server node after 3 failures in a row.
 */
class QuoteNetConfig : ConfigManager.Config {
    override fun getHeartbeatInterval(): Long = 20_000L

    override fun getReconnectDelay(): Long = 3_000L

    override fun getMaxReconnectTimes(): Int = 3
}
