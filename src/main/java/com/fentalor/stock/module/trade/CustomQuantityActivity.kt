/*
 * Lets the user edit four preset quantities for each enabled market and stores them per user as
 * JSON in preferences. The config is loaded when the activity is constructed. The list is built
 * from it as alternating title strings and the config's own LongArray objects, so the adapter
 * binds a title row for each String and a four-field input row for each array. Text watchers write
 * parsed numbers straight into those arrays. Tapping the title bar's right view serializes the
 * whole config, returns RESULT_OK and closes the screen.
 */
package com.fentalor.stock.module.trade

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import app.feature.isAllFeaturesEnabled
import app.feature2.TradeFeature
import app.util.PrefsHolder
import com.google.gson.Gson
import com.fentalor.stock.R
import com.fentalor.stock.databinding.ActivityCustomQuantityBinding
import com.fentalor.stock.views.recycler.SlimAdapter
import com.yx.basic.base.BaseBindActivity
import com.yx.basic.common.SingleManager
import java.text.DecimalFormat

/**
 * 页面描述：自定义数量
 */
class CustomQuantityActivity : BaseBindActivity<ActivityCustomQuantityBinding>() {
    private lateinit var adapter: SlimAdapter
    private val config: CustomQualityConfig = loadConfig()
    /**
     * Alternates a title String with that market's LongArray; the arrays are the config's own
     * instances, so edits made through the list are what save stores.
     */
    private val items: MutableList<Any> = ArrayList()

    /**
     * One watcher per recycled EditText, kept so that a rebind can detach the watcher still
     * writing into the previous row's array.
     */
    private val watchers: MutableMap<View, TextWatcher> = mutableMapOf();

    // Strips non-digits from the input and shows it again with grouping separators
    private fun addWatcher(et: EditText, edit: (Long) -> Unit) =
        object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                val text = et.text.toString()
                // A cleared field counts as zero and is left empty rather than reformatted.
                if (text.isEmpty()) {
                    edit(0)
                    return
                }
                // Detached while rewriting the text, so that setText does not re-enter this method
                // and loop.
                et.removeTextChangedListener(this)
                // Keeps digits only, so separators added earlier are dropped: "12,345" becomes
                // 12345; a number too large for Long parses as null and becomes 0.
                val number = text.replace("\\D".toRegex(), "").toLongOrNull() ?: 0L
                // Grouped with the default locale's separator, e.g. 1234567 becomes "1,234,567" in
                // an English locale.
                val value = quantityFormat.format(number)
                et.setText(value)
                // Keeps the caret at the end, since the reformatted text can be longer than what
                // was typed.
                et.setSelection(value.length)
                edit(number)
                et.addTextChangedListener(this)
            }
        }.also { et.addTextChangedListener(it) }

    private val quantityFormat = DecimalFormat("#,###")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Persists the edited arrays and tells the caller that they changed before closing.
        mViewBinding.titleBar.rightView.setOnClickListener {
            save(config)
            setResult(RESULT_OK)
            finish()
        }
        // Each enabled market adds its title followed by its array, in this fixed order; a
        // disabled market is not shown, but its stored values are still saved unchanged.
        if (TradeFeature.TRADE_ACCOUNT_HK.isAllFeaturesEnabled) {
            items.add(getString(R.string.hk_stock))
            items.add(config.hkQuantity)
        }
        if (TradeFeature.TRADE_ACCOUNT_US.isAllFeaturesEnabled) {
            items.add(getString(R.string.us_stock))
            items.add(config.usQuantity)
        }
        if (TradeFeature.TRADE_ACCOUNT_CN.isAllFeaturesEnabled) {
            items.add(getString(R.string.cn_shares_all))
            items.add(config.hsQuantity)
        }
        if (TradeFeature.OPTION_ACCOUNT_OPEN.isAllFeaturesEnabled) {
            items.add(getString(R.string.us_option))
            items.add(config.usOptionQuantity)
        }
        mViewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SlimAdapter.create().register(
            R.layout.item_custom_quality_title, String::class.java
        ) { data, holder -> holder.setText(R.id.tv_title, data) }
            .register(R.layout.item_custom_quantity_input, LongArray::class.java) { data, holder ->
                // bind input
                val inputs = arrayOf(
                    R.id.et_input_1,
                    R.id.et_input_2,
                    R.id.et_input_3,
                    R.id.et_input_4,
                )
                inputs.forEach { id ->
                    val editText = holder.findView(id) as EditText
                    // Without this, a recycled row would keep writing into the array it was first
                    // bound to.
                    if (watchers.containsKey(editText)) {
                        editText.removeTextChangedListener(watchers[editText])
                    }
                    watchers[editText] = addWatcher(editText) {
                        // The field's position in inputs is the index written, so field n edits
                        // entry n of the array.
                        data[inputs.indexOf(id)] = it
                    }
                }
                // Runs after the watchers are attached, so setting the text passes through them: a
                // stored 12345 shows as "12,345" and is written back unchanged, while 0 shows an
                // empty field. Relies on each array having at most four entries, as the defaults
                // do.
                data.forEachIndexed { index, value ->
                    val id = inputs[index]
                    if (value > 0) {
                        holder.setText(id, value.toString())
                    } else {
                        holder.setText(id, "")
                    }
                }
            }.attachTo(mViewBinding.recyclerView)
            .updateData(items)

    }

    /**
     * Each array holds four quantities in the order of the four input fields; Gson maps these
     * fields to and from the stored JSON.
     */
    data class CustomQualityConfig(
        val typeCheck: TypeCheck = TypeCheck(),
        val hkQuantity: LongArray = longArrayOf(0, 0, 0, 0),
        val usQuantity: LongArray = longArrayOf(0, 0, 0, 0),
        val hsQuantity: LongArray = longArrayOf(0, 0, 0, 0),
        val usOptionQuantity: LongArray = longArrayOf(0, 0, 0, 0),
    ) {
        /**
         * Four flags, all true by default, that are saved with the config but not edited on this
         * screen.
         */
        data class TypeCheck(
            private var cashCheck: Boolean = true,
            private var holdCheck: Boolean = true,
            private var maxCheck: Boolean = true,
            private var shortCheck: Boolean = true,
        )
    }

    companion object {
        /**
         * Keyed by the user's uuid, so each account keeps its own settings.
         */
        private fun configKey(): String {
            val uuid = SingleManager.getUserInfo().uuid
            return "CUSTOM_QUALITY_CONFIG_JSON:$uuid"
        }

        /**
         * Any failure, such as a missing value hitting !! or unparsable JSON, is swallowed by
         * runCatching and falls through to the defaults, as does an empty string.
         */
        fun loadConfig(): CustomQualityConfig {
            runCatching {
                val json = PrefsHolder.getInstance().getString(configKey())!!
                if (json.isNotEmpty()) {
                    return Gson().fromJson(json, CustomQualityConfig::class.java)
                }
            }
            return CustomQualityConfig()
        }

        /**
         * Overwrites the current user's stored JSON with the whole config, arrays included.
         */
        private fun save(config: CustomQualityConfig) {
            val json = Gson().toJson(config)
            PrefsHolder.getInstance().putString(configKey(), json)
        }

        fun createIntent(context: Context): Intent {
            return Intent(context, CustomQuantityActivity::class.java)
        }
    }
}
