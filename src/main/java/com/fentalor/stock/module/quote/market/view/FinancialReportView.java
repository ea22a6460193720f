/*
 * Shows a titled card with up to five financial report rows and a header link to the full list.
 * initViews inflates the layout, bolds the header key, adds a right arrow to the header value, and
 * wires a throttled click that opens FinanceReportListActivity with the current derivativeType.
 * derivativeType must be set before bindData for the header title to follow it; the click reads it
 * at click time.
 */
package com.fentalor.stock.module.quote.market.view;

import com.jakewharton.rxbinding4.view.RxView;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.FinancialReportResponse;
import com.fentalor.stock.module.quote.market.FinanceReportListActivity;
import com.fentalor.stock.utils.ResUtils;

import kotlin.Unit;

import app.util.UiUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 财报列表
 */
public class FinancialReportView extends LinearLayout {
    private Context context;
    private GapLayout gapLayout;
    /**
     * bindData recognises cbbc and warrant for the header title, and the click sends the value as
     * the DerivativeType extra.
     */
    private String derivativeType;
    private FinancialReportItemView firstItemView, secondItemView, thirdItemView, fourthItemView, fifthItemView;

    public FinancialReportView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FinancialReportView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        inflate(context, R.layout.financial_report_layout, this);
        gapLayout = findViewById(R.id.gap_report);
        gapLayout.getmKeyTv().getPaint().setFakeBoldText(true);
        firstItemView = findViewById(R.id.financial_report_item_view_1);
        secondItemView = findViewById(R.id.financial_report_item_view_2);
        thirdItemView = findViewById(R.id.financial_report_item_view_3);
        fourthItemView = findViewById(R.id.financial_report_item_view_4);
        fifthItemView = findViewById(R.id.financial_report_item_view_5);
        gapLayout.getmValue1Tv().setCompoundDrawablePadding(UiUtil.dpToPx(6.0F));
        gapLayout.getmValue1Tv().setCompoundDrawablesWithIntrinsicBounds(null, null, ResUtils.getAppDrawable(R.drawable.ic_arrow_item_right), null);

        // throttleFirst keeps only the first click in each 500 ms window.
        RxView.clicks(gapLayout.getmValue1Tv()).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new observer.ResponseObserver<Unit>() {
                    @Override
                    public void onNext(Unit v) {
                        super.onNext(v);
                        // Clicks before a derivative type is set open nothing.
                        if (TextUtils.isEmpty(derivativeType)) {
                            return;
                        }
                        Intent intent = new Intent(context, FinanceReportListActivity.class);
                        intent.putExtra("DerivativeType", derivativeType);
                        context.startActivity(intent);
                    }
                });
    }

    public void bindData(FinancialReportResponse data) {
        // With no data the whole card is hidden; a later non-empty bind shows it again.
        if (data == null || data.getList() == null || data.getList().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        List<FinancialReportItemView> itemViews = new ArrayList<>();
        itemViews.add(firstItemView);
        itemViews.add(secondItemView);
        itemViews.add(thirdItemView);
        itemViews.add(fourthItemView);
        itemViews.add(fifthItemView);
        // Any other type leaves the header key as the layout set it.
        if ("cbbc".equals(derivativeType)) {
            gapLayout.setKey(getContext().getResources().getString(R.string.finance_cbbc));
        } else if ("warrant".equals(derivativeType)) {
            gapLayout.setKey(getContext().getResources().getString(R.string.finance_warrant));
        }
        // Five fixed slots: with 3 entries, slots 0 to 2 are filled and shown and slots 3 and 4
        // are hidden; entries past the fifth are ignored.
        for (int i = 0; i < 5; i++) {
            if (data.getList().size() > i) {
                itemViews.get(i).setData(data.getList().get(i));
                itemViews.get(i).setVisibility(VISIBLE);
            } else {
                itemViews.get(i).setVisibility(GONE);
            }
        }
    }

    public void setDerivativeType(String derivativeType) {
        this.derivativeType = derivativeType;
    }
}
