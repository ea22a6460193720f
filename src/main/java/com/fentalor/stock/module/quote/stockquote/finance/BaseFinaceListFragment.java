/*
 * Binds the three statement sections of the finance list layout (income, balance sheet, cash flow)
 * and writes fetched figures into them. initBaseView reads the security from the arguments, binds
 * every row view, runs the two listener hooks and then calls the subclass's loadAll; refresh calls
 * loadAll again. The subclass hands each response's bean and year-on-year block to showIncome,
 * showLiability or showCash, which route every figure through setAmountText or setPercentText.
 * Those two setters skip null figures and null views, so missing data never clears a row's
 * existing text.
 */
package com.fentalor.stock.module.quote.stockquote.finance;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceCashTextResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceIncomeTextResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceLiabilityTextResponse;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.quote.domainmodel.model.secu.SecuID;

import app.util.CommonUtils;
import quote.QuoteDataUtils;

/**
 * 财务列表的公共部分：利润表、资产负债表、现金流量表三段的视图，证券取自参数 "KEY_STOCK"；子类按市场加载各段
 */
public abstract class BaseFinaceListFragment extends BaseFragment {

    /**
     * Null when the fragment has no arguments or the key is absent, and loadAll is still called in
     * that case, so it can run with a null secuId.
     */
    protected SecuID secuId;

    /**
     * Each section has a state layout plus period, unit and date labels; no method of this class
     * writes any of them, since the show methods fill only the figure rows.
     */
    protected StateLayout incomeStateLayout;
    protected TextView incomePeriodView;
    protected TextView incomeUnitView;
    protected TextView incomeDateView;
    /**
     * Figure rows come in pairs: the plain view takes the period's value and its Yoy twin the
     * year-on-year change, each half filled from a different block in the show methods.
     */
    protected TextView totalRevenuesView;
    protected TextView totalRevenuesYoyView;
    protected TextView grossProfitView;
    protected TextView grossProfitYoyView;
    protected TextView grossMarginView;
    protected TextView grossMarginYoyView;
    protected TextView netIncomeView;
    protected TextView netIncomeYoyView;
    protected TextView netIncomeMarginView;
    protected TextView netIncomeMarginYoyView;
    protected TextView roaView;
    protected TextView roaYoyView;
    protected TextView roeView;
    protected TextView roeYoyView;
    protected TextView epsView;
    protected TextView epsYoyView;
    protected StateLayout liabilityStateLayout;
    protected TextView liabilityPeriodView;
    protected TextView liabilityUnitView;
    protected TextView liabilityDateView;
    /**
     * Balance sheet rows; showLiability writes the current ratio and liabilities ratio as
     * percentages and the rest as amounts.
     */
    protected TextView totalCurrentAssetsView;
    protected TextView totalCurrentAssetsYoyView;
    protected TextView totalCurrentLiabilitiesView;
    protected TextView totalCurrentLiabilitiesYoyView;
    protected TextView currentRatioView;
    protected TextView currentRatioYoyView;
    protected TextView totalAssetsView;
    protected TextView totalAssetsYoyView;
    protected TextView totalLiabilitiesView;
    protected TextView totalLiabilitiesYoyView;
    protected TextView totalLiabilitiesRatioView;
    protected TextView totalLiabilitiesRatioYoyView;
    protected TextView totalEquityView;
    protected TextView totalEquityYoyView;
    protected StateLayout cashStateLayout;
    protected TextView cashPeriodView;
    protected TextView cashUnitView;
    protected TextView cashDateView;
    /**
     * Cash-flow rows: all four values are amounts and all four Yoy twins are percentages.
     */
    protected TextView cashFromOperationsView;
    protected TextView cashFromOperationsYoyView;
    protected TextView cashFromInvestingView;
    protected TextView cashFromInvestingYoyView;
    protected TextView cashFromFinancingView;
    protected TextView cashFromFinancingYoyView;
    protected TextView netChangeInCashView;
    protected TextView netChangeInCashYoyView;

    @Override
    protected int getLayoutId() {
        // Every id bound in initViews is looked up in this layout; an id it lacks leaves that
        // field null, which the two setters skip rather than failing on.
        return R.layout.fragment_finance_list;
    }

    @Override
    protected void initBaseView(View root) {
        // The base fragment's setup runs before anything here reads arguments or views.
        super.initBaseView(root);
        Bundle args = getArguments();
        secuId = args == null ? null : args.getParcelable("KEY_STOCK");
        // Views are bound first so that the listener hooks and loadAll, which run next, find them
        // set; loadAll runs last so that even a synchronous show call writes into bound views.
        initViews(root);
        initListeners(root);
        initLiabilityListeners(root);
        loadAll();
    }

    /**
     * A subclass overriding this must call this version, or every field stays null and the show
     * methods write nothing.
     */
    protected void initViews(View root) {
        incomeStateLayout = root.findViewById(R.id.state_income);
        incomePeriodView = root.findViewById(R.id.tv_income_period);
        incomeUnitView = root.findViewById(R.id.tv_income_unit);
        incomeDateView = root.findViewById(R.id.tv_income_date);
        totalRevenuesView = root.findViewById(R.id.tv_total_revenues);
        totalRevenuesYoyView = root.findViewById(R.id.tv_total_revenues_yoy);
        grossProfitView = root.findViewById(R.id.tv_gross_profit);
        grossProfitYoyView = root.findViewById(R.id.tv_gross_profit_yoy);
        grossMarginView = root.findViewById(R.id.tv_gross_margin);
        grossMarginYoyView = root.findViewById(R.id.tv_gross_margin_yoy);
        netIncomeView = root.findViewById(R.id.tv_net_income);
        netIncomeYoyView = root.findViewById(R.id.tv_net_income_yoy);
        netIncomeMarginView = root.findViewById(R.id.tv_net_income_margin);
        netIncomeMarginYoyView = root.findViewById(R.id.tv_net_income_margin_yoy);
        roaView = root.findViewById(R.id.tv_roa);
        roaYoyView = root.findViewById(R.id.tv_roa_yoy);
        roeView = root.findViewById(R.id.tv_roe);
        roeYoyView = root.findViewById(R.id.tv_roe_yoy);
        epsView = root.findViewById(R.id.tv_eps);
        epsYoyView = root.findViewById(R.id.tv_eps_yoy);
        liabilityStateLayout = root.findViewById(R.id.state_liability);
        liabilityPeriodView = root.findViewById(R.id.tv_liability_period);
        liabilityUnitView = root.findViewById(R.id.tv_liability_unit);
        liabilityDateView = root.findViewById(R.id.tv_liability_date);
        totalCurrentAssetsView = root.findViewById(R.id.tv_total_current_assets);
        totalCurrentAssetsYoyView = root.findViewById(R.id.tv_total_current_assets_yoy);
        totalCurrentLiabilitiesView = root.findViewById(R.id.tv_total_current_liabilities);
        totalCurrentLiabilitiesYoyView = root.findViewById(R.id.tv_total_current_liabilities_yoy);
        currentRatioView = root.findViewById(R.id.tv_current_ratio);
        currentRatioYoyView = root.findViewById(R.id.tv_current_ratio_yoy);
        totalAssetsView = root.findViewById(R.id.tv_total_assets);
        totalAssetsYoyView = root.findViewById(R.id.tv_total_assets_yoy);
        totalLiabilitiesView = root.findViewById(R.id.tv_total_liabilities);
        totalLiabilitiesYoyView = root.findViewById(R.id.tv_total_liabilities_yoy);
        totalLiabilitiesRatioView = root.findViewById(R.id.tv_total_liabilities_ratio);
        totalLiabilitiesRatioYoyView = root.findViewById(R.id.tv_total_liabilities_ratio_yoy);
        totalEquityView = root.findViewById(R.id.tv_total_equity);
        totalEquityYoyView = root.findViewById(R.id.tv_total_equity_yoy);
        cashStateLayout = root.findViewById(R.id.state_cash);
        cashPeriodView = root.findViewById(R.id.tv_cash_period);
        cashUnitView = root.findViewById(R.id.tv_cash_unit);
        cashDateView = root.findViewById(R.id.tv_cash_date);
        cashFromOperationsView = root.findViewById(R.id.tv_cash_from_operations);
        cashFromOperationsYoyView = root.findViewById(R.id.tv_cash_from_operations_yoy);
        cashFromInvestingView = root.findViewById(R.id.tv_cash_from_investing);
        cashFromInvestingYoyView = root.findViewById(R.id.tv_cash_from_investing_yoy);
        cashFromFinancingView = root.findViewById(R.id.tv_cash_from_financing);
        cashFromFinancingYoyView = root.findViewById(R.id.tv_cash_from_financing_yoy);
        netChangeInCashView = root.findViewById(R.id.tv_net_change_in_cash);
        netChangeInCashYoyView = root.findViewById(R.id.tv_net_change_in_cash_yoy);
    }

    /**
     * Empty hook run after initViews and before loadAll, so an override can attach listeners to
     * views that are already bound.
     */
    protected void initListeners(View root) {
    }

    /**
     * Second empty hook, run right after initListeners and before loadAll.
     */
    protected void initLiabilityListeners(View root) {
    }

    /** Loads the three sections. */
    protected abstract void loadAll();

    /**
     * Re-runs the subclass's loadAll without rebinding any view; called before initBaseView, the
     * views are still null and the setters ignore every figure.
     */
    public void refresh() {
        loadAll();
    }

    /** The income section's rows but EBITDA (FinanceListFragment's own); a missing bean or year-on-year block leaves its rows unchanged. */
    protected void showIncome(FinanceIncomeTextResponse.IncomeBean incomeBean, FinanceIncomeTextResponse.YearOnYear yoy) {
        // A null bean skips all eight value rows, yet the year-on-year rows below are still
        // filled, so the two halves update independently.
        if (incomeBean != null) {
            setAmountText(incomeBean.getTotalRevenues(), totalRevenuesView);
            setAmountText(incomeBean.getGrossProfit(), grossProfitView);
            // Margins, roa and roe are ratios passed to setPercentText; revenues, gross profit,
            // net income and eps go to setAmountText.
            setPercentText(incomeBean.getGrossMargin(), grossMarginView);
            setAmountText(incomeBean.getNetIncome(), netIncomeView);
            setPercentText(incomeBean.getNetIncomeMargin(), netIncomeMarginView);
            setPercentText(incomeBean.getRoa(), roaView);
            setPercentText(incomeBean.getRoe(), roeView);
            setAmountText(incomeBean.getEps(), epsView);
        }
        if (yoy != null) {
            // Every year-on-year value, eps's included, is written as a percentage.
            setPercentText(yoy.getTotalRevenuesYoy(), totalRevenuesYoyView);
            setPercentText(yoy.getGrossProfitYoy(), grossProfitYoyView);
            setPercentText(yoy.getGrossMarginYoy(), grossMarginYoyView);
            setPercentText(yoy.getNetIncomeYoy(), netIncomeYoyView);
            setPercentText(yoy.getNetIncomeMarginYoy(), netIncomeMarginYoyView);
            setPercentText(yoy.getRoaYoy(), roaYoyView);
            setPercentText(yoy.getRoeYoy(), roeYoyView);
            setPercentText(yoy.getEpsYoy(), epsYoyView);
        }
    }

    /** The balance sheet section's rows; a missing block leaves its rows unchanged. */
    protected void showLiability(FinanceLiabilityTextResponse.LiabilityBean liabilityBean, FinanceLiabilityTextResponse.YearOnYear yoy) {
        if (liabilityBean != null) {
            setAmountText(liabilityBean.getTotalCurrentAssets(), totalCurrentAssetsView);
            setAmountText(liabilityBean.getTotalCurrentLiabilities(), totalCurrentLiabilitiesView);
            // Ratios here are also scaled by setPercentText: a stored 1.5 becomes 150.0 before
            // formatting and then gets a percent sign.
            setPercentText(liabilityBean.getCurrentRatio(), currentRatioView);
            setAmountText(liabilityBean.getTotalAssets(), totalAssetsView);
            setAmountText(liabilityBean.getTotalLiabilities(), totalLiabilitiesView);
            setPercentText(liabilityBean.getTotalLiabilitiesRatio(), totalLiabilitiesRatioView);
            setAmountText(liabilityBean.getTotalEquity(), totalEquityView);
        }
        if (yoy != null) {
            // All seven year-on-year values are percentages, each written to the Yoy twin of its
            // row above.
            setPercentText(yoy.getTotalCurrentAssetsYoy(), totalCurrentAssetsYoyView);
            setPercentText(yoy.getTotalCurrentLiabilitiesYoy(), totalCurrentLiabilitiesYoyView);
            setPercentText(yoy.getCurrentRatioYoy(), currentRatioYoyView);
            setPercentText(yoy.getTotalAssetsYoy(), totalAssetsYoyView);
            setPercentText(yoy.getTotalLiabilitiesYoy(), totalLiabilitiesYoyView);
            setPercentText(yoy.getTotalLiabilitiesRatioYoy(), totalLiabilitiesRatioYoyView);
            setPercentText(yoy.getTotalEquityYoy(), totalEquityYoyView);
        }
    }

    /** The cash-flow section's rows; a missing block leaves its rows unchanged. */
    protected void showCash(FinanceCashTextResponse.CashBean cashBean, FinanceCashTextResponse.YearOnYear yoy) {
        if (cashBean != null) {
            // A negative flow is passed to the formatter as it is; no sign handling happens here.
            setAmountText(cashBean.getCashFromOperations(), cashFromOperationsView);
            setAmountText(cashBean.getCashFromInvesting(), cashFromInvestingView);
            setAmountText(cashBean.getCashFromFinancing(), cashFromFinancingView);
            setAmountText(cashBean.getNetChangeInCash(), netChangeInCashView);
        }
        if (yoy != null) {
            // Each Yoy twin gets a percentage, even when the flow itself is negative.
            setPercentText(yoy.getCashFromOperationsYoy(), cashFromOperationsYoyView);
            setPercentText(yoy.getCashFromInvestingYoy(), cashFromInvestingYoyView);
            setPercentText(yoy.getCashFromFinancingYoy(), cashFromFinancingYoyView);
            setPercentText(yoy.getNetChangeInCashYoy(), netChangeInCashYoyView);
        }
    }

    /** An amount with its unit (万, 亿); a missing figure leaves the view unchanged. */
    protected void setAmountText(Double value, TextView view) {
        // Both checks matter: a null figure keeps whatever text the row already had, and a null
        // view, from an unbound row, is skipped.
        if (value != null && view != null) {
            // No scaling happens here; the raw value goes straight to QuoteDataUtils.formatAmount.
            view.setText(QuoteDataUtils.formatAmount(value));
        }
    }

    /** A ratio shown as a percentage (0.125 as 12.50%); a missing figure leaves the view unchanged. */
    protected void setPercentText(Double value, TextView view) {
        if (value != null && view != null) {
            // The fraction is multiplied by 100 and formatted with 2 as the precision argument:
            // -0.0345 becomes -3.45, then gets the percent sign. Unboxing cannot fail, since null
            // was rejected above.
            view.setText(CommonUtils.formatFixed(2, value * 100) + "%");
        }
    }
}
