/*
 * Shows a stock's capital flow: a pie of inflow and outflow split into three categories, two bar
 * charts of the same split drawn on one shared scale, a net inflow line chart, and an optional
 * chip distribution section inflated from a ViewStub. initBaseView takes the StockDetailViewModel
 * from the nearest StockDetailFragment ancestor, or from this fragment if there is none, then
 * binds the views and draws zero placeholders. Each onResume starts two quote-stream subscriptions
 * again, which end at the next pause, and refreshes the chip section. Stream results arrive on the
 * main thread and are drawn by renderCapFlow and onCapNetStream, with amount text styled by
 * formatAmount.
 */
package com.fentalor.stock.module.quote.stockquote;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import com.github.mikephil.charting.charts.PieChart;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.StockChipView;
import com.fentalor.stock.module.quote.view.turnover.CapFlowBarChart;
import com.fentalor.stock.module.quote.view.turnover.CapNetLineChart;
import com.fentalor.stock.module.quote.view.turnover.RankedData;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.base.BaseFragment;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.quote.domainmodel.base.DomainModelStream;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.CapFlowData;
import com.yx.quote.domainmodel.model.quote.data.CapNetData;
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.stream.CapFlowStream;
import com.yx.quote.domainmodel.stream.CapNetStream;

import dialog.CommonDialog;

import io.reactivex.rxjava3.disposables.Disposable;

import com.github.mikephil.charting.formatter.PercentFormatter;

import com.trello.rxlifecycle4.android.FragmentEvent;

import app.quote.QuoteTextKt;

import quote.QuoteDataUtils;

import com.jakewharton.rxbinding4.view.RxView;


import app.setting.GlobalSettingManager;

import turnover.TurnoverData;

import app.util.ObjectUtil;
import app.util.UiUtil;

import kotlin.Unit;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

public class StockCashFlowFragment extends BaseFragment {
    private TextView inflowText;
    private TextView outflowText;
    private TextView netAmountText;
    private PieChart pieChart;
    private CapFlowBarChart inflowChart;
    private CapFlowBarChart outflowChart;
    private CapNetLineChart netChart;
    private TextView trendText;
    private ViewStub chipStub;
    private StockChipView chipView;
    /**
     * Current cap-flow subscription, captured in onSubscribe; loadCapFlow disposes a live one
     * before subscribing again, so only one stream feeds the charts.
     */
    private Disposable flowDisposable;
    /**
     * Current net-flow subscription, handled the same way by loadCapNet.
     */
    private Disposable netDisposable;
    /**
     * Source of the stock every method here reads; shared with the enclosing detail fragment when
     * one exists.
     */
    private StockDetailViewModel viewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash_flow;
    }

    @Override
    protected void initBaseView(View rootView) {
        super.initBaseView(rootView);
        // Share the view model of the enclosing StockDetailFragment when there is one
        Fragment fragment = this;
        // Walks up the parent chain and stops at the first StockDetailFragment. When
        // getParentFragment returns null at the top, it falls back to this fragment, so the loop
        // always ends.
        while (true) {
            fragment = fragment.getParentFragment();
            if (fragment instanceof StockDetailFragment) {
                break;
            }

            if (fragment == null) {
                fragment = StockCashFlowFragment.this;
                break;
            }
        }

        // Scoping to the ancestor returns the same instance that fragment uses. The bind calls
        // below read viewModel.stock, so this must come first.
        viewModel = new ViewModelProvider(fragment).get(StockDetailViewModel.class);
        bindTurnoverViews(rootView);
        bindNetViews(rootView);
        bindChipStub(rootView);
    }

    /**
     * Wires the info dialog, finds the amount labels and charts, styles the pie once, and then
     * draws zero placeholders through resetCapFlowCharts.
     */
    private void bindTurnoverViews(View rootView) {
        // Hong Kong stocks get an extra prefix in the dialog text; other stocks get an empty
        // string there.
        String moneyDefinition = getString(R.string.analytics_money_definition, viewModel.stock.isHKStock() ? getString(R.string.turnover_tips_hk_prefix) : "");
        String knowText = getString(R.string.i_know);
        // throttleFirst keeps only the first click in each 500 ms window, so a double tap opens a
        // single dialog.
        RxView.clicks(rootView.findViewById(R.id.tv_turnover_distribution)).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(new RxObserver<Unit>() {
            @Override
            public void onNext(Unit voidResult) {
                super.onNext(voidResult);
                CommonDialog.builder(StockCashFlowFragment.this.mActivity).setMessage(moneyDefinition).setPositiveText(knowText).setNegativeText(null).setMessageGravity(Gravity.START).build().show();
            }
        });
        inflowText = (TextView) rootView.findViewById(R.id.tv_inflow);
        outflowText = (TextView) rootView.findViewById(R.id.tv_outflow);
        netAmountText = (TextView) rootView.findViewById(R.id.tv_net_amount);
        pieChart = (PieChart) rootView.findViewById(R.id.pie_chart);

        if (pieChart != null) {
            // Gives the pie a transparent ring (hole color 0, radius 75) with the center title,
            // and no legend, entry labels or description. Slice values are shown as percentages of
            // the total.
            pieChart.setExtraOffsets(30.0f, 0.0f, 30.0f, 0.0f);
            pieChart.setDrawHoleEnabled(true);
            pieChart.setHoleColor(0);
            pieChart.setHoleRadius(75.0f);
            pieChart.setCenterText(ResUtils.getAppString(R.string.analytics_money_distribution));
            pieChart.setCenterTextColor(this.getResources().getColor(R.color.textColorHint));
            pieChart.setCenterTextSizePixels(UiUtil.spToPx(16.0f));
            pieChart.setDrawCenterText(true);
            pieChart.setTransparentCircleRadius(0.0f);
            pieChart.setRotationEnabled(true);
            pieChart.setUsePercentValues(true);
            pieChart.setDrawEntryLabels(false);
            pieChart.getDescription().setEnabled(false);
            pieChart.setHighlightPerTapEnabled(false);
            pieChart.getLegend().setEnabled(false);
        }

        inflowChart = (CapFlowBarChart) rootView.findViewById(R.id.inflow_chart);
        outflowChart = (CapFlowBarChart) rootView.findViewById(R.id.outflow_chart);
        resetCapFlowCharts();
    }

    /**
     * Shows the dash placeholder in the unit line and an empty line chart until the net stream
     * delivers data.
     */
    private void bindNetViews(View rootView) {
        netChart = (CapNetLineChart) rootView.findViewById(R.id.line_chart);
        trendText = (TextView) rootView.findViewById(R.id.tv_trend);
        trendText.setText(getString(R.string.unit_str, "--"));

        resetNetChart();
    }

    /**
     * Skips null streams and streams without data, so whatever was last drawn stays in place.
     */
    private void onCapFlowStream(CapFlowStream capFlowStream) {
        if (capFlowStream != null && capFlowStream.getData() != null) {
            renderCapFlow(capFlowStream.getData());
        }
    }

    /**
     * Fills the three amount labels, builds bar items for the outflow values (getBout, getMout,
     * getSout) and the inflow values (getBin, getMin, getSin), and draws both bar charts against
     * one shared maximum. Pie slices come only from non-zero values, with outflow indexes 0 to 2
     * first and then inflow indexes 2 to 0. Example: bout 5, mout 0, sout 3, bin 2, min 4, sin 0
     * gives slices bout, sout, min, bin; the total is 14, so bout shows 35.71.
     */
    private void renderCapFlow(CapFlowData flowData) {
        inflowText.setText(formatAmount(flowData.getIn()));
        outflowText.setText(formatAmount(flowData.getOut()));
        netAmountText.setText(formatAmount(flowData.getNetin()));
        List<PieEntry> chartEntries = new ArrayList();
        List<Integer> chartColors = new ArrayList();
        String[] turnoverLabels = this.getResources().getStringArray(R.array.turnover_single);
        int index;
        int[] turnoverOutflowColors = this.getResources().getIntArray(R.array.outflowColors);
        List<RankedData.RankItem> outflowItems = new ArrayList();
        double[] outflowValues = new double[]{flowData.getBout(), flowData.getMout(), flowData.getSout()};

        // Label and color indexes wrap with modulo, so shorter resource arrays don't throw. A zero
        // value still gets a bar item but no pie slice.
        for(index = 0; index < 3; ++index) {
            double value = outflowValues[index % 3];
            RankedData.RankItem item = new RankedData.RankItem();
            item.setName(turnoverLabels[index % turnoverLabels.length]);
            item.setRank(turnoverOutflowColors[index % turnoverOutflowColors.length]);
            item.setValue(value);
            outflowItems.add(item);
            if (value != 0.0D) {
                chartEntries.add(new PieEntry((float)value, item.getName()));
                chartColors.add(item.getRank());
            }
        }

        // Largest item by RankItem's own ordering; its value is compared with the inflow maximum
        // below.
        RankedData.RankItem maxOutflow = Collections.max(outflowItems);
        int[] turnoverInflowColors = this.getResources().getIntArray(R.array.inflowColors);
        List<RankedData.RankItem> inflowItems = new ArrayList();

        double value;
        RankedData.RankItem item;
        // Walks the inflow values backwards so their pie slices mirror the outflow order. The list
        // is reversed afterwards so the bar chart gets it in index order.
        for(index = 2; index >= 0; --index) {
            value = new double[]{flowData.getBin(), flowData.getMin(), flowData.getSin()}[index % 3];
            item = new RankedData.RankItem();
            item.setName(turnoverLabels[index % turnoverLabels.length]);
            item.setRank(turnoverInflowColors[index % turnoverInflowColors.length]);
            item.setValue(value);

            inflowItems.add(item);
            if (value != 0.0D) {
                chartEntries.add(new PieEntry((float) value, item.getName()));
                chartColors.add(item.getRank());
            }
        }

        // inflowItems now runs getBin, getMin, getSin, which matches the label order of
        // outflowItems.
        Collections.reverse(inflowItems);
        RankedData.RankItem maxInflow = Collections.max(inflowItems);
        // value now holds the shared scale: both bar charts get the same maximum, so their bars
        // compare directly.
        value = Math.max(maxInflow.getValue(), maxOutflow.getValue());
        inflowChart.setData(new RankedData(inflowItems, value));
        outflowChart.setData(new RankedData(outflowItems, value));

        // Without any flow the pie shows a single flat slice
        if (value <= 0.0D) {
            // Applies only when the shared maximum is 0 or below. Any slices built above are
            // dropped in favour of a single 100 entry in the flat color.
            chartEntries.clear();
            chartColors.clear();
            chartEntries.add(new PieEntry(100.0F));
            chartColors.add(this.getResources().getColor(R.color.flat));
        }
        PieDataSet dataSet = new PieDataSet(chartEntries, "");
        dataSet.setColors(chartColors);
        // Percentage labels appear only for real flow; otherwise the placeholder slice would read
        // 100.
        if (value > 0.0D) {
            dataSet.setDrawValues(true);
        } else {
            dataSet.setDrawValues(false);
        }
        dataSet.setValueTextSize(12.0F);
        dataSet.setValueTextColor(ResUtils.getAppColor(R.color.dark_default_text_color));
        dataSet.setValueTypeface(Typeface.DEFAULT);
        dataSet.setValueLinePart1Length(0.2F);
        dataSet.setValueLinePart2Length(0.3F);
        dataSet.setValueLinePart1OffsetPercentage(50.0F);
        // Values are drawn outside their slices on leader lines whose second part varies in
        // length.
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineVariableLength(true);
        dataSet.setSliceSpace(0.0F);
        dataSet.setSelectionShift(5.0F);
        PieData pieChartData = new PieData(dataSet);
        // Grouped with two decimals: a slice worth 35.714 percent shows as 35.71.
        pieChartData.setValueFormatter(new PercentFormatter(new DecimalFormat("###,###,##0.00")));
        pieChart.setData(pieChartData);
        pieChart.invalidate();
    }

    /**
     * Non-empty data replaces the line chart and sets the unit line with the yuan literal.
     * Otherwise only the unit line goes back to the dash, and the chart keeps what it last drew.
     */
    private void onCapNetStream(CapNetStream capNetStream) {
        if (capNetStream != null && !ObjectUtil.isEmptyCollection(capNetStream.getDatas())) {
            netChart.setData(new TurnoverData(capNetStream));
            trendText.setText(getString(R.string.stock_finance_wam, "元"));
        } else {
            trendText.setText(getString(R.string.unit_str, "--"));
        }

    }

    /**
     * Draws the zero state: a single flat pie slice without values, and bar items of value 0 in
     * the flat color, so the shared maximum is 0. Each chart is null-checked because the layout
     * lookups may find nothing. It runs from bindTurnoverViews, before any stream data arrives.
     */
    private void resetCapFlowCharts() {
        List<PieEntry> chartEntries = new ArrayList();
        List<Integer> chartColors = new ArrayList();
        String[] turnoverLabels = this.getResources().getStringArray(R.array.turnover_single);
        int flatColor = this.getResources().getColor(R.color.flat);
        List<RankedData.RankItem> outflowItems = new ArrayList();
        chartEntries.add(new PieEntry(100.0F));
        chartColors.add(flatColor);

        int index;
        RankedData.RankItem item;
        for(index = 0; index < 3; ++index) {
            item = new RankedData.RankItem();
            item.setName(turnoverLabels[index % turnoverLabels.length]);
            item.setRank(flatColor);
            item.setValue(0.0D);
            outflowItems.add(item);
        }

        RankedData.RankItem maxOutflow = Collections.max(outflowItems);
        List<RankedData.RankItem> inflowItems = new ArrayList();

        // Uses the same build-backwards-then-reverse order as renderCapFlow, so both lists end up
        // in label order.
        for(index = 2; index >= 0; --index) {
            item = new RankedData.RankItem();
            item.setName(turnoverLabels[index % turnoverLabels.length]);
            item.setRank(flatColor);
            item.setValue(0.0D);
            inflowItems.add(item);
        }

        Collections.reverse(inflowItems);
        RankedData.RankItem maxInflow = Collections.max(inflowItems);
        double maxValue = Math.max(maxInflow.getValue(), maxOutflow.getValue());
        if (inflowChart != null) {
            inflowChart.setData(new RankedData(inflowItems, maxValue));
        }

        if (outflowChart != null) {
            outflowChart.setData(new RankedData(outflowItems, maxValue));
        }

        PieDataSet dataSet = new PieDataSet(chartEntries, "");
        dataSet.setColors(chartColors);
        dataSet.setDrawValues(false);
        PieData pieChartData = new PieData(dataSet);
        if (pieChart != null) {
            pieChart.setData(pieChartData);
            pieChart.invalidate();
        }

    }

    /**
     * Click target for the chip view; opens the chip detail screen for the current stock.
     */
    private void openChipDetail(View view) {
        ChipDetailActivity.launch(mActivity, viewModel.stock);
    }

    /**
     * Subscribes again on every resume, because both streams are bound to end at PAUSE.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Skips stocks with an empty id. Otherwise it ends any live subscription and watches the
     * cap-flow stream at the time-sharing refresh rate. Only successful data-source emissions
     * reach onCapFlowStream, on the main thread.
     */
    private void loadCapFlow() {
        Stock stock = viewModel.stock;
        if (!TextUtils.isEmpty(stock.getId())) {
            if (flowDisposable != null && !flowDisposable.isDisposed()) {
                this.flowDisposable.dispose();
            }

            QuoteModelHelper.getQuoteManager()
                    .beginWatchStream(QuoteManager.buildCapFlowStream(stock),
                            GlobalSettingManager.getInstance().getTimesharingFreq())
                    .compose(bindUntilEvent(FragmentEvent.PAUSE))
                    .filter(DomainModelStream::isDataSource)
                    .filter(DomainModelStream::isSuccessed)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver<CapFlowStream>() {
                // subscribe(Observer) returns nothing, so the disposable is kept here for the next
                // load to dispose.
                @Override
                public void onSubscribe(Disposable disposable) {
                    super.onSubscribe(disposable);
                    flowDisposable = disposable;
                }

                @Override
                public void onNext(CapFlowStream t) {
                    super.onNext(t);
                    onCapFlowStream(t);
                }
            });
        }
    }

    /**
     * Follows the same pattern as loadCapFlow, but for the net stream, and feeds onCapNetStream.
     */
    private void loadCapNet() {
        Stock stock = viewModel.stock;
        if (!TextUtils.isEmpty(stock.getId())) {
            if (netDisposable != null && !netDisposable.isDisposed()) {
                this.netDisposable.dispose();
            }
            QuoteModelHelper.getQuoteManager()
                    .beginWatchStream(QuoteManager.buildCapNetStream(stock),
                            GlobalSettingManager.getInstance().getTimesharingFreq())
                    .compose(bindUntilEvent(FragmentEvent.PAUSE))
                    .filter(DomainModelStream::isDataSource)
                    .filter(DomainModelStream::isSuccessed)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver<CapNetStream>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    super.onSubscribe(disposable);
                    StockCashFlowFragment.this.netDisposable = disposable;
                }

                @Override
                public void onNext(CapNetStream t) {
                    super.onNext(t);
                    onCapNetStream(t);
                }
            });
        }
    }

    /**
     * Does nothing unless the current quote info marks the chip section visible. Making the stub
     * visible inflates it on first use, and the inflate listener sets chipView during that call,
     * so chipView is ready for the lines after it. A quote permission of 0 or 6 for the stock's
     * market only binds the stock to the view. Any other level hides the level guide, requests
     * chip data and observes it with this fragment as lifecycle owner.
     */
    private void updateChipSection() {
        QuoteInfo info = viewModel.getQuoteInfoLiveData().getValue();
        if (!QuoteTextKt.isCyqVisible(info)) {
            return;
        }
        chipStub.setVisibility(View.VISIBLE);
        int quotePermission = SingleManager.getUserInfo().getQuotePermission(viewModel.stock.getMarket());
        if (quotePermission == 0 || quotePermission == 6) {
            chipView.bindStock(viewModel.stock);
        } else {
            chipView.dismissLevelGuide();
            viewModel.loadChip();
            viewModel.getChipLiveData().observe(this, data -> showChipData(data));
        }
    }

    /**
     * Ignores null data. Otherwise it shows the section, parses the data into the view and makes a
     * tap open the chip detail.
     */
    private void showChipData(ChipDistributionData.ListData data) {
        if (data == null) {
            return;
        }
        chipStub.setVisibility(View.VISIBLE);
        chipView.parseData(data);
        chipView.setOnClickListener(v -> openChipDetail(v));
    }

    /**
     * Only registers the inflate listener; the stub is inflated later by updateChipSection or
     * showChipData. A layout without the stub leaves chipStub null.
     */
    private void bindChipStub(View view) {
        chipStub = view.findViewById(R.id.stub_chip);
        if (chipStub == null) {
            return;
        }
        chipStub.setOnInflateListener((stub, v) -> onChipInflated(stub, v));
    }

    /**
     * The stub's layout root must be a StockChipView, or this cast throws.
     */
    private void onChipInflated(ViewStub stub, View inflated) {
        chipView = (StockChipView) inflated;
    }

    /**
     * An empty CapNetStream gives the line chart a placeholder with no points.
     */
    private void resetNetChart() {
        List<CapNetData> list = new ArrayList<>();
        CapNetStream stream = new CapNetStream(viewModel.stock);
        stream.setDatas(list);
        netChart.setData(new TurnoverData(stream));
    }

    /**
     * Starts both streams first, then the chip section, which reads the quote info held by the
     * view model.
     */
    private void refreshData() {
        loadCapFlow();
        loadCapNet();
        updateChipSection();
    }

    /**
     * Formats the amount with units, enlarges the first decimal number to 18sp and gives the first
     * CJK ideograph the default typeface. Example: text starting with -1.23 gets the size span
     * over its first five characters. A number without a decimal point matches nothing and keeps
     * the view's size.
     */
    private SpannableString formatAmount(double amount) {
        SpannableString span = new SpannableString(QuoteDataUtils.formatWithUnit(amount));
        applySpan(new AbsoluteSizeSpan(UiUtil.spToPx(18F)), "-?\\d+[.]\\d+", span);
        applySpan(new TypefaceSpan("default"), "[一-龥]", span);
        return span;
    }

    /**
     * Styles only the first match of the pattern, located with indexOf on the matched text.
     * SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the span's end take the style as well. Null
     * or empty text is left as it is.
     */
    private void applySpan(CharacterStyle style, String pattern, SpannableString span) {
        if (span == null) {
            return;
        }
        String text = span.toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Matcher matcher = Pattern.compile(pattern).matcher(text);
        if (matcher.find()) {
            String value = matcher.group();
            int start = text.indexOf(value);
            span.setSpan(style, start, start + value.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }
}
