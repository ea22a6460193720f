/*
 * Two pixel measurements of a string under a given paint. A null string counts as 0 for both, and
 * an empty string counts as 0 for the height.
 */
package textmeasure;

import android.graphics.Paint;
import android.graphics.Rect;

public final class TextMeasureUtils {
    private TextMeasureUtils() {
    }

    /** 文字在该画笔下的宽度（像素） */
    public static int getTextWidth(Paint paint, String text) {
        // Rounds up, so a width of 10.2 becomes 11 and the text is not clipped.
        return text == null ? 0 : (int) Math.ceil(paint.measureText(text));
    }

    /** 文字实际笔画的高度（像素） */
    public static int getTextHeight(Paint paint, String text) {
        if (text == null || text.isEmpty()) return 0;
        Rect bounds = new Rect();
        // Gives the bounds of the drawn glyphs, so "ace" measures lower than "Ag".
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }
}
