/*
 * Cuts a text view's text to a set number of lines and ends it with "...". setMyText sets the full
 * text and posts the trimming so it runs after layout, when the line count and Layout are
 * available. A limit of 0 or less turns trimming off.
 */
package com.fentalor.stock.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;

import com.yxzq.support.skin.widget.SkinCompatTextView;

public class EllipseTextView extends SkinCompatTextView {

    public int getMaxShowLines() {
        return maxShowLines;
    }

    public void setMaxShowLines(int maxShowLines) {
        this.maxShowLines = maxShowLines;
    }

    private int maxShowLines;

    protected EllipseTextView() {
        super(null);
    }

    public EllipseTextView(Context context) {
        super(context);
    }

    public EllipseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyText(CharSequence text) {
        super.setText(text);
        post(() -> ellipsizeText());
    }

    public void setMyText(int resId) {
        setMyText(getContext().getResources().getText(resId));
    }

    /**
     * Adds the glyph widths of the ellipsis to 10 pixels of slack: if the three dots measure 12
     * pixels, the result is 22.
     */
    private int measureEllipsisWidth(Paint paint, String ellipsis) {
        int len = ellipsis.length();
        float[] widths = new float[len];
        paint.getTextWidths(ellipsis, widths);
        int ellipsisWidth = 10;
        for (int i = 0; i < len; ++i) {
            ellipsisWidth += widths[i];
        }
        return ellipsisWidth;
    }

    private void ellipsizeText() {
        if (maxShowLines > 0 && maxShowLines < getLineCount()) {
            try {
                int ellipsisWidth = measureEllipsisWidth(this.getPaint(), "...");
                Layout layout = getLayout();
                // If the last kept line plus the ellipsis would reach the view's width, three
                // characters are cut from that line's end to make room; otherwise the whole line
                // is kept.
                if (layout.getLineRight(maxShowLines - 1) + ellipsisWidth >= layout.getWidth()) {
                    CharSequence charSequence = getText().subSequence(layout.getLineEnd(maxShowLines - 1) - 1, getText().length());
                    if (charSequence.length() < "...".length()) {
                        setText(getText().subSequence(0, layout.getLineEnd(maxShowLines - 1)));
                    } else {
                        setText(getText().subSequence(0, layout.getLineEnd(maxShowLines - 1) - "...".length()));
                    }
                } else {
                    setText(getText().subSequence(0, layout.getLineEnd(maxShowLines - 1)));
                }
                // A trailing newline is dropped so the dots stay on the last kept line rather than
                // starting a new one.
                if (getText().toString().endsWith("\n") && getText().length() >= 1) {
                    setText(getText().subSequence(0, getText().length() - 1));
                }
                append("...");

            } catch (Exception e) {
            }
        }
    }

}
