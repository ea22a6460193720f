/*
 * Appends and removes a smaller currency label on a TextView, using a private span subclass as a
 * marker. setCurrencyTag clears any earlier label, then appends a space and the code under the
 * marker span. clearCurrencyTag deletes exactly the text those spans cover, leaving the rest of
 * the text alone.
 */
package currency

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.widget.TextView

/** Marks the appended currency label so that it can be found and removed again. */
private class CurrencyTagSpan : RelativeSizeSpan(0.8f)

/**
 * 在文字后面加上小号的币种标签，如“00700 HKD”；已有标签时先去掉
 */
fun TextView.setCurrencyTag(currency: String) {
    /**
     * Clearing first stops labels from piling up on repeated calls.
     */
    clearCurrencyTag()
    if (currency.isEmpty()) return
    val builder = SpannableStringBuilder(text ?: "")
    /**
     * The span starts before the space, so removing it also removes the space.
     */
    val start = builder.length
    builder.append(" ").append(currency)
    builder.setSpan(CurrencyTagSpan(), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = builder
}

/**
 * 去掉 [setCurrencyTag] 加上的币种标签
 */
fun TextView.clearCurrencyTag() {
    val current = text as? Spanned ?: return
    val spans = current.getSpans(0, current.length, CurrencyTagSpan::class.java)
    if (spans.isEmpty()) return
    val builder = SpannableStringBuilder(current)
    for (span in spans) {
        // Positions are read from the builder on each pass, because earlier deletions shift later
        // offsets.
        builder.delete(builder.getSpanStart(span), builder.getSpanEnd(span))
    }
    text = builder
}
