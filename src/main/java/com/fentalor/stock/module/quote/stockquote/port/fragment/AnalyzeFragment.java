/*
 * Builds the stock analysis tab, in which optional sections (broker holdings, Hong Kong or US
 * short-selling ratio, GGT holding ratio, chips and valuation) are each inflated from a ViewStub
 * only when the stock qualifies. The fragment looks up the StockDetailViewModel from the nearest
 * StockDetailFragment ancestor and reads `viewModel.stock` in every setup and load method. Each
 * chart section keeps its last loaded page in a response field and asks for the next page when the
 * user scrolls near the oldest data. A pending request is cancelled through its stored Disposable
 * before a new one starts. After each section resolves, `updateEmptyView` shows a shared empty
 * placeholder if no section is visible.
 */
package com.fentalor.stock.module.quote.stockquote.port.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogUtils;

import app.quote.QuoteTextKt;

import app.util.CommonUtils;
import app.util.DateUtil;
import app.util.UiUtil;

import io.reactivex.rxjava3.disposables.Disposable;

import observer.ResponseObserver;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.api.response.GGTHoldChangeResponse;
import com.fentalor.stock.module.quote.api.response.GGTHoldRatioResponse;
import com.fentalor.stock.module.quote.api.response.SellingRatioResponse;
import com.fentalor.stock.module.quote.stockquote.EconomicActivity;
import com.fentalor.stock.module.quote.stockquote.StockDetailFragment;
import com.fentalor.stock.module.quote.stockquote.StockDetailViewModel;
import com.fentalor.stock.module.quote.stockquote.adapter.GGTHoldChangeAdapter;
import com.fentalor.stock.module.quote.stockquote.api.NewsHttpLoader;
import com.fentalor.stock.module.quote.stockquote.api.response.ValuationResponse;
import com.fentalor.stock.module.quote.stockquote.views.StockChipView;
import com.fentalor.stock.module.quote.view.CompanyValuationView;
import com.fentalor.stock.module.quote.view.economic.EconomicCrossView;
import com.fentalor.stock.module.quote.view.economic.EconomicView;
import com.fentalor.stock.module.quote.view.economic.UsSellingEconomicView;
import com.fentalor.stock.module.quote.view.economic.adapter.SellingRatioCrossView;
import com.fentalor.stock.module.quote.view.economic.adapter.UsSellingRatioCrossView;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.http.engine.base.BaseResponse;
import com.yx.quote.domainmodel.model.Stock;

import presenter.GgtHoldPresenter;
import presenter.SellingPresenter;
import presenter.UsSellingPresenter;

import kline.ChartUtil;

import dialog.CommonDialog;

/**
 * Section views stay null when their stub was never inflated, so every later use is guarded by a
 * null check or by a setup method that returned early.
 */
public class AnalyzeFragment extends BaseFragment {
    /**
     * Shared with the parent StockDetailFragment when one exists, so the stock, level and
     * view-pager state come from that fragment.
     */
    private StockDetailViewModel viewModel;
    /**
     * One loader serves every request in this fragment; each result is bound to the fragment
     * lifecycle through `bindToLifecycle()`.
     */
    private final NewsHttpLoader loader = new NewsHttpLoader();
    private EconomicView sellingRatioChart;
    private LinearLayout contentLayout;
    private EconomicView ggtHoldChart;
    private StockChipView chipView;
    private UsSellingEconomicView usSellingChart;
    /**
     * Switches the GGT chart between content, empty and error states; its reload listener restarts
     * paging from the first page.
     */
    private StateLayout ggtState;
    /**
     * Set only when the buy/sell child tab is created, so view-pager and visibility events reach
     * that child; stays null until then.
     */
    private EconomicBuySellFragment buySellFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stock_analyze;
    }

    /**
     * Setup order matters: the ViewModel must exist before any section reads `viewModel.stock`,
     * and `loadGgtChange` runs last because it returns unless `setupGgtView` has already created
     * the GGT chart.
     */
    @Override
    protected void initBaseView(View view) {
        super.initBaseView(view);

        // Walks up the parent chain to the first StockDetailFragment so the ViewModel is scoped to
        // it; if none is found the fragment scopes the ViewModel to itself.
        Fragment stockDetailFragment = null;
        Fragment fragment = this;
        while ((fragment = fragment.getParentFragment()) != null) {
            if (fragment instanceof StockDetailFragment) {
                stockDetailFragment = fragment;
                break;
            }
        }
        if (stockDetailFragment == null) {
            stockDetailFragment = this;
        }
        // ViewModelProvider returns the instance already held by that owner, so sibling fragments
        // under the same StockDetailFragment share one ViewModel.
        this.viewModel = new ViewModelProvider(stockDetailFragment).get(StockDetailViewModel.class);
        // Clears observers held by this fragment before adding one, so running setup again does
        // not stack duplicate pager callbacks.
        this.viewModel.getViewPagerState().removeObservers(this);
        this.viewModel.getViewPagerState().observe(this, this::onViewPagerChanged);
        // Observed with the fragment, not the view lifecycle, so `onDestroyView` removes it by
        // hand; each new level value runs broker setup again.
        this.viewModel.getLevelLiveData().observe(this, levelObserver);

        contentLayout = view.findViewById(R.id.content_layout);
        contentLayout.setDividerDrawable(ResUtils.getAppDrawable(R.drawable.divider_analyze));

        // Only one short-selling section can appear: Hong Kong stocks get the HK chart, US stocks
        // get the US one, and any other market gets neither.
        setupBrokerView(view);
        if (viewModel.stock.isHKStock()) {
            setupSellingView(view);
        } else if (viewModel.stock.isUSStock()) {
            setupUsSellingView(view);
        }
        setupGgtView(view);
        bindChipStub(view);
        setupValuationView(view);
        // Starts both GGT requests; this returns early when the GGT section was skipped.
        loadGgtChange();
    }

    /**
     * Only registers the inflate callback; the chip stub is not inflated here, so `chipView` stays
     * null until something else inflates it.
     */
    private void bindChipStub(View view) {
        chipStub = view.findViewById(R.id.stub_chip);
        if (chipStub == null) {
            return;
        }
        chipStub.setOnInflateListener(this::onChipInflated);
    }

    /**
     * Resetting the charts and clearing the cached responses means a recreated view starts paging
     * again from the first page instead of passing an old next-page reference.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetGgtChart();
        resetHkSelling();
        resetUsSelling();
        // Needed because the observer is tied to the fragment, which outlives its view; without
        // this a level change could run broker setup against a destroyed view.
        viewModel.getLevelLiveData().removeObserver(levelObserver);
    }

    /**
     * Stops chip loading held in the ViewModel and drops score observers tied to the view
     * lifecycle each time the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        viewModel.disposeChip();
        viewModel.getScoreLiveData().removeObservers(getViewLifecycleOwner());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The divider drawable depends on the skin, so it is fetched again to pick up the new theme.
     */
    @Override
    protected void onSkinChanged(boolean skin) {
        contentLayout.setDividerDrawable(ResUtils.getAppDrawable(R.drawable.divider_analyze));
    }

    /**
     * Clearing `ggtHoldRatio` marks the next response as a first page, which makes
     * `loadGgtHoldRatio` decide content or empty state again and send no page reference.
     */
    private void resetGgtChart() {
        if (ggtHoldChart != null) {
            ggtHoldChart.resetChart();
        }
        ggtHoldRatio = null;
    }

    private void resetUsSelling() {
        if (this.usSellingChart != null) {
            this.usSellingChart.clearChart();
        }
        this.usSellingRatio = null;
    }

    private void resetHkSelling() {
        if (this.sellingRatioChart != null) {
            this.sellingRatioChart.resetChart();
        }
        this.hkSellingRatio = null;
    }

    /**
     * Skips the section unless the stock passes the HK short-selling check and the stub is still
     * present; otherwise it wires the chart, its floating cross label and paging, then requests
     * the first page.
     */
    private void setupSellingView(View parent) {
        if (!QuoteTextKt.isHkSellRatioEnabled(viewModel.stock)) {
            return;
        }
        ViewStub stub = parent.findViewById(R.id.stub_selling_ratio);
        if (stub == null) {
            return;
        }
        // Inflating replaces the stub, so the section's fields are assigned only on this first
        // successful pass.
        sellingRatioView = stub.inflate();

        View sellingRatioTitle = sellingRatioView.findViewById(R.id.selling_ratio_title);
        sellingRatioTitle.setOnClickListener(this::showShortSellingTip);
        sellingRatioChart = sellingRatioView.findViewById(R.id.selling_ratio_chart);

        sellingState = sellingRatioView.findViewById(R.id.selling_ratio_state);
        SellingRatioCrossView crossView = sellingRatioView.findViewById(R.id.selling_ratio_cross);
        // The presenter feeds loaded pages into this chart through `bindSellingData`.
        sellingPresenter = new SellingPresenter(sellingRatioChart);

        sellingState.setOnReloadListener(this::reloadSelling);

        // Clears any earlier points before the stock is attached, so the chart starts with no
        // data.
        sellingRatioChart.resetChart();
        sellingRatioChart.setStock(viewModel.stock);
        sellingRatioChart.setAutoHideCrossLine(true);
        // Every chart in this fragment is set up the same way: cross line hidden automatically,
        // hardware acceleration off and a 20 dp text height converted to pixels.
        sellingRatioChart.setHardwareAccelerationEnabled(false);
        sellingRatioChart.setTextHeight(ChartUtil.dip2px(20.0F));
        // The cross label follows the chart crosshair: hidden when there is no point, otherwise
        // pinned to the start or end edge of the chart and filled with the point's data.
        sellingRatioChart.setOnKLineListener(new EconomicView.KLineListener() {
            @Override
            public void onCrossChanged(int i, @Nullable kline.KLinePoint kLinePoint, @Nullable kline.KLinePoint preKLinePoint, boolean reverse) {
                // A null point means the crosshair was removed, so the label is hidden rather than
                // left showing stale values.
                if (kLinePoint == null) {
                    crossView.setVisibility(View.GONE);
                } else {
                    ConstraintLayout.LayoutParams crossParams = (ConstraintLayout.LayoutParams) crossView.getLayoutParams();
                    // When `reverse` is set the label is anchored to the chart's end edge and its
                    // start constraint is cleared; otherwise the reverse. Only one horizontal
                    // anchor is set at a time, so the two never pull against each other.
                    if (reverse) {
                        crossParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                        crossParams.endToEnd = sellingRatioChart.getId();
                    } else {
                        crossParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                        crossParams.startToStart = sellingRatioChart.getId();
                    }
                    crossView.setLayoutParams(crossParams);
                    crossView.setVisibility(View.VISIBLE);
                    crossView.setCrossData(kLinePoint);
                }
            }

            // Lazy paging: the next page is requested only when the number of bars reported is at
            // most 20 and the last response said more data exists. For example, with 15 bars and
            // `isHasMore()` true a request is sent; with 21 bars nothing happens.
            @Override
            public void onKLineScroll(int direction, int kLineNum, int kLineTotal, boolean cross) {
                // With no page loaded yet (`hkSellingRatio` null) no scroll can trigger a load, so
                // only the initial call or a reload starts paging.
                if (kLineNum <= 20 && hkSellingRatio != null && hkSellingRatio.isHasMore()) {
                    loadSellingRatio();
                }
            }
        });
        // Loads the first page; `hkSellingRatio` is null here, so no page reference is sent.
        loadSellingRatio();
    }

    /**
     * The US version of the selling section: same structure as the HK one, but it is gated by the
     * daily-sell check and uses the US chart, presenter and listener types.
     */
    private void setupUsSellingView(View parent) {
        if (!QuoteTextKt.isDailySellEnabled(viewModel.stock)) {
            return;
        }
        ViewStub stub = parent.findViewById(R.id.us_stub_selling_ratio);
        if (stub == null) {
            return;
        }
        usSellingView = stub.inflate();

        View sellingRatioTitle = usSellingView.findViewById(R.id.selling_ratio_title);
        sellingRatioTitle.setOnClickListener(this::showUsShortTip);
        usSellingChart = usSellingView.findViewById(R.id.selling_ratio_chart);
        usSellingState = usSellingView.findViewById(R.id.selling_ratio_state);
        UsSellingRatioCrossView crossView = usSellingView.findViewById(R.id.selling_ratio_cross);
        usSellingPresenter = new UsSellingPresenter(usSellingChart);

        usSellingState.setOnReloadListener(this::reloadUsSelling);

        // The US chart is cleared with `clearChart`, unlike `resetChart` on the other charts,
        // before the stock is attached.
        usSellingChart.clearChart();
        usSellingChart.setStock(viewModel.stock);
        usSellingChart.setAutoHideCrossLine(true);
        usSellingChart.setHardwareAccelerationEnabled(false);
        usSellingChart.setTextHeight(ChartUtil.dip2px(20.0F));
        // Same crosshair-label anchoring and paging as the HK chart, but driven through the US
        // listener callbacks and `usSellingRatio`.
        usSellingChart.setOnKLineListener(new UsSellingEconomicView.UsKLineListener() {
            @Override
            public void onUsCrossChanged(int i, @Nullable kline.KLinePoint kLinePoint, @Nullable kline.KLinePoint preKLinePoint, boolean reverse) {
                if (kLinePoint == null) {
                    crossView.setVisibility(View.GONE);
                } else {
                    ConstraintLayout.LayoutParams crossParams = (ConstraintLayout.LayoutParams) crossView.getLayoutParams();
                    if (reverse) {
                        crossParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                        crossParams.endToEnd = usSellingChart.getId();
                    } else {
                        crossParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                        crossParams.startToStart = usSellingChart.getId();
                    }
                    crossView.setLayoutParams(crossParams);
                    crossView.setVisibility(View.VISIBLE);
                    crossView.setCrossData(kLinePoint);
                }
            }

            // Requests the next US page when the bar count is at most 20 and the last US response
            // reported more data.
            @Override
            public void onUsKLineScroll(int direction, int kLineNum, int kLineTotal, boolean cross) {
                if (kLineNum <= 20 && usSellingRatio != null && usSellingRatio.isHasMore()) {
                    loadUsSellingRatio();
                }
            }
        });
        loadUsSellingRatio();
    }

    /**
     * Builds the GGT section when the stock passes the GGT check: the holding-ratio chart with
     * crosshair label and paging, plus the list of holding changes. It makes no requests itself;
     * `loadGgtChange` does.
     */
    private void setupGgtView(View parent) {
        if (!QuoteTextKt.isGgtRatioEnabled(viewModel.stock)) {
            return;
        }
        ViewStub stub = parent.findViewById(R.id.stub_ggt);
        if (stub == null) {
            return;
        }
        View view = stub.inflate();

        View ggtHoldTitle = view.findViewById(R.id.ggt_hold_title);
        ggtHoldTitle.setOnClickListener(this::showGgtTip);
        // Container for the holding-change list; `loadGgtChange` shows or hides it depending on
        // whether the change data has entries.
        ggtGroupView = view.findViewById(R.id.ggt_group_list);
        ggtHoldChart = view.findViewById(R.id.ggt_hold_chart);
        ggtState = view.findViewById(R.id.ggt_state_chart);
        ggtState.setOnReloadListener(this::reloadGgt);
        ggtHoldPresenter = new GgtHoldPresenter(ggtHoldChart);
        EconomicCrossView crossView = view.findViewById(R.id.ggt_hold_cross);

        // Same chart setup as the selling charts: reset, attach the stock, then visual settings,
        // before any data is bound.
        ggtHoldChart.resetChart();
        ggtHoldChart.setStock(viewModel.stock);
        ggtHoldChart.setAutoHideCrossLine(true);
        ggtHoldChart.setHardwareAccelerationEnabled(false);
        ggtHoldChart.setTextHeight(ChartUtil.dip2px(20.0F));
        // Same anchoring rule: when reversed the label attaches to the chart's end edge, otherwise
        // to its start edge; a null point hides it.
        ggtHoldChart.setOnKLineListener(new EconomicView.KLineListener() {
            @Override
            public void onCrossChanged(int i, @Nullable kline.KLinePoint kLinePoint, @Nullable kline.KLinePoint preKLinePoint, boolean reverse) {
                if (kLinePoint == null) {
                    crossView.setVisibility(View.GONE);
                } else {
                    ConstraintLayout.LayoutParams crossParams = (ConstraintLayout.LayoutParams) crossView.getLayoutParams();
                    if (reverse) {
                        crossParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                        crossParams.endToEnd = ggtHoldChart.getId();
                    } else {
                        crossParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                        crossParams.startToStart = ggtHoldChart.getId();
                    }
                    crossView.setLayoutParams(crossParams);
                    crossView.setVisibility(View.VISIBLE);
                    crossView.setCrossData(kLinePoint);
                }
            }

            // Loads the next GGT page when at most 20 bars are reported and the last GGT response
            // reported more data.
            @Override
            public void onKLineScroll(int direction, int kLineNum, int kLineTotal, boolean cross) {
                if (kLineNum <= 20 && ggtHoldRatio != null && ggtHoldRatio.isHasMore()) {
                    loadGgtHoldRatio();
                }
            }
        });

        // The list uses the host activity as its context; its height is set later from the number
        // of rows loaded.
        ggtRecycler = view.findViewById(R.id.ggt_recycler_view);
        ggtRecycler.setLayoutManager(new LinearLayoutManager(mActivity));
        ggtAdapter = new GGTHoldChangeAdapter(mActivity);
        ggtRecycler.setAdapter(ggtAdapter);
    }

    /**
     * Clears cached GGT data first so the request goes out as a first page and the state layout is
     * decided again.
     */
    private void reloadGgt() {
        resetGgtChart();
        loadGgtHoldRatio();
    }

    /**
     * Listener target for the tip dialog button; the clicked view is not used.
     */
    private static void dismissTipDialog(CommonDialog dialog, View view) {
        dialog.dismiss();
    }

    private StateLayout sellingState;
    private StateLayout usSellingState;

    private SellingPresenter sellingPresenter;
    private UsSellingPresenter usSellingPresenter;
    /**
     * Keeps the in-flight HK request so a newer page or reload request can cancel it first,
     * leaving at most one running.
     */
    private Disposable sellingDisposable;
    private Disposable usSellingDisposable;

    /**
     * Fetches one page of HK short-selling data and binds it to the chart; the first page also
     * decides whether the section is shown.
     */
    private void loadSellingRatio() {
        if (sellingRatioChart == null) {
            return;
        }
        // Cancels the previous request so an older page cannot arrive after a newer one and
        // overwrite it.
        if (sellingDisposable != null && !sellingDisposable.isDisposed()) {
            sellingDisposable.dispose();
        }
        // Sends no reference for the first page; after that it sends the next-page reference from
        // the last response, converted to a string.
        String pageRef = hkSellingRatio == null ? null : hkSellingRatio.getNextPageRef() + "";
        // The trailing `"0"` argument is passed the same way by all three paged loaders.
        loader.getSellingRatio(viewModel.stock.getMarket(), viewModel.stock.getCode(), pageRef, "0")
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<SellingRatioResponse>>() {
                    // On failure the state layout shows an error but the whole section is hidden,
                    // and the empty check runs again since this section may have been the last
                    // visible one.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        sellingState.showError();
                        // Hiding the section view makes `updateEmptyView` count it as invisible.
                        sellingRatioView.setVisibility(View.GONE);
                        updateEmptyView();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        sellingDisposable = d;
                    }

                    // The section view is shown or hidden only by the first page; later pages only
                    // rebind data.
                    @Override
                    public void onNext(BaseResponse<SellingRatioResponse> response) {
                        super.onNext(response);
                        // A null cache means this is the first page: non-empty successful data
                        // shows the section, while anything else (failure, null data, null or
                        // empty list) hides it and shows the empty state.
                        if (hkSellingRatio == null) {
                            if (response.isSuccess() && response.getData() != null
                                    && response.getData().getList() != null && !response.getData().getList().isEmpty()) {
                                sellingRatioView.setVisibility(View.VISIBLE);
                                sellingState.showContent();
                            } else {
                                sellingRatioView.setVisibility(View.GONE);
                                sellingState.showEmpty();
                            }
                        }
                        // Only successful responses replace the cache, so a failed later page
                        // keeps the previous page reference and data.
                        if (response.isSuccess()) {
                            hkSellingRatio = response.getData();
                            sellingPresenter.bindSellingData(hkSellingRatio);
                        }
                        // Runs after every response because visibility may have just changed.
                        updateEmptyView();
                    }
                });
    }

    /**
     * Same flow as `loadSellingRatio`, using the US loader, cache, presenter, state layout and
     * section view.
     */
    private void loadUsSellingRatio() {
        if (usSellingChart == null) {
            return;
        }
        if (usSellingDisposable != null && !usSellingDisposable.isDisposed()) {
            usSellingDisposable.dispose();
        }
        // No reference for the first page; later pages pass the last US response's next-page
        // reference as a string.
        String pageRef = usSellingRatio == null ? null : usSellingRatio.getNextPageRef() + "";
        loader.getUsSellingRatio(viewModel.stock.getMarket(), viewModel.stock.getCode(), pageRef, "0")
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<SellingRatioResponse>>() {
                    // On failure the US state shows an error and the US section is hidden, then
                    // the empty check runs again.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        usSellingState.showError();
                        usSellingView.setVisibility(View.GONE);
                        updateEmptyView();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        usSellingDisposable = d;
                    }

                    // Decides the first-page content or empty state, then rebinds data when the
                    // response succeeds.
                    @Override
                    public void onNext(BaseResponse<SellingRatioResponse> response) {
                        super.onNext(response);
                        // First-page check: only a successful, non-empty list makes the US section
                        // visible.
                        if (usSellingRatio == null) {
                            if (response.isSuccess() && response.getData() != null
                                    && response.getData().getList() != null && !response.getData().getList().isEmpty()) {
                                usSellingView.setVisibility(View.VISIBLE);
                                usSellingState.showContent();
                            } else {
                                usSellingView.setVisibility(View.GONE);
                                usSellingState.showEmpty();
                            }
                        }
                        if (response.isSuccess()) {
                            usSellingRatio = response.getData();
                            usSellingPresenter.bindUsSellingData(usSellingRatio);
                        }
                        updateEmptyView();
                    }
                });
    }

    /**
     * Clears the HK chart and cache before loading so the reload starts again from the first page.
     */
    private void reloadSelling() {
        resetHkSelling();
        loadSellingRatio();
    }

    /**
     * Clears the US chart and cache before loading so the reload starts again from the first page.
     */
    private void reloadUsSelling() {
        resetUsSelling();
        loadUsSellingRatio();
    }

    private GgtHoldPresenter ggtHoldPresenter;
    private Disposable ggtHoldDisposable;
    /**
     * The last successful GGT page; null before the first load and after a reset, which marks the
     * next response as a first page.
     */
    private GGTHoldRatioResponse ggtHoldRatio;

    /**
     * Unlike the selling loaders this does not check for a missing chart, so it is called only
     * after `setupGgtView` has built the section. It never changes section visibility, only the
     * state layout.
     */
    private void loadGgtHoldRatio() {
        if (ggtHoldDisposable != null && !ggtHoldDisposable.isDisposed()) {
            ggtHoldDisposable.dispose();
        }
        String pageRef = ggtHoldRatio == null ? null : ggtHoldRatio.getNextPageRef() + "";
        loader.getGGTHoldRatio(viewModel.stock.getMarket(), viewModel.stock.getCode(), pageRef, "0")
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<GGTHoldRatioResponse>>() {
                    // Errors only switch the state layout; the GGT chart stays visible, so
                    // `updateEmptyView` still counts this section as present.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ggtState.showError();
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        ggtHoldDisposable = d;
                    }

                    @Override
                    public void onNext(BaseResponse<GGTHoldRatioResponse> response) {
                        super.onNext(response);
                        // First-page check: a successful, non-empty list shows content, anything
                        // else shows the empty state.
                        if (ggtHoldRatio == null) {
                            if (response.isSuccess() && response.getData() != null
                                    && response.getData().getList() != null && !response.getData().getList().isEmpty()) {
                                ggtState.showContent();
                            } else {
                                ggtState.showEmpty();
                            }
                        }
                        // Only successful responses replace the cache and rebind the chart.
                        if (response.isSuccess()) {
                            ggtHoldRatio = response.getData();
                            ggtHoldPresenter.bindHoldData(ggtHoldRatio);
                        }
                    }
                });
    }

    /**
     * Each level change runs broker setup with the current view; a null view (after
     * `onDestroyView`) makes it return at once.
     */
    private final Observer<Integer> levelObserver = level -> setupBrokerView(getView());
    /**
     * Last successful page for each selling chart, used both as the paging cursor and as the
     * first-page marker.
     */
    private SellingRatioResponse hkSellingRatio;
    private SellingRatioResponse usSellingRatio;

    /**
     * Passes the pager position on to the buy/sell child, and refreshes it only when the position
     * is 0 and the child is visible.
     */
    private void onViewPagerChanged(Integer position) {
        if (buySellFragment != null) {
            buySellFragment.displayItems = position;
        }
        if (position == 0 && buySellFragment != null && buySellFragment.isVisible()) {
            buySellFragment.refreshData();
        }
    }

    /**
     * Can run more than once through `levelObserver`, so every exit is a quiet return: no view,
     * stock not eligible, or stub already used.
     */
    private void setupBrokerView(View parent) {
        if (parent == null) {
            return;
        }
        Stock stock = viewModel.stock;
        if (!QuoteTextKt.isBrokerHoldEnabled(stock)) {
            return;
        }
        // A ViewStub removes itself from the hierarchy when inflated, so after the first pass this
        // lookup yields null and repeat calls stop here.
        ViewStub stub = parent.findViewById(R.id.stub_broker);
        if (stub == null) {
            return;
        }
        // Kept in a field because `updateEmptyView` checks its visibility.
        brokerView = stub.inflate();

        View economicTv = brokerView.findViewById(R.id.economic_tv);
        economicTv.setOnClickListener(this::onEconomicClick);

        View arrowEconomic = brokerView.findViewById(R.id.arrow_economic);
        arrowEconomic.setOnClickListener(v -> {
            openEconomicActivity(stock, v);
        });

        economicRadioGroup = brokerView.findViewById(R.id.economic_radio_group);
        economicRadioGroup.setOnCheckedChangeListener(this::onEconomicRadioChanged);
        // Opens the buy/sell tab (type 0) first; the radio listener switches tabs after that.
        switchEconomicTab(0);

        // The broker section is visible once inflated, so this hides the empty placeholder if it
        // was showing.
        updateEmptyView();
    }

    /**
     * Maps the checked radio to the same type codes as the tabs: 0 for buy/sell, 1 for any other
     * choice.
     */
    private void openEconomicActivity(Stock stock, View v) {
        int showType = economicRadioGroup.getCheckedRadioButtonId() == R.id.radio_buy_sell ? 0 : 1;
        EconomicActivity.start(mActivity, stock, showType);
    }

    private void onEconomicClick(View v) {
        showEconomicTipDialog();
    }

    /**
     * Any checked id other than buy/sell opens the percentage tab.
     */
    private void onEconomicRadioChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radio_buy_sell) {
            switchEconomicTab(0);
        } else {
            switchEconomicTab(1);
        }
    }

    /**
     * Type 0 maps to the buy/sell tag and every other value to the percentage tag, so a tab is
     * found again by the same tag it was added with.
     */
    private String economicTag(int type) {
        switch (type) {
            case 0:
                return FRAGMENT_TAG_ECONOMIC_BUY_SELL;
            default:
                return FRAGMENT_TAG_ECONOMIC_PERCENT;
        }
    }

    /**
     * Both tabs receive the stock under `"KEY_STOCK"`; only the buy/sell tab is kept in a field.
     */
    private Fragment createEconomicFragment(int type) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_STOCK", viewModel.stock);
        switch (type) {
            case 0:
                // Storing the reference lets pager and visibility events reach this child.
                buySellFragment = (EconomicBuySellFragment) new EconomicBuySellFragment().initialization(bundle);
                return buySellFragment;
            default:
                return new EconomicPercentFragment().initialization(bundle);
        }
    }

    /**
     * Hides every child fragment, then shows the tab with the matching tag if it exists, otherwise
     * adds a new one into the `R.id.content` container.
     */
    private void switchEconomicTab(int type) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hides all children, including any fragment not made here, so only the target tab stays
        // visible.
        for (Fragment f : fragmentManager.getFragments()) {
            transaction.hide(f);
        }
        String tag = economicTag(type);
        // Reusing a tagged fragment keeps its state; a new one is made only the first time a tab
        // is opened.
        Fragment target = fragmentManager.findFragmentByTag(tag);
        if (target != null) {
            transaction.show(target);
        } else {
            transaction.add(R.id.content, createEconomicFragment(type), tag);
        }
        // Commits at once so a following lookup by tag sees the new fragment; state loss is
        // allowed, so calling it after the state is saved does not throw.
        transaction.commitNowAllowingStateLoss();
    }

    private static final String FRAGMENT_TAG_ECONOMIC_BUY_SELL = "economic_buy_sell";
    private static final String FRAGMENT_TAG_ECONOMIC_PERCENT = "economic_percent";


    private View brokerView;
    private RadioGroup economicRadioGroup;

    /**
     * Only standard HK or US stocks get the valuation section; it is built from its stub, its
     * labels are filled for the current type (`"pe"` at first), and the first valuation load
     * starts.
     */
    private void setupValuationView(View view) {
        if (view == null) return;
        if (!QuoteTextKt.isHkOrUsStandard(viewModel.stock)) {
            return;
        }
        ViewStub viewStub = view.findViewById(R.id.stub_valuation);
        if (viewStub == null) return;
        View valuationView = viewStub.inflate();
        valuationContainer = valuationView;

        View companyValuationTv = valuationView.findViewById(R.id.company_valuation_tv);
        companyValuationTv.setOnClickListener(this::showValuationDialog);

        valuationState = valuationView.findViewById(R.id.valuation_state_layout);
        valuationState.setOnReloadListener(this::reloadValuation);

        companyValuationView =
                valuationView.findViewById(R.id.valuation_view);
        TextView tvCurrencyValuationLabel = valuationView.findViewById(R.id.tv_currency_valuation_label);
        // Both labels insert the type in upper case, for example `"pe"` becomes `"PE"`; the
        // history tip uses it twice.
        tvCurrencyValuationLabel.setText(ResUtils.formatAppString(R.string.current_valuation, valuationType.toUpperCase()));
        TextView tvHistoryMeanTips = valuationView.findViewById(R.id.tv_history_mean_tips);
        tvHistoryMeanTips.setText(ResUtils.formatAppString(R.string.history_mean_tips, valuationType.toUpperCase(), valuationType.toUpperCase()));

        RadioGroup valuationRadioGroup = valuationView.findViewById(R.id.valuation_radio_group);
        valuationRadioGroup.setOnCheckedChangeListener((group, checkedId) -> onValuationRadioChanged(tvCurrencyValuationLabel, tvHistoryMeanTips, group, checkedId));
        tvCurrencyValuationTv = valuationView.findViewById(R.id.tv_currency_valuation);
        tvHistoryMean = valuationView.findViewById(R.id.tv_history_mean);
        tvUpdateTime = valuationView.findViewById(R.id.tv_update_time);
        tvValuationRationalValue = valuationView.findViewById(R.id.tv_valuation_rational_value);
        loadValuation();
    }

    /**
     * One of `"pe"`, `"pb"` or `"ps"`; sent with each valuation request and shown upper-cased in
     * the labels.
     */
    private String valuationType = "pe";
    private View valuationContainer;
    private CompanyValuationView companyValuationView;
    private ViewStub chipStub;
    private StateLayout valuationState;
    private TextView tvCurrencyValuationTv;
    private TextView tvHistoryMean;
    private TextView tvUpdateTime;
    private TextView tvValuationRationalValue;

    /**
     * Updates the type from the checked radio, refreshes both labels, then loads data for the new
     * type.
     */
    private void onValuationRadioChanged(TextView tvCurrencyValuationLabel, TextView tvHistoryMeanTips, RadioGroup group, int checkedId) {
        // An id that matches none of the cases keeps the previous type, so the reload repeats the
        // last query.
        switch (checkedId) {
            case R.id.valuation_radio_pe:
                valuationType = "pe";
                break;
            case R.id.valuation_radio_pb:
                valuationType = "pb";
                break;
            case R.id.valuation_radio_ps:
                valuationType = "ps";
                break;
        }
        tvCurrencyValuationLabel.setText(ResUtils.formatAppString(R.string.current_valuation, valuationType.toUpperCase()));
        tvHistoryMeanTips.setText(ResUtils.formatAppString(R.string.history_mean_tips, valuationType.toUpperCase(), valuationType.toUpperCase()));

        loadValuation();
    }

    /**
     * The stub's inflate callback hands over the inflated view, which is cast to StockChipView.
     */
    private void onChipInflated(ViewStub msgStub, View msgView) {
        chipView = (StockChipView) msgView;
    }

    /**
     * Requests the current valuation type. On success, the first list entry supplies the current
     * value and the historic mean, and the last entry supplies the reasonable range.
     */
    private void loadValuation() {
        Stock stock = viewModel.stock;
        if (!QuoteTextKt.isHkOrUsStandard(stock)) {
            return;
        }
        // The request is not tracked by a Disposable, so each call starts another one.
        loader.getValuationData(stock.getMarket(), stock.getCode(), valuationType)
                .compose(bindToLifecycle())
                .subscribe(new RxObserver<BaseResponse<ValuationResponse>>() {
                    // A network failure shows the empty state, not the error state, and rechecks
                    // the empty placeholder.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        valuationState.showEmpty();
                        updateEmptyView();
                    }

                    @Override
                    public void onNext(BaseResponse<ValuationResponse> response) {
                        super.onNext(response);
                        // An unsuccessful response shows the error state, whose reload listener
                        // calls this method again.
                        if (response.isSuccess()) {
                            if (response.getData() == null || response.getData().getBeanList() == null || response.getData().getBeanList().isEmpty()) {
                                valuationState.showEmpty();
                            } else {
                                valuationState.showContent();
                                // With a single entry, the same bean supplies both the current
                                // figures and the range.
                                ValuationResponse.ListBean currentListBean = response.getData().getBeanList().get(0);
                                tvCurrencyValuationTv.setText(CommonUtils.formatPlain(2, currentListBean.getValue()));
                                tvHistoryMean.setText(CommonUtils.formatPlain(2, currentListBean.getMean()));
                                // The range is shown as `stdDown~stdUp`, each with two decimals;
                                // for example 12.3 and 18.75 display as `12.30~18.75`.
                                ValuationResponse.ListBean rationalAreaBean = response.getData().getBeanList().get(response.getData().getBeanList().size() - 1);
                                tvValuationRationalValue.setText(CommonUtils.formatPlain(2, rationalAreaBean.getStdDown()) + "~" + CommonUtils.formatPlain(2, rationalAreaBean.getStdUp()));

                                // The update time is turned into text and reformatted from
                                // `yyyyMMddHHmmssSSS` to `yyyy/MM/dd HH:mm` before being put into
                                // the update-date string.
                                tvUpdateTime.setText(ResUtils.formatAppString(R.string.update_date, DateUtil.reformatDate(response.getData().getUpdateTime() + "", "yyyyMMddHHmmssSSS", "yyyy/MM/dd HH:mm")));
                            }
                            // The chart gets the data on every successful response, including null
                            // or empty data.
                            companyValuationView.setValuationData(response.getData());
                        } else {
                            // The chart is left as it was when the response is unsuccessful.
                            valuationState.showError();
                        }
                        updateEmptyView();
                    }
                });
    }

    /**
     * Uses the valuation type currently selected.
     */
    private void reloadValuation() {
        loadValuation();
    }

    /**
     * Builds the valuation explanation dialog from its own layout; its confirm button closes it.
     */
    private void showValuationDialog(View view) {
        CommonDialog createCustomDialog = DialogUtils.createCustomDialog(mActivity, R.layout.dialog_company_valuation, false);
        View tvConfirm = createCustomDialog.findView(R.id.tv_confirm);
        tvConfirm.setOnClickListener(v -> dismissCompanyDialog(createCustomDialog, v));
        createCustomDialog.show();
    }

    private static void dismissCompanyDialog(CommonDialog createCustomDialog, View v1) {
        createCustomDialog.dismiss();
    }

    private GGTHoldChangeAdapter ggtAdapter;

    /**
     * Returns unless the GGT section was built, then loads the ratio chart and the holding-change
     * list as two separate requests.
     */
    private void loadGgtChange() {
        if (ggtHoldChart == null) {
            return;
        }
        //请求GGT持股占比
        loadGgtHoldRatio();

        // The change list has no paging; one request fills it.
        loader.getGGTRatioChange(viewModel.stock.getMarket(), viewModel.stock.getCode())
                .compose(bindToLifecycle())
                .subscribe(new ResponseObserver<BaseResponse<GGTHoldChangeResponse>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ggtGroupView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(BaseResponse<GGTHoldChangeResponse> response) {
                        super.onNext(response);
                        // The list group is shown only for a successful, non-empty list; a
                        // failure, null data or an empty list hides it.
                        if (response.isSuccess() &&
                                (response.getData() != null && response.getData().getList() != null
                                        && !response.getData().getList().isEmpty())) {
                            ggtGroupView.setVisibility(View.VISIBLE);

                            ViewGroup.LayoutParams params = ggtRecycler.getLayoutParams();
                            // Sizes the list to fit every row at 35 dp each, so four rows give a
                            // height of 140 dp in pixels.
                            params.height = UiUtil.dpToPx(35.0F) * response.getData().getList().size();
                            ggtRecycler.setLayoutParams(params);

                            // The adapter receives the whole response.
                            ggtAdapter.setChangeData(response.getData());
                        } else {
                            ggtGroupView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private View ggtGroupView;
    private View usSellingView;
    private RecyclerView ggtRecycler;
    private View sellingRatioView;

    private View emptyView;

    /**
     * Shows the shared placeholder only when all five sections are missing or not visible, and
     * hides it when at least one is showing. It does nothing without a view.
     */
    private void updateEmptyView() {
        if (getView() == null) {
            return;
        }
        // A section that was never inflated counts as invisible, the same as one that was hidden.
        boolean brokerInvisible = brokerView == null || brokerView.getVisibility() != View.VISIBLE;
        boolean ggtInvisible = ggtHoldChart == null || ggtHoldChart.getVisibility() != View.VISIBLE;
        boolean sellingInvisible = sellingRatioView == null || sellingRatioView.getVisibility() != View.VISIBLE;
        boolean usSellingInvisible = usSellingView == null || usSellingView.getVisibility() != View.VISIBLE;
        boolean valuationWrapInvisible = valuationContainer == null || valuationContainer.getVisibility() != View.VISIBLE;
        // The GGT check looks at the chart view itself, so GGT load errors, which keep the chart
        // visible, never bring up the placeholder.
        if (brokerInvisible && ggtInvisible && sellingInvisible && usSellingInvisible && valuationWrapInvisible) {
            // The first time the stub is still present and is inflated; later the stub is gone and
            // the view kept from then is shown again.
            ViewStub emptyStub = getView().findViewById(R.id.stub_empty);
            if (emptyStub != null) {
                emptyView = emptyStub.inflate();
            } else if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates the broker tip dialog from its layout, leaves without further work if the dialog or
     * its window is null, then sets the width and wires the close button.
     */
    private void showEconomicTipDialog() {
        CommonDialog createCustomDialog = DialogUtils.createCustomDialog(mActivity, R.layout.economic_tip_dialog, true);
        if (createCustomDialog == null) {
            return;
        }
        Window window = createCustomDialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width is the screen width minus 32 dp on each side; for example, on a 1080 px screen
        // with 32 dp equal to 96 px, it is 1080 − 192 = 888 px.
        layoutParams.width = UiUtil.getScreenWidth(mActivity) - UiUtil.dpToPx(32.0F) * 2;
        window.setAttributes(layoutParams);
        View iKnowTv = createCustomDialog.findView(R.id.i_know_tv);
        iKnowTv.setOnClickListener(v -> dismissTipDialog(createCustomDialog, v));
    }

    /**
     * Builds and shows the US short-selling explanation with a title, message aligned to the start
     * edge and a single acknowledge button.
     */
    private void showUsShortTip(View view) {
        CommonDialog.builder(mActivity)
                .setTitle(getString(R.string.day_selling_count))
                .setMessage(getString(R.string.us_short_selling_msg))
                .setPositiveText(getText(R.string.i_know))
                .setNegativeText("")
                .setMessageGravity(Gravity.START)
                .build()
                .show();
    }

    private void showGgtTip(View view) {
        CommonDialog.builder(mActivity)
                .setTitle("")
                .setMessage(getString(R.string.ggt_hold_msg))
                .setPositiveText(getText(R.string.i_know))
                .setNegativeText("")
                .setMessageGravity(Gravity.START)
                .build()
                .show();
    }

    private void showShortSellingTip(View view) {
        CommonDialog.builder(mActivity)
                .setTitle("")
                .setMessage(getString(R.string.short_selling_msg))
                .setPositiveText(getText(R.string.i_know))
                .setNegativeText("")
                .setMessageGravity(Gravity.START)
                .build()
                .show();
    }

    /**
     * Forwards visibility changes to the buy/sell child, which is only reachable once that tab has
     * been created.
     */
    @Override
    protected void onVisibleChange(boolean visibleToUser) {
        super.onVisibleChange(visibleToUser);
        if (buySellFragment != null) {
            buySellFragment.onVisibleChange(visibleToUser);
        }
    }
}
