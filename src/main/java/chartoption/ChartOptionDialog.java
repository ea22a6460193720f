/*
 * Builds the chart options sheet in code. Each boolean option gets a switch, and the K-line shape
 * gets a radio group; each control reads its starting value from ChartSettings' preferences and
 * writes back on every change. The writes happen at once, but the page learns of them only on
 * dismissal: every change sets changed, and the dismiss listener then posts a ChartTabEvent. That
 * event carries the stored chart type and the time-sharing index given to the constructor. Calling
 * showDialog, rather than show alone, gives the full-width layout anchored at the bottom.
 */
package chartoption;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;

import app.quote.QuoteTextKt;
import event.ChartTabEvent;
import kline.ChartUtil;
import settings.ChartSettings;

/**
 * The chart options of the stock page, as a bottom dialog: the price, cost and company action
 * lines, the five-day session for US stocks and the K-line shape. They are stored in
 * ChartSettings' preferences; on closing, a ChartTabEvent makes the page apply them to its
 * charts (with the time-sharing gear it had).
 */
public class ChartOptionDialog extends Dialog {
    private final Stock stock;
    /**
     * This index is only handed back in the ChartTabEvent; the dialog itself never reads it.
     */
    private final int tsIndex;
    /**
     * Set by any switch or shape change, even one that is later switched back; it decides whether
     * dismissing posts an event.
     */
    private boolean changed;

    public ChartOptionDialog(Context context, Stock stock, int tsIndex) {
        super(context);
        this.stock = stock;
        this.tsIndex = tsIndex;
        setContentView(createContent(context));
        // The event's tab comes from key_chart_type in SettingsStore, a different store from the
        // ChartSettings prefs that this dialog writes; when nothing is stored, the tab is 0.
        setOnDismissListener(dialog -> {
            if (changed) {
                int tab = SettingsStore.getSettings().getInt("key_chart_type", 0);
                SingleManager.getRxBus().post(new ChartTabEvent(tab, this.tsIndex));
            }
        });
    }

    public void showDialog() {
        // Gravity and the full-width layout are applied after show(), once the window exists.
        // getWindow can still return null, hence the check.
        show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private LinearLayout createContent(Context context) {
        // 16dp of padding on all sides, also reused as the gap above the shape title.
        int padding = ChartUtil.dip2px(16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground));

        TextView title = new TextView(context);
        title.setText(R.string.chart_option_title);
        title.setTextSize(16);
        title.setTextColor(ResUtils.getAppColor(R.color.textColorDefault));
        content.addView(title);

        content.addView(createSwitch(context, R.string.chart_option_price_line, "key_kline_price_line_open", true));
        content.addView(createSwitch(context, R.string.chart_option_cost_line, "key_kline_cost_line_open", false));
        content.addView(createSwitch(context, R.string.chart_option_company_act, "key_kline_company_act_open", true));
        // The five-day session switch appears only for a regular US stock, so other stocks never
        // change its key.
        if (QuoteTextKt.isUsStockNormal(stock)) {
            content.addView(createSwitch(context, R.string.chart_option_five_day_normal, "key_line_five_ts_normal_open", false));
        }

        TextView shapeTitle = new TextView(context);
        shapeTitle.setText(R.string.chart_option_shape);
        shapeTitle.setTextColor(ResUtils.getAppColor(R.color.textColorDefault));
        shapeTitle.setPadding(0, padding, 0, 0);
        content.addView(shapeTitle);
        content.addView(createShapeGroup(context));
        return content;
    }

    private SwitchCompat createSwitch(Context context, int text, String key, boolean defaultValue) {
        SwitchCompat view = new SwitchCompat(context);
        view.setText(text);
        view.setTextColor(ResUtils.getAppColor(R.color.textColorDefault));
        // Each switch shows the stored value or, when nothing is stored, its own default: for
        // example, the price line on and the cost line off.
        view.setChecked(ChartSettings.getPrefs().getBoolean(key, defaultValue));
        view.setOnCheckedChangeListener((CompoundButton button, boolean isChecked) -> {
            // The value is stored on each toggle, not when the dialog closes.
            ChartSettings.getPrefs().putBoolean(key, isChecked);
            changed = true;
        });
        return view;
    }

    /** 0 solid candles, 1 hollow rising candles, 2 the close line (KLineChartView.setKLineShape). */
    private RadioGroup createShapeGroup(Context context) {
        RadioGroup group = new RadioGroup(context);
        group.setOrientation(RadioGroup.HORIZONTAL);
        int[] texts = {R.string.chart_option_shape_solid, R.string.chart_option_shape_hollow, R.string.chart_option_shape_line};
        int current = ChartSettings.getPrefs().getInt("key_shape_type", 0);
        for (int i = 0; i < texts.length; i++) {
            RadioButton button = new RadioButton(context);
            // Each id is the shape index plus 1, and the listener subtracts 1 again, so the hollow
            // button, with id 2, stores shape 1.
            button.setId(i + 1);
            button.setText(texts[i]);
            button.setTextColor(ResUtils.getAppColor(R.color.textColorDefault));
            group.addView(button);
            // The stored shape is checked before the listener is attached, so this first check
            // does not set changed. A stored value outside 0..2 leaves no button checked.
            if (i == current) button.setChecked(true);
        }
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // This runs on each new selection. Tapping the button that is already checked reports
            // nothing.
            ChartSettings.getPrefs().putInt("key_shape_type", checkedId - 1);
            changed = true;
        });
        return group;
    }
}
