/*
 * Builds and saves the settings screen for one chart indicator, choosing among thirteen kinds by
 * the lowercased techType string. Each kind has an inputs builder, which appends numeric editor
 * views to settingViews and techSetLayout. Most kinds also have a lines builder, which appends
 * toggle views to checkBoxes and techLineLayout. Each kind has a saver, which copies the views'
 * values back into currentTechSetting. All steps share currentTechSetting, filling it with the
 * kind's default from IndicatorSettings when it is null and then casting it to that kind's config
 * class. Savers read views only by list position, so they depend on the builders having run first
 * and appended views in the matching order.
 */
package com.fentalor.stock.module.quote.stockquote

import android.content.Context
import android.content.Intent
import android.view.View
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.views.core.CommonTechSettingView
import com.fentalor.stock.module.quote.stockquote.views.core.CustomerTechSettingView
import com.fentalor.stock.module.quote.stockquote.views.core.EMASettingView
import com.fentalor.stock.module.quote.stockquote.views.core.MASettingView
import com.fentalor.stock.module.quote.stockquote.views.core.TechLineView
import com.fentalor.stock.utils.ResUtils
import app.indicator.config.CoreConfigArbr
import app.indicator.config.CoreConfigBoll
import app.indicator.config.CoreConfigCR
import app.indicator.config.CoreConfigDMA
import app.indicator.config.CoreConfigEMA
import app.indicator.config.CoreConfigEMV
import app.indicator.config.CoreConfigKdj
import app.indicator.config.CoreConfigMA
import app.indicator.config.CoreConfigMAVol
import app.indicator.config.CoreConfigMacd
import app.indicator.config.CoreConfigRsi
import app.indicator.config.CoreConfigSar
import app.indicator.config.CoreConfigWR
import indicator.IndicatorSettings
import techdescription.TechDescription
import java.util.Locale

/**
 * Declares no fields of its own; every step works through the inherited techType,
 * currentTechSetting, settingViews, checkBoxes and layout members.
 */
open class TechSettingsActivity : BaseTechSettingsActivity() {


    override fun populateSettingViews() {
        // Locale.ROOT keeps the lowercasing independent of the device language: under a Turkish
        // locale "RSI" would become "rsı" and match no branch. A techType matching none of the
        // labels falls through and adds no views.
        when (techType.lowercase(Locale.ROOT)) {
            "mavol" -> buildMavolInputs()
            "ma" -> buildMaInputs()
            "boll" -> buildBollInputs()
            "sar" -> buildSarInputs()
            "ema" -> buildEmaInputs()
            "dma" -> buildDmaInputs()
            "macd" -> buildMacdInputs()
            "rsi" -> buildRsiInputs()
            "cr" -> buildCrInputs()
            "wr" -> buildWrInputs()
            "emv" -> buildEmvInputs()
            "kdj" -> buildKdjInputs()
            "arbr" -> buildArbrInputs()
        }
    }

    /**
     * Builds the per-line visibility toggles. MAVOL and MA hide the line area instead, because
     * their enabled flags live in the input rows themselves and their savers read isChecked from
     * those rows.
     */
    override fun refreshTechState() {
        when (techType.lowercase(Locale.ROOT)) {
            "mavol" -> techLineLayout.visibility = View.GONE
            "ma" -> techLineLayout.visibility = View.GONE
            "boll" -> buildBollLines()
            "sar" -> buildBbLine()
            "ema" -> buildEmaLines()
            "dma" -> buildDmaLines()
            "macd" -> buildMacdLines()
            "rsi" -> buildRsiLines()
            "cr" -> buildCrLines()
            "wr" -> buildWrLines()
            "emv" -> buildEmvLines()
            "kdj" -> buildKdjLines()
            "arbr" -> buildArbrLines()
        }
    }

    /**
     * Writes into the currentTechSetting object in place. An unrecognised techType leaves it
     * untouched.
     */
    override fun saveSettings() {
        when (techType.lowercase(Locale.ROOT)) {
            "mavol" -> saveMavolSettings()
            "ma" -> saveMaSettings()
            "boll" -> saveBollSettings()
            "sar" -> saveSarSettings()
            "ema" -> saveEmaSettings()
            "dma" -> saveDmaSettings()
            "macd" -> saveMacdSettings()
            "rsi" -> saveRsiSettings()
            "cr" -> saveCrSettings()
            "wr" -> saveWrSettings()
            "emv" -> saveEmvSettings()
            "kdj" -> saveKdjSettings()
            "arbr" -> saveArbrSettings()
        }
    }

    override fun setupSettings() {
        // Passes techType exactly as received, without the lowercasing used by the three
        // dispatchers.
        techDescText.text = TechDescription.describe(techType)
    }


    // region ------ MACD logic ------
    private fun buildMacdInputs() {
        // The same lazy-default pattern opens every builder and saver, so whichever step runs
        // first creates the config and the later steps reuse that same object.
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.macd()
        // currentTechSetting must be null or already a CoreConfigMacd, or this cast throws
        // ClassCastException. Every other kind's cast follows the same rule for its own class.
        val config = currentTechSetting as CoreConfigMacd
        val shortCycleView = CustomerTechSettingView<CoreConfigMacd>(this)
        // Appended first, so saveMacdSettings finds the short cycle at settingViews[0]. The long
        // cycle and MA cycle land at 1 and 2, and all three rows pass the same numeric arguments,
        // 250 and 2.
        shortCycleView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.short_cycle), config.shortCycle, 250, 2))
        settingViews.add(shortCycleView)
        techSetLayout.addView(shortCycleView)
        val longCycleView = CustomerTechSettingView<CoreConfigMacd>(this)
        longCycleView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.long_cycle), config.longCycle, 250, 2))
        settingViews.add(longCycleView)
        techSetLayout.addView(longCycleView)
        val maCycleView = CustomerTechSettingView<CoreConfigMacd>(this)
        maCycleView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.ma_set), config.maCycle, 250, 2))
        settingViews.add(maCycleView)
        techSetLayout.addView(maCycleView)
    }

    /**
     * Adds DIF, DEA and MACD in that order, which saveMacdSettings relies on as checkBoxes indexes
     * 0, 1 and 2.
     */
    private fun buildMacdLines() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.macd()
        val config = currentTechSetting as CoreConfigMacd
        val difLine = TechLineView(this)
        difLine.text = "DIF"
        difLine.isChecked = config.difEnabled
        checkBoxes.add(difLine)
        techLineLayout.addView(difLine)
        val deaLine = TechLineView(this)
        deaLine.text = "DEA"
        deaLine.isChecked = config.deaEnabled
        checkBoxes.add(deaLine)
        techLineLayout.addView(deaLine)
        val macdLine = TechLineView(this)
        macdLine.text = "MACD"
        macdLine.isChecked = config.macdEnabled
        checkBoxes.add(macdLine)
        techLineLayout.addView(macdLine)
    }

    /**
     * Fixed indexes mirror the append order of buildMacdInputs and buildMacdLines. Fewer views
     * than expected makes the indexed reads throw IndexOutOfBoundsException.
     */
    private fun saveMacdSettings() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.macd()
        val config = currentTechSetting as CoreConfigMacd
        config.shortCycle = (settingViews[0] as CustomerTechSettingView<*>).configValue
        config.longCycle = (settingViews[1] as CustomerTechSettingView<*>).configValue
        config.maCycle = (settingViews[2] as CustomerTechSettingView<*>).configValue
        config.difEnabled = checkBoxes[0].isChecked
        config.deaEnabled = checkBoxes[1].isChecked
        config.macdEnabled = checkBoxes[2].isChecked
    }
    // endregion

    // region ------ MA logic ------
    private fun buildMaInputs() {
        // Unlike the other kinds, MA has no line toggles; each MASettingView carries both a cycle
        // value and a checked state.
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.ma()
        val config = currentTechSetting as CoreConfigMA
        // Creates one row per configured entry, so a config with count 0 adds no rows.
        for (i in 0 until config.count) {
            val inputView = MASettingView(this)
            // The view receives its entry index and the whole config, so it reads that entry's
            // values itself.
            inputView.bind(i, config)
            settingViews.add(inputView)
            techSetLayout.addView(inputView)
        }
        // Reuses the ma_set string, which also labels the MACD and DMA MA-cycle rows, as the
        // section heading.
        techSetText.text = ResUtils.getAppString(R.string.ma_set)
    }


    private fun saveMaSettings() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.ma()
        val config = currentTechSetting as CoreConfigMA
        // Row i writes entry i, setting its enabled flag and cycle together in one setItem call.
        // With no rows, nothing is written.
        for (i in settingViews.indices) {
            val view = settingViews[i] as MASettingView
            config.setItem(i, view.isChecked, view.configValue)
        }
    }
    // endregion

    // region ------ MAVOL logic ------
    private fun buildMavolInputs() {
        // MAVOL follows the MA layout but uses generic CustomerTechSettingView rows.
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.mavol()
        val config = currentTechSetting as CoreConfigMAVol
        for (i in 0 until config.count) {
            val inputView = CustomerTechSettingView<CoreConfigMAVol>(this)
            // Labels run from "MAVOL 1" for i = 0 upward. The trailing true and isEnabled(i)
            // arguments give each row its own checked state, which the saver reads back.
            inputView.bind(config, CustomerTechSettingView.Params("MAVOL ${i + 1}", config.getCycle(i), 250, 1, true, config.isEnabled(i)))
            settingViews.add(inputView)
            techSetLayout.addView(inputView)
        }
    }


    /**
     * Each row's checked state and value go into the entry at the same index through setItem.
     */
    private fun saveMavolSettings() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.mavol()
        val config = currentTechSetting as CoreConfigMAVol
        for (i in settingViews.indices) {
            val inputView = settingViews[i] as CustomerTechSettingView<*>
            config.setItem(i, inputView.isChecked, inputView.configValue)
        }
    }

    // endregion

    // region ------ RSI logic ------
    private fun buildRsiInputs() {
        // RSI splits each entry across an input row and a separate toggle line; both are created
        // from the same count, so index i refers to entry i in both lists.
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.rsi()
        val config = currentTechSetting as CoreConfigRsi
        for (i in 0 until config.count) {
            val inputView = CustomerTechSettingView<CoreConfigRsi>(this)
            // The label comes from the ma_cycle format string filled with the 1-based entry
            // number, e.g. 1 for i = 0.
            inputView.bind(config, CustomerTechSettingView.Params(ResUtils.formatAppString(R.string.ma_cycle, i + 1), config.getCycle(i), 250, 2))
            settingViews.add(inputView)
            techSetLayout.addView(inputView)
        }
    }

    private fun buildRsiLines() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.rsi()
        val config = currentTechSetting as CoreConfigRsi
        // Toggles are labelled "RSI 1", "RSI 2", and so on, matching the input rows one to one.
        for (i in 0 until config.count) {
            val line = TechLineView(this)
            line.isChecked = config.isEnabled(i)
            line.text = "RSI ${i + 1}"
            checkBoxes.add(line)
            techLineLayout.addView(line)
        }
    }

    private fun saveRsiSettings() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.rsi()
        val config = currentTechSetting as CoreConfigRsi
        // Cycles and enabled flags are written in two separate loops, one over the input rows and
        // one over the toggles, each using list position as the entry index.
        for (i in settingViews.indices) {
            val inputView = settingViews[i] as CustomerTechSettingView<*>
            config.setCycle(i, inputView.configValue)
        }
        for (i in checkBoxes.indices) {
            config.setEnabled(i, checkBoxes[i].isChecked)
        }
    }
    // endregion

    // region ------ BOLL logic ------
    private fun buildBollInputs() {
        // BOLL has two inputs: cycle at settingViews[0] and stdMultiple at settingViews[1].
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.boll()
        val config = currentTechSetting as CoreConfigBoll
        val cycleView = CustomerTechSettingView<CoreConfigBoll>(this)
        cycleView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.compute_cycle), config.cycle, 120, 2))
        settingViews.add(cycleView)
        techSetLayout.addView(cycleView)
        val stdMultipleView = CustomerTechSettingView<CoreConfigBoll>(this)
        // Passes different numeric arguments from the cycle row (100 and 1 rather than 120 and 2).
        stdMultipleView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.std_multiple), config.stdMultiple, 100, 1))
        settingViews.add(stdMultipleView)
        techSetLayout.addView(stdMultipleView)
    }

    /**
     * MID, UPPER and LOWER become checkBoxes 0, 1 and 2 for saveBollSettings.
     */
    private fun buildBollLines() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.boll()
        val config = currentTechSetting as CoreConfigBoll
        val midLine = TechLineView(this)
        midLine.text = "MID"
        midLine.isChecked = config.midEnabled
        checkBoxes.add(midLine)
        techLineLayout.addView(midLine)
        val upperLine = TechLineView(this)
        upperLine.text = "UPPER"
        upperLine.isChecked = config.upperEnabled
        checkBoxes.add(upperLine)
        techLineLayout.addView(upperLine)
        val lowerLine = TechLineView(this)
        lowerLine.text = "LOWER"
        lowerLine.isChecked = config.lowerEnabled
        checkBoxes.add(lowerLine)
        techLineLayout.addView(lowerLine)
    }

    /**
     * Reads back by the positions fixed in buildBollInputs and buildBollLines.
     */
    private fun saveBollSettings() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.boll()
        val config = currentTechSetting as CoreConfigBoll
        config.cycle = (settingViews[0] as CustomerTechSettingView<*>).configValue
        config.stdMultiple = (settingViews[1] as CustomerTechSettingView<*>).configValue
        config.midEnabled = checkBoxes[0].isChecked
        config.upperEnabled = checkBoxes[1].isChecked
        config.lowerEnabled = checkBoxes[2].isChecked
    }
    // endregion

    // region ------ SAR logic ------
    private fun buildSarInputs() {
        // SAR has three inputs, all created with the same numeric arguments 100 and 1: cycle,
        // stepSize and limitValue, at settingViews 0, 1 and 2.
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.sar()
        val config = currentTechSetting as CoreConfigSar
        val cycleView = CustomerTechSettingView<CoreConfigSar>(this)
        cycleView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.compute_cycle), config.cycle, 100, 1))
        settingViews.add(cycleView)
        techSetLayout.addView(cycleView)
        val stepSizeView = CustomerTechSettingView<CoreConfigSar>(this)
        stepSizeView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.step_size), config.stepSize, 100, 1))
        settingViews.add(stepSizeView)
        techSetLayout.addView(stepSizeView)
        val limitValueView = CustomerTechSettingView<CoreConfigSar>(this)
        limitValueView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.limit_value), config.limitValue, 100, 1))
        settingViews.add(limitValueView)
        techSetLayout.addView(limitValueView)
    }

    /**
     * Adds SAR's single toggle, "BB", which becomes checkBoxes[0].
     */
    private fun buildBbLine() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.sar()
        val config = currentTechSetting as CoreConfigSar
        val bbLine = TechLineView(this)
        bbLine.text = "BB"
        bbLine.isChecked = config.bbEnabled
        checkBoxes.add(bbLine)
        techLineLayout.addView(bbLine)
    }

    /**
     * Copies the three inputs by position, then the lone BB toggle.
     */
    private fun saveSarSettings() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.sar()
        val config = currentTechSetting as CoreConfigSar
        config.cycle = (settingViews[0] as CustomerTechSettingView<*>).configValue
        config.stepSize = (settingViews[1] as CustomerTechSettingView<*>).configValue
        config.limitValue = (settingViews[2] as CustomerTechSettingView<*>).configValue
        config.bbEnabled = checkBoxes[0].isChecked
    }
    // endregion

    // region ------ EMA logic ------
    private fun buildEmaInputs() {
        // Like MA, each EMASettingView is bound by entry index. Unlike MA, the enabled flags live
        // in separate toggle lines built by buildEmaLines.
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.ema()
        val config = currentTechSetting as CoreConfigEMA
        for (i in 0 until config.count) {
            val inputView = EMASettingView(this)
            inputView.bind(i, config)
            settingViews.add(inputView)
            techSetLayout.addView(inputView)
        }
    }

    /**
     * Toggles are labelled "EMA 1" upward and follow the same entry order as the input rows.
     */
    private fun buildEmaLines() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.ema()
        val config = currentTechSetting as CoreConfigEMA
        for (i in 0 until config.count) {
            val line = TechLineView(this)
            line.isChecked = config.isEnabled(i)
            line.text = "EMA ${i + 1}"
            checkBoxes.add(line)
            techLineLayout.addView(line)
        }
    }

    /**
     * Only cycles are taken from the EMASettingView rows; enabled flags come from checkBoxes, each
     * loop writing entry i from position i.
     */
    private fun saveEmaSettings() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.ema()
        val config = currentTechSetting as CoreConfigEMA
        for (i in settingViews.indices) {
            val view = settingViews[i] as EMASettingView
            config.setCycle(i, view.configValue)
        }
        for (i in checkBoxes.indices) {
            config.setEnabled(i, checkBoxes[i].isChecked)
        }
    }
    // endregion

    // region ------ DMA logic ------
    private fun buildDmaInputs() {
        // DMA inputs are short, long and MA cycle, in that order; each row passes different
        // numeric arguments (60, 250 and 100, each with 2).
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.dma()
        val config = currentTechSetting as CoreConfigDMA
        val shortCycleView = CustomerTechSettingView<CoreConfigDMA>(this)
        shortCycleView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.short_cycle), config.shortCycle, 60, 2))
        settingViews.add(shortCycleView)
        techSetLayout.addView(shortCycleView)
        val longCycleView = CustomerTechSettingView<CoreConfigDMA>(this)
        longCycleView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.long_cycle), config.longCycle, 250, 2))
        settingViews.add(longCycleView)
        techSetLayout.addView(longCycleView)
        val maCycleView = CustomerTechSettingView<CoreConfigDMA>(this)
        maCycleView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.ma_set), config.maCycle, 100, 2))
        settingViews.add(maCycleView)
        techSetLayout.addView(maCycleView)
    }

    /**
     * DDD then DDDMA, read back as checkBoxes 0 and 1.
     */
    private fun buildDmaLines() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.dma()
        val config = currentTechSetting as CoreConfigDMA
        val dddLine = TechLineView(this)
        dddLine.text = "DDD"
        dddLine.isChecked = config.dddEnabled
        checkBoxes.add(dddLine)
        techLineLayout.addView(dddLine)
        val dddmaLine = TechLineView(this)
        dddmaLine.text = "DDDMA"
        dddmaLine.isChecked = config.dddmaEnabled
        checkBoxes.add(dddmaLine)
        techLineLayout.addView(dddmaLine)
    }

    private fun saveDmaSettings() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.dma()
        val config = currentTechSetting as CoreConfigDMA
        // Reads configValue through the CommonTechSettingView type, using the positions fixed in
        // buildDmaInputs.
        config.shortCycle = (settingViews[0] as CommonTechSettingView<*, *>).configValue
        config.longCycle = (settingViews[1] as CommonTechSettingView<*, *>).configValue
        config.maCycle = (settingViews[2] as CommonTechSettingView<*, *>).configValue
        config.dddEnabled = checkBoxes[0].isChecked
        config.dddmaEnabled = checkBoxes[1].isChecked
    }
    // endregion

    // region ------ CR logic ------
    private fun buildCrInputs() {
        // CR mixes one fixed input with a counted list of cycles.
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.cr()
        val config = currentTechSetting as CoreConfigCR
        val periodView = CustomerTechSettingView<CoreConfigCR>(this)
        // The period row is appended before the cycle rows, which shifts every cycle row one
        // position later in settingViews.
        periodView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.compute_cycle), config.crPeriod, 100, 2))
        settingViews.add(periodView)
        techSetLayout.addView(periodView)
        // With count 3, settingViews holds four rows: the period at 0 and cycles 0, 1 and 2 at
        // positions 1, 2 and 3.
        for (i in 0 until config.count) {
            val inputView = CustomerTechSettingView<CoreConfigCR>(this)
            inputView.bind(config, CustomerTechSettingView.Params(ResUtils.formatAppString(R.string.ma_cycle, i + 1), config.getCycle(i), 100, 1))
            settingViews.add(inputView)
            techSetLayout.addView(inputView)
        }
    }

    /**
     * Mirrors the input layout: the CR toggle first, then one "MA n" toggle per entry.
     */
    private fun buildCrLines() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.cr()
        val config = currentTechSetting as CoreConfigCR
        // Sits at checkBoxes[0], so every MA toggle index is one above its entry index.
        val crLine = TechLineView(this)
        crLine.text = "CR"
        crLine.isChecked = config.isCrLineEnabled
        checkBoxes.add(crLine)
        techLineLayout.addView(crLine)
        for (i in 0 until config.count) {
            val line = TechLineView(this)
            line.isChecked = config.isEnabled(i)
            line.text = "MA ${i + 1}"
            checkBoxes.add(line)
            techLineLayout.addView(line)
        }
    }

    private fun saveCrSettings() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.cr()
        val config = currentTechSetting as CoreConfigCR
        // The period always comes from position 0, the row added before the loop in buildCrInputs.
        config.crPeriod = (settingViews[0] as CommonTechSettingView<*, *>).configValue
        // Starts at 1 to skip the period row; position i maps to cycle i - 1, e.g. position 3
        // writes cycle 2.
        for (i in 1 until settingViews.size) {
            config.setCycle(i - 1, (settingViews[i] as CustomerTechSettingView<*>).configValue)
        }
        // The CR line flag comes from the first toggle, and the loop below applies the same
        // one-position shift to the MA toggles.
        config.isCrLineEnabled = checkBoxes[0].isChecked
        for (i in 1 until checkBoxes.size) {
            config.setEnabled(i - 1, checkBoxes[i].isChecked)
        }
    }
    // endregion

    // region ------ WR logic ------
    private fun buildWrInputs() {
        // WR builds exactly two inputs, whatever count is.
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.wr()
        val config = currentTechSetting as CoreConfigWR
        val cycleView = CustomerTechSettingView<CoreConfigWR>(this)
        // The compute-cycle row shows cycle 0, and the row below shows cycle 1.
        cycleView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.compute_cycle), config.getCycle(0), 100, 2))
        settingViews.add(cycleView)
        techSetLayout.addView(cycleView)
        val maCycleView = CustomerTechSettingView<CoreConfigWR>(this)
        maCycleView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.ma_set), config.getCycle(1), 100, 2))
        settingViews.add(maCycleView)
        techSetLayout.addView(maCycleView)
    }

    /**
     * Unlike the inputs, the toggles follow count, one "WR n" line per entry.
     */
    private fun buildWrLines() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.wr()
        val config = currentTechSetting as CoreConfigWR
        for (i in 0 until config.count) {
            val line = TechLineView(this)
            line.isChecked = config.isEnabled(i)
            line.text = "WR ${i + 1}"
            checkBoxes.add(line)
            techLineLayout.addView(line)
        }
    }

    private fun saveWrSettings() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.wr()
        val config = currentTechSetting as CoreConfigWR
        // Row i writes cycle i, so only cycles 0 and 1 are set from the two input rows.
        for (i in settingViews.indices) {
            config.setCycle(i, (settingViews[i] as CustomerTechSettingView<*>).configValue)
        }
        for (i in checkBoxes.indices) {
            config.setEnabled(i, checkBoxes[i].isChecked)
        }
    }
    // endregion

    // region ------ EMV logic ------
    private fun buildEmvInputs() {
        // EMV has two inputs, ma1Cycle and ma2Cycle, labelled with ma_cycle formatted with 1 and 2
        // and using the same numeric arguments 90 and 2.
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.emv()
        val config = currentTechSetting as CoreConfigEMV
        val ma1View = CustomerTechSettingView<CoreConfigEMV>(this)
        ma1View.bind(config, CustomerTechSettingView.Params(ResUtils.formatAppString(R.string.ma_cycle, 1), config.ma1Cycle, 90, 2))
        settingViews.add(ma1View)
        techSetLayout.addView(ma1View)
        val ma2View = CustomerTechSettingView<CoreConfigEMV>(this)
        ma2View.bind(config, CustomerTechSettingView.Params(ResUtils.formatAppString(R.string.ma_cycle, 2), config.ma2Cycle, 90, 2))
        settingViews.add(ma2View)
        techSetLayout.addView(ma2View)
    }

    /**
     * EMV then EMVA, read back as checkBoxes 0 and 1.
     */
    private fun buildEmvLines() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.emv()
        val config = currentTechSetting as CoreConfigEMV
        val emvLine = TechLineView(this)
        emvLine.text = "EMV"
        emvLine.isChecked = config.isEmvEnabled
        checkBoxes.add(emvLine)
        techLineLayout.addView(emvLine)
        val emvaLine = TechLineView(this)
        emvaLine.text = "EMVA"
        emvaLine.isChecked = config.isEmvaEnabled
        checkBoxes.add(emvaLine)
        techLineLayout.addView(emvaLine)
    }

    /**
     * Positions 0 and 1 carry ma1Cycle and ma2Cycle, matching buildEmvInputs.
     */
    private fun saveEmvSettings() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.emv()
        val config = currentTechSetting as CoreConfigEMV
        config.ma1Cycle = (settingViews[0] as CommonTechSettingView<*, *>).configValue
        config.ma2Cycle = (settingViews[1] as CommonTechSettingView<*, *>).configValue
        config.isEmvEnabled = checkBoxes[0].isChecked
        config.isEmvaEnabled = checkBoxes[1].isChecked
    }
    // endregion

    // region ------ KDJ logic ------
    private fun buildKdjInputs() {
        // KDJ inputs are, in order, rsvPeriod labelled with compute_cycle, kPeriod labelled with
        // ma_cycle 1, and dPeriod labelled with ma_cycle 2.
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.kdj()
        val config = currentTechSetting as CoreConfigKdj
        val rsvView = CustomerTechSettingView<CoreConfigKdj>(this)
        rsvView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.compute_cycle), config.rsvPeriod, 90, 2))
        settingViews.add(rsvView)
        techSetLayout.addView(rsvView)
        val kView = CustomerTechSettingView<CoreConfigKdj>(this)
        // The K and D rows share the numeric arguments 30 and 2, while the rsvPeriod row above
        // uses 90 and 2.
        kView.bind(config, CustomerTechSettingView.Params(ResUtils.formatAppString(R.string.ma_cycle, 1), config.kPeriod, 30, 2))
        settingViews.add(kView)
        techSetLayout.addView(kView)
        val dView = CustomerTechSettingView<CoreConfigKdj>(this)
        dView.bind(config, CustomerTechSettingView.Params(ResUtils.formatAppString(R.string.ma_cycle, 2), config.dPeriod, 30, 2))
        settingViews.add(dView)
        techSetLayout.addView(dView)
    }

    /**
     * K, D and J toggles occupy checkBoxes 0, 1 and 2.
     */
    private fun buildKdjLines() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.kdj()
        val config = currentTechSetting as CoreConfigKdj
        val kLine = TechLineView(this)
        kLine.text = "K"
        kLine.isChecked = config.isKLineEnabled
        checkBoxes.add(kLine)
        techLineLayout.addView(kLine)
        val dLine = TechLineView(this)
        dLine.text = "D"
        dLine.isChecked = config.isDLineEnabled
        checkBoxes.add(dLine)
        techLineLayout.addView(dLine)
        val jLine = TechLineView(this)
        jLine.text = "J"
        jLine.isChecked = config.isJLineEnabled
        checkBoxes.add(jLine)
        techLineLayout.addView(jLine)
    }

    /**
     * Reads the three periods and the three toggles by the positions fixed in the two KDJ
     * builders.
     */
    private fun saveKdjSettings() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.kdj()
        val config = currentTechSetting as CoreConfigKdj
        config.rsvPeriod = (settingViews[0] as CustomerTechSettingView<*>).configValue
        config.kPeriod = (settingViews[1] as CustomerTechSettingView<*>).configValue
        config.dPeriod = (settingViews[2] as CustomerTechSettingView<*>).configValue
        config.isKLineEnabled = checkBoxes[0].isChecked
        config.isDLineEnabled = checkBoxes[1].isChecked
        config.isJLineEnabled = checkBoxes[2].isChecked
    }
    // endregion

    // region ------ ARBR logic ------
    private fun buildArbrInputs() {
        // ARBR has a single input, its cycle, at settingViews[0].
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.arbr()
        val config = currentTechSetting as CoreConfigArbr
        val cycleView = CustomerTechSettingView<CoreConfigArbr>(this)
        cycleView.bind(config, CustomerTechSettingView.Params(ResUtils.getAppString(R.string.compute_cycle), config.cycle, 120, 2))
        settingViews.add(cycleView)
        techSetLayout.addView(cycleView)
    }

    /**
     * AR then BR, read back as checkBoxes 0 and 1.
     */
    private fun buildArbrLines() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.arbr()
        val config = currentTechSetting as CoreConfigArbr
        val arLine = TechLineView(this)
        arLine.text = "AR"
        arLine.isChecked = config.isArEnabled
        checkBoxes.add(arLine)
        techLineLayout.addView(arLine)
        val brLine = TechLineView(this)
        brLine.text = "BR"
        brLine.isChecked = config.isBrEnabled
        checkBoxes.add(brLine)
        techLineLayout.addView(brLine)
    }

    /**
     * Copies the one cycle row, then the two line toggles, by position.
     */
    private fun saveArbrSettings() {
        if (currentTechSetting == null) currentTechSetting = IndicatorSettings.arbr()
        val config = currentTechSetting as CoreConfigArbr
        config.cycle = (settingViews[0] as CommonTechSettingView<*, *>).configValue
        config.isArEnabled = checkBoxes[0].isChecked
        config.isBrEnabled = checkBoxes[1].isChecked
    }
    // endregion

    companion object {
        @JvmStatic
        fun start(context: Context, techType: String) {
            // The explicit target is always TechSettingsActivity, even when start is reached
            // through a subclass. No flags are added, so the activity opens in the caller's task.
            val intent = Intent(context, TechSettingsActivity::class.java)
            // The indicator kind travels as the "key_tech_type" string extra and is passed through
            // unchanged, including its case.
            intent.putExtra("key_tech_type", techType)
            context.startActivity(intent)
        }
    }
}
