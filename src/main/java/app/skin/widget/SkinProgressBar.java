/*
 * A ProgressBar that follows the app skin: the progress helper reads skin attributes in the
 * constructor, and applySkin has it re-apply them.
 */
package app.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import skinhelper.SkinProgressHelper;
import skin.Skinnable;

public class SkinProgressBar extends ProgressBar implements Skinnable {
    private SkinProgressHelper skinHelper = new SkinProgressHelper(this);


    public SkinProgressBar(Context context, AttributeSet attrs) {
        // Falls back to the platform progressBarStyle, as an inflated plain ProgressBar does.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public SkinProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void applySkin() {
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }
}
