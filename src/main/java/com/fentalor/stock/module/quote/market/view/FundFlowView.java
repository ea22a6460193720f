/*
 * Built in code as a header (the title plus a "more" link) above a vertical row container, and
 * starts hidden. setup should come first: it stores the derivative and flow types that "more"
 * forwards, and it picks the title from the flow type. setData rebuilds one FundFlowItemView per
 * list entry, and all rows are scaled against the caller's maxAbsNetInflow.
 */
package com.fentalor.stock.module.quote.market.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.FundFlowResponse;
import com.fentalor.stock.module.quote.market.CapFlowListActivity;
import com.fentalor.stock.utils.ResUtils;

import app.util.UiUtil;

import java.util.List;

/**
 * Section of the derivative page listing the underlyings whose derivatives took in ("inflow") or
 * lost ("outflow") most capital, one FundFlowItemView each; "more" opens the full ranking in
 * CapFlowListActivity. Hidden while there is no row.
 */
public class FundFlowView extends LinearLayout {
    private final TextView titleText;
    private final LinearLayout rows;
    private String derivativeType;
    private String capFlowType;

    public FundFlowView(Context context) {
        this(context, null);
    }

    public FundFlowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = UiUtil.dpToPx(12.0f);
        setPadding(padding, padding, padding, 0);
        LinearLayout header = new LinearLayout(context);
        titleText = new TextView(context);
        titleText.setTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
        titleText.setTextSize(16);
        // The title takes the remaining width (weight 1), which pushes "more" to the right end of
        // the header.
        header.addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView moreText = new TextView(context);
        moreText.setText(R.string.more);
        moreText.setTextColor(ResUtils.getAppColor(R.color.dark_second_text_color));
        moreText.setOnClickListener(v -> openList());
        header.addView(moreText);
        addView(header);
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        addView(rows);
        setVisibility(GONE);
    }

    public void setup(String derivativeType, String capFlowType) {
        this.derivativeType = derivativeType;
        this.capFlowType = capFlowType;
        // Any flow type other than exactly "inflow", including null, gets the outflow title.
        titleText.setText("inflow".equals(capFlowType) ? R.string.finance_inflow : R.string.finance_outflow);
    }

    public void setData(FundFlowResponse response, double maxAbsNetInflow) {
        List<FundFlowResponse.FundFlowListBean> list = response == null ? null : response.getList();
        // Old rows are cleared before the empty check, so a null or empty response removes stale
        // rows as well as hiding the section.
        rows.removeAllViews();
        if (list == null || list.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        // Each entry gets a new item view; views are not reused between calls.
        for (FundFlowResponse.FundFlowListBean bean : list) {
            FundFlowItemView item = new FundFlowItemView(getContext());
            item.setData(bean, maxAbsNetInflow);
            rows.addView(item);
        }
        setVisibility(VISIBLE);
    }

    private void openList() {
        Intent intent = new Intent(getContext(), CapFlowListActivity.class);
        // Both extras are passed on exactly as setup received them, and they are null if setup was
        // never called.
        intent.putExtra("DerivativeType", derivativeType);
        intent.putExtra("CapFlowType", capFlowType);
        getContext().startActivity(intent);
    }
}
