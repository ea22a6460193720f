/*
 * Hosts a security's finance page, where a radio group switches one container between a chart
 * fragment and a list fragment. The security comes from the "KEY_STOCK" intent extra, is kept in a
 * ViewModel and is passed to the list fragment as an argument. The chart fragment is added at
 * setup, while the list fragment is created on first selection: the A-share list for HS stocks and
 * FinanceListFragment otherwise. Switching shows the fragment with the chosen tag and hides every
 * other fragment the manager holds.
 */
package com.fentalor.stock.module.quote.stockquote.finance;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.TitleRadioGroup;
import com.yx.basic.base.BaseActivity;

import java.util.List;

/**
 * 个股财务页，在图表与列表之间切换
 */
public class StockFinanceActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    public TitleRadioGroup radioGroup;
    private StockFinanceViewModel viewModel;
    private FragmentManager fragmentManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_finance;
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        // Any exception thrown during setup finishes the activity instead of leaving a half-built
        // page.
        try {
            TitleBar titleBar = findViewById(R.id.tv_titlebar);
            titleBar.setTitle(getString(R.string.stock_finance_title));
            viewModel = new ViewModelProvider(this).get(StockFinanceViewModel.class);
            viewModel.stock = getIntent().getParcelableExtra("KEY_STOCK");
            radioGroup = findViewById(R.id.finance_radio_group);
            radioGroup.setOnCheckedChangeListener(this);
            fragmentManager = getSupportFragmentManager();
            initFragments();
        } catch (Throwable e) {
            finish();
        }
    }

    private void initFragments() {
        // After recreation the manager restores the CHART fragment itself, so this check keeps it
        // from being added twice.
        if (fragmentManager.findFragmentByTag("CHART") != null) return;
        Fragment fragment = new FinanceChartFragment();
        fragmentManager.beginTransaction()
                .add(R.id.framelayout, fragment, "CHART")
                .commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.radio_charts) {
            switchFragment("CHART");
        } else if (checkedId == R.id.radio_list) {
            switchFragment("TEXT");
        }
    }

    private void switchFragment(String tag) {
        Fragment f = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (f == null) {
            f = createFragment(tag);
            transaction.add(R.id.framelayout, f, tag);
        }
        // A fragment added in this same uncommitted transaction is not in getFragments() yet, so
        // it is neither shown nor hidden here and stays visible from its add.
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.getTag() != null && tag.equals(fragment.getTag())) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * The chart fragment gets no arguments; only the list fragments receive the stock bundle.
     */
    private Fragment createFragment(String tag) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_STOCK", viewModel.stock);
        switch (tag) {
            case "CHART":
                return new FinanceChartFragment();
            default:
                if (viewModel.stock.isHSStock())
                    return new AshareFinanceListFragment().initialization(args);
                else
                    return new FinanceListFragment().initialization(args);
        }
    }
}
