package stall;

import androidx.annotation.StringRes;

/**
 * The note row under the order book naming where US quotes come from (national or Nasdaq).
 */
public class StallGuideItem {
    @StringRes
    private final int textResId;

    public StallGuideItem(@StringRes int textResId) {
        this.textResId = textResId;
    }

    @StringRes
    public int getTextResId() {
        return textResId;
    }
}
