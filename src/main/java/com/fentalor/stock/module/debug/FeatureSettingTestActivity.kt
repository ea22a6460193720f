/*
 * Debug screen that shows every TradeFeature label as a switch, backed by an editable copy of the
 * merged navigation config. Toggling a switch writes that flag into the copy's function map. The
 * search box narrows the list by rebuilding filteredFeatures, the list the adapter shows, from
 * allFeatures. The title bar's right view resets the copy to the default config. Leaving after any
 * change asks for confirmation, then saves debugConfig as JSON and restarts the app.
 */
package com.fentalor.stock.module.debug

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.DialogUtils
import app.feature2.TradeFeature
import injector.ViewHolder
import app.util.AppUtils
import app.util.ObjectUtil
import com.google.gson.Gson
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityFeatureSettingTestBinding
import com.fentalor.stock.module.config.bean.NavigationConfigResponse
import com.fentalor.stock.utils.TradeConfigManager
import com.fentalor.stock.views.CommonNextItemSwitchView
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseApplication
import com.yx.basic.base.BaseBindActivity
import java.util.regex.Pattern

class FeatureSettingTestActivity : BaseBindActivity<ActivityFeatureSettingTestBinding>() {
    /**
     * Holds one item per TradeFeature in enum order, and filteredFeatures must be refilled from it
     * after every load or search.
     */
    private val allFeatures = mutableListOf<FeatureItem>()
    private val filteredFeatures = mutableListOf<FeatureItem>()
    private lateinit var adapter: SlimAdapter
    private lateinit var debugConfig: NavigationConfigResponse
    private var modified = false // 标记配置是否修改
    /**
     * checked is mutable because onFeatureToggled flips it in place, so the rebound row shows the
     * new state without rebuilding the lists.
     */
    private data class FeatureItem(val code: String, var checked: Boolean)


    private val gsonHolder = lazy { Gson() }
    private fun getGson(): Gson = gsonHolder.value

    /**
     * Read only on the first reset, so opening the screen alone never fetches the default config.
     */
    private val defaultConfigHolder = lazy { TradeConfigManager.instance.getNavigationConfig() }
    private val defaultConfig by defaultConfigHolder

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        mViewBinding.titleBar.setRightViewOnClickListener { onRightViewClicked(it) }
        mViewBinding.titleBar.leftView.setOnClickListener { onBackClicked(it) }
        mViewBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
            override fun afterTextChanged(s: Editable?) = filterFeatures(mViewBinding.etSearch.text.toString())
        })
        mViewBinding.clearImage.setOnClickListener { clearSearch(it) }
        adapter =
            SlimAdapter.create().register(R.layout.item_feature_setting_test, FeatureItem::class.java) { data, viewHolder ->
                bindFeatureItem(data, viewHolder)
            }.attachTo(mViewBinding.fundRecyclerView).updateData(filteredFeatures)
        mViewBinding.fundRecyclerView.layoutManager = LinearLayoutManager(this)
        mViewBinding.fundRecyclerView.adapter = adapter
        // Toggles write straight into this object's function map, so it is the one that gets
        // saved, and loadFeatures takes the starting switch states from it.
        debugConfig = TradeConfigManager.instance.getMergedNavigationConfig()
        loadFeatures(debugConfig)
    }

    // 以默认配置的副本重置 debugConfig
    private fun onRightViewClicked(view: View?) {
        modified = true
        debugConfig =
            defaultConfig.copy(function = defaultConfig.function.toMutableMap())
        loadFeatures(debugConfig)
    }

    private fun onBackClicked(view: View?) {
        if (modified) {
            // Cancel passes null, so the dialog closes and the screen stays open with the edits
            // still held in debugConfig.
            DialogUtils.showDialogWithCancel(this, "确认更改功能配置，需要重启应用？", getString(R.string.ok), {
                saveAndRestart()
            }, getString(R.string.cancel), null)
        } else {
            finish()
        }
    }

    private fun saveAndRestart() {
        // 直接保存 debugConfig，并重启应用
        val json = getGson().toJson(debugConfig)
        TradeConfigManager.instance.saveDebugNavigationConfig(json)
        restartApp()
    }

    private fun restartApp() {
        BaseApplication.getApp()?.let {
            val activities = BaseApplication.getInstance().getActivities()
            if (ObjectUtil.isNotEmptyCollection(activities)) {
                for (activity in activities!!) {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        activity.finish()
                    }
                }
            }
            AppUtils.restartApp(this)
        }
    }

    private fun loadFeatures(config: NavigationConfigResponse) {
        allFeatures.clear()
        TradeFeature.values().forEach { feature ->
            val code = feature.label
            // A label missing from the config's map shows as off, so an empty function map leaves
            // every switch unchecked.
            val checked = config.function[code] ?: false
            allFeatures.add(FeatureItem(code!!, checked))
        }
        // Reapplying the current search text keeps the list filtered after a reset.
        filterFeatures(mViewBinding.etSearch.text.toString())
    }

    private fun filterFeatures(keyword: String) {
        // Space-separated keywords must appear in order, ignoring case: "ab c" builds
        // (?i).*\Qab\E.*\Qc\E.*, which matches "xabyc" but not "cab". An empty box gives one empty
        // keyword, so every item matches.
        val keywordList = keyword.split(" ")
        var regex = "(?i).*"
        keywordList.forEach { k ->
            // 关键字按字面匹配，避免特殊字符导致正则解析失败
            regex += "${Pattern.quote(k)}.*"
        }
        filteredFeatures.clear()
        filteredFeatures.addAll(allFeatures.filter {
            Regex(regex).matches(it.code)
        })
        adapter.notifyDataSetChanged()
    }

    private fun bindFeatureItem(data: FeatureItem, viewHolder: ViewHolder<*>) {
        // The position is captured at bind time and reused by the click handler to refresh only
        // that row.
        val position = viewHolder.getPosition()
        val view = viewHolder.findViewById(R.id.feature_switch) as CommonNextItemSwitchView
        view.setTitle(data.code)
        view.setSwitchChecked(data.checked)

        viewHolder.clicked(R.id.feature_click) {
            onFeatureToggled(data, position, it)
        }
    }

    private fun onFeatureToggled(data: FeatureItem, position: Int, view: View?) {
        // Since both lists share the same item objects, flipping it here keeps the lists and
        // debugConfig in step.
        data.checked = !data.checked
        setFeatureFlag(data.code, data.checked)
        adapter.notifyItemChanged(position)
    }

    private fun setFeatureFlag(code: String, enabled: Boolean) {
        modified = true
        debugConfig.function[code] = enabled // 直接修改 debugConfig 中的 function
    }

    override fun onBackPressed() {
        // Sending the system back action through the left view applies the same
        // confirm-before-leaving check.
        mViewBinding.titleBar.getLeftView().performClick()
    }
    private fun clearSearch(view: View?) {
        mViewBinding.etSearch.setText("")
    }
}
