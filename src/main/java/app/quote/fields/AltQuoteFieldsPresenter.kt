/*
 * Supplies ordered arrays of string resource ids to a FieldCallback consumer and forwards each
 * binding callback to QuoteFieldBinder. Every array is built lazily on first access, and the same
 * instance is returned on each later call. A caller that writes into a returned array therefore
 * changes what later calls see. getRowLayout chooses among the arrays by width, column count and
 * compact flag, and the forwarding methods pass this presenter as the first argument.
 */
package app.quote.fields

import android.view.View
import app.quote.detail.FieldCallback
import app.quote.detail.QuoteField
import app.quote.detail.QuoteFieldBinder
import com.acer.king.sec.hk.R
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData
import java.util.LinkedHashMap

class AltQuoteFieldsPresenter : FieldCallback {

    /**
     * Seven ids: the first seven entries of fullColumns, in the same order.
     */
    private val shortColumns by lazy {
        intArrayOf(
            R.string.c0r, R.string.c1_, R.string.c0d,
            R.string.cnz, R.string.cn_, R.string.qsl, R.string.qsx,
        )
    }

    /**
     * Twelve ids. shortColumns followed by compactColumns gives exactly this array.
     */
    private val fullColumns by lazy {
        intArrayOf(
            R.string.c0r, R.string.c1_, R.string.c0d,
            R.string.cnz, R.string.cn_, R.string.qsl, R.string.qsx,
            R.string.qsj, R.string.c0o, R.string.cne,
            R.string.cnk, R.string.c07,
        )
    }

    /**
     * Four ids, the smallest set, returned for a width of 1 or below when not compact.
     */
    private val minimalColumns by lazy {
        intArrayOf(
            R.string.c0r, R.string.c1_, R.string.c0d,
            R.string.qsx,
        )
    }

    /**
     * The same twelve ids as fullColumns in a different order.
     */
    private val extendedColumns by lazy {
        intArrayOf(
            R.string.c0r, R.string.c1_, R.string.c0d,
            R.string.c0o, R.string.cnz, R.string.cne,
            R.string.cn_, R.string.cnk, R.string.qsj,
            R.string.qsl, R.string.qsx, R.string.c07,
        )
    }

    /**
     * The five ids of fullColumns that shortColumns leaves out, kept in full-set order.
     */
    private val compactColumns by lazy {
        intArrayOf(
            R.string.qsj, R.string.c0o, R.string.cne,
            R.string.cnk, R.string.c07,
        )
    }

    private val altShortColumns by lazy {
        intArrayOf(
            R.string.qsj, R.string.c0o, R.string.cnz,
            R.string.cne, R.string.cn_, R.string.cnk, R.string.qsl, R.string.c07,
        )
    }

    override fun initModel(): IntArray = fullColumns

    // Picks the column set for the given layout; anything unmatched falls back to the full set.
    override fun getRowLayout(screenWidth: Int, columns: Int, isCompact: Boolean): IntArray = when {
        // Both conditions must hold. Width 3 with 9 columns skips this branch, matches neither
        // later branch, and falls through to the full set.
        screenWidth == 3 && columns == 10 -> extendedColumns
        // The column count is not checked here, so width 2 with any count lands in this branch.
        screenWidth == 2 -> if (isCompact) compactColumns else shortColumns
        // Covers widths of 1, 0 and any negative value.
        screenWidth <= 1 -> if (isCompact) altShortColumns else minimalColumns
        else -> initModel()
    }

    /**
     * Each override below passes its arguments unchanged to the QuoteFieldBinder function it
     * calls. To find the logic, follow the called name, not the override name.
     */
    override fun setSubtitle(quoteField: QuoteField, info: String) = QuoteFieldBinder.bindSubtitle(this, quoteField, info)
    override fun fillOpenPrice(quoteData: QuoteInfo, quoteField: QuoteField) = QuoteFieldBinder.bindMarketCap(this, quoteData, quoteField)
    override fun processData(quoteInfo: QuoteInfo, model: LinkedHashMap<Int, QuoteField>) = QuoteFieldBinder.bindAllFields(this, quoteInfo, model)
    override fun fillAmplitude(list: QuoteField, quoteInfo: QuoteInfo) = QuoteFieldBinder.bindWarrantInfo(this, list, quoteInfo)
    override fun showCeilFloorDialog(anchor: View) = QuoteFieldBinder.showHelpDialog(this, anchor)
    override fun fillPrevClose(quoteData: QuoteInfo, quoteField: QuoteField) = QuoteFieldBinder.bindPrevClose(this, quoteData, quoteField)
    override fun fillHighLow(quoteData: QuoteInfo, quoteField: QuoteField) = QuoteFieldBinder.bindDayRange(this, quoteData, quoteField)
    override fun fillLimitRow(quoteField: QuoteField, quoteData: QuoteInfo) = QuoteFieldBinder.bindLimitPrice(this, quoteField, quoteData)
    /**
     * This is the only override here with a declared return type. It hands back whatever
     * QuoteField? buildAdrhItem produces, null included.
     */
    override fun processData(adrhItem: ADRHStockData, localData: LinkedHashMap<Int, QuoteField>): QuoteField? = QuoteFieldBinder.buildAdrhItem(this, adrhItem, localData)
    override fun fillTurnover(quoteData: QuoteInfo, quoteField: QuoteField) = QuoteFieldBinder.bindPeRatio(this, quoteData, quoteField)
    override fun fillTradeVolume(quoteData: QuoteInfo, quoteField: QuoteField) = QuoteFieldBinder.bindVolumeRatio(this, quoteData, quoteField)
}
