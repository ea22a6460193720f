/*
 * Maps a technical indicator name to its localized description. An unknown name or a null name
 * returns "" before any resource lookup.
 */
package techdescription

import com.fentalor.stock.R
import com.fentalor.stock.utils.ResUtils
import java.util.Locale

object TechDescription {

    /**
     * 指标说明文字，按指标名（不区分大小写）取；没有说明的指标返回空字符串
     */
    @JvmStatic
    fun describe(techType: String?): String {
        // Lowercasing with Locale.ROOT keeps the match independent of the device language. Under
        // Turkish rules, for example, "RSI" would become "rsı" and match no case.
        val res = when (techType?.lowercase(Locale.ROOT)) {
            "ma" -> R.string.tech_desc_ma
            "ema" -> R.string.tech_desc_ema
            "boll" -> R.string.tech_desc_boll
            "sar" -> R.string.tech_desc_sar
            "mavol" -> R.string.tech_desc_mavol
            "macd" -> R.string.tech_desc_macd
            "kdj" -> R.string.tech_desc_kdj
            "rsi" -> R.string.tech_desc_rsi
            "dma" -> R.string.tech_desc_dma
            "cr" -> R.string.tech_desc_cr
            "wr" -> R.string.tech_desc_wr
            "emv" -> R.string.tech_desc_emv
            "arbr" -> R.string.tech_desc_arbr
            else -> return ""
        }
        // The resource is looked up only after the name has matched one of the thirteen cases.
        return ResUtils.getAppString(res)
    }
}
