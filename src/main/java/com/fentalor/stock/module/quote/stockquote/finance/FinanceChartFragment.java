/*
 * Draws three bar charts, one per statement, for the stock held in StockFinanceViewModel.
 * initBaseView resolves that view model from the parent fragment or the activity, then issues one
 * request per statement. Each request goes through the generic load, which pulls out the period
 * list and one figure per period through the two functions it is given. Every period becomes a row
 * built by row: a date label, a bar scaled to the largest absolute figure, and the formatted
 * value. The three charts load and fail independently, each with its own state layout.
 */
package com.fentalor.stock.module.quote.stockquote.finance;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.api.response.BaseFinance;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceCashTextResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceIncomeTextResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceLiabilityTextResponse;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;

import java.util.List;
import java.util.function.Function;

import app.util.DateUtil;
import draw.DensityUtils;
import io.reactivex.rxjava3.core.Observable;
import observer.ResponseObserver;
import quote.QuoteDataUtils;

/**
 * 财务图表：净利润、总资产、经营现金流按年报逐期的柱状对比
 */
public class FinanceChartFragment extends BaseFragment {

    private final NewsHttpLoader httpLoader = new NewsHttpLoader();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_finance_chart;
    }

    @Override
    protected void initBaseView(View root) {
        super.initBaseView(root);
        // The stock page's tab holds this page in StockFinanceFragment, StockFinanceActivity in itself.
        ViewModelStoreOwner owner = getParentFragment() != null ? getParentFragment() : requireActivity();
        // ViewModelProvider returns the instance the owner already holds, which is how this sees
        // the stock StockFinanceFragment set; a newly created instance would have a null stock.
        Stock stock = new ViewModelProvider(owner).get(StockFinanceViewModel.class).stock;
        // Without a stock id no request is made, and the three state layouts stay as inflated.
        if (stock == null || TextUtils.isEmpty(stock.getId())) return;
        String id = stock.getId();
        // The two functions per call pick the response's list and the charted figure: net income,
        // total assets and cash from operations.
        load(httpLoader.getFinanceIncome(id, "4"), root.findViewById(R.id.state_income_chart), root.findViewById(R.id.income_chart),
                response -> response.getList(), FinanceIncomeTextResponse.IncomeBean::getNetIncome);
        load(httpLoader.getFinanceLiability(id, "4"), root.findViewById(R.id.state_liability_chart), root.findViewById(R.id.liability_chart),
                response -> response.getList(), FinanceLiabilityTextResponse.LiabilityBean::getTotalAssets);
        load(httpLoader.getFinanceCash(id, "4"), root.findViewById(R.id.state_cash_chart), root.findViewById(R.id.cash_chart),
                response -> response.getList(), FinanceCashTextResponse.CashBean::getCashFromOperations);
    }

    /** One chart's periods: a bar each, its length the figure's share of the largest, with the date and the figure. */
    private <T, B extends BaseFinance> void load(Observable<BaseResponse<T>> request, StateLayout stateLayout, LinearLayout chart,
                                                 Function<T, List<B>> periods, Function<B, Double> figure) {
        stateLayout.showLoading();
        request.compose(bindToLifecycle()).subscribe(new ResponseObserver<BaseResponse<T>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                stateLayout.showError();
            }

            @Override
            public void onNext(BaseResponse<T> response) {
                super.onNext(response);
                // An unsuccessful response, null data, or a null or empty list all end in the
                // empty state; only onError shows the error state.
                List<B> list = response.isSuccess() && response.getData() != null ? periods.apply(response.getData()) : null;
                if (list == null || list.isEmpty()) {
                    stateLayout.showEmpty();
                    return;
                }
                // The scale is the largest absolute figure, with nulls counted as 0: for 50, -200
                // and null it is 200, giving shares of 0.25, 1.0 and 0.
                double max = 0;
                for (B bean : list) {
                    Double value = figure.apply(bean);
                    max = Math.max(max, value == null ? 0 : Math.abs(value));
                }
                // Old rows are removed first, so a second response does not stack rows onto the
                // chart.
                chart.removeAllViews();
                for (B bean : list) {
                    Double value = figure.apply(bean);
                    // A null figure is drawn as 0: no bar and a formatted zero.
                    chart.addView(row(bean.getEndDate(), value == null ? 0 : value, max));
                }
                stateLayout.showContent();
            }
        });
    }

    private View row(String endDate, double value, double max) {
        LinearLayout row = new LinearLayout(mActivity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView date = new TextView(mActivity);
        date.setText(DateUtil.reformatDate(endDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        row.addView(date, new LinearLayout.LayoutParams(DensityUtils.dp2px(88), -2));
        // max is 0 only when every figure is 0 or null; the share is then 0 instead of a division
        // by zero.
        float share = max > 0 ? (float) (Math.abs(value) / max) : 0;
        View bar = new View(mActivity);
        // Zero counts as rising; only negative figures take the fall colour.
        bar.setBackgroundColor(ResUtils.getAppColor(value >= 0 ? R.color.rise : R.color.fall));
        // The bar and the spacer after it split the gap between the 88dp date and 80dp value
        // columns by weights share and 1 - share, so a share of 0.25 gives the bar a quarter of
        // that gap.
        row.addView(bar, new LinearLayout.LayoutParams(0, DensityUtils.dp2px(12), share));
        row.addView(new View(mActivity), new LinearLayout.LayoutParams(0, 1, 1 - share));
        TextView text = new TextView(mActivity);
        text.setGravity(Gravity.END);
        text.setText(QuoteDataUtils.formatAmount(value));
        row.addView(text, new LinearLayout.LayoutParams(DensityUtils.dp2px(80), -2));
        row.setPadding(0, DensityUtils.dp2px(4), 0, DensityUtils.dp2px(4));
        return row;
    }
}
