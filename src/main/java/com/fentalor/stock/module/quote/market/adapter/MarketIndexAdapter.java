package com.fentalor.stock.module.quote.market.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import app.util.UiUtil;

/**
 * The field grid above a market's all-stocks section: seven rank fields and, in cell 7, "more"
 * (the field picked in the rank index popup once chosen there). The selected cell's field is the
 * column the section is ranked by.
 */
public class MarketIndexAdapter extends BaseAdapter {
    /** The fields of cells 0..6, as the string ids StockFieldResolver resolves. */
    static final int[] FIELDS = {R.string.q8h, R.string.c1g, R.string.qy8, R.string.c0u, R.string.glz, R.string.q26, R.string.c12};

    private final Context context;
    private int selectedIndex;
    private int popupField = R.string.q8h;

    public MarketIndexAdapter(Context context) {
        this.context = context;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /** The field of the selected cell. */
    public int getSelectedField() {
        return selectedIndex < FIELDS.length ? FIELDS[selectedIndex] : popupField;
    }

    /** The field cell 7 stands for, as picked in the popup. */
    public void setSelectedField(Integer field) {
        popupField = field == null ? R.string.q8h : field;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return FIELDS.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < FIELDS.length ? FIELDS[position] : popupField;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setMinHeight(UiUtil.dpToPx(28.0f));
        cell.setTextSize(12.0f);
        boolean more = position == FIELDS.length;
        cell.setText(more && selectedIndex != FIELDS.length ? context.getString(R.string.more) : context.getString((Integer) getItem(position)));
        cell.setSelected(position == selectedIndex);
        cell.setTextColor(ResUtils.getAppColor(position == selectedIndex ? R.color.colorPrimary : R.color.dark_default_text_color));
        return cell;
    }
}
