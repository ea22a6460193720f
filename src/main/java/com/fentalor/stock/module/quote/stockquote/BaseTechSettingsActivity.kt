/*
 * Base screen for editing one technical indicator's settings, with the indicator type read from
 * the key_tech_type extra. initBaseView sets the title, wires the title bar's right button to
 * restore defaults, then calls the subclass hooks populateSettingViews, refreshTechState and
 * setupSettings in that order. Subclasses fill settingViews and checkBoxes and add their views
 * after the first child of the two layouts. Finishing saves only when every setting view reports
 * valid.
 */
package com.fentalor.stock.module.quote.stockquote

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.fentalor.stock.R
import com.fentalor.stock.module.quote.stockquote.views.core.BaseTechSettingView
import com.fentalor.stock.utils.ResUtils
import com.fentalor.stock.views.TitleBar
import com.yx.basic.base.BaseActivity
import app.dialog.DialogUtils
import app.indicator.config.CoreConfig
import java.util.Locale

abstract class BaseTechSettingsActivity : BaseActivity() {
    protected val techSetText by lazy { findViewById<TextView>(R.id.tech_set_tv) }
    protected val techSetLayout by lazy { findViewById<LinearLayout>(R.id.ll_tech_set) }
    private val techLineText by lazy { findViewById<TextView>(R.id.tech_line_tv) }
    protected val techLineLayout by lazy { findViewById<LinearLayout>(R.id.ll_tech_line) }
    protected val techDescText by lazy { findViewById<TextView>(R.id.tech_desc_tv) }
    val titleBar by lazy { findViewById<TitleBar>(R.id.title_bar) }

    protected var currentTechSetting: CoreConfig? = null
    protected var techType = "ma"
        private set

    protected val settingViews: MutableList<in BaseTechSettingView<*, *>> = ArrayList()
    protected val checkBoxes: MutableList<CheckBox> = ArrayList()

    /**
     * True for an empty list. The cast is needed because the list uses in-projection, so its
     * elements read back as Any?.
     */
    private fun allSettingsValid() = settingViews.all { (it as BaseTechSettingView<*, *>).isValid() }

    private fun restoreDefaults() {
        currentTechSetting?.restoreDefault()
        // Removal starts at index 1, keeping the first child, so each added view must follow it
        // with one list entry per view.
        techSetLayout.removeViewsInLayout(1, settingViews.size)
        settingViews.clear()
        techLineLayout.removeViewsInLayout(1, checkBoxes.size)
        checkBoxes.clear()
        populateSettingViews()
        refreshTechState()
        DialogUtils.showLongToastRes(R.string.kline_setting_restore_success)
    }

    private fun commitSettings(): Boolean {
        val validationPassed = allSettingsValid()
        if (validationPassed) {
            saveSettings()
            currentTechSetting?.save()
        }
        return validationPassed
    }

    /**
     * If any setting is invalid, the activity stays open and nothing is saved.
     */
    override fun finish() {
        if (commitSettings()) {
            super.finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_tech_settings

    override fun initBaseView() {
        // A missing extra gives an empty type, replacing the "ma" default.
        techType = intent.getStringExtra("key_tech_type") ?: ""
        titleBar.setTitle(ResUtils.formatAppString(R.string.tech_settings, techType.uppercase(Locale.getDefault())))
        titleBar.setRightViewOnClickListener { restoreDefaults() }
        populateSettingViews()
        refreshTechState()
        setupSettings()
    }

    abstract fun setupSettings()

    abstract fun refreshTechState()

    abstract fun saveSettings()

    abstract fun populateSettingViews()

    companion object
}
