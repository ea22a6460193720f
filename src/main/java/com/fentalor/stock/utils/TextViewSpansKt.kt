/*
 * Span helpers for TextView. beginSpanBuilder registers a SpannableStringBuilder for the view in a
 * file-level map; appendColoredText and appendIcon add to it; commitSpans sets it as the text and
 * drops the entry. These calls must run in that order, and appends without a prior begin do
 * nothing. linkText works on its own, making one substring clickable.
 */
@file:JvmName("TextViewSpansKt")

package com.fentalor.stock.utils

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat

/**
 * Keyed by the TextView instance; an entry lives from beginSpanBuilder until commitSpans.
 */
private val spanBuilders: MutableMap<TextView, SpannableStringBuilder> = mutableMapOf()

inline fun TextView.linkText(
    clickText: String,
    @ColorInt color: Int,
    underline: Boolean,
    crossinline click: () -> Unit
): TextView {
    runCatching {
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = underline
                ds.color = color
            }

            override fun onClick(widget: View) {
                click.invoke()
            }
        }
        val text = this.text
        val spanned: SpannableString? = text as? SpannableString
        // Reuses an existing SpannableString so spans already on the text are kept.
        val content = if (spanned == null) {
            SpannableString(this.text)
        } else {
            spanned
        }
        // Only the first occurrence is linked; for example, "terms" in "Read terms" spans 5 to 10.
        // If clickText is absent, start is -1 and setSpan throws, which runCatching swallows.
        val start = content.indexOf(clickText)
        val stop = start + clickText.length
        content.setSpan(clickableSpan, start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        highlightColor = Color.TRANSPARENT
        // Without LinkMovementMethod the ClickableSpan receives no clicks.
        movementMethod = LinkMovementMethod.getInstance()
        setText(content)
    }
    return this
}

fun TextView.appendColoredText(text: String, @ColorInt color: Int): TextView {
    return apply {
        val builder = spanBuilders[this]
        builder?.let {
            builder.append(text)
            val span = ForegroundColorSpan(color)
            val end = builder.length
            // Covers only the appended text: a builder holding "Price: " plus "12" gives end 9 and
            // start 7.
            val start = end - text.length
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
    }
}

fun TextView.beginSpanBuilder(): TextView {
    return apply {
        val builder = SpannableStringBuilder()
        spanBuilders[this] = builder
    }
}

fun TextView.commitSpans() : TextView {
    return apply {
        setText(spanBuilders[this])
        spanBuilders.remove(this)
    }
}

fun TextView.appendIcon(@DrawableRes res: Int, width: Int, height: Int): TextView {
    val drawable = ResourcesCompat.getDrawable(context.resources, res, null)
    drawable?.let {
        it.setBounds(0, 0, width, height)
        spanBuilders[this]?.run {
            // A four-character placeholder that the ImageSpan draws over with the drawable at the
            // bounds set above.
            val text = "icon"
            append(text)
            val span = ImageSpan(drawable)
            val end = length
            val start = end - text.length
            this.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return this
}
