/*
 * Hosts the finance tab: a radio group swaps one child page in R.id.framelayout between the chart
 * and the statement list. The stock is set once in onCreate on a view model scoped to this
 * fragment, and the chart child reads it there.
 */
package com.fentalor.stock.module.quote.stockquote.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.fentalor.stock.R;
import com.yx.basic.base.BaseFragment;
import com.yx.quote.domainmodel.model.Stock;

/**
 * 个股页的财务 tab：StockFinanceActivity 所示的图表与列表，图表在先，证券取自参数 "KEY_STOCK"
 */
public class StockFinanceFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private StockFinanceViewModel viewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_finance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chart page reads the stock from its parent's view model, as it does from the activity's.
        viewModel = new ViewModelProvider(this).get(StockFinanceViewModel.class);
        // requireArguments throws if the fragment was created without arguments; a missing key
        // leaves stock null.
        viewModel.stock = requireArguments().getParcelable("KEY_STOCK");
    }

    @Override
    protected void initBaseView(View root) {
        super.initBaseView(root);
        ((RadioGroup) root.findViewById(R.id.finance_radio_group)).setOnCheckedChangeListener(this);
        // After recreation the child fragment manager restores the page that was showing, so the
        // default chart is added only when the container is empty.
        if (getChildFragmentManager().findFragmentById(R.id.framelayout) == null) {
            onCheckedChanged(null, R.id.radio_charts);
        }
    }

    /** The chart, or the statements' list as StockFinanceActivity picks it: A-shares have their own. */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Stock stock = viewModel.stock;
        // initialization applies only to the parenthesized list choice, so only the list page gets
        // these arguments, and stock is dereferenced only for the list.
        Fragment page = checkedId == R.id.radio_charts ? new FinanceChartFragment()
                : (stock.isHSStock() ? new AshareFinanceListFragment() : new FinanceListFragment()).initialization(getArguments());
        getChildFragmentManager().beginTransaction().replace(R.id.framelayout, page).commit();
    }
}
