// Stand-in for the spinner wheel's numeric adapter (package wheel beside antistatic.spinnerwheel), which no registry
// serves: the items are the whole numbers from its minimum to its maximum, each shown as the text its Items gives it,
// in the item layout's text view, with the selected item's colour and size apart from the others'.
package wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class WheelAdapter {
    public interface Items<T> {
        T get(int value);
    }

    private final Context context;
    private final Items<String> items;
    private int minValue;
    private int maxValue;
    private int itemLayout;
    private int itemTextViewId;
    private int emptyItemLayout;
    private int textColor = Color.GRAY;
    private int textSize = 16;
    private int selectedTextColor = Color.BLACK;
    private int selectedTextSize = 16;
    private Typeface typeface = Typeface.DEFAULT;

    public WheelAdapter(Context context, int minValue, int maxValue, Items<String> items) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.items = items;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getItemsCount() {
        return Math.max(0, maxValue - minValue + 1);
    }

    public CharSequence getItemText(int index) {
        return items.get(minValue + index);
    }

    public void setItemLayout(int layoutRes) {
        itemLayout = layoutRes;
    }

    public void setItemTextViewId(int id) {
        itemTextViewId = id;
    }

    public void setEmptyItemLayout(int layoutRes) {
        emptyItemLayout = layoutRes;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** In sp. */
    public void setTextSize(int size) {
        textSize = size;
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
    }

    public void setSelectedTextSize(int size) {
        selectedTextSize = size;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /** The item's view, reusing convertView when given, styled as selected or not. */
    public View getItem(int index, boolean selected, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = itemLayout != 0 ? LayoutInflater.from(context).inflate(itemLayout, parent, false) : new TextView(context);
            withLayoutParams(view);
        }
        TextView textView = itemTextViewId != 0 ? view.findViewById(itemTextViewId) : (TextView) view;
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(typeface);
        textView.setTextColor(selected ? selectedTextColor : textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedTextSize : textSize);
        textView.setText(getItemText(index));
        return view;
    }

    /** The view of the blank rows past either end, or null without an empty item layout. */
    public View getEmptyItem(ViewGroup parent) {
        return emptyItemLayout != 0 ? withLayoutParams(LayoutInflater.from(context).inflate(emptyItemLayout, parent, false)) : null;
    }

    private static View withLayoutParams(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }
}
