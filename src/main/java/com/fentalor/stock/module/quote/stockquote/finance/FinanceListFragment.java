/*
 * Shows income, balance-sheet and cash-flow figures for one security in three independent
 * sections, each fetched over HTTP and rendered into its own state layout. Each section keeps its
 * own period key and request type. One QuarterPopup serves all three: the section's show filter
 * method loads it with that section's period and a report-type tag, and the selection callback
 * reads the tag back, stores the new period, derives the request type and reloads only that
 * section. loadAll, which refresh also calls, fires all three requests, and nothing is requested
 * while secuId or its id is missing.
 */
package com.fentalor.stock.module.quote.stockquote.finance;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.utils.YxUtils;
import com.fentalor.stock.module.quote.stockquote.api.response.BaseFinance;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceCashTextResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceIncomeTextResponse;
import com.fentalor.stock.module.quote.stockquote.api.response.FinanceLiabilityTextResponse;
import com.fentalor.stock.module.quote.stockquote.views.QuarterPopup;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.model.http.engine.base.BaseResponse;

import observer.ResponseObserver;
import app.util.DateUtil;
import app.util.NetworkUtils;

/**
 * 财务列表（非沪深股票）
 */
public class FinanceListFragment extends BaseFinaceListFragment{

    private NewsHttpLoader httpLoader;
    /**
     * Every section starts on period "4" with request type "1", the same pair onFilterSelected
     * derives for key "4".
     */
    private String incomePeriod = "4";
    private String liabilityPeriod = "4";
    private String cashPeriod = "4";
    private String incomeRequestType = "1";
    private String liabilityRequestType = "1";
    private String cashRequestType = "1";
    /**
     * Shared by the three sections; the report type set when it opens is the only thing telling
     * onFilterSelected which section a choice belongs to.
     */
    private QuarterPopup filterPopup;

    private TextView ebitdaYoyView;
    private TextView ebitdaView;
    private TextView ebitdaMarginYoyView;
    private TextView ebitdaMarginView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_finance_list;
    }

    @Override
    protected void initBaseView(View root) {
        // Created before super.initBaseView so the loader already exists when any base-class setup
        // runs.
        httpLoader = new NewsHttpLoader();
        super.initBaseView(root);
        // Every choice goes to onFilterSelected, which routes by the popup's report type and
        // ignores the index.
        filterPopup = new QuarterPopup(mActivity, 0,
                (index, item) -> onFilterSelected(index, item));
        filterPopup.setAlphaBack(true);
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        // Only the income reload hook is set here; cash and liability hooks are set in
        // initListeners and initLiabilityListeners.
        incomeStateLayout.setOnReloadListener(() -> reloadIncome());

        ebitdaYoyView = root.findViewById(R.id.tv_ebitda_yoy);
        ebitdaView = root.findViewById(R.id.tv_ebitda);
        ebitdaMarginYoyView = root.findViewById(R.id.tv_ebitda_margin_yoy);
        ebitdaMarginView = root.findViewById(R.id.tv_ebitda_margin);
        // The EBITDA rows are this page's own: they start gone in the layout the A-share list shares.
        ((View) ebitdaView.getParent()).setVisibility(View.VISIBLE);
        ((View) ebitdaMarginView.getParent()).setVisibility(View.VISIBLE);
        incomePeriodView.setOnClickListener(view -> showIncomeFilter(view));
    }

    @Override
    protected void loadAll() {
        // The three requests are independent and unordered; each section renders as soon as its
        // own response arrives.
        loadIncome();
        loadLiability();
        loadCash();
    }

    @Override
    protected void initListeners(View root) {
        super.initListeners(root);
        cashStateLayout.setOnReloadListener(() -> reloadCash());
        cashPeriodView.setOnClickListener(view -> showCashFilter(view));
    }

    @Override
    protected void initLiabilityListeners(View root) {
        super.initLiabilityListeners(root);
        liabilityStateLayout.setOnReloadListener(() -> reloadLiability());
        liabilityPeriodView.setOnClickListener(view -> showLiabilityFilter(view));
    }

    private void reloadIncome() {
        // loadIncome never shows a loading state itself, so reload switches to loading first;
        // without this the error or no-network view stays until the response lands.
        incomeStateLayout.showLoading();
        loadIncome();
    }

    private void reloadLiability() {
        liabilityStateLayout.showLoading();
        loadLiability();
    }

    private void reloadCash() {
        cashStateLayout.showLoading();
        loadCash();
    }

    private void loadIncome() {
        // With no security id the request is skipped and the section state is left as it was, so a
        // reload stays in loading.
        if (secuId == null || TextUtils.isEmpty(secuId.getId())) return;

        // bindToLifecycle ties the subscription to the fragment's lifecycle; retry(3L)
        // resubscribes up to three more times, so one load makes up to four attempts before
        // onError runs.
        httpLoader.getFinanceIncome(secuId.getId(), incomePeriod, incomeRequestType)
                .compose(bindToLifecycle())
                .retry(3L)
                .subscribe(new ResponseObserver<BaseResponse<FinanceIncomeTextResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Reached only after every retry has failed; the connectivity check
                        // chooses between the generic error view and the no-network view.
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            incomeStateLayout.showError();
                        } else {
                            incomeStateLayout.showNoNetwork();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<FinanceIncomeTextResponse> response) {
                        super.onNext(response);
                        renderIncome(response);
                    }
                });

    }

    /**
     * A failed response or null data shows empty. A non-null payload with a null bean or
     * year-on-year block still reaches showIncome and shows content; the null checks only skip the
     * unit, date and EBITDA fields.
     */
    private void renderIncome(BaseResponse<FinanceIncomeTextResponse> response) {
        if (response.isSuccess()) {
            FinanceIncomeTextResponse textResponse = response.getData();
            if (textResponse != null) {
                FinanceIncomeTextResponse.IncomeBean incomeBean = textResponse.getIncomeBean();
                FinanceIncomeTextResponse.YearOnYear yoy = textResponse.getYearOnYear();
                if (incomeBean != null) {
                    String currencyName = incomeBean.getCurrencyName();
                    if (TextUtils.isEmpty(currencyName)) {
                        // Falls back to a name derived from the currency type; if that is null
                        // too, the unit label keeps its previous text.
                        currencyName = YxUtils.getCurrencyName(mActivity, incomeBean.getCurrencyType());
                    }
                    if (currencyName != null)
                        incomeUnitView.setText(ResUtils.formatAppString(R.string.unit_str, currencyName));
                    showEndDate(incomeBean, incomeDateView);
                    // EBITDA amount and margin come from the bean, their year-on-year changes from
                    // the separate yearOnYear block below.
                    setAmountText(incomeBean.getEbitda(), ebitdaView);
                    setPercentText(incomeBean.getEbitdaMargin(), ebitdaMarginView);
                }
                if (yoy != null) {
                    setPercentText(yoy.getEbitdaYoy(), ebitdaYoyView);
                    setPercentText(yoy.getEbitdaMarginYoy(), ebitdaMarginYoyView);
                }
                showIncome(incomeBean, yoy);
                incomeStateLayout.showContent();
            } else {
                incomeStateLayout.showEmpty();
            }
        } else {
            incomeStateLayout.showEmpty();
        }
    }

    private void loadLiability() {
        if (secuId == null || TextUtils.isEmpty(secuId.getId())) return;

        // Same request, retry and error handling as loadIncome, with the liability period and
        // request type.
        httpLoader.getFinanceLiability(secuId.getId(), liabilityPeriod, liabilityRequestType)
                .compose(bindToLifecycle())
                .retry(3L)
                .subscribe(new ResponseObserver<BaseResponse<FinanceLiabilityTextResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            liabilityStateLayout.showError();
                        } else {
                            liabilityStateLayout.showNoNetwork();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<FinanceLiabilityTextResponse> response) {
                        super.onNext(response);
                        renderLiability(response);
                    }
                });

    }

    /**
     * Follows the same empty and content rules as renderIncome; there are no extra rows for this
     * section.
     */
    private void renderLiability(BaseResponse<FinanceLiabilityTextResponse> response) {
        if (response.isSuccess()) {
            FinanceLiabilityTextResponse textResponse = response.getData();
            if (textResponse != null) {
                FinanceLiabilityTextResponse.LiabilityBean liabilityBean = textResponse.getLiabilityBean();
                FinanceLiabilityTextResponse.YearOnYear yoy = textResponse.getYearOnYear();
                if (liabilityBean != null) {
                    String currencyName = liabilityBean.getCurrencyName();
                    if (TextUtils.isEmpty(currencyName)) {
                        currencyName = YxUtils.getCurrencyName(mActivity, liabilityBean.getCurrencyType());
                    }
                    if (currencyName != null)
                        liabilityUnitView.setText(ResUtils.formatAppString(R.string.unit_str, currencyName));
                    showEndDate(liabilityBean, liabilityDateView);
                }
                showLiability(liabilityBean, yoy);
                liabilityStateLayout.showContent();
            } else {
                liabilityStateLayout.showEmpty();
            }
        } else {
            liabilityStateLayout.showEmpty();
        }
    }

    private void loadCash() {
        if (secuId == null || TextUtils.isEmpty(secuId.getId())) return;

        // Same request, retry and error handling as loadIncome, with the cash period and request
        // type.
        httpLoader.getFinanceCash(secuId.getId(), cashPeriod, cashRequestType)
                .compose(bindToLifecycle())
                .retry(3L)
                .subscribe(new ResponseObserver<BaseResponse<FinanceCashTextResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            cashStateLayout.showError();
                        } else {
                            cashStateLayout.showNoNetwork();
                        }
                    }

                    @Override
                    public void onNext(BaseResponse<FinanceCashTextResponse> response) {
                        super.onNext(response);
                        renderCash(response);
                    }
                });

    }

    /**
     * Follows the same empty and content rules as renderIncome, passing a possibly null bean or
     * yoy to showCash.
     */
    private void renderCash(BaseResponse<FinanceCashTextResponse> response) {
        if (response.isSuccess()) {
            FinanceCashTextResponse textResponse = response.getData();
            if (textResponse != null) {
                FinanceCashTextResponse.CashBean cashBean = textResponse.getCashBean();
                FinanceCashTextResponse.YearOnYear yoy = textResponse.getYearOnYear();
                if (cashBean != null) {
                    String currencyName = cashBean.getCurrencyName();
                    if (TextUtils.isEmpty(currencyName)) {
                        currencyName = YxUtils.getCurrencyName(mActivity, cashBean.getCurrencyType());
                    }
                    if (currencyName != null)
                        cashUnitView.setText(ResUtils.formatAppString(R.string.unit_str, currencyName));
                    showEndDate(cashBean, cashDateView);
                }
                showCash(cashBean, yoy);
                cashStateLayout.showContent();
            } else {
                cashStateLayout.showEmpty();
            }
        } else {
            cashStateLayout.showEmpty();
        }
    }


    /**
     * If either the bean or the view is null, nothing changes; otherwise an end date in yyyy-MM-dd
     * HH:mm:ss form is cut to its date part and wrapped in parentheses.
     */
    private void showEndDate(BaseFinance bean, TextView view) {
        if (bean == null || view == null) return;
        view.setText(String.format("(%s)",
                DateUtil.reformatDate(bean.getEndDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));
    }

    private void showIncomeFilter(View view) {
        // The second argument tags the section (0 income, 1 liability, 2 cash), and
        // onFilterSelected reads it back through getReportType.
        filterPopup.setQuarter(incomePeriod, 0);
        filterPopup.showAsDropDown(incomePeriodView);
    }

    private void showLiabilityFilter(View view) {
        // Tag 1 routes the popup's choice to the liability branch of onFilterSelected.
        filterPopup.setQuarter(liabilityPeriod, 1);
        filterPopup.showAsDropDown(liabilityPeriodView);
    }

    private void showCashFilter(View view) {
        // Tag 2 falls to the final else branch of onFilterSelected, so any tag other than 0 or 1
        // would also update cash.
        filterPopup.setQuarter(cashPeriod, 2);
        filterPopup.showAsDropDown(cashPeriodView);
    }

    // 0 = income, 1 = liability, otherwise cash
    private void onFilterSelected(int position, QuarterPopup.QuarterItem item) {
        // Each branch maps the chosen key to a request type the same way: "4" gives "1", "2" gives
        // "10", any other key gives "2". For example, choosing key "2" while cash is open sets
        // cashPeriod "2" and cashRequestType "10", then reloads cash.
        if (filterPopup.getReportType() == 0) {
            incomePeriod = item.getKey();
            incomePeriodView.setText(item.getTitle());
            if (TextUtils.equals(incomePeriod, "4")) {
                incomeRequestType = "1";
            } else if (TextUtils.equals(incomePeriod, "2")) {
                incomeRequestType = "10";
            } else {
                incomeRequestType = "2";
            }
            // Reloads without a loading state, so the current figures stay visible until the new
            // period's response replaces them.
            loadIncome();
        } else if (filterPopup.getReportType() == 1) {
            liabilityPeriod = item.getKey();
            liabilityPeriodView.setText(item.getTitle());
            if (TextUtils.equals(liabilityPeriod, "4")) {
                liabilityRequestType = "1";
            } else if (TextUtils.equals(liabilityPeriod, "2")) {
                liabilityRequestType = "10";
            } else {
                liabilityRequestType = "2";
            }
            loadLiability();
        } else {
            cashPeriod = item.getKey();
            cashPeriodView.setText(item.getTitle());
            if (TextUtils.equals(cashPeriod, "4")) {
                cashRequestType = "1";
            } else if (TextUtils.equals(cashPeriod, "2")) {
                cashRequestType = "10";
            } else {
                cashRequestType = "2";
            }
            loadCash();
        }
    }

    @Override
    public void refresh() {
        // Re-requests all three sections with their current periods and request types, again
        // without a loading state.
        loadAll();
    }
}
