/*
 * Maps a currency code or market name to the localized currency name resource. Several market
 * codes share one name, and input that doesn't match is returned as given.
 */
package currency

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils

object CurrencyNameUtils {

    /**
     * 币种名称：接受币种代码（HKD、USD、CNY、CNH）或市场（hk、us、usoption、sh、sz、hs），
     * 不认识的代码原样返回。
     */
    @JvmStatic
    fun getCurrencyName(code: String): String {
        // lowercase() uses the root locale, so matching doesn't depend on the device language.
        return when (code.lowercase()) {
            "hkd", "hk" -> ResUtils.getAppString(R.string.hk_dollar)
            "usd", "us", "usoption" -> ResUtils.getAppString(R.string.us_dollar)
            "cny", "cnh", "sh", "sz", "hs" -> ResUtils.getAppString(R.string.chinese_yuan)
            else -> code
        }
    }
}
