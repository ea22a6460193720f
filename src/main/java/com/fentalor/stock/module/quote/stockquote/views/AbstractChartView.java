/*
 * Abstract base for a stock chart panel that switches one container between a timeshare chart and
 * a K-line chart, driven by a tab strip whose titles depend on the kind of stock. setStock
 * rebuilds the tab titles and restores the saved chart type only when the stock id changes, and
 * then hands the stock to the base class. getCurrentTab, getTabCount and mapTabToChartType convert
 * between tab positions and a chart-type scheme in which normal US stocks lack the first tab.
 * Quote, grey type, hold cost and update calls are passed on to the optional handicap view. Each
 * new quote may also rebuild the indicator buttons through overridable hooks.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.quote.view.MinTabText;
import settings.ChartSettings;
import com.yx.basic.common.SingleManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import indicator.IndicatorSettings;

import kline.KLineChartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.quote.QuoteTextKt;

import quote.QuoteDataUtils;

import com.flyco.tablayout.listener.CustomTabEntity;

public abstract class AbstractChartView extends BaseQuoteChartView {
    protected final String className = getClass().getSimpleName();
    protected ImageView iconView;


    protected MinTabText timeshareTab;

    
    /**
     * Offset used by getCurrentTab when no tab is selected; with the default -1 that case yields
     * 6, or 7 for a normal US stock.
     */
    protected int tabOffset = -1;
    // 分时index
    protected int tsIndex = -1;
    protected boolean needsRedraw = false;
    /**
     * Filled from the default title array while the view is constructed; initViews and setStock
     * replace it with the array for the current stock.
     */
    protected List<String> tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.charts_stock_title)));
    protected ChartSettings chartSettings;
    protected MinTabText minTab;
    protected FrameLayout chartContainer;
    protected TradeView handicapView;
    protected MyRadioGroup primaryRadioGroup;
    protected MyRadioGroup secondaryRadioGroup;
    protected ChartTabLayout tabLayout;
    protected int chartType = 0;
    protected TimeshareGearPopup gearPopup;
    protected MinGearPopup minGearPopup;

    protected void switchToKLine(int type) {
        showKLineChart(type, true);
    }

    protected void switchToTimeshare(int dep) {
        showTimeshare(dep, true);
    }

    protected void showTimeshare(int dep, boolean reload) {
        showTimeshareChart(dep, 1, reload);
    }

    @Override
    protected void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    public int getCurrentTab() {
        // -2 always maps to 0 with no US shift. -1 maps to tabOffset + 7. Normal US stocks then
        // add one to translate back to the full scheme, so tab 2 returns 3.
        int current = tabLayout.getCurrentTab();
        if (current == -2) {
            return 0;
        } else if (current == -1) {
            current = tabOffset + 7;
        }
        if (QuoteTextKt.isUsStockNormal(stock)) {
            current += 1;
        }
        return current;
    }

    /**
     * @param tab tab index
     * @return charttype
     */
    protected int mapTabToChartType(int tab) {
        // Tab 2, negative tabs and any tab above 3 all fall to the default and give 1.
        switch (tab) {
            case 0:
                return 0;
            case 1:
                return 2;
            case 3:
                return 3;
            default:
                return 1;
        }

    }

    public static class TabItem implements CustomTabEntity {
        public String title;

        public TabItem(String title) {
            this.title = title;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return 0;
        }

        @Override
        public int getTabUnselectedIcon() {
            return 0;
        }
    }

    protected ArrayList<CustomTabEntity> getTabEntity() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // One TabItem per title, in the same order, so tab positions match title positions.
        for (String s : tabTitles) {
            tabEntities.add(new TabItem(s));
        }
        return tabEntities;
    }

    public int getTsIndex() {
        // The stored index is only returned while the layout reports -2; every other tab yields
        // -1.
        int cur = tabLayout.getCurrentTab();
        if (cur == -2) {
            return tsIndex;
        } else {
            return -1;
        }
    }

    public AbstractChartView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @Override
    protected void initViews() {
        // The null check guards only the option case; the other branches pass stock straight to
        // isUsStockNormal.
        if (stock != null && stock.isUSStockOpt()) {
            tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.charts_usoption_title)));
        } else if (QuoteTextKt.isUsStockNormal(stock)) {
            tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.charts_stock_title_without_timeshare)));
        } else {
            tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.charts_stock_title)));
        }
    }

    public AbstractChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadHoldCostIfNeeded() {
        super.loadHoldCostIfNeeded();
        if (handicapView != null) {
            handicapView.loadHoldCost();
        }
    }

    @Override
    public void setStock(Stock stock) {
        // The handicap view receives every stock, including the current one, before the
        // unchanged-id check below.
        if (handicapView != null) {
            handicapView.setStock(stock);
        }

        //先比对是否是同一股票，是就不重置了，不需要重新返回默认
        if (stock != null && (this.stock == null || !this.stock.getId().equals(stock.getId()))) {
            // US options hide the timeshare tab; every other stock shows it again in case an
            // earlier option had hidden it.
            if (stock.isUSStockOpt()) {
                timeshareTab.setVisibility(View.GONE);
            } else {
                timeshareTab.setVisibility(View.VISIBLE);
            }
            if (stock.isUSStockOpt()) {
                tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.charts_usoption_title)));
            } else if (QuoteTextKt.isUsStockNormal(stock)) {
                tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.charts_stock_title_without_timeshare)));
            } else {
                tabTitles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.charts_stock_title)));
            }
            if (tabLayout != null) {
                tabLayout.setTabData(getTabEntity());
                // The stored type uses the full scheme. For normal US stocks it is shifted down by
                // one (a stored 3 selects tab 2), and 0 selects tab -2. A minute gear, stored past the
                // tabs, selects none (-1), as applyChartType does.
                int type = SettingsStore.getSettings().getInt("key_chart_type", 0);
                if (QuoteTextKt.isUsStockNormal(stock)) {
                    //美股tab过了时分的，所以需要处理过来
                    if (type == 0) {
                        tabLayout.setCurrentTab(-2);
                    } else {
                        tabLayout.setCurrentTab(type - 1 < tabLayout.getTabCount() ? type - 1 : -1);
                    }

                } else {
                    // For other stocks the stored type is the tab index; with 4 tabs a stored 5
                    // fails the bound and selects -1.
                    tabLayout.setCurrentTab(type < tabLayout.getTabCount() ? type : -1);
                }
            }
        }
        // Called last because the id comparison above needs this.stock to still hold the previous
        // stock.
        super.setStock(stock);
    }

    protected void showTimeshareChart(int dep, int threadCount, boolean loadData) {
        // The old series is cleared and the day count set before any load starts, so fresh data
        // lands on an empty chart.
        timeSharingView.resetTimeSharing();
        timeSharingView.setDays(dep);
        if (loadData) {
            loadTimeSharing(dep, threadCount, true);
        }
        timeSharingView.setStock(stock);
        // The container holds only the active chart; its drawing view is added after it, so it
        // sits on top.
        chartContainer.removeAllViews();
        chartContainer.addView(timeSharingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Binds whatever quote is currently held; it can be null before the first setQuoteInfo.
        timeSharingView.bindQuoteInfo(quoteInfo);
        chartContainer.addView(timeSharingView.getDrawingView(), -1, -1);
    }

    protected void showKLineChart(int lineType, boolean loadData) {
        kLineView.resetKLine();
        kLineView.setKLineType(lineType);
        kLineView.setStock(stock);
        chartContainer.removeAllViews();
        chartContainer.addView(kLineView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chartContainer.addView(kLineView.getDrawingView(), -1, -1);
    }

    public KLineChartView getKLineView() {
        return kLineView;
    }

    @Override
    public void setGreyType(int greyType) {
        super.setGreyType(greyType);
        if (handicapView != null) {
            handicapView.setGreyType(greyType);
        }
    }

    @Override
    public void onViewUpdate() {
        super.onViewUpdate();
        if (handicapView != null) {
            handicapView.updateView();
        }
    }

    public void setChartType(int type) {
        chartType = type;
        if (handicapView != null) {
            handicapView.setChartType(type);
        }
    }


    @Override
    public void setQuoteInfo(QuoteInfo quoteSet) {
        if (handicapView != null) {
            // The handicap view gets the quote first, then the base class, and then the indicator
            // check runs against this same quote.
            handicapView.setFiveStall(quoteSet);
        }
        super.setQuoteInfo(quoteSet);
        refreshTabsIfNeeded(quoteSet);
    }

    // Rebuilds the indicator buttons when their count no longer fits the quote
    private void refreshTabsIfNeeded(QuoteInfo quoteSet) {
        if (primaryRadioGroup != null && secondaryRadioGroup != null) {
            // Rebuilds in two cases: fewer buttons than indicators while the quote supports them
            // all, or exactly as many while it does not. Example: with 6 indicators, 5 buttons and
            // a supporting quote, the buttons are rebuilt.
            boolean needButtonRefresh = primaryRadioGroup.getChildCount() < IndicatorSettings.getInstance().getIndicatorList().size() && QuoteDataUtils.supportsAllIndicators(quoteSet);
            needButtonRefresh = needButtonRefresh || primaryRadioGroup.getChildCount() == IndicatorSettings.getInstance().getIndicatorList().size() && !QuoteDataUtils.supportsAllIndicators(quoteSet);
            if (needButtonRefresh) {
                // Hook order: before, reset both groups, rebuild, after; subclasses can rely on
                // the groups being empty inside onTabsRebuild.
                onBeforeTabRebuild();
                primaryRadioGroup.resetButtons();
                secondaryRadioGroup.resetButtons();
                onTabsRebuild();
                onAfterTabRebuild();
            }
        }
    }

    protected void onTabsRebuild() {
    }

    protected void onBeforeTabRebuild() {
    }

    protected void onAfterTabRebuild() {
    }

    public void setTabChangeCallBack(TabChangeListener listener) {
        this.tabChangeListener = listener;

    }

    protected TabChangeListener tabChangeListener;

    public interface TabChangeListener {
        void onTabChange();
    }


    protected int getTabCount() {
        int tabCount = tabLayout.getTabCount();
        if (QuoteTextKt.isUsStockNormal(stock)) {
            // Normal US stocks have no timeshare tab, so one is added to count in the full scheme.
            tabCount += 1;
        }
        return tabCount;
    }

    protected int getDefaultChartType(int type) {
        // Non-negative types are returned unchanged; only a negative type is resolved here.
        if (type < 0) {
            // A US quote permission level below 2 always resolves to type 2.
            boolean hasAMPMPermissions = SingleManager.getUserInfo().getUSQuotePermission() >= 2;
            if (hasAMPMPermissions) {
                if (SettingsStore.getSettings().getBoolean("key_chat_ts_full")) {
                    type = 0;
                } else {
                    // Without a quote the negative input is returned as it is, so callers must
                    // handle it.
                    if (quoteInfo == null) {
                        // without a quote the given type is kept
                    } else if (quoteInfo.isSimplePreHours()) {
                        type = 1;
                    } else if (quoteInfo.isSimpleAfterHourTrading()) {
                        type = 3;
                    } else if (QuoteTextKt.isInMarketStatusRange(quoteInfo)) {
                        type = 2;
                    } else {
                        type = 0;
                    }
                }
            } else {
                type = 2;
            }
        }
        return type;
    }

    protected int getPriceBase() {
        // Falls back to 3 when no quote has arrived yet.
        return quoteInfo != null ? quoteInfo.getPrice_base() : 3;
    }

}
