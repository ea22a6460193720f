/*
 * Supplies one quote panel's row layouts, each a list of string resource ids, and hands its
 * field-filling callbacks to QuoteFieldBinder. getRowLayout picks one of six label arrays from a
 * level, a param and a wide flag, and initModel gives the default array. Each array is built by a
 * holder object the first time it is read and then cached. Every fill and process method passes
 * this panel on to the matching QuoteFieldBinder call, together with the data and the row or map.
 */
package app.quote.fields

import android.view.View
import app.quote.detail.FieldCallback
import app.quote.detail.QuoteField
import app.quote.detail.QuoteFieldBinder
import com.yx.quote.domainmodel.model.quote.QuoteInfo
import com.yx.quote.domainmodel.model.quote.data.secu.bean.ADRHStockData

class PankouPanelA : FieldCallback {

    /**
     * Each holder object is itself a () -> IntArray, so it can be handed straight to lazy. The
     * array is built on the first read and cached from then on. Callers therefore get the same
     * instance each time, not a copy, so changing a returned array changes every later layout.
     */
    private val defaultLabels: IntArray by lazy(DefaultLabelsHolderA)
    private val wideLabels: IntArray by lazy(WideLabelsHolderA)
    private val shortLabels: IntArray by lazy(ShortLabelsHolderA)
    private val shortLabelsExt: IntArray by lazy(ShortLabelsExtHolderA)
    private val minimalLabels: IntArray by lazy(MinimalLabelsHolderA)
    private val fullLabels: IntArray by lazy(FullLabelsHolderA)

    // ── FieldCallback 实现 ──

    override fun initModel(): IntArray = defaultLabels

    /**
     * Checks run in order. Level 3 with param 0x0A gives wideLabels. Level 2 gives shortLabelsExt
     * or shortLabels. Level 1 or lower, including 0 and negative values, gives fullLabels or
     * minimalLabels. Anything else falls back to the default. For example, level 3 with param 5
     * and level 7 with param 0x0A both return defaultLabels.
     */
    override fun getRowLayout(level: Int, param: Int, isWide: Boolean): IntArray {
        // The param value only counts at level 3. At levels 2 and below it is ignored and only
        // isWide decides the array.
        return if (level == 3 && param == 0x0A) wideLabels
        else if (level == 2) {
            if (isWide) shortLabelsExt else shortLabels
        } else if (level <= 1) {
            if (isWide) fullLabels else minimalLabels
        } else {
            // Going through initModel keeps the fallback the same as the layout the interface's
            // default model reports.
            initModel()
        }
    }

    /**
     * This override and those below add no logic of their own. They only pass this panel, the
     * quote data and the target row or map to QuoteFieldBinder, in the argument order each binder
     * method expects.
     */
    override fun fillTradeVolume(data: QuoteInfo, row: QuoteField) {
        QuoteFieldBinder.bindVolumeRatio(this, data, row)
    }

    override fun fillTurnover(data: QuoteInfo?, row: QuoteField) {
        QuoteFieldBinder.bindPeRatio(this, data, row)
    }

    override fun fillHighLow(data: QuoteInfo, row: QuoteField) {
        QuoteFieldBinder.bindDayRange(this, data, row)
    }

    /**
     * Overload for ADRH data. It returns whatever row buildAdrhItem produces for the map, or null
     * if that method gives null.
     */
    override fun processData(adrhItem: ADRHStockData?, map: LinkedHashMap<Int, QuoteField>): QuoteField? {
        return QuoteFieldBinder.buildAdrhItem(this, adrhItem, map)
    }

    /**
     * Overload for a whole QuoteInfo. It fills the given map in place and returns nothing.
     */
    override fun processData(data: QuoteInfo?, map: LinkedHashMap<Int, QuoteField>) {
        QuoteFieldBinder.bindAllFields(this, data, map)
    }

    override fun fillLimitRow(row: QuoteField, data: QuoteInfo?) {
        QuoteFieldBinder.bindLimitPrice(this, row, data)
    }

    override fun fillPrevClose(data: QuoteInfo?, row: QuoteField) {
        QuoteFieldBinder.bindPrevClose(this, data, row)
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

    private object DefaultLabelsHolderA : (() -> IntArray) {
        /**
         * The default layout has 21 ids in three blocks of seven: a head from qjn to qsx, a middle
         * from c0j to c09, and a tail from c10 to c0i. The other arrays below are built from these
         * blocks.
         */
        override fun invoke(): IntArray = intArrayOf(
            com.acer.king.sec.hk.R.string.qjn,
            com.acer.king.sec.hk.R.string.c0r,
            com.acer.king.sec.hk.R.string.c1_,
            com.acer.king.sec.hk.R.string.c1c,
            com.acer.king.sec.hk.R.string.qso,
            com.acer.king.sec.hk.R.string.c0m,
            com.acer.king.sec.hk.R.string.qsx,
            com.acer.king.sec.hk.R.string.c0j,
            com.acer.king.sec.hk.R.string.c0w,
            com.acer.king.sec.hk.R.string.qup,
            com.acer.king.sec.hk.R.string.quf,
            com.acer.king.sec.hk.R.string.qm2,
            com.acer.king.sec.hk.R.string.qm3,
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

    private object WideLabelsHolderA : (() -> IntArray) {
        /**
         * Holds the same 21 ids as the default. Only qm2, qm3 and c09 move from the middle of the
         * list to its end, so the order differs but no row is added or dropped.
         */
        override fun invoke(): IntArray = intArrayOf(
            com.acer.king.sec.hk.R.string.qjn,
            com.acer.king.sec.hk.R.string.c0r,
            com.acer.king.sec.hk.R.string.c1_,
            com.acer.king.sec.hk.R.string.c1c,
            com.acer.king.sec.hk.R.string.qso,
            com.acer.king.sec.hk.R.string.c0m,
            com.acer.king.sec.hk.R.string.qsx,
            com.acer.king.sec.hk.R.string.c0j,
            com.acer.king.sec.hk.R.string.c0w,
            com.acer.king.sec.hk.R.string.qup,
            com.acer.king.sec.hk.R.string.quf,
            com.acer.king.sec.hk.R.string.c10,
            com.acer.king.sec.hk.R.string.qsg,
            com.acer.king.sec.hk.R.string.qs_,
            com.acer.king.sec.hk.R.string.qus,
            com.acer.king.sec.hk.R.string.c11,
            com.acer.king.sec.hk.R.string.c1q,
            com.acer.king.sec.hk.R.string.c0i,
            com.acer.king.sec.hk.R.string.qm2,
            com.acer.king.sec.hk.R.string.qm3,
            com.acer.king.sec.hk.R.string.c09
        )
    }

    private object ShortLabelsHolderA : (() -> IntArray) {
        /**
         * The head block followed by the tail block, 14 ids. Together with the level-2 wide array
         * it covers all 21 default ids, with no id in both.
         */
        override fun invoke(): IntArray = intArrayOf(
            com.acer.king.sec.hk.R.string.qjn,
            com.acer.king.sec.hk.R.string.c0r,
            com.acer.king.sec.hk.R.string.c1_,
            com.acer.king.sec.hk.R.string.c1c,
            com.acer.king.sec.hk.R.string.qso,
            com.acer.king.sec.hk.R.string.c0m,
            com.acer.king.sec.hk.R.string.qsx,
            com.acer.king.sec.hk.R.string.c10,
            com.acer.king.sec.hk.R.string.qsg,
            com.acer.king.sec.hk.R.string.qs_,
            com.acer.king.sec.hk.R.string.qus,
            com.acer.king.sec.hk.R.string.c11,
            com.acer.king.sec.hk.R.string.c1q,
            com.acer.king.sec.hk.R.string.c0i
        )
    }

    private object ShortLabelsExtHolderA : (() -> IntArray) {
        /**
         * Exactly the seven-id middle block of the default, in the same order.
         */
        override fun invoke(): IntArray = intArrayOf(
            com.acer.king.sec.hk.R.string.c0j,
            com.acer.king.sec.hk.R.string.c0w,
            com.acer.king.sec.hk.R.string.qup,
            com.acer.king.sec.hk.R.string.quf,
            com.acer.king.sec.hk.R.string.qm2,
            com.acer.king.sec.hk.R.string.qm3,
            com.acer.king.sec.hk.R.string.c09
        )
    }

    private object FullLabelsHolderA : (() -> IntArray) {
        /**
         * The middle block followed by the tail block, 14 ids. Together with the minimal array it
         * covers all 21 default ids, with no overlap.
         */
        override fun invoke(): IntArray = intArrayOf(
            com.acer.king.sec.hk.R.string.c0j,
            com.acer.king.sec.hk.R.string.c0w,
            com.acer.king.sec.hk.R.string.qup,
            com.acer.king.sec.hk.R.string.quf,
            com.acer.king.sec.hk.R.string.qm2,
            com.acer.king.sec.hk.R.string.qm3,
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

    private object MinimalLabelsHolderA : (() -> IntArray) {
        /**
         * Exactly the seven-id head block of the default.
         */
        override fun invoke(): IntArray = intArrayOf(
            com.acer.king.sec.hk.R.string.qjn,
            com.acer.king.sec.hk.R.string.c0r,
            com.acer.king.sec.hk.R.string.c1_,
            com.acer.king.sec.hk.R.string.c1c,
            com.acer.king.sec.hk.R.string.qso,
            com.acer.king.sec.hk.R.string.c0m,
            com.acer.king.sec.hk.R.string.qsx
        )
    }

}
