/*
 * Keeps the caller's text in fullText and rebuilds what is shown whenever the view reaches a new
 * width or the hint is tapped. Text that fits in three lines at the content width is shown whole;
 * longer text is shown folded or expanded, with a clickable hint appended. setText from outside
 * records a new fullText and folds it. applyText sets its built text through super.setText with
 * applying raised, so fullText is not overwritten. Lines are counted on a StaticLayout of
 * fullText, so the count does not depend on what is on screen.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

/**
 * A text that shows its first lines only, ending in "..." and the expand hint; tapping the hint
 * shows the whole text followed by the shrink hint, which folds it again. The last
 * expandClipCount characters of the text (a label the caller appended) are left out when folded,
 * since the hint replaces them. Spans made with {@link #getTouchableSpan()} call the span click
 * listener.
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final int FOLDED_LINES = 3;

    private CharSequence fullText = "";
    private CharSequence toExpandHint = ResUtils.getString(R.string.more);
    private CharSequence toShrinkHint = ResUtils.getString(R.string.to_shrink_hint);
    private int expandClipCount;
    private boolean expanded;
    private boolean applying;
    /**
     * -1 makes the next layout with a positive width apply the text; setText resets it so a new
     * text is folded even at an unchanged width.
     */
    private int laidOutWidth = -1;
    private View.OnClickListener spanClickListener;

    private final ClickableSpan touchableSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            if (spanClickListener != null) {
                spanClickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // No underline, so the spans keep the text's look apart from any colour span.
            ds.setUnderlineText(false);
        }
    };

    private final ClickableSpan toggleSpan = new ClickableSpan() {
        @Override
        public void onClick(@NonNull View widget) {
            expanded = !expanded;
            // The width is unchanged, so the text is rebuilt here without waiting for a layout
            // pass.
            applyText();
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinkMovementMethod lets taps reach ClickableSpan.onClick, and a highlight colour of 0
        // removes the tint drawn over a pressed span.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(0);
    }

    public void setToExpandHint(CharSequence hint) {
        // An empty hint makes withHint add nothing, so the text can no longer be toggled from that
        // state.
        toExpandHint = hint == null ? "" : hint;
    }

    public void setToShrinkHint(CharSequence hint) {
        toShrinkHint = hint == null ? "" : hint;
    }

    public void setExpandClipCount(int count) {
        expandClipCount = Math.max(0, count);
    }

    public void setSpanClickListener(View.OnClickListener listener) {
        spanClickListener = listener;
    }

    public ClickableSpan getTouchableSpan() {
        return touchableSpan;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // While applying, the built text with "..." and the hint must not replace fullText or
        // reset the expanded state.
        if (!applying) {
            fullText = text == null ? "" : text;
            expanded = false;
            laidOutWidth = -1;
        }
        super.setText(text, type);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getWidth() > 0 && getWidth() != laidOutWidth) {
            laidOutWidth = getWidth();
            // Posted so that the text is set after the current layout pass rather than during
            // onLayout.
            post(this::applyText);
        }
    }

    private void applyText() {
        Layout layout = getLayout();
        if (layout == null) {
            // Nothing can be applied before the first layout; onLayout posts this again once the
            // width is known.
            return;
        }
        CharSequence shown;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        android.text.StaticLayout full = android.text.StaticLayout.Builder
                .obtain(fullText, 0, fullText.length(), getPaint(), Math.max(width, 1)).build();
        if (full.getLineCount() <= FOLDED_LINES) {
            shown = fullText;
        } else if (expanded) {
            shown = withHint(fullText, toShrinkHint);
        } else {
            int end = full.getLineEnd(FOLDED_LINES - 1);
            // Room is made for "..." and the hint. If the third line ends at 90 and the hint has 4
            // characters, end becomes 90 - 7 = 83; the min keeps end from going below 0.
            end -= Math.min(end, toExpandHint.length() + 3);
            // Drops the appended label. For a 100-character text with a clip count of 10, end is
            // at most 90.
            end = Math.min(end, Math.max(0, fullText.length() - expandClipCount));
            SpannableStringBuilder folded = new SpannableStringBuilder(fullText.subSequence(0, end)).append("...");
            shown = withHint(folded, toExpandHint);
        }
        applying = true;
        // SPANNABLE keeps the spans attached so the hint stays clickable.
        super.setText(shown, BufferType.SPANNABLE);
        applying = false;
    }

    private CharSequence withHint(CharSequence text, CharSequence hint) {
        if (TextUtils.isEmpty(hint)) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = builder.length();
        builder.append(hint);
        // The same toggleSpan instance is reused on each fresh builder, so only one hint is ever
        // active.
        builder.setSpan(toggleSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(ResUtils.getAppColor(R.color.colorPrimary)), start,
                builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
