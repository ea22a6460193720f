/*
 * Picks one endpoint string from one of two fixed maps, depending on whether the app reports a
 * release build, and lets callers check that the string is present and non-empty before using it.
 */
package config

import account.AccountTypeConfig
import com.yx.basic.common.AppGlobal

object EndpointConfig {

    // isRelease 为 false 时使用
    private val defaultEndpoints = mapOf(
        // Beta
        AccountTypeConfig.BETA.code to "YOUR_BETA_APP_KEY:YOUR_BETA_APP_SECRET",
        // Shifu
        AccountTypeConfig.SHIFU.code to "YOUR_SHIFU_APP_KEY:YOUR_SHIFU_APP_SECRET",
        // Fuchang
        AccountTypeConfig.FUCHANG.code to "YOUR_FUCHANG_APP_KEY:YOUR_FUCHANG_APP_SECRET"
    )

    // isRelease 为 true 时使用
    private val alternateEndpoints = mapOf(
        // Beta
        AccountTypeConfig.BETA.code to "YOUR_RELEASE_BETA_APP_KEY:YOUR_RELEASE_BETA_APP_SECRET",
        // Shifu
        AccountTypeConfig.SHIFU.code to "YOUR_RELEASE_SHIFU_APP_KEY:YOUR_RELEASE_SHIFU_APP_SECRET",
        // Fuchang
        AccountTypeConfig.FUCHANG.code to "YOUR_RELEASE_FUCHANG_APP_KEY:YOUR_RELEASE_FUCHANG_APP_SECRET"
    )

    fun hasEndpoint(): Boolean {
        val developer = getEndpoint()
        // A null lookup and an empty string both give false.
        return developer?.isNotEmpty() ?: false
    }

    // 固定读取 id 为 50 的配置
    fun getEndpoint(): String? {
        // The release flag only chooses the map; both branches look up the same key.
        return if (AppGlobal.isRelease()) {
            alternateEndpoints[50]
        } else {
            defaultEndpoints[50]
        }
    }
}
