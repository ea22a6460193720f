/*
 * Builds a full-width popup list of currency rows for the exchange screen from a map of source
 * currencies to the currencies each can be exchanged into. The constructor picks the codes and
 * adds one centred row per code, with the current one selected and coloured. A tap dismisses the
 * popup and then passes the code to the listener set by setOnCurrencySelectListener.
 */
package picker;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import currency.CurrencyNameUtils;
import draw.DensityUtils;

/**
 * The currency list of the exchange screen, at the bottom: the source currencies (the keys of the
 * pairs), or the currencies the given source can be exchanged into. The current one is marked; a
 * tap reports the chosen code and closes the list.
 */
public class CurrencyListPopup extends PopupWindow {

    public interface OnCurrencySelectListener {
        void onCurrencySelected(String currency);
    }

    private OnCurrencySelectListener listener;

    public CurrencyListPopup(Activity activity, String selected, Map<String, List<String>> pairs,
                             String sourceCurrency, boolean isSource) {
        super(activity);
        // Source mode lists the map's keys in the map's iteration order. Target mode uses the
        // source's entry, which is null when the source is not a key.
        List<String> currencies = isSource ? new ArrayList<>(pairs.keySet()) : pairs.get(sourceCurrency);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground_light));
        // A null target list leaves the popup empty instead of throwing.
        if (currencies != null) {
            for (String currency : currencies) {
                TextView item = new TextView(activity);
                item.setText(CurrencyNameUtils.getCurrencyName(currency));
                item.setGravity(Gravity.CENTER);
                item.setMinHeight(DensityUtils.dp2px(48f));
                // Each code is compared with equals, so list entries must be non-null. A null
                // selected code simply matches no row.
                item.setSelected(currency.equals(selected));
                item.setTextColor(ResUtils.getAppColor(currency.equals(selected) ? R.color.colorPrimary : R.color.textColorDefault));
                // The popup closes before the listener runs. With no listener set, a tap only
                // closes it.
                item.setOnClickListener(v -> {
                    dismiss();
                    if (listener != null) listener.onCurrencySelected(currency);
                });
                list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background drawable is set so that outside touches can dismiss the popup,
        // which older Android versions require.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        // Being focusable also lets the back key close the popup.
        setFocusable(true);
    }

    public void setOnCurrencySelectListener(OnCurrencySelectListener listener) {
        this.listener = listener;
    }
}
