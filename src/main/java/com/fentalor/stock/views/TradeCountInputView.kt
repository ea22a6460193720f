/*
 * Quantity input for trades: an EditText between a decrease and an increase button. Pressing a
 * button changes the value by one step, and holding it repeats the change. The unit decides
 * whether decimals are allowed and how many fraction digits the grouped display keeps. setUnit
 * rebuilds the key listener, input filter and text watcher through refreshInputConfig. Each edit
 * passes DecimalInputFilter, then the watcher rewrites the text in grouped form and restores the
 * cursor. Values read back through count or text have their commas stripped.
 */
package com.fentalor.stock.views

import android.content.Context
import android.os.Vibrator
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.trade.formatGrouped
import io.reactivex.rxjava3.disposables.Disposable
import com.fentalor.stock.databinding.TradeInputViewV3Binding
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import java.math.BigDecimal
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * 交易输入视图
 */
class TradeCountInputView(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs) {

    /**
     * Smallest tradable amount. It is never zero or negative, because setUnit replaces such values
     * with one. It is the default step and the value setCount uses for null.
     */
    private var unit: BigDecimal = BigDecimal.ONE

    /**
     * Repeat ticker of the button being held. It is disposed on release or before a new one
     * starts, so at most one runs.
     */
    private var tickSubscription: Disposable? = null

    /**
     * Optional increment that overrides unit for the buttons. It stays null until setStep receives
     * a non-null value.
     */
    private var step: BigDecimal? = null

    /**
     * Kept so refreshInputConfig can detach the previous watcher before attaching a new one.
     */
    private var inputWatcher: TextWatcher? = null

    private val binding = TradeInputViewV3Binding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Outside observer. It receives the before and on callbacks of each edit, and afterTextChanged
     * with the text after formatting.
     */
    var textChangedListener: TextWatcher? = null

    /**
     * 获取数量
     */
    val count: Double
        get() = binding.xy.text.toString().replace(",", "").toDoubleOrNull() ?: 0.0

    /**
     * 获取输入框
     */
    val editText get() = binding.xy

    /**
     * 获取数量设置图标
     */
    val setting: ImageView get() = binding.uke

    /**
     * Reads the text without grouping commas. Setting it goes through the watcher, so the new
     * value is reformatted.
     */
    var text: String
        get() = binding.xy.text?.toString()?.replace(",", "") ?: ""
        set(value) {
            binding.xy.setText(value)
        }

    fun getUnit(): Double {
        return unit.toDouble()
    }

    fun setCount(count: Double?) {
        // Null falls back to the unit. Double.toString keeps a decimal form, e.g. 3.0 becomes
        // "3.0", which formatDecimal shortens to "3".
        val value = count?.toString() ?: unit.toPlainString()
        binding.xy.setText(formatDecimal(BigDecimal(value)))
    }

    fun setStep(value: Double?) {
        value ?: return
        // Built from the string form so 0.1 stays exactly 0.1, instead of the long binary
        // expansion that BigDecimal(double) produces.
        step = BigDecimal(value.toString())
    }

    fun setUnit(value: Double?) {
        value ?: return
        // Returns early for an unchanged value, so the input config is not rebuilt.
        if (value == unit.toDouble()) return
        unit = if (value <= 0.0) BigDecimal.ONE else BigDecimal(value.toString())
        refreshInputConfig()
    }

    init {
        val callback = TouchAction()
        // Returning true keeps the whole press on the button, including ACTION_UP, which is what
        // stops the repeat ticker.
        binding.eom.setOnTouchListener { v, e ->
            callback(v, e, DecreaseCallback())
            true
        }
        binding.ckq.setOnTouchListener { v, e ->
            callback(v, e, IncreaseCallback())
            true
        }
        // Installs the initial config for the default unit of one.
        refreshInputConfig()
    }

    private inner class TouchAction {
        operator fun invoke(view: View, e: MotionEvent, callback: (() -> Unit)) {
            when (e.action) {
                // Release or cancel stops the repeat, and the last applied step stays.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    tickSubscription?.dispose()
                }

                // A press applies one step at once, then starts repeating it after 1000 ms, every
                // 100 ms, on the main thread. Holding for 1.5 s gives 1 + 6 changes.
                MotionEvent.ACTION_DOWN -> {
                    view.tag = System.currentTimeMillis()
                    callback.invoke()
                    tickSubscription?.dispose()
                    tickSubscription = Observable.interval(1000, 100, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RepeatTickConsumer(callback))
                }
            }
        }

        private inner class RepeatTickConsumer(private val callback: () -> Unit) : Consumer<Long> {
            /**
             * Process the item.
             *
             * @param t the item
             */
            override fun accept(t: Long) = callback.invoke()
        }

    }

    private inner class IncreaseCallback : (() -> Unit) {
        override fun invoke() {
            vibrate()
            addStep()
        }
    }

    private inner class DecreaseCallback : (() -> Unit) {
        override fun invoke() {
            vibrate()
            subtractStep()
        }
    }

    private fun vibrate() {
        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(30)
    }

    /**
     * Adds the step, or the unit when no step is set, to the parsed text. Empty or unparsable text
     * counts as zero, so the first press shows one step.
     */
    private fun addStep() {
        val stepSize = step ?: unit
        val current = binding.xy.text?.toString()?.replace(",", "")
            ?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val result = current.add(stepSize)
        binding.xy.setText(formatDecimal(result))
    }

    private fun subtractStep() {
        val stepSize = step ?: unit
        val current = binding.xy.text?.toString()?.replace(",", "")
            ?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        val result = current.subtract(stepSize)
        // Writes the result only when it is at least one step, so the value never drops below the
        // step. With step 1, 2 becomes 1, but 1 stays 1.
        if (result >= stepSize) binding.xy.setText(formatDecimal(result))
    }

    /**
     * Removes trailing zeros from plain notation. 3.0 gives "3" because it equals its integer
     * part, and 1.500 gives "1.5" through trimEnd.
     */
    private fun formatDecimal(decimal: BigDecimal): String {
        var value = decimal.toPlainString()
        val integerPart = value.split(".")[0]
        value = when {
            decimal.compareTo(integerPart.toBigDecimal()) == 0 -> value.split(".")[0]

            value.contains(".") -> value.trimEnd('0')

            else -> value
        }
        return value
    }

    /**
     * Fraction digits the display keeps, read from the unit. A unit of 0.01 gives 2, and any unit
     * of one or more gives 0.
     */
    private fun getDecimalCount() = if (unit < BigDecimal.ONE) {
        unit.toPlainString().trimEnd('0').split(".").getOrNull(1)?.length ?: 0
    } else 0

    private class DecimalInputFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // Rebuilds the text the edit would produce. If that equals the old text with commas
            // removed, the edit only deleted a comma, as when removing it from "1,234". In that
            // case the first removed character is returned and the deletion is undone.
            val result = dest.subSequence(0, dstart).toString() + source
                .toString() + dest.subSequence(dend, dest.length)
            if (result.isNotEmpty() && dest.toString().replace(",", "") == result) return dest.subSequence(dstart, dstart + 1)
            val dotCount = result.count { c -> c == '.' }
            // Any result with more than one dot is rejected by returning an empty replacement.
            // null accepts the edit.
            return if (dotCount > 1) "" else null
        }
    }

    private fun refreshInputConfig() {
        // A dot is accepted only when the unit is below one. Commas are allowed in both cases so
        // grouped text written back by the watcher passes.
        if (unit >= BigDecimal.ONE) {
            binding.xy.keyListener = DigitsKeyListener.getInstance("0123456789,")

        } else {
            binding.xy.keyListener = DigitsKeyListener.getInstance("0123456789,.")
        }
        val filterArray = arrayOf<InputFilter>(DecimalInputFilter())
        binding.xy.filters = filterArray
        // Detaches the watcher added by the previous call; otherwise each setUnit would stack
        // another formatter on the field.
        binding.xy.removeTextChangedListener(inputWatcher)
        inputWatcher = object : TextWatcher {


            private var cursorPosition = 0

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                textChangedListener?.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                textChangedListener?.onTextChanged(s, start, before, count)
                // The cursor target is the end of the inserted text, shifted by the length
                // difference to the grouped form. Typing a fourth digit after "123" gives 4, and
                // if grouping adds one comma it becomes 5.
                cursorPosition = start + count
                val text = s.toString()
                val number = text.replace(",", "").toDoubleOrNull()
                val format = if (number != null) formatGrouped(number, getDecimalCount()) else ""
                if (text.length != format.length) {
                    cursorPosition += (format.length - text.length)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // Removed while rewriting so setText does not re-enter this watcher. It is
                // re-added below.
                binding.xy.removeTextChangedListener(inputWatcher)
                //更新展示内容（千分位）
                val value = s?.toString() ?: ""
                val decimal = value.replace(",", "").toBigDecimalOrNull()
                // Text that does not parse as a number once commas are removed is cleared.
                if (decimal == null) {
                    binding.xy.setText("")
                } else {
                    // Reformatting is skipped for partial entries, so they stay as typed. These
                    // are text ending in a dot ("1."), decimal text ending in zero ("1.50"), and a
                    // zero value ("0.0").
                    if (!value.endsWith(".") && (!value.contains(".") || !value.endsWith("0")) && decimal.compareTo(
                            BigDecimal.ZERO
                        ) != 0
                    ) {
                        val format = formatGrouped(decimal.toDouble(), getDecimalCount())
                        binding.xy.setText(format)

                        //重置光标位置
                        val textLength = binding.xy.length()
                        // The cursor is clamped to the new text. Negative positions go to the
                        // start, and positions past the end go to the end.
                        when {
                            cursorPosition in 0..textLength -> {
                                binding.xy.setSelection(cursorPosition)
                            }

                            cursorPosition < 0 -> {
                                binding.xy.setSelection(0)
                            }

                            else -> {
                                binding.xy.setSelection(format.length)
                            }
                        }
                    }
                }
                binding.xy.addTextChangedListener(inputWatcher)

                // The outer listener sees the final text once per edit, after any reformatting.
                textChangedListener?.afterTextChanged(binding.xy.text)
            }
        }
        binding.xy.addTextChangedListener(inputWatcher)
    }

}
