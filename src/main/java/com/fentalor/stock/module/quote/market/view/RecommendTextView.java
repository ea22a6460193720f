package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.bean.RecommendNewStock;
import com.fentalor.stock.utils.ResUtils;

import app.util.UiUtil;

/**
 * A recommended new stock of the IPO centre card: its name and code and the day its subscription
 * ends.
 */
public class RecommendTextView extends AppCompatTextView {

    public RecommendTextView(Context context) {
        super(context);
        setTextSize(12.0f);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(UiUtil.dpToPx(13.0f), 0, 0, 0);
        setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
    }

    public void setData(RecommendNewStock stock) {
        setText(stock.getName() + " " + stock.getCode() + "  " + stock.getEndDate());
    }
}
