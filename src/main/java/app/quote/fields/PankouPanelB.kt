/*
 * Supplies a second quote panel's row layouts as lists of string resource ids, using the same
 * level, param and wide selection rules as the other panel but with its own label sets. Turnover
 * and previous close are formatted here directly through QuoteDataUtils. Every other fill and
 * process callback is passed to QuoteFieldBinder along with this panel. The six label arrays are
 * built lazily by holder objects and cached after the first read.
 */
package app.quote.fields

import android.view.View
import app.quote.detail.FieldCallback
import app.quote.detail.QuoteField
import app.quote.detail.QuoteFieldBinder
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData
import quote.QuoteDataUtils

class PankouPanelB : FieldCallback {

    /**
     * Each array is built once, on its first read, by the holder passed to lazy. Every later read
     * returns that same cached instance, so a caller that edits a returned array changes this
     * panel's layout from then on.
     */
    private val defaultLabels: IntArray by lazy(DefaultLabelsHolderB)
    private val wideLabels: IntArray by lazy(WideLabelsHolderB)
    private val shortLabels: IntArray by lazy(ShortLabelsHolderB)
    private val shortLabelsExt: IntArray by lazy(ShortLabelsExtHolderB)
    private val minimalLabels: IntArray by lazy(MinimalLabelsHolderB)
    private val fullLabels: IntArray by lazy(FullLabelsHolderB)

    // ── FieldCallback 实现 ──

    override fun fillTurnover(data: QuoteInfo?, pankouData: QuoteField) {
        pankouData.setValue(QuoteDataUtils.formatTurnover(data))
        pankouData.setColor(QuoteDataUtils.getTurnoverColor(data))
    }

    override fun initModel(): IntArray = defaultLabels

    /**
     * Checks run in order. Level 3 with param 0x0A gives wideLabels. Level 2 gives shortLabelsExt
     * or shortLabels depending on isWide. Level 1 or lower, including 0 and negatives, gives
     * fullLabels or minimalLabels. Any other case uses the default. For example, level 4 with
     * param 0x0A returns defaultLabels.
     */
    override fun getRowLayout(level: Int, param: Int, isWide: Boolean): IntArray {
        return if (level == 3 && param == 0x0A) wideLabels
        else if (level == 2) {
            if (isWide) shortLabelsExt else shortLabels
        } else if (level <= 1) {
            if (isWide) fullLabels else minimalLabels
        } else {
            // The fallback goes through initModel so that it always matches the model this panel
            // reports.
            initModel()
        }
    }

    /**
     * Sets only the value. The row's color is left as it was, unlike the turnover row above.
     */
    override fun fillPrevClose(data: QuoteInfo?, pankouData: QuoteField) {
        pankouData.setValue(QuoteDataUtils.formatPrevClose(data))
    }

    /**
     * From here on each override only passes this panel, the quote data and the row or map to the
     * matching QuoteFieldBinder method.
     */
    override fun fillTradeVolume(data: QuoteInfo, row: QuoteField) {
        QuoteFieldBinder.bindVolumeRatio(this, data, row)
    }

    override fun fillHighLow(data: QuoteInfo, row: QuoteField) {
        QuoteFieldBinder.bindDayRange(this, data, row)
    }

    /**
     * Overload for ADRH data. It returns the row buildAdrhItem gives back for the map, which may
     * be null.
     */
    override fun processData(adrhItem: ADRHStockData?, map: LinkedHashMap<Int, QuoteField>): QuoteField? {
        return QuoteFieldBinder.buildAdrhItem(this, adrhItem, map)
    }

    /**
     * Overload for a full QuoteInfo. It fills the passed map in place and returns nothing.
     */
    override fun processData(data: QuoteInfo?, map: LinkedHashMap<Int, QuoteField>) {
        QuoteFieldBinder.bindAllFields(this, data, map)
    }

    override fun fillLimitRow(row: QuoteField, data: QuoteInfo?) {
        QuoteFieldBinder.bindLimitPrice(this, row, data)
    }

    override fun setSubtitle(row: QuoteField, text: String) {
        QuoteFieldBinder.bindSubtitle(this, row, text)
    }

    override fun showCeilFloorDialog(item: View) {
        QuoteFieldBinder.showHelpDialog(this, item)
    }

    override fun fillOpenPrice(data: QuoteInfo, row: QuoteField) {
        QuoteFieldBinder.bindMarketCap(this, data, row)
    }

    override fun fillAmplitude(row: QuoteField, data: QuoteInfo?) {
        QuoteFieldBinder.bindWarrantInfo(this, row, data)
    }

    // ── 数据模型 ──

    private object DefaultLabelsHolderB : (() -> IntArray) {
        /**
         * The default layout for this panel, with 21 ids in total. The wide, short and full arrays
         * below draw on these same ids.
         */
        override fun invoke(): IntArray = intArrayOf(
            com.acer.king.sec.hk.R.string.c0r,
            com.acer.king.sec.hk.R.string.c1_,
            com.acer.king.sec.hk.R.string.c11,
            com.acer.king.sec.hk.R.string.qup,
            com.acer.king.sec.hk.R.string.quf,
            com.acer.king.sec.hk.R.string.q28,
            com.acer.king.sec.hk.R.string.qsx,
            com.acer.king.sec.hk.R.string.c0h,
            com.acer.king.sec.hk.R.string.jd,
            com.acer.king.sec.hk.R.string.qus,
            com.acer.king.sec.hk.R.string.c1q,
            com.acer.king.sec.hk.R.string.c0i,
            com.acer.king.sec.hk.R.string.c1c,
            com.acer.king.sec.hk.R.string.qso,
            com.acer.king.sec.hk.R.string.c0m,
            com.acer.king.sec.hk.R.string.c0j,
            com.acer.king.sec.hk.R.string.c0w,
            com.acer.king.sec.hk.R.string.c10,
            com.acer.king.sec.hk.R.string.qsg,
            com.acer.king.sec.hk.R.string.qs_,
            com.acer.king.sec.hk.R.string.c09
        )
    }

    private object WideLabelsHolderB : (() -> IntArray) {
        /**
         * Holds the same 21 ids as the default array but in a different order. For example, c0h
         * and jd come right after q28 here, while the default has qsx before them.
         */
        override fun invoke(): IntArray = intArrayOf(
            com.acer.king.sec.hk.R.string.c0r,
            com.acer.king.sec.hk.R.string.c1_,
            com.acer.king.sec.hk.R.string.qup,
            com.acer.king.sec.hk.R.string.quf,
            com.acer.king.sec.hk.R.string.q28,
            com.acer.king.sec.hk.R.string.c0h,
            com.acer.king.sec.hk.R.string.jd,
            com.acer.king.sec.hk.R.string.c11,
            com.acer.king.sec.hk.R.string.qus,
            com.acer.king.sec.hk.R.string.qsx,
            com.acer.king.sec.hk.R.string.c1q,
            com.acer.king.sec.hk.R.string.c0i,
            com.acer.king.sec.hk.R.string.c1c,
            com.acer.king.sec.hk.R.string.qso,
            com.acer.king.sec.hk.R.string.c0m,
            com.acer.king.sec.hk.R.string.c0j,
            com.acer.king.sec.hk.R.string.c0w,
            com.acer.king.sec.hk.R.string.c10,
            com.acer.king.sec.hk.R.string.qsg,
            com.acer.king.sec.hk.R.string.qs_,
            com.acer.king.sec.hk.R.string.c09
        )
    }

    private object ShortLabelsHolderB : (() -> IntArray) {
        /**
         * Holds 14 ids. Together with the seven in the level-2 wide array below it covers all 21
         * default ids, with no id in both.
         */
        override fun invoke(): IntArray = intArrayOf(
            com.acer.king.sec.hk.R.string.c0r,
            com.acer.king.sec.hk.R.string.c1_,
            com.acer.king.sec.hk.R.string.qup,
            com.acer.king.sec.hk.R.string.quf,
            com.acer.king.sec.hk.R.string.q28,
            com.acer.king.sec.hk.R.string.c0h,
            com.acer.king.sec.hk.R.string.qsx,
            com.acer.king.sec.hk.R.string.c1c,
            com.acer.king.sec.hk.R.string.qso,
            com.acer.king.sec.hk.R.string.qsg,
            com.acer.king.sec.hk.R.string.qs_,
            com.acer.king.sec.hk.R.string.c10,
            com.acer.king.sec.hk.R.string.c1q,
            com.acer.king.sec.hk.R.string.c0i
        )
    }

    private object ShortLabelsExtHolderB : (() -> IntArray) {
        /**
         * The seven default ids that the level-2 narrow array leaves out.
         */
        override fun invoke(): IntArray = intArrayOf(
            com.acer.king.sec.hk.R.string.c11,
            com.acer.king.sec.hk.R.string.qus,
            com.acer.king.sec.hk.R.string.jd,
            com.acer.king.sec.hk.R.string.c0m,
            com.acer.king.sec.hk.R.string.c0j,
            com.acer.king.sec.hk.R.string.c0w,
            com.acer.king.sec.hk.R.string.c09
        )
    }

    private object FullLabelsHolderB : (() -> IntArray) {
        /**
         * Holds 15 ids. Together with the six in the minimal array it covers every default id
         * exactly once.
         */
        override fun invoke(): IntArray = intArrayOf(
            com.acer.king.sec.hk.R.string.c0h,
            com.acer.king.sec.hk.R.string.jd,
            com.acer.king.sec.hk.R.string.c0m,
            com.acer.king.sec.hk.R.string.c0j,
            com.acer.king.sec.hk.R.string.c0w,
            com.acer.king.sec.hk.R.string.c1c,
            com.acer.king.sec.hk.R.string.qso,
            com.acer.king.sec.hk.R.string.c09,
            com.acer.king.sec.hk.R.string.c10,
            com.acer.king.sec.hk.R.string.qsg,
            com.acer.king.sec.hk.R.string.qs_,
            com.acer.king.sec.hk.R.string.qus,
            com.acer.king.sec.hk.R.string.c11,
            com.acer.king.sec.hk.R.string.c1q,
            com.acer.king.sec.hk.R.string.c0i
        )
    }

    private object MinimalLabelsHolderB : (() -> IntArray) {
        /**
         * The six ids left out of the full array. In this panel the narrow level-1 layout is
         * therefore one row shorter than in the other panel, which has seven.
         */
        override fun invoke(): IntArray = intArrayOf(
            com.acer.king.sec.hk.R.string.c0r,
            com.acer.king.sec.hk.R.string.c1_,
            com.acer.king.sec.hk.R.string.qup,
            com.acer.king.sec.hk.R.string.quf,
            com.acer.king.sec.hk.R.string.q28,
            com.acer.king.sec.hk.R.string.qsx
        )
    }

}
