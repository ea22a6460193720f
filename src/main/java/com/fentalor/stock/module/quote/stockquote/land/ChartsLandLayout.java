/*
 * Provides the landscape stock chart panel, which switches between intraday timeshare views and
 * K-line cycles, the indicator radio lists, the chip-distribution pane, the tick list and the
 * line-drawing tools. Tab taps, gear popups and the chip checkbox go through selectTabIndex,
 * selectTab, selectMinGear and selectGearIndex, which call the base class's switchToKLine or
 * switchToTimeshare and store the chosen chart type. tabLayout's current tab is -1 when a minute
 * gear is active and -2 when a US timeshare gear is active. lastNodeId holds the date of the
 * K-line bar that chips are loaded for, and K-line scroll, cross-line and size events update it.
 * setStock must run before setQuoteInfo, because setStock rebuilds the indicator buttons and
 * clears tsIndex, which setQuoteInfo then resolves.
 */
package com.fentalor.stock.module.quote.stockquote.land;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.DialogUtils;
import app.feature2.TradeFeature;
import app.quote.QuoteTextKt;
import app.util.DateUtil;
import app.util.PrefsHolder;
import app.util.UiUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.quote.stockquote.views.DrawToolsLayout;
import com.fentalor.stock.module.quote.stockquote.views.MyRadioGroup;
import com.fentalor.stock.module.quote.stockquote.views.AbstractChartView;
import com.fentalor.stock.module.quote.stockquote.views.TimeshareGearPopup;
import com.fentalor.stock.module.quote.stockquote.views.MinGearPopup;
import com.fentalor.stock.module.quote.view.chipdistribution.ChipDistributionLayout;
import com.fentalor.stock.module.quote.view.chipdistribution.ChipDistributionView;
import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import draw.DensityUtils;
import com.fentalor.stock.utils.ResUtils;
import com.zaldavex.draw.DrawConfig;
import com.zaldavex.draw.shape.Shape;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.ServerUrls;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import draw.DrawStatus;
import draw.DrawStatusListener;

import kline.ChartUtil;
import kline.KLineChartView;
import kline.KLineItem;

import java.util.Arrays;
import java.util.List;

import chart.ChartNode;

import rights.QuoteRights;

import settings.ChartSettings;
import indicator.IndicatorSettings;

import com.flyco.tablayout.listener.OnTabSelectListener;

import config.AvgLineConfig;

/**
 * 横屏行情面板：分时/K 线切换、画线、筹码等。
 */
public class ChartsLandLayout extends AbstractChartView implements KLineChartView.KlineChatListener, DrawToolsLayout.OnDrawToolsListener {
    /**
     * Settings key for the last chart type. It holds a tab position, a minute-gear index (7 to
     * 12), or 0 for the US gear tab.
     */
    private static final String KEY_CHART_TYPE = "key_chart_type";
    /**
     * Settings key that is true when the US timeshare gear at position 0 was chosen. syncGearTab
     * reads it.
     */
    private static final String KEY_CHAT_TS_FULL = "key_chat_ts_full";
    private static final String KEY_SHAPE_TYPE = "key_shape_type";
    /**
     * Static, so the chip on/off choice is shared by every instance of this class. Chips load and
     * show only while it is false.
     */
    public static boolean chipOff = true;
    /**
     * The date of the K-line bar that chips were last requested for. -1 means none, and
     * loadChipIfNeeded then substitutes the current time.
     */
    protected long lastNodeId = -1L;
    protected ChipDistributionLayout chipDistributionLayout;
    ScrollView targetScroll;
    private ImageView drawButton;
    private TextView exitDrawView;
    private ShapeSelectorLayout shapeSelectorLayout;
    private CheckBox chipCheckBox;
    private View chipDivider;
    private DrawToolsLayout drawToolsLayout;
    private ShapeSelectorLayout.OnSelectShapeListener shapeListener;
    private DrawStatusListener drawStatusListener;
    private MyRadioGroup adjustRadioGroup;
    /**
     * Labels for the US timeshare gears, indexed by tsIndex once the range check passes.
     */
    private List<String> gearLabels;

    public ChartsLandLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartsLandLayout(Context context, @Nullable AttributeSet attr, int defStyleAttr) {
        this(context, attr, defStyleAttr, 0);
    }

    public ChartsLandLayout(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);

        // initLayout runs again after the base constructor, so it replaces any views the base
        // built with the landscape layout.
        initLayout(context);

    }

    @Override
    protected void initLayout(Context context) {
        // The base constructor ran this once already: its views go, so only one chart stays.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.layout_land_charts, this, true);
        chipDistributionLayout = findViewById(R.id.layout_chip_distribution);
        tabLayout = findViewById(R.id.chats_tab);
        tabLayout.setLandScreen(true);
        tabLayout.setMarginEnd(DensityUtils.dp2px(100));
        tabLayout.setTabData(getTabEntity());
        tabLayout.setIndicatorColors(
                ResUtils.getAppColor(R.color.stock_buy_start), ResUtils.getAppColor(R.color.stock_buy_end));

        targetScroll = findViewById(R.id.target_scroll);

        // The K-line chart is created in code rather than inflated, and this method configures it
        // but does not add it to a parent.
        kLineView = new KLineChartView(context);
        kLineView.setTechChartChangeEnable(true);
        kLineView.setAutoHideCrossLine(true);
        kLineView.setHardwareAccelerationEnabled(false);
        kLineView.setTechChartPopEnable(false);
        kLineView.setTextHeight(ChartUtil.dip2px(12));
        kLineView.setKlineChatListener(this);
        stateLayout = findViewById(R.id.state_layout);
        stateLayout.setEmptySrc(R.drawable.ic_nodata);
        stateLayout.setOnReloadListener(this::onStateReload);

        chartContainer = findViewById(R.id.chart_view_container);
        timeSharingView = findViewById(R.id.time_sharing_view);
        timeSharingView.setAutoHideCrossLine(true);
        timeSharingView.setHardwareAccelerationEnabled(false);
        // 分时均线开关
        timeSharingView.setAvgLineEnable(AvgLineConfig.INSTANCE.isAvgLineEnabled());

        handicapView = findViewById(R.id.buysell_trade_view);

        iconView = findViewById(R.id.tick_close_iv);
        // The tick-list preference defaults to shown. The icon offers "close" while the ticks are
        // shown and "open" while they are hidden, and onTickToggle keeps that pairing.
        if (PrefsHolder.getInstance().getBoolean("key_show_tick", true)) {
            iconView.setImageResource(R.drawable.ic_tick_close);
        } else {
            iconView.setImageResource(R.drawable.ic_tick_open);
        }
        iconView.setOnClickListener(this::onTickToggle);

        chartContainer = findViewById(R.id.chart_view_container);
        adjustRadioGroup = findViewById(R.id.rg_adjust);
        chipCheckBox = findViewById(R.id.t_chip);
        chipDivider = findViewById(R.id.chip_divider);
        // The adjust group and the two indicator groups are configured differently through
        // setRadioBoxEnable: false here, true for primaryRadioGroup and secondaryRadioGroup.
        adjustRadioGroup.setRadioBoxEnable(false);

        primaryRadioGroup = findViewById(R.id.rg2);
        primaryRadioGroup.setRadioBoxEnable(true);

        secondaryRadioGroup = findViewById(R.id.rg3);
        secondaryRadioGroup.setRadioBoxEnable(true);

        // 如果无画线权限，隐藏画线按钮
        drawButton = findViewById(R.id.draw_iv);
        // The draw button is hidden when the drawing feature is off. The other draw listeners are
        // still wired, so only the entry point goes away.
        if (!SingleManager.getFeatureStrategy().isEnabled(TradeFeature.STOCK_DRAWLINE)) {
            drawButton.setVisibility(GONE);
        }
        shapeSelectorLayout = findViewById(R.id.shape_selector_layout);
        exitDrawView = findViewById(R.id.exit_draw_tv);
        drawButton.setOnClickListener(this::onDrawClick);
        exitDrawView.setOnClickListener(this::onExitDrawClick);
        // Listener setup must follow every findViewById above, because the setup methods use
        // shapeSelectorLayout, tabLayout, the charts and the radio groups.
        setupDrawListener();
        setupTabListener();
        setupChartListeners();
        setupRadioListeners();

        timeshareTab = findViewById(R.id.kline_mini_tv);
        timeshareTab.setOnClickListener(this::onMinTabClick);

        minGearPopup = new MinGearPopup(getContext());
        minGearPopup.setCallback(this::onMinGearSelected);

        // The popups exist before any tab selection can run, since selectMinGear reads
        // minGearPopup for the tab label.
        gearLabels = Arrays.asList(getResources().getStringArray(R.array.ts_gears_array));
        minTab = findViewById(R.id.us_gear_tv);
        minTab.setOnClickListener(this::onUsGearClick);
        ChipDistributionView chartChipDistribution =
                chipDistributionLayout.findViewById(R.id.chart_chip_distribution);
        chartChipDistribution.setDoubleClickListener(this::onDoubleClickFinish);

        // Line-overlay switches are read from chart prefs with their own defaults: price line on,
        // cost line off, company actions on. Entry/exit marks follow a feature flag instead.
        boolean showMainPrice = ChartSettings.getPrefs().getBoolean("key_kline_price_line_open", true);
        boolean showCost = ChartSettings.getPrefs().getBoolean("key_kline_cost_line_open", false);
        boolean entryExitOpen =
                SingleManager.getFeatureStrategy().isEnabled(TradeFeature.STOCK_ENTRY_EXIT);
        boolean companyAct = ChartSettings.getPrefs().getBoolean("key_kline_company_act_open", true);
        int shapeType = ChartSettings.getPrefs().getInt(KEY_SHAPE_TYPE, 0);
        kLineView.setShowPriceLine(showMainPrice);
        kLineView.setShowCostLine(showCost);
        kLineView.setShowOrderTrade(entryExitOpen);
        kLineView.setShowCompanyAct(companyAct);
        kLineView.setKLineShape(shapeType);
        // The chart's draw status is forwarded to the outer listener if one is set. The shape
        // picker is reset once a shape finishes drawing or a shape is selected, so the next tap
        // does not keep drawing the old type.
        kLineView.setOnDrawStatusChangeListener(new DrawStatusListener() {
            @Override
            public void onDrawStatusChange(DrawStatus status, @Nullable Shape shape) {
                if (drawStatusListener != null) {
                    drawStatusListener.onDrawStatusChange(status, shape);
                }
                // && binds tighter than ||, so this reads as (shape done) or (selected status). A
                // selected status resets the picker even when shape is null.
                if (shape != null && shape.isDrawDone() || status instanceof DrawStatus.SelectedStatus) {
                    shapeSelectorLayout.reset();
                }
            }

            @Override
            public void outside(String finishCode) {
                if (drawStatusListener != null) {
                    drawStatusListener.outside(finishCode);
                }
            }
        });
        // Mirrors the K-line draw listener, so both charts report to the same drawStatusListener
        // and reset the picker the same way.
        timeSharingView.setOnDrawStatusChangeListener(new DrawStatusListener() {
            @Override
            public void onDrawStatusChange(DrawStatus status, @Nullable Shape shape) {
                if (drawStatusListener != null) {
                    drawStatusListener.onDrawStatusChange(status, shape);
                }
                if (shape != null && shape.isDrawDone() || status instanceof DrawStatus.SelectedStatus) {
                    shapeSelectorLayout.reset();
                }
            }

            @Override
            public void outside(String finishCode) {
                if (drawStatusListener != null) {
                    drawStatusListener.outside(finishCode);
                }
            }
        });
        timeSharingView.setShowPriceLine(showMainPrice);
        timeSharingView.setShowCostLine(showCost);
        timeSharingView.setShowOrderTrade(entryExitOpen);
        timeSharingView.setAvgLineEnable(AvgLineConfig.INSTANCE.isAvgLineEnabled());
    }

    /**
     * A first tap with no earlier gear, or a tap on the tab that is already active, opens the
     * popup. Otherwise the tap returns to the last minute gear without the popup, e.g. tabOffset 2
     * stores and selects index 9.
     */
    private void onMinTabClick(View view) {
        if (tabOffset == -1 || timeshareTab.isSelected()) {
            minGearPopup.setSelectedPosition(tabOffset);
            minGearPopup.showAsDropDown(timeshareTab);
        } else {
            // 重新选中上次的分钟档位
            tabLayout.setCurrentTab(-1);
            int index = tabOffset + 7;
            SettingsStore.getSettings().putInt(KEY_CHART_TYPE, index);
            selectMinGear(index);
        }
    }

    /**
     * The tab is marked -1 before the duplicate check, so picking the gear already shown still
     * highlights the minute tab but does not reload. Gear position p maps to chart type p + 7,
     * e.g. 0 gives 7, which selectMinGear turns into K-line cycle 1.
     */
    private void onMinGearSelected(int gearPos, String gearLabel) {
        if (tabLayout.getCurrentTab() != -1) {
            tabLayout.setCurrentTab(-1);
        }
        if (gearPos == tabOffset) {
            return;
        }
        int index = gearPos + 7;
        SettingsStore.getSettings().putInt(KEY_CHART_TYPE, index);
        selectMinGear(index);
    }

    /**
     * Mirrors onMinTabClick for the US timeshare gear tab. With no gear chosen yet (tsIndex -1) or
     * the tab already active it shows the popup, otherwise it restores tsIndex under tab -2.
     */
    private void onUsGearClick(View view) {
        if (tsIndex == -1 || minTab.isSelected()) {
            showGearPopup(tsIndex, minTab);
        } else {
            // 重新选中上次的分时档位
            tabLayout.setCurrentTab(-2);
            int gearPos = tsIndex;
            SettingsStore.getSettings().putInt(KEY_CHART_TYPE, 0);
            selectGearIndex(gearPos);
        }
    }

    /**
     * The timeshare gear popup is built lazily on first use and reused after that. Its selection
     * is refreshed before each showing.
     */
    private void showGearPopup(int gearPos, View anchor) {
        if (gearPopup == null) {
            gearPopup = new TimeshareGearPopup(getContext());
            gearPopup.setCallback(this::onUsGearSelected);
        }
        gearPopup.setSelectedPosition(gearPos);
        gearPopup.showAsDropDown(anchor);
    }

    /**
     * Marks the gear tab -2, then ignores a re-pick of the current gear. Users whose US quote
     * permission level is below 2 get a dialog offering the upgrade page, and the chart stays as
     * it was.
     */
    private void onUsGearSelected(int gearPos, String gearLabel) {
        if (tabLayout.getCurrentTab() != -2) {
            tabLayout.setCurrentTab(-2);
        }
        if (gearPos == tsIndex) {
            return;
        }
        if (SingleManager.getUserInfo().getUSQuotePermission() < 2) {
            DialogUtils.showDialogWithTexts((Activity) getContext(),
                    ResUtils.getAppString(R.string.no_permission_title),
                    ResUtils.getAppString(R.string.quote_us_no_permission),
                    ResUtils.getAppString(R.string.upgrade_margin),
                    this::openUsQuotesPage,
                    ResUtils.getAppString(R.string.cancel),
                    () -> {
                    }, false);
            return;
        }
        // Chart type 0 records the gear tab. The full flag is true only for gear 0, and
        // syncGearTab uses it to skip reapplying the default tab.
        SettingsStore.getSettings().putInt(KEY_CHART_TYPE, 0);
        SettingsStore.getSettings().putBoolean(KEY_CHAT_TS_FULL, gearPos == 0);
        selectGearIndex(gearPos);
    }

    /**
     * Turning chips on forces tab 2 and stores it as the chart type, because loadChipIfNeeded and
     * switchToKLine show chips only on that view. Turning them off only hides the pane.
     */
    private void onChipCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            chipOff = false;
            selectTabIndex(2, -1);
            SettingsStore.getSettings().putInt(KEY_CHART_TYPE, 2);
            chipDistributionLayout.setVisibility(VISIBLE);
        } else {
            chipOff = true;
            chipDistributionLayout.setVisibility(GONE);
        }
    }

    /**
     * Reload from the chip pane's error state shows loading first. loadChipIfNeeded may return
     * without a request when the quote does not allow chips or the view is not tab 2.
     */
    private void onChipReload() {
        chipDistributionLayout.showLoading();
        loadChipIfNeeded();
    }

    private void onExitDrawClick(View view) {
        shapeSelectorLayout.hide();
        hideExitDrawButton();
    }

    /**
     * Slides the exit button 88dp to the right over 200ms and makes it GONE only when the
     * animation ends, so it stays visible while moving.
     */
    private void hideExitDrawButton() {
        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(exitDrawView, "translationX", 0,
                UiUtil.dpToPx(88f));
        hideAnimator.setDuration(200);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                exitDrawView.setVisibility(GONE);
            }
        });
        hideAnimator.start();
    }

    /**
     * The reverse of hideExitDrawButton. The button becomes VISIBLE when the slide starts, so it
     * enters from 88dp off to the right.
     */
    private void animateExitDrawIn() {
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(exitDrawView, "translationX",
                UiUtil.dpToPx(88f), 0);
        showAnimator.setDuration(200);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                exitDrawView.setVisibility(VISIBLE);
            }
        });
        showAnimator.start();
    }

    private void setupRadioListeners() {
        adjustRadioGroup.setOnCheckedChangeListener(this::onAdjustChecked);
        primaryRadioGroup.setOnCheckedChangeListener(this::onKLineTypeChecked);
        secondaryRadioGroup.setOnCheckedChangeListener(this::onTechChecked);
        chipCheckBox.setOnCheckedChangeListener(this::onChipCheckChanged);
        chipDistributionLayout.setOnReloadListener(this::onChipReload);
    }

    /**
     * A negative position means no main indicator, and an empty type is saved. Otherwise the
     * button's text gives the type: the localized channel label is stored under the fixed channel
     * key, other labels lowercased. The signal right is requested only when the channel becomes
     * the active main indicator.
     */
    private void onKLineTypeChecked(int oldPos, int newPos) {
        if (newPos < 0) {
            kLineView.setKLineChartType("");
            chartSettings.setMainIndicator("");
        } else {
            CompoundButton child = (CompoundButton) primaryRadioGroup.getChildAt(newPos);
            String name = child.getText().toString();
            String type = ResUtils.getAppString(R.string.zaldavex_channel).equalsIgnoreCase(name)
                    ? "zaldavex_channel" : name.toLowerCase();
            kLineView.setKLineChartType(type);
            chartSettings.setMainIndicator(type);
        }
        chartSettings.save();

        if ("zaldavex_channel".equals(kLineView.getKLineChartType())) {
            requestSignalRight();
        }
    }

    /**
     * IV is stored only as the option sub-indicator and leaves the general sub-indicator alone.
     * Any other pick clears the option slot to empty, which applyChartSettings reads as "use the
     * general sub-indicator".
     */
    private void onTechChecked(int oldPos, int newPos) {
        if (newPos < 0) {
            kLineView.setTechChartType("");
            chartSettings.setSubIndicator("");
            chartSettings.setOptionSubIndicator("");
        } else {
            CompoundButton child = (CompoundButton) secondaryRadioGroup.getChildAt(newPos);
            String name = child.getText().toString();
            kLineView.setTechChartType(name.toLowerCase());
            if (!"iv".equalsIgnoreCase(name)) {
                chartSettings.setOptionSubIndicator("");
                chartSettings.setSubIndicator(name.toLowerCase());

            } else {
                chartSettings.setOptionSubIndicator(name.toLowerCase());
            }
        }
        chartSettings.save();

    }

    /**
     * The new radio position becomes the adjust type. The K-line is cleared and reloaded with
     * gotoLast true, and lastNodeId is reset so the chip request falls back to the current time.
     */
    private void onAdjustChecked(int oldPos, int newPos) {
        IndicatorSettings.getAdjustConfig().setAdjustType(newPos);
        IndicatorSettings.getAdjustConfig().save();
        kLineView.clear();
        kLineView.setStock(stock);
        // 刷新
        refreshKLine(true);
        lastNodeId = -1;
        loadChipIfNeeded();
    }

    private void setupChartListeners() {
        // A double tap on either chart finishes the hosting activity when the context is one.
        // Cross-line moves are reported together with the timeshare day count.
        timeSharingView.setTimeSharingListener(new TimeSharingView.TimeSharingListener() {
            @Override
            public boolean onChartDoubleClick() {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                return true;
            }

            @Override
            public void onCrossNodeChanged(ChartNode currentChartNode) {
                if (crossCallBack != null) {
                    crossCallBack.onCrossKLine(currentChartNode, timeSharingView.getDays());
                }
            }

            @Override
            public void onChartClick() {
                TimeSharingView.TimeSharingListener.super.onChartClick();
            }

        });

        kLineView.setOnKLineListener(new KLineChartView.KLineListener() {
            @Override
            public boolean onChartDoubleClick() {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                return true;
            }

            // Tapping applies only with the channel indicator on K-line type 7. A logged-out user
            // is sent to login, and a logged-in non-pro user whose loaded signal right is false is
            // sent to the unlock page. With signalRight still null nothing opens.
            @Override
            public void onChartClick() {
                if (stock == null) {
                    return;
                }
                if ("zaldavex_channel".equals(kLineView.getKLineChartType())
                        && kLineView.getKLineType() == 7) {
                    if (!SingleManager.getUserInfo().isLogin()) {
                        LoginActivity.start(getContext());
                    } else if (!SingleManager.getUserInfo().isProUser() && signalRight != null
                            && !signalRight.hasRight) {
                        CommonWebViewActivity.openWithTitle(getContext(), "",
                                ServerUrls.buildApiUrl("/webapp/diagnose/unlock.html"
                                        + "?product_type=24&item_id=1"));
                    }
                }
            }

            // Each guard returns early. The detail page opens only for the channel indicator on
            // type 7, for a logged-in user who is pro or holds the right, and only when the tap
            // lies right of the rect's center.
            @Override
            public void onMainTechClick(View techView, Rect dropDownRect, int x, int y) {
                if (stock == null) {
                    return;
                }
                if (kLineView.getKLineType() != 7) {
                    return;
                }
                if (!"zaldavex_channel".equals(kLineView.getKLineChartType())) {
                    return;
                }
                if (!SingleManager.getUserInfo().isLogin()) {
                    return;
                }
                if (SingleManager.getUserInfo().isProUser() || signalRight != null && signalRight.hasRight) {
                    if (x > dropDownRect.centerX()) {
                        String url = String.format("/hqzx/smart/profit-channel.html#/detail/%s",
                                stock.getId());
                        CommonWebViewActivity.openWithTitle(getContext(), "",
                                ServerUrls.buildApiUrl(url));

                    }
                }
            }

            @Override
            public void onSubTechClick(View techView, Rect dropDownRect) {
                KLineChartView.KLineListener.super.onSubTechClick(techView, dropDownRect);
            }

            @Override
            public void onTimeShareDateChanged(List items, int klineType) {

                KLineChartView.KLineListener.super.onTimeShareDateChanged(items, klineType);
            }

            // Fetches more bars with gotoLast false once the left visible index is 50 or less, and
            // only while hasEnoughKLineData is set.
            @Override
            public void onKLineMove(int dataSize, int leftIndex, int rightIndex, boolean longKLine) {
                if (hasEnoughKLineData) {
                    if (leftIndex <= 50) {
                        refreshKLine(false);
                    }
                }

            }

            // Only when longKLine is false does the bar at moveIndex become the chip anchor. A
            // chip load is tried even when no bar is found at that index.
            @Override
            public void onKlineMove(int moveIndex, boolean longKLine) {
                if (!longKLine) {
                    KLineItem item = kLineView.getNodeAt(moveIndex);
                    if (item != null) {
                        lastNodeId = item.date;
                    }
                    loadChipIfNeeded();
                }
            }

            // More data is fetched when the first visible index differs from the bar count, the
            // chart reports it needs data, and hasEnoughKLineData is set. Chips reload only when
            // the last bar on screen has a new date, which avoids a request on every scroll step.
            @Override
            public void onScrollChanged(int firstVisibleIndex, int klineCount) {
                if (firstVisibleIndex != klineCount) {
                    if (kLineView.needsMoreData() && hasEnoughKLineData) {
                        refreshKLine(false);
                    }
                }
                KLineItem lastVisibleItem = kLineView.getScreenEndNode();
                if (lastVisibleItem != null) {
                    long nodeId = lastVisibleItem.date;
                    if (nodeId != lastNodeId) {
                        lastNodeId = nodeId;
                        loadChipIfNeeded();
                    }
                }
            }

            // A selected node with a new date anchors the chips. A null node falls back to the
            // last bar on screen, so chips return to the visible end when the selection clears.
            @Override
            public void onSelectedNodeChange(int firstVisibleIndex, KLineItem lastNode) {
                if (crossCallBack != null) {
                    crossCallBack.onCrossTimeSharing(lastNode, kLineView.getKLineType());
                }
                if (lastNode != null && lastNodeId != lastNode.date) {
                    lastNodeId = lastNode.date;
                    loadChipIfNeeded();
                }
                if (lastNode == null) {
                    KLineItem lastItem = kLineView.getScreenEndNode();
                    if (lastItem != null) {
                        if (lastNodeId != lastItem.date) {
                            lastNodeId = lastItem.date;
                            loadChipIfNeeded();
                        }
                    }
                }

            }

            // Saves the tech choice with the same IV split as onTechChecked, then rechecks the
            // matching radio button and scrolls so the checked item is fully inside targetScroll.
            // Example with 2dp = 4px: a 40px item showing 30px from its top scrolls down 40 - 30 +
            // 4 = 14px.
            @Override
            public void onTechChange(String nowTech) {
                if (!"iv".equalsIgnoreCase(nowTech)) {
                    chartSettings.setOptionSubIndicator("");
                    chartSettings.setSubIndicator(nowTech);
                } else {
                    chartSettings.setOptionSubIndicator(nowTech);
                }
                chartSettings.save();

                onAfterTabRebuild();
                View child = secondaryRadioGroup.getChildAt(secondaryRadioGroup.getCurrentCheckedPosition());
                int itemH = child.getMeasuredHeight();
                int scrollH = targetScroll.getHeight();
                Rect visibleRect = new Rect();
                child.getLocalVisibleRect(visibleRect);
                // 滚动使选中的指标项完整可见
                if (visibleRect.top == 0) {
                    if (itemH != visibleRect.height()) {//item不完全可见
                        targetScroll.smoothScrollBy(0,
                                itemH - visibleRect.height() + DensityUtils.dp2px(2));
                    }
                } else {
                    // Here the visible part does not start at the item's top. If the full height
                    // shows, the scroll uses the item's offset against the scroll height,
                    // otherwise it scrolls up by the clipped amount plus 2dp.
                    if (itemH == visibleRect.height()) {
                        targetScroll.smoothScrollBy(0, itemH + visibleRect.top - scrollH
                                + DensityUtils.dp2px(2));
                    } else {
                        targetScroll.smoothScrollBy(0,
                                -(itemH - visibleRect.height() + DensityUtils.dp2px(2)));
                    }
                }
            }
        });
    }

    private void setupTabListener() {
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                int tabIndex;
                if (stock.isUSStockOpt()) {
                    tabIndex = position;
                    if (position == 3) {
                        position = 7;
                    } else if (position == 4) {
                        position = 8;
                    } else if (position == 5) {
                        position = 10;
                    } else if (position == 6) {
                        position = 12;
                    }
                } else {
                    if (QuoteTextKt.isUsStockNormal(stock)) {
                        position = position + 1;
                    }
                    tabIndex = position;
                }

                SettingsStore.getSettings().putInt(KEY_CHART_TYPE, position);
                selectTab(tabIndex);
                // Clears both cross-line readouts with null and -1 so the caller does not keep
                // showing data from the previous view.
                if (null != crossCallBack) {
                    crossCallBack.onCrossKLine(null, -1);
                    crossCallBack.onCrossTimeSharing(null, -1);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Pushes the stored indicators into the charts and the radio groups. onTabsRebuild and
     * onAfterTabRebuild match against the buttons built by onBeforeTabRebuild, so that rebuild has
     * to run first.
     */
    private void applyChartSettings() {
        chartSettings = ChartSettings.getInstance();
        if (null != timeSharingView) {
            timeSharingView.setStock(stock);
            timeSharingView.setVolumeLabel(false);
            timeSharingView.setDrawEnable(true);
        }
        String kLineChartType = chartSettings.getMainIndicator();
        kLineView.setKLineChartType(kLineChartType);
        if (stock != null && stock.isUSStockOpt()) {
            String ct = chartSettings.getOptionSubIndicator();
            // With no stored option tech type, options default to IV, and that default is saved
            // once. An empty string, which onTechChecked writes for non-IV picks, shows the general
            // sub-indicator instead.
            if (ct == null) {
                ct = "iv";
                chartSettings.setOptionSubIndicator("iv");
                chartSettings.save();
            }
            kLineView.setTechChartType(ct.isEmpty() ? chartSettings.getSubIndicator() : ct);
        } else {
            kLineView.setTechChartType(chartSettings.getSubIndicator());
        }
        kLineView.setDrawEnable(true);
        adjustRadioGroup.setCheckedPos(IndicatorSettings.getAdjustConfig().getAdjustType());
        onTabsRebuild();
        onAfterTabRebuild();
    }

    private void selectTab(int position) {
        if (stock != null && stock.isUSStockOpt()) {
            selectUsTab(position);
        } else {
            selectHkTab(position);
        }
    }

    /**
     * Converts a chart-type index back to a tab. For options 7, 8, 10 and 12 map to tabs 3 to 6
     * and anything else out of range to 0. Other stocks mark out-of-range indexes as minute gears
     * (tab -1) and then reach selectMinGear through selectHkTab's default case. For normal US
     * stocks index 0 marks tab -2 and index n marks tab n - 1.
     */
    public void selectTabIndex(int index, int gearPos) {
        if (index >= getTabCount()) {
            if (stock.isUSStockOpt()) {
                switch (index) {
                    case 7:
                        index = 3;
                        break;
                    case 8:
                        index = 4;
                        break;
                    case 10:
                        index = 5;
                        break;
                    case 12:
                        index = 6;
                        break;
                    default:
                        index = 0;
                        break;
                }
                tabLayout.setCurrentTab(index);
            } else {
                tabLayout.setCurrentTab(-1);
            }
        } else {
            if (index < 0) {
                index = 0;
            }
            if (QuoteTextKt.isUsStockNormal(stock)) {
                if (index == 0) {
                    tabLayout.setCurrentTab(-2);
                } else {
                    tabLayout.setCurrentTab(index - 1);
                }
            } else {
                tabLayout.setCurrentTab(index);
            }
        }

        // Index 0 on a normal US stock selects the gear at gearPos, which -1 leaves to
        // getDefaultChartType. Everything else goes through selectTab with the possibly remapped
        // index.
        if (index == 0 && QuoteTextKt.isUsStockNormal(stock)) {
            selectGearIndex(gearPos);
        } else {
            selectTab(index);
        }
    }

    /**
     * Retries whatever the tab bar shows. -1 rebuilds the minute gear from tabOffset, -2 the US
     * gear from tsIndex. Normal US tabs add 1 to undo the gear-tab shift.
     */
    private void onStateReload() {
        int current = tabLayout.getCurrentTab();
        if (current == -1) {
            selectMinGear(tabOffset + 7);
        } else if (current == -2) {
            selectGearIndex(tsIndex);
        } else if (QuoteTextKt.isUsStockNormal(stock)) {
            selectTab(current + 1);
        } else {
            selectTab(current);
        }
    }

    /**
     * Option tabs: 0 and 1 are timeshare day types 1 and 5, with ticks shown only for 0, and tabs
     * 2 to 6 are K-line cycles 7, 1, 2, 4 and 6. Unlike selectHkTab it leaves the gear tabs'
     * selected state and the chip pane as they are.
     */
    private void selectUsTab(int position) {
        switch (position) {
            case 0:
                switchToTimeshare(1);
                showTick();
                break;

            case 1:
                switchToTimeshare(5);
                hideTick();
                break;

            case 2:
                switchToKLine(7);
                break;

            case 3:
                switchToKLine(1);
                break;

            case 4:
                switchToKLine(2);
                break;

            case 5:
                switchToKLine(4);
                break;

            case 6:
                switchToKLine(6);
                break;
        }
    }

    /**
     * Both gear tabs are deselected before switching. Timeshare tabs hide the chip pane, tabs 2 to
     * 6 map to K-line cycles 7, 8, 9, 10 and 12, and any other position is treated as a
     * minute-gear index.
     */
    private void selectHkTab(int position) {
        timeshareTab.setSelected(false);
        minTab.setSelected(false);
        switch (position) {
            case 0:
                switchToTimeshare(1);
                showTick();
                this.chipDistributionLayout.setVisibility(GONE);
                break;

            case 1:
                switchToTimeshare(5);
                hideTick();
                this.chipDistributionLayout.setVisibility(GONE);
                break;

            case 2:
                switchToKLine(7);
                break;

            case 3:
                switchToKLine(8);
                break;

            case 4:
                switchToKLine(9);
                break;

            case 5:
                switchToKLine(10);
                break;

            case 6:
                switchToKLine(12);
                break;

            default:
                selectMinGear(position);
                break;
        }
    }

    /**
     * tabOffset stores the gear position, index - 7, and the tab shows that gear's label. Indexes
     * 7 to 12 map to K-line cycles 1 to 6, e.g. 10 gives tabOffset 3 and cycle 4. Any other index
     * updates the tab state but not the chart.
     */
    private void selectMinGear(int index) {
        timeshareTab.setSelected(true);
        minTab.setSelected(false);
        tabOffset = index - 7;
        timeshareTab.setText(minGearPopup.getItemPosition(tabOffset));
        switch (index) {
            case 7:
                switchToKLine(1);
                break;

            case 8:
                switchToKLine(2);
                break;

            case 9:
                switchToKLine(3);
                break;

            case 10:
                switchToKLine(4);
                break;

            case 11:
                switchToKLine(5);
                break;

            case 12:
                switchToKLine(6);
                break;
        }
    }

    private void selectGearIndex(int pos) {
        minTab.setSelected(true);
        timeshareTab.setSelected(false);
        // getDefaultChartType resolves the gear position. The range check keeps an out-of-range result
        // from indexing gearLabels, while the session is still derived from it.
        tsIndex = getDefaultChartType(pos);
        if (tsIndex >= 0 && tsIndex < gearLabels.size()) {
            minTab.setText(gearLabels.get(tsIndex));
        }
        // The session passed to the handicap view and the timeshare chart comes from the resolved
        // tsIndex. The handicap view gets it only while ticks are available.
        int session = mapTabToChartType(tsIndex);
        if (handicapView != null && handicapView.isTickAvailable()) {
            handicapView.setQuoteSession(session);
        }
        showTimeshareChart(1, session, true);
        targetScroll.setVisibility(GONE);
        chipDistributionLayout.setVisibility(GONE);
        showTick();
    }

    /**
     * Every K-line load goes through here so the current adjust selection is sent with each
     * request.
     */
    private void refreshKLine(boolean gotoLast) {
        loadKLine(gotoLast, adjustRadioGroup.getCurrentCheckedPosition());
    }

    /**
     * The checkbox and divider show only when the quote allows chips. setChecked fires
     * onChipCheckChanged when the checked state changes, and a change to true also switches to tab
     * 2. The pane is made visible here only on tab 2 with chips on.
     */
    private void updateChipVisibility() {
        if (QuoteTextKt.isCyqVisible(quoteInfo)) {
            chipCheckBox.setVisibility(VISIBLE);
            chipDivider.setVisibility(VISIBLE);
            chipCheckBox.setChecked(!chipOff);
            if (getCurrentTab() == 2 && !chipOff) {
                chipDistributionLayout.setVisibility(VISIBLE);
            }
        } else {
            chipCheckBox.setVisibility(GONE);
            chipDivider.setVisibility(GONE);
            chipDistributionLayout.setVisibility(GONE);
        }
    }

    /**
     * Resetting tsIndex to -1 makes the next syncGearTab resolve a default gear for the new stock.
     */
    private void updateGearVisibility() {
        boolean eligible = QuoteTextKt.isUsStockNormal(stock);
        minTab.setVisibility(eligible ? VISIBLE : GONE);
        tsIndex = -1;
    }

    /**
     * Runs after each quote update. If no gear is resolved yet it picks the default and its label.
     * On the gear tab without the full flag, the chart is then reloaded through applyDefaultTab.
     */
    private void syncGearTab() {
        if (tsIndex < 0) {
            tsIndex = getDefaultChartType(-1);
            if (tsIndex >= 0 && tsIndex < gearLabels.size()) {
                minTab.setText(gearLabels.get(tsIndex));
            }
            if (tabLayout.getCurrentTab() == -2
                    && !SettingsStore.getSettings().getBoolean(KEY_CHAT_TS_FULL)) {
                applyDefaultTab();
            }
        }
        minTab.setSelected(tabLayout.getCurrentTab() == -2);
    }

    @Override
    protected int getTabCount() {
        // Normal US stocks get one more index than tabLayout holds, because the gear tab sits
        // outside it at chart index 0.
        int tabCount = tabLayout.getTabCount();
        if (QuoteTextKt.isUsStockNormal(stock)) {
            tabCount++;
        }
        return tabCount;
    }

    /**
     * Flips the stored tick preference. Hiding keeps the icon visible with the "open" image, and
     * showing goes through showTick, which reads the flag just written.
     */
    private void onTickToggle(View view) {
        if (PrefsHolder.getInstance().getBoolean("key_show_tick", true)) {
            PrefsHolder.getInstance().putBoolean("key_show_tick", false);
            setTickVisible(false);
            iconView.setImageResource(R.drawable.ic_tick_open);
        } else {
            PrefsHolder.getInstance().putBoolean("key_show_tick", true);
            iconView.setImageResource(R.drawable.ic_tick_close);
            showTick();
        }
    }

    /**
     * The tick list is hidden in both cases. true removes the icon entirely, as off the intraday
     * view, while false keeps it with the "open" image so the user can bring the list back.
     */
    private void setTickVisible(boolean hideIcon) {
        if (handicapView != null) {
            handicapView.hideTickList();
        }
        if (hideIcon) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setImageResource(R.drawable.ic_tick_open);
        }
    }

    /** 当日分时且盘口可用时显示逐笔，其余情况隐藏。 */
    private void restoreTab() {
        int currentTab = getCurrentTab();
        // A negative or above-1 tab, or an unavailable tick feed, hides the ticks. handicapView is
        // used here without a null check.
        if (!handicapView.isTickAvailable() || currentTab < 0 || currentTab > 1) {
            hideTick();
        } else {
            if (currentTab == 0) {
                showTick();
            } else {
                hideTick();
            }
        }
    }

    /**
     * Builds an indicator option as a centered 10sp text button with no radio circle, 6dp padding
     * on every side and selector-driven text colors.
     */
    private RadioButton createRadioButton(String text) {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setPadding(DensityUtils.dp2px(6), DensityUtils.dp2px(6), DensityUtils.dp2px(6),
                DensityUtils.dp2px(6));
        ColorStateList colorStateList =
                ResUtils.getColorStateList(getContext(), R.color.selector_radiobutton_text_color);
        radioButton.setTextColor(colorStateList);
        radioButton.setTextSize(10f);
        radioButton.setText(text);
        radioButton.setButtonDrawable(null);
        return radioButton;
    }

    /**
     * Order matters: buttons are rebuilt for the new stock before the settings are matched to
     * them, and the gear state is reset last.
     */
    @Override
    public void setStock(Stock stock) {
        super.setStock(stock);
        onBeforeTabRebuild();
        applyChartSettings();
        updateGearVisibility();
    }

    /**
     * Clearing quoteInfo makes the chip checks fail until a new quote arrives, so no chip request
     * goes out for the old stock.
     */
    public void resetChart() {
        if (null != kLineView) {
            kLineView.clear();
        }
        lastNodeId = -1L;

        if (null != timeSharingView) {
            timeSharingView.release();
        }
        resetSignals();
        quoteInfo = null;
    }

    /**
     * Reloads the current view and re-anchors chips at the current time by resetting lastNodeId.
     */
    public void resetKLineState() {
        applyDefaultTab();
        lastNodeId = -1;
        loadChipIfNeeded();
    }

    /**
     * getCurrentTab gives the chart index. 1 reloads day type 5, and 0 reloads the session chart
     * when on the gear tab with a resolvable gear, or day type 1 otherwise. Any K-line index
     * resets the display, requests the hold cost and reloads from the latest bar.
     */
    private void applyDefaultTab() {
        switch (getCurrentTab()) {
            case 1:
                showTimeshare(5, true);
                break;
            case 0:
                if (tabLayout.getCurrentTab() == -2) {
                    if (getDefaultChartType(tsIndex) >= 0) {
                        showTimeshareChart(1, mapTabToChartType(tsIndex), true);
                    }
                } else {
                    showTimeshare(1, true);
                }
                break;
            default:
                kLineView.resetDisplay();
                requestHoldCostPrice();
                refreshKLine(true);
                break;
        }
    }

    @Override
    protected void onTabsRebuild() {
        // The stored channel key is swapped for its localized label because the buttons carry
        // display text. Matching ignores case, since button labels are uppercased. No match leaves
        // the group's check unchanged.
        String defaultTabName = kLineView.getKLineChartType();
        if ("zaldavex_channel".equals(defaultTabName)) {
            defaultTabName = ResUtils.getAppString(R.string.zaldavex_channel);
        }
        int checkedPos = -1;
        for (int i = 0; i < primaryRadioGroup.getChildCount(); i++) {
            CompoundButton child = (CompoundButton) primaryRadioGroup.getChildAt(i);
            if (defaultTabName.equalsIgnoreCase(child.getText().toString())) {
                checkedPos = i;
                break;
            }
        }
        if (checkedPos != -1) {
            primaryRadioGroup.setCheckedPos(checkedPos);
        }
    }

    /**
     * Checks the sub-indicator button whose text equals the chart's tech type, ignoring case.
     * Without a match the previous check stays.
     */
    @Override
    protected void onAfterTabRebuild() {
        int checkedPos = -1;
        for (int i = 0; i < secondaryRadioGroup.getChildCount(); i++) {
            CompoundButton child = (CompoundButton) secondaryRadioGroup.getChildAt(i);
            String curentChartType = kLineView.getTechChartType();
            if (curentChartType.equalsIgnoreCase(child.getText().toString())) {
                checkedPos = i;
                break;
            }
        }
        if (checkedPos != -1) {
            secondaryRadioGroup.setCheckedPos(checkedPos);
        }
    }

    /**
     * The channel option is left out when the quote does not support it. Options get an IV button
     * ahead of the shared tech types, so secondary positions shift by one for options.
     */
    @Override
    protected void onBeforeTabRebuild() {
        primaryRadioGroup.removeAllViewsInLayout();
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        List<String> mainKlineTypes = IndicatorSettings.getTypeLists().getMainTypes();
        for (String mainKlineType : mainKlineTypes) {
            if (!QuoteRights.supportsChannel(quoteInfo)
                    && ResUtils.getAppString(R.string.zaldavex_channel).equalsIgnoreCase(mainKlineType)) {
                continue;
            }
            RadioButton radioButton = createRadioButton(mainKlineType.toUpperCase());
            primaryRadioGroup.addView(radioButton, layoutParams);
        }

        secondaryRadioGroup.removeAllViewsInLayout();
        if (null != stock && stock.isUSStockOpt()) {
            RadioButton label = createRadioButton(ResUtils.getAppString(R.string.iv));
            secondaryRadioGroup.addView(label, layoutParams);
        }
        List<String> chartTypes = IndicatorSettings.getTypeLists().getTechTypes();
        for (String chartType : chartTypes) {
            RadioButton radioButton = createRadioButton(chartType.toUpperCase());
            secondaryRadioGroup.addView(radioButton, layoutParams);
        }
    }

    /**
     * Only a real change of greyType reloads the chart state. The base is updated in both cases.
     */
    @Override
    public void setGreyType(int greyType) {
        if (this.greyType != greyType) {
            this.greyType = greyType;
            resetKLineState();
        }
        super.setGreyType(greyType);
    }

    /**
     * Marks the chart for a redraw and cancels pending requests, so the next loadHoldCostIfNeeded
     * reloads with fresh data.
     */
    @Override
    public void onViewUpdate() {
        super.onViewUpdate();
        needsRedraw = true;
        disposeRequest();
        chipDistributionLayout.cancel();
    }

    @Override
    public void loadHoldCostIfNeeded() {
        super.loadHoldCostIfNeeded();
        if (needsRedraw) {
            applyDefaultTab();
            loadChipIfNeeded();
            // Resets the flag after one redraw, so repeated calls do nothing until onViewUpdate
            // sets it again.
            needsRedraw = !needsRedraw;
        }
    }

    public void loadChipIfNeeded() {
        if (!QuoteTextKt.isCyqVisible(quoteInfo)) {
            return;
        }
        // Chips load only with a stock, on tab 2 and with chips on. The request uses adjust mode
        // from settings, and the 1 is passed as the third argument to loadChipData.
        if (stock != null && getCurrentTab() == 2 && !chipOff) {
            if (lastNodeId == -1) {
                lastNodeId = DateUtil.toCompactTimestamp(System.currentTimeMillis());
            }
            chipDistributionLayout.loadChipData(stock, lastNodeId, 1, IndicatorSettings.getAdjustConfig().getAdjustType());
        }
    }

    /**
     * Passes the chart's computed max, min and baseline prices to the chip pane.
     */
    @Override
    public void onCalculated(double max, double min, double baseline) {
        if (chipDistributionLayout != null) {
            chipDistributionLayout.setPriceRange(max, min, baseline);
        }
    }

    protected void hideTick() {
        setTickVisible(true);
    }

    @Override
    public void setQuoteInfo(QuoteInfo quoteInfo) {
        super.setQuoteInfo(quoteInfo);
        // The tick state and chip controls depend on the new quote. syncGearTab comes last because
        // it may reload the chart.
        restoreTab();
        updateChipVisibility();
        syncGearTab();
    }

    /**
     * Every K-line switch reloads from the latest bar, hides ticks and shows the indicator list.
     * Chips appear only for cycle 7 with chips on and an allowing quote, and are hidden in every
     * other case.
     */
    @Override
    protected void switchToKLine(int klineCycleType) {
        super.switchToKLine(klineCycleType);
        refreshKLine(true);
        hideTick();
        targetScroll.setVisibility(VISIBLE);
        if (QuoteTextKt.isCyqVisible(quoteInfo)) {
            if (klineCycleType == 7 && !chipOff) {
                chipDistributionLayout.setVisibility(VISIBLE);
                loadChipIfNeeded();
            } else {
                chipDistributionLayout.setVisibility(GONE);
            }
        } else {
            chipDistributionLayout.setVisibility(GONE);
        }
    }

    @Override
    protected void switchToTimeshare(int timeShareDayType) {
        // The indicator list applies only to K-line, so it is hidden for timeshare.
        super.switchToTimeshare(timeShareDayType);
        targetScroll.setVisibility(GONE);
    }

    /**
     * 设置绘图工具栏对象。
     *
     * @param toolsLayout 绘图工具栏
     */
    /**
     * The market status of the latest quote: the tick list (re)loads when it changes.
     */
    public void setMarketStatus(int marketStatus) {
        // handicapView may be null, so the status is forwarded only when the view exists.
        if (handicapView != null) {
            handicapView.setMarketStatus(marketStatus);
        }
    }

    /**
     * Must be set before a shape is picked or a continue-draw toggle arrives, because those
     * handlers read the draw config from it without a null check.
     */
    public void setDrawToolsLayout(DrawToolsLayout toolsLayout) {
        this.drawToolsLayout = toolsLayout;
    }

    /**
     * 设置绘图状态变更监听。
     *
     * @param listener 绘图状态监听
     */
    public void setOnDrawStatusChangeListener(DrawStatusListener listener) {
        this.drawStatusListener = listener;
    }

    /**
     * 显示画线
     */
    public void showShapeSelector() {
        // Opens the shape picker, slides in the exit button and hides the draw button, using
        // INVISIBLE so the layout keeps its space.
        shapeSelectorLayout.show();
        animateExitDrawIn();
        drawButton.setVisibility(INVISIBLE);
    }

    private void onDrawClick(View view) {
        showShapeSelector();
    }

    /**
     * 设置开始画线的监听。
     *
     * @param listener 监听
     */
    public void setOnSelectShapeListener(ShapeSelectorLayout.OnSelectShapeListener listener) {
        this.shapeListener = listener;
    }

    /**
     * The chosen shape starts drawing on whichever chart is shown and disables the tab controls so
     * the view cannot change mid-draw. Exit re-enables them, restores the draw button and ends
     * draw mode on the visible chart.
     */
    private void setupDrawListener() {
        shapeSelectorLayout.setOnSelectShapeListener(new ShapeSelectorLayout.OnSelectShapeListener() {
            @Override
            public void onSelectShape(ShapeSelectorLayout.Shape item) {
                if (null != shapeListener) {
                    shapeListener.onSelectShape(item);
                }

                if (isTimeSharingViewShown()) {
                    timeSharingView.startDraw(item.getType(),
                            drawToolsLayout.getDrawConfig());
                } else if (isKLineViewShown()) {
                    kLineView.startDraw(item.getType(),
                            drawToolsLayout.getDrawConfig());
                }
                setTabLayoutEnable(false);
            }

            @Override
            public void onDeleteAll() {
                if (stock == null) {
                    return;
                }
                if (isTimeSharingViewShown()) {
                    timeSharingView.deleteAllShapes();
                } else if (isKLineViewShown()) {
                    kLineView.deleteAllShapes();
                }
            }

            @Override
            public void onExit() {
                if (null != shapeListener) {
                    shapeListener.onExit();
                }
                setTabLayoutEnable(true);
                drawButton.setVisibility(VISIBLE);
                if (isTimeSharingViewShown()) {
                    timeSharingView.exitDraw();
                } else if (isKLineViewShown()) {
                    kLineView.exitDraw();
                }
            }

            @Override
            public void onContinueDraw(boolean isEnable) {
                DrawConfig config = drawToolsLayout.getDrawConfig();
                config.setContinueDraw(isEnable);
                if (isTimeSharingViewShown()) {
                    timeSharingView.updateDrawConfig(config);
                } else if (isKLineViewShown()) {
                    kLineView.updateDrawConfig(config);
                }
            }
        });
    }

    /**
     * This and the handlers below target the K-line when it is shown and the timeshare chart
     * otherwise, including when neither is reported as shown.
     */
    @Override
    public void onColorSelect(DrawConfig config) {
        if (isKLineViewShown()) {
            kLineView.updateDrawConfig(config);
        } else {
            timeSharingView.updateDrawConfig(config);
        }
    }

    @Override
    public void onDelete() {
        if (isKLineViewShown()) {
            kLineView.deleteSelectedShape();
        } else {
            timeSharingView.deleteSelectedShape();
        }
    }

    @Override
    public void onEditText() {
        if (isKLineViewShown()) {
            kLineView.editShapeText();
        } else {
            timeSharingView.editShapeText();
        }
    }

    @Override
    public void onLineStyleSelect(@NonNull DrawConfig config) {
        if (isKLineViewShown()) {
            kLineView.updateDrawConfig(config);
        } else {
            timeSharingView.updateDrawConfig(config);
        }
    }

    @Override
    public void onLock(@NonNull DrawConfig config) {
        if (isKLineViewShown()) {
            kLineView.updateDrawConfig(config);
        } else {
            timeSharingView.updateDrawConfig(config);
        }
    }

    @Override
    public void onMagnet(@NonNull DrawConfig config) {
        if (isKLineViewShown()) {
            kLineView.updateDrawConfig(config);
        } else {
            timeSharingView.updateDrawConfig(config);
        }
    }

    /**
     * Resizes the chip pane to the chart height. With no cross line showing, it re-anchors chips
     * when the last bar on screen has changed date.
     */
    @Override
    public void onSizeChanged(int height) {
        if (chipDistributionLayout != null) {
            chipDistributionLayout.updateChipHeight(height);
        }
        if (!kLineView.isCrossShown()) {
            KLineItem item = kLineView.getScreenEndNode();
            if (item != null) {
                long curId = item.date;
                if (curId != lastNodeId) {
                    lastNodeId = curId;
                    loadChipIfNeeded();
                }
            }
        }
    }

    /**
     * Locks or unlocks all three tab controls together, so a gear cannot be switched while
     * tabLayout is locked.
     */
    public void setTabLayoutEnable(boolean enable) {
        minTab.setEnabled(enable);
        tabLayout.setEnabled(enable);
        timeshareTab.setEnabled(enable);
    }

    private void showTick() {
        // Follows the stored preference each time it runs. The icon is always made visible here,
        // undoing hideTick.
        if (PrefsHolder.getInstance().getBoolean("key_show_tick", true)) {
            handicapView.showTickList();
            iconView.setImageResource(R.drawable.ic_tick_close);
        } else {
            handicapView.hideTickList();
            iconView.setImageResource(R.drawable.ic_tick_open);
        }
        iconView.setVisibility(VISIBLE);
    }

    /**
     * The market query is appended after the fragment of the built URL.
     */
    private void openUsQuotesPage() {
        String tag = "/transaction/marketing/quotes.html#/index";
        CommonWebViewActivity.openWithTitle(getContext(), "",
                ServerUrls.buildApiUrl(tag) + "?market=us");
    }

    /**
     * Saves the shared chart settings object as it stands.
     */
    public void refreshIndicatorSettings() {
        chartSettings.save();
    }

    /**
     * Double tap on the chip pane closes the activity, matching the double-tap behavior of both
     * charts.
     */
    private void onDoubleClickFinish(View view) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
