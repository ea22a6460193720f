/*
 * Builds its row in code: a fixed-width name, a bar track filling the middle, and a fixed-width
 * amount. setData sizes the bar by splitting the track's layout weight between a coloured bar and
 * an empty remainder. It colours the bar and the amount with the inflow's change colour and makes
 * a tap open the asset's detail page. Every row shares one scale because the caller passes the
 * list's largest absolute net inflow.
 */
package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.bean.AssetBase;
import com.fentalor.stock.module.quote.api.response.FundFlowResponse;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.utils.ResUtils;

import app.util.UiUtil;
import quote.QuoteDataUtils;

/**
 * One underlying of a derivative capital-flow list: its name, a bar as long as its net inflow
 * against the largest one on the list, and the amount, coloured by sign. A tap opens the stock.
 */
public class FundFlowItemView extends LinearLayout {
    private final TextView nameText;
    private final View bar;
    private final View barRest;
    private final TextView valueText;

    public FundFlowItemView(Context context) {
        this(context, null);
    }

    public FundFlowItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(UiUtil.dpToPx(40.0f));
        nameText = new TextView(context);
        nameText.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
        nameText.setSingleLine(true);
        addView(nameText, new LayoutParams(UiUtil.dpToPx(100.0f), LayoutParams.WRAP_CONTENT));
        LinearLayout track = new LinearLayout(context);
        bar = new View(context);
        barRest = new View(context);
        // Both parts start with width 0 and are sized only by weight; setData later gives them
        // weights that sum to 1.
        track.addView(bar, new LayoutParams(0, UiUtil.dpToPx(8.0f), 0));
        track.addView(barRest, new LayoutParams(0, UiUtil.dpToPx(8.0f), 1));
        addView(track, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueText = new TextView(context);
        valueText.setGravity(Gravity.END);
        addView(valueText, new LayoutParams(UiUtil.dpToPx(90.0f), LayoutParams.WRAP_CONTENT));
    }

    public void setData(FundFlowResponse.FundFlowListBean data, double maxAbsNetInflow) {
        AssetBase asset = data == null ? null : data.getAsset();
        // A row with no data or no asset keeps its earlier contents and click listener.
        if (asset == null) {
            return;
        }
        double netInflow = data.getAsset().getNetInflow();
        nameText.setText(asset.getName());
        int color = QuoteDataUtils.getChangeColor(netInflow);
        // The weight is the absolute net inflow over the maximum, capped at 1. For example, -30
        // against a largest of 120 gives 0.25, a quarter of the track. A maximum of zero or less
        // gives an empty bar.
        float weight = maxAbsNetInflow > 0 ? (float) Math.min(1.0, Math.abs(netInflow) / maxAbsNetInflow) : 0f;
        ((LayoutParams) bar.getLayoutParams()).weight = weight;
        ((LayoutParams) barRest.getLayoutParams()).weight = 1f - weight;
        bar.setBackgroundColor(color);
        // Editing the weights in place does not trigger a new measure, so a layout pass is
        // requested here.
        bar.requestLayout();
        valueText.setTextColor(color);
        valueText.setText(QuoteDataUtils.formatAmount(netInflow));
        setOnClickListener(v -> StockDetailActivity.startActivity(getContext(), asset.getMarket(), asset.getSymbol()));
    }
}
