/*
 * Holds the same layout-selection and forwarding logic as the other presenter in this package, but
 * with a larger pool of fifteen string resource ids. Each column array is created lazily once and
 * then shared by every caller. getRowLayout maps a width, a column count and a compact flag onto
 * one of these arrays, with the full set as the fallback. Every data and dialog callback is a
 * one-line hand-off to QuoteFieldBinder, with this presenter passed in first.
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

class QuoteFieldsPresenter : FieldCallback {

    /**
     * Eight ids: the first seven of fullColumns plus its last entry.
     */
    private val shortColumns by lazy {
        intArrayOf(
            R.string.c0r, R.string.c1_, R.string.qsw,
            R.string.qsq, R.string.c0h, R.string.qsl, R.string.qsx, R.string.c07,
        )
    }

    /**
     * Fifteen ids. shortColumns and compactColumns together hold exactly these, with no id in
     * both.
     */
    private val fullColumns by lazy {
        intArrayOf(
            R.string.c0r, R.string.c1_, R.string.qsw,
            R.string.qsq, R.string.c0h, R.string.qsl,
            R.string.qsx, R.string.qjs, R.string.qst,
            R.string.go8, R.string.qs2, R.string.c0o,
            R.string.c0d, R.string.qsj, R.string.c07,
        )
    }

    /**
     * The first seven ids of fullColumns, which is shortColumns without its final id.
     */
    private val minimalColumns by lazy {
        intArrayOf(
            R.string.c0r, R.string.c1_, R.string.qsw,
            R.string.qsq, R.string.c0h, R.string.qsl, R.string.qsx,
        )
    }

    /**
     * The same fifteen ids as fullColumns, reordered.
     */
    private val extendedColumns by lazy {
        intArrayOf(
            R.string.c0r, R.string.c1_, R.string.qsw,
            R.string.qsq, R.string.c0h, R.string.qjs,
            R.string.c0d, R.string.qsj, R.string.qsl,
            R.string.qsx, R.string.go8, R.string.c0o,
            R.string.qs2, R.string.qst, R.string.c07,
        )
    }

    /**
     * The seven fullColumns ids that are missing from shortColumns, not in full-set order.
     */
    private val compactColumns by lazy {
        intArrayOf(
            R.string.qjs, R.string.qst, R.string.go8,
            R.string.qs2, R.string.c0o, R.string.c0d, R.string.qsj,
        )
    }

    /**
     * The seven ids of compactColumns in another order, plus the id that shortColumns ends with,
     * for eight in all.
     */
    private val altShortColumns by lazy {
        intArrayOf(
            R.string.c0d, R.string.c0o, R.string.qjs,
            R.string.qs2, R.string.qst, R.string.qsj, R.string.go8, R.string.c07,
        )
    }

    /**
     * This is also getRowLayout's fallback, so changing it changes the result for every unmatched
     * layout.
     */
    override fun initModel(): IntArray = fullColumns

    // Picks the column set for the given layout; anything unmatched falls back to the full set.
    override fun getRowLayout(screenWidth: Int, columns: Int, isCompact: Boolean): IntArray = when {
        // Width 3 with 10 columns returns extendedColumns. Width 3 with any other count returns
        // fullColumns through the else branch.
        screenWidth == 3 && columns == 10 -> extendedColumns
        // Here columns is ignored. Width 2 with isCompact true returns the seven compact ids,
        // otherwise the eight short ids.
        screenWidth == 2 -> if (isCompact) compactColumns else shortColumns
        // Includes 0 and negative widths. The compact case returns eight ids, the other case
        // seven.
        screenWidth <= 1 -> if (isCompact) altShortColumns else minimalColumns
        else -> initModel()
    }

    /**
     * Each override below delegates straight to QuoteFieldBinder. The binder function named on the
     * right, not the override name, shows what is bound.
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
     * The only override here that declares its return type, passing on buildAdrhItem's nullable
     * QuoteField unchanged.
     */
    override fun processData(adrhItem: ADRHStockData, localData: LinkedHashMap<Int, QuoteField>): QuoteField? = QuoteFieldBinder.buildAdrhItem(this, adrhItem, localData)
    override fun fillTurnover(quoteData: QuoteInfo, quoteField: QuoteField) = QuoteFieldBinder.bindPeRatio(this, quoteData, quoteField)
    override fun fillTradeVolume(quoteData: QuoteInfo, quoteField: QuoteField) = QuoteFieldBinder.bindVolumeRatio(this, quoteData, quoteField)
}
