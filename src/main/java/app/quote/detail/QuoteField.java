/*
 * Mutable display row holding a title, value text, colour, icon resource and click listener. The
 * constructor resolves the title from a string resource, starts the value at "--" and the colour
 * at R.color.d7, and uses -1 to mean no icon. Binders then overwrite the value, colour, icon and
 * listener in place.
 */
package app.quote.detail;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.acer.king.sec.hk.R;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.base.BaseApplication;

public class QuoteField {


    private int type;
    private String title;
    private String value;
    private int color;
    private int iconRes;
    private View.OnClickListener clickListener;


    public QuoteField(@StringRes int langRes) {
        this.title = ResUtils.getAppString(langRes);
        this.value = "--";
        this.color = ResUtils.getColor(BaseApplication.getAppContext(), R.color.d7);
        this.iconRes = -1;
        this.type = 0;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(@ColorInt int color) {
        this.color = color;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * This is package-private, so only classes in app.quote.detail, such as QuoteFieldBinder, can
     * set the icon.
     */
    void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
