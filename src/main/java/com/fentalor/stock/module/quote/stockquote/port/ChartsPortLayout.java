/*
 * Shows the portrait chart panel of a stock quote screen. A tab strip switches between time-share
 * and K-line charts, with two extra tabs: US time-share gears (strip index -2) and minute K-line
 * gears (strip index -1). The chosen chart is stored under "key_chart_type" in SettingsStore.
 * applyChartType reads it back, maps it to a strip position, and hands it to selectUsGearTimeShare
 * or selectKlineTab, which end in the inherited switch and show methods. The indicator radio
 * groups and the buy/sell trade view sit in ViewStubs and are wired up only when they inflate.
 * Indicator choices are saved to the shared ChartSettings instance and reapplied to the K-line
 * view, and tsIndex and miniKlineGear remember the last gear of each extra tab.
 */
package com.fentalor.stock.module.quote.stockquote.port;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.lifecycle.Observer;

import com.yx.quote.domainmodel.base.DomainModelStream;
import stockpage.QuoteSource;

import config.AvgLineConfig;

import kotlin.jvm.functions.Function3;

import chartoption.ChartOptionDialog;

import settings.ChartSettings;
import indicator.IndicatorSettings;

import kotlin.Unit;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.quote.stockquote.land.StockQuoteLandActivity;
import com.fentalor.stock.module.quote.stockquote.views.AbstractChartView;
import com.fentalor.stock.module.quote.stockquote.views.AppbarRecyclerView;
import com.fentalor.stock.module.quote.stockquote.views.ChartTabLayout;
import com.fentalor.stock.module.quote.stockquote.views.MinGearPopup;
import com.fentalor.stock.module.quote.stockquote.views.MyRadioGroup;
import com.fentalor.stock.module.quote.stockquote.views.TimeshareGearPopup;
import com.fentalor.stock.module.quote.stockquote.views.TradeView;
import com.fentalor.stock.module.quote.view.MinTabText;
import com.fentalor.stock.module.quote.view.ts_chart.TimeSharingView;
import com.fentalor.stock.module.update.view.PermissionKickActivity;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.web.CommonWebViewActivity;
import draw.DensityUtils;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.basic.common.ServerUrls;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import dialog.CommonDialog;

import app.dialog.DialogUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import events.QuoteEvent;

import app.feature2.TradeFeature;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kline.ChartUtil;
import kline.KLineChartView;
import kline.KLineItem;

import app.util.PrefsHolder;

import quote.QuoteDataUtils;

import app.quote.QuoteTextKt;
import techdescription.TechDescription;


import com.flyco.tablayout.listener.OnTabSelectListener;

import chart.ChartNode;

import com.jakewharton.rxbinding4.view.RxView;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * Portrait chart view that adds tab handling, indicator radio groups, tick-list toggling and gear
 * popups on top of AbstractChartView.
 */
public class ChartsPortLayout extends AbstractChartView {
   /**
    * Its height is set by adjustChartHeight: 243dp without a sub-indicator, 320dp with one.
    */
   protected View outerChartContainer;
   /**
    * Holds the indicator radio groups. showKLineChart makes it visible, which inflates it the
    * first time, and showTimeshareChart sets it to GONE.
    */
   private ViewStub techStub;
   /**
    * Assigned only in techStub's inflate listener; onTechChange scrolls it to keep the checked
    * sub-indicator in view.
    */
   HorizontalScrollView targetScroll;
   /**
    * Inflated by the first setQuoteInfo call while handicapView is still null; its listener then
    * assigns handicapView.
    */
   private ViewStub buySellStub;
   /**
    * Subscription to QuoteEvent made in onAttachedToWindow and disposed in onDetachedFromWindow.
    */
   private Disposable rxDisposable;
   /**
    * Kept so a trade view inflated after setRefreshCallback still receives the callback from the
    * inflate listener.
    */
   private AppbarRecyclerView.RefreshCallback refreshCallback;
   /**
    * -1 means no minute gear chosen yet; otherwise it equals the stored chart type minus 7, so
    * stored type 9 gives gear 2.
    */
   private int miniKlineGear = -1;
   /**
    * Gear labels from ts_gears_array, indexed by tsIndex; every lookup checks the index is in
    * range first.
    */
   private List<String> tsGears;
   /**
    * When false, updateTickIcon hides the tick list and its icon whatever the stored preference
    * says.
    */
   private boolean showTick = true;
   /**
    * Receives the K-line items, the cross index and the K-line view's price base each time the
    * time-share date changes.
    */
   private Function3<List<KLineItem>, Integer, Integer, Unit> timeShareCallback;
   /**
    * Settings button; getKlineSettingView exposes it, and its clicks open ChartOptionDialog.
    */
   private android.view.View klineSetting;
   /** A quote answered by a request (first load or reload) lets the chart fetch what it lacks. */
   public final Observer<QuoteSource<QuoteInfo>> quoteSourceObserver = quoteSource -> {
      if (quoteSource != null && quoteSource.getSource() == DomainModelStream.SOURCE_REQUEST) {
         this.loadHoldCostIfNeeded();
      }
   };
   /** A new quote permission level changes what the chart may show, so its data is reloaded. */
   public final Observer<Integer> levelObserver = level -> this.refreshOnResume();

   /**
    * Each shorter constructor fills in null attributes or zero style values and delegates, so
    * setup always ends in the four-argument constructor.
    */
   public ChartsPortLayout(android.content.Context context) {
      this(context, (android.util.AttributeSet)null);
   }

   public ChartsPortLayout(android.content.Context context, @androidx.annotation.Nullable android.util.AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public ChartsPortLayout(android.content.Context context, @androidx.annotation.Nullable android.util.AttributeSet attrs, int defStyleAttr) {
      this(context, attrs, defStyleAttr, 0);
   }

   public ChartsPortLayout(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      // Field initializers of this class, such as miniKlineGear = -1, run only after super
      // returns, so this call sees them set.
      this.initLayout(context);
   }

   @Override
   protected void initLayout(android.content.Context context) {
      // Attaching to this view means the findViewById calls below resolve against the inflated
      // layout. The base constructor ran this once already: its views go, so only one chart stays.
      this.removeAllViews();
      android.view.LayoutInflater.from(context).inflate(R.layout.layout_port_charts, this, true);
      // The radio groups and the scroll view exist only after this stub inflates, so all wiring
      // for them happens in the listener.
      this.techStub = (ViewStub) this.findViewById(R.id.stub_tech);
      this.techStub.setOnInflateListener((stub, inflated) -> {
         this.targetScroll = (HorizontalScrollView)this.findViewById(R.id.target_scroll);
         this.primaryRadioGroup = (MyRadioGroup)this.findViewById(R.id.rg2);
         this.primaryRadioGroup.setRadioBoxEnable(true);
         this.secondaryRadioGroup = (MyRadioGroup)this.findViewById(R.id.rg3);
         this.secondaryRadioGroup.setRadioBoxEnable(true);
         // Listeners are bound before the buttons are built and checked, so the checks below go
         // through onKLineRadioChecked and onTechRadioChecked like user picks.
         this.bindRadioListeners();
         this.onBeforeTabRebuild();
         this.onTabsRebuild();
         this.onAfterTabRebuild();
      });
      // Shared settings instance; every indicator read and save in this class goes through it.
      this.chartSettings = ChartSettings.getInstance();
      this.outerChartContainer = this.findViewById(R.id.container_chart);
      this.tabLayout = (ChartTabLayout)this.findViewById(R.id.chats_tab);
      this.tabLayout.setIndicatorColors(ResUtils.getAppColor(R.color.stock_buy_start), ResUtils.getAppColor(R.color.stock_buy_end));
      this.tabLayout.setTabData(this.getTabEntity());
      this.buySellStub = (ViewStub)this.findViewById(R.id.buysell_trade_view);
      // Anything set before inflation (stock, grey type, refresh callback, chart type) is copied
      // onto the trade view when it appears.
      this.buySellStub.setOnInflateListener((stub, inflated) -> {
         this.handicapView = (TradeView)inflated;
         this.handicapView.bindStock(this.stock);
         this.handicapView.setGreyType(this.greyType);
         this.handicapView.setRefreshCallback(this.refreshCallback);
         this.handicapView.setChartType(this.chartType);
      });
      this.iconView = (ImageView)this.findViewById(R.id.tick_close_iv);
      // The tick preference defaults to true, which shows the close icon because the list is
      // expected to be visible.
      if (PrefsHolder.getInstance().getBoolean("key_show_tick", true)) {
         this.iconView.setImageResource(R.drawable.ic_tick_close);
      } else {
         this.iconView.setImageResource(R.drawable.ic_tick_open);
      }

      // Toggles "key_show_tick". Turning it off hides the list but keeps the icon, now showing the
      // open image. Turning it on lets updateTickIcon show the list if ticks are available.
      this.iconView.setOnClickListener(v -> {
         if (PrefsHolder.getInstance().getBoolean("key_show_tick", true)) {
            PrefsHolder.getInstance().putBoolean("key_show_tick", false);
            this.setTickHidden(false);
            this.iconView.setImageResource(R.drawable.ic_tick_open);
         } else {
            PrefsHolder.getInstance().putBoolean("key_show_tick", true);
            this.iconView.setImageResource(R.drawable.ic_tick_close);
            this.updateTickIcon();
         }

      });
      this.stateLayout = (StateLayout)this.findViewById(R.id.state_layout);
      // A US index quote below the highest index permission opens the permission screen; any other
      // state re-selects the current chart to reload it.
      this.stateLayout.setOnReloadListener(() -> {
         if (QuoteTextKt.isUsIndex(this.stock) && SingleManager.getUserInfo().getUSIndexQuotePermission() < SingleManager.getUserInfo().getHighestUSIndexQuotePermission()) {
            PermissionKickActivity.start(this.getContext(), ResUtils.getAppString(R.string.permission_msg));
         } else {
            int chartType = this.getCurrentTab();
            // Chart tab 0 with the strip on -2 means the US gear time share is showing, so that
            // gear is reloaded rather than the plain time share.
            if (chartType == 0 && this.tabLayout.getCurrentTab() == -2) {
               this.switchUsGear(this.tsIndex);
            } else {
               this.selectTab(chartType);
            }

         }
      });
      this.stateLayout.setEmptySrc(R.drawable.ic_nodata);
      this.chartContainer = (FrameLayout)this.findViewById(R.id.chart_view_container);
      this.timeSharingView = (TimeSharingView)this.findViewById(R.id.time_sharing_view);
      this.timeSharingView.setAutoHideCrossLine(true);
      this.timeSharingView.setHardwareAccelerationEnabled(false);
      this.timeSharingView.setVolumeLabel(false);
      this.timeSharingView.setAvgLineEnable(AvgLineConfig.INSTANCE.isAvgLineEnabled());
      // The K-line view is created in code, unlike the time-sharing view, which comes from the
      // layout.
      this.kLineView = new KLineChartView(context);
      this.kLineView.setShowAboutIcon(true);
      this.kLineView.setShowAdjustType(true);
      this.kLineView.setAutoHideCrossLine(true);
      this.kLineView.setTechChartChangeEnable(true);
      this.kLineView.setHardwareAccelerationEnabled(false);
      this.kLineView.setTechChartPopEnable(false);
      this.kLineView.setTextHeight(ChartUtil.dip2px(12.0F));
      String kLineChartType = this.chartSettings.getMainIndicator();
      // A stored "zaldavex_channel" main indicator is replaced by "ma" and saved, so the panel
      // never opens on it; it can still be picked later in the main radio group.
      if ("zaldavex_channel".equals(kLineChartType)) {
         kLineChartType = "ma";
         this.chartSettings.setMainIndicator("ma");
         this.chartSettings.save();
      }

      // applyChartType repeats the same main and sub-indicator choice later, so both places must
      // stay in step.
      this.kLineView.setKLineChartType(kLineChartType);
      if (this.stock != null && this.stock.isUSStockOpt()) {
         String techType = this.chartSettings.getOptionSubIndicator();
         // Only null falls back to "iv", and that fallback is persisted. An empty string, which
         // onTechChange writes for non-IV picks, shows the general sub-indicator instead.
         if (techType == null) {
            techType = "iv";
            this.chartSettings.setOptionSubIndicator("iv");
            this.chartSettings.save();
         }

         this.kLineView.setTechChartType(TextUtils.isEmpty(techType) ? this.chartSettings.getSubIndicator() : techType);
      } else {
         this.kLineView.setTechChartType(this.chartSettings.getSubIndicator());
      }

      this.kLineView.setOnKLineListener(new KLineChartView.KLineListener() {
         @Override
         public void onChartClick() {
            // The channel gate below applies only to the "zaldavex_channel" indicator at K-line
            // type 7: logged-out users go to login, and users who are neither pro nor entitled by
            // signalRight go to an unlock page. Both paths return before landscape opens.
            if (ChartsPortLayout.this.stock == null) {
               return;
            }
            if (ChartsPortLayout.this.stock != null && "zaldavex_channel".equals(ChartsPortLayout.this.kLineView.getKLineChartType()) && ChartsPortLayout.this.kLineView.getKLineType() == 7) {
               if (!SingleManager.getUserInfo().isLogin()) {
                  LoginActivity.start(ChartsPortLayout.this.getContext());
                  return;
               }
               if (!SingleManager.getUserInfo().isProUser() && ChartsPortLayout.this.signalRight != null && !ChartsPortLayout.this.signalRight.hasRight) {
                  CommonWebViewActivity.openWithTitle(ChartsPortLayout.this.getContext(), "", ServerUrls.buildApiUrl("/webapp/diagnose/unlock.html?product_type=24&item_id=1"));
                  return;
               }
            }
            if (ChartsPortLayout.this.tabLayout.getCurrentTab() < 0) {
               int tsGearType = ChartsPortLayout.this.miniKlineGear;
            }
            Bundle bundle;
            // Inside StockDetailActivity its intent extras are reused with the current gear index
            // added; elsewhere a new bundle carries only the stock.
            if (ChartsPortLayout.this.getContext() instanceof StockDetailActivity) {
               bundle = ((StockDetailActivity)ChartsPortLayout.this.getContext()).getIntentExtras();
               bundle.putInt("key_us_gear_type", ChartsPortLayout.this.getTsIndex());
               StockQuoteLandActivity.startActivity(ChartsPortLayout.this.getContext(), bundle, true, false);
            } else {
               bundle = new Bundle();
               bundle.putParcelable("KEY_STOCK", ChartsPortLayout.this.stock);
               StockQuoteLandActivity.startActivity(ChartsPortLayout.this.getContext(), bundle, true, false);
            }
         }

         @Override
         public void onKLineSelected(int position, KLineItem order) {
            // Forwards the selected K-line item together with the current K-line type.
            if (ChartsPortLayout.this.crossCallBack != null) {
               ChartsPortLayout.this.crossCallBack.onCrossTimeSharing(order, ChartsPortLayout.this.kLineView.getKLineType());
            }

         }

         @Override
         public void onMainTechClick(View v, Rect btnRectF, int x, int y) {
            if (!TextUtils.isEmpty(ChartsPortLayout.this.kLineView.getKLineChartType())) {
               // The channel detail page opens only for a logged-in, entitled user tapping right
               // of the button's centre while "zaldavex_channel" is shown at K-line type 7; every
               // other tap shows the indicator description.
               if (ChartsPortLayout.this.stock != null && ChartsPortLayout.this.kLineView.getKLineType() == 7 && "zaldavex_channel".equals(ChartsPortLayout.this.kLineView.getKLineChartType()) && SingleManager.getUserInfo().isLogin() && (SingleManager.getUserInfo().isProUser() || ChartsPortLayout.this.signalRight != null && ChartsPortLayout.this.signalRight.hasRight) && x > btnRectF.centerX()) {
                  String url = String.format("/hqzx/smart/profit-channel.html#/detail/%s", ChartsPortLayout.this.stock.getId());
                  CommonWebViewActivity.openWithTitle(ChartsPortLayout.this.getContext(), "", ServerUrls.buildApiUrl(url));
               } else {
                  // Gravity.START left-aligns the description in left-to-right layouts.
                  CommonDialog.builder((Activity)context).setTitle(ResUtils.getAppString(R.string.tech_desc)).setMessage(TechDescription.describe(ChartsPortLayout.this.kLineView.getKLineChartType())).setPositiveText(ResUtils.getAppString(R.string.i_know)).setNegativeText("").setMessageGravity(Gravity.START).build().show();
               }

            }
         }

         @Override
         public void onSubTechClick(View v, Rect btnRectF) {
            CommonDialog.builder((Activity)context).setTitle(ResUtils.getAppString(R.string.tech_desc)).setMessage(TechDescription.describe(ChartsPortLayout.this.kLineView.getTechChartType())).setPositiveText(ResUtils.getAppString(R.string.i_know)).setNegativeText("").setMessageGravity(Gravity.START).build().show();
         }

         @Override
         public void onTechChange(String techName) {
            // A non-IV pick clears the option sub-indicator to "" and stores the general one. An
            // IV pick stores only the option sub-indicator, leaving the general choice for
            // non-option stocks.
            if (!"iv".equalsIgnoreCase(techName)) {
               ChartsPortLayout.this.chartSettings.setOptionSubIndicator("");
               ChartsPortLayout.this.chartSettings.setSubIndicator(techName);
            } else {
               ChartsPortLayout.this.chartSettings.setOptionSubIndicator(techName);
            }

            ChartsPortLayout.this.chartSettings.save();
            // Re-checks the radio button whose label matches the new sub-indicator before
            // scrolling to it.
            ChartsPortLayout.this.onAfterTabRebuild();
            // Relies on techStub having been inflated, since targetScroll and secondaryRadioGroup
            // are assigned only in its listener.
            View childAt = ChartsPortLayout.this.secondaryRadioGroup.getChildAt(ChartsPortLayout.this.secondaryRadioGroup.getCurrentCheckedPosition());
            int width = childAt.getMeasuredWidth();
            int screenWidth = ChartsPortLayout.this.targetScroll.getWidth();
            Rect rect = new Rect();
            childAt.getLocalVisibleRect(rect);
            // scroll so the checked indicator becomes fully visible
            if (rect.left == 0) {
               // Left edge visible but clipped on the right: scroll right by the hidden part plus
               // 2dp. For example, a 120 px button with 80 px showing scrolls 40 px plus 2dp.
               if (width != rect.width()) {
                  ChartsPortLayout.this.targetScroll.smoothScrollBy(width - rect.width() + DensityUtils.dp2px(2.0F), 0);
               }
            } else if (width == rect.width()) {
               // Scrolls by how far the button's right edge (width plus rect.left) passes the
               // scroll view's width, plus 2dp.
               ChartsPortLayout.this.targetScroll.smoothScrollBy(width + rect.left - screenWidth + DensityUtils.dp2px(2.0F), 0);
            } else {
               // Clipped on the left: scroll left by the hidden part plus 2dp.
               ChartsPortLayout.this.targetScroll.smoothScrollBy(-(width - rect.width() + DensityUtils.dp2px(2.0F)), 0);
            }

         }

         @Override
         public void onTimeShareDateChanged(List<KLineItem> order, int crossIndex) {
            if (ChartsPortLayout.this.timeShareCallback != null) {
               ChartsPortLayout.this.timeShareCallback.invoke(order, crossIndex, ChartsPortLayout.this.kLineView.getPriceBase());
            }

         }

         // This override and onChartDoubleClick only defer to the interface defaults.
         @Override
         public void onKlineMove(int toCrossIndex, boolean isMovingLeft) {
            KLineChartView.KLineListener.super.onKlineMove(toCrossIndex, isMovingLeft);
         }

         @Override
         public void onCrossIndexChanged(int current, int minIndex) {
            // Moving the cross line off minIndex loads more data through loadKLine, without
            // forcing a new request, while the view can load more and hasEnoughKLineData holds.
            if (current != minIndex && ChartsPortLayout.this.kLineView.canLoadMore() && ChartsPortLayout.this.hasEnoughKLineData) {
               ChartsPortLayout.this.loadTimeShareData(false);
            }

         }

         @Override
         public boolean onChartDoubleClick() {
            return KLineChartView.KLineListener.super.onChartDoubleClick();
         }

         @Override
         public void onKLineMove(int startIndex, int crossIndex, int endIndex, boolean firstInit) {
            // Scrolling to within 50 items of the start also loads more data, under the same
            // hasEnoughKLineData condition.
            if (ChartsPortLayout.this.hasEnoughKLineData && crossIndex <= 50) {
               ChartsPortLayout.this.loadTimeShareData(false);
            }

         }
      });
      this.tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
         @Override
         public void onTabSelect(int position) {
            int chartType;
            // Option positions 3 to 6 are stored as chart types 7, 8, 10 and 12; applyChartType
            // reverses this mapping. selectTab still gets the raw position, which
            // switchUsOptionTab expects.
            if (ChartsPortLayout.this.stock.isUSStockOpt()) {
               if (position == 3) {
                  chartType = 7;
               } else if (position == 4) {
                  chartType = 8;
               } else if (position == 5) {
                  chartType = 10;
               } else if (position == 6) {
                  chartType = 12;
               } else {
                  chartType = position;
               }
            } else {
               // For normal US stocks the strip has no position for chart type 0, which the gear
               // tab covers, so positions shift up by one. For example, tapping position 2 stores
               // and selects tab 3.
               if (QuoteTextKt.isUsStockNormal(ChartsPortLayout.this.stock)) {
                  position = 1 + position;
               }
               chartType = position;
            }

            // Persisted so applyChartType and resetChartTypeIfChanged restore this tab later.
            SettingsStore.getSettings().putInt("key_chart_type", chartType);
            ChartsPortLayout.this.selectTab(position);
            if (ChartsPortLayout.this.tabChangeListener != null) {
               ChartsPortLayout.this.tabChangeListener.onTabChange();
            }

         }

         @Override
         public void onTabReselect(int position) {
         }
      });
      this.klineSetting = this.findViewById(R.id.fl_setting);
      // throttleFirst drops clicks within 500 ms of the last accepted one, so a double tap opens
      // one dialog.
      RxView.clicks(this.klineSetting).throttleFirst(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver<Unit>() {
         @Override
         public void onNext(Unit o) {
            super.onNext(o);
            // The dialog gets the current gear index along with the stock.
            ChartOptionDialog dialog = new ChartOptionDialog(ChartsPortLayout.this.getContext(), ChartsPortLayout.this.stock, ChartsPortLayout.this.tsIndex);
            dialog.showDialog();
         }
      });
      this.timeSharingView.setTimeSharingListener(new TimeSharingView.TimeSharingListener() {
         @Override
         public void onCrossNodeChanged(ChartNode node) {
            // Passes the crossed node and the time-sharing view's day count to the cross callback.
            if (ChartsPortLayout.this.crossCallBack != null) {
               ChartsPortLayout.this.crossCallBack.onCrossKLine(node, ChartsPortLayout.this.timeSharingView.getDays());
            }

         }

         @Override
         public void onChartClick() {
            // Opens landscape the same way as the K-line click, but with no channel gate.
            if (ChartsPortLayout.this.stock != null) {
               ChartsPortLayout.this.tabLayout.getCurrentTab();
               if (ChartsPortLayout.this.getContext() instanceof StockDetailActivity) {
                  Bundle bundle = ((StockDetailActivity)ChartsPortLayout.this.getContext()).getIntentExtras();
                  bundle.putInt("key_us_gear_type", ChartsPortLayout.this.getTsIndex());
                  StockQuoteLandActivity.startActivity(ChartsPortLayout.this.getContext(), bundle, true, false);
               } else {
                  Bundle bundle = new Bundle();
                  bundle.putParcelable("KEY_STOCK", ChartsPortLayout.this.stock);
                  StockQuoteLandActivity.startActivity(ChartsPortLayout.this.getContext(), bundle, true, false);
               }

            }
         }

         @Override
         public boolean onChartDoubleClick() {
            return TimeSharingView.TimeSharingListener.super.onChartDoubleClick();
         }
      });
      this.initMiniKlineView();
      this.initUsGearView();
   }

   private void initUsGearView() {
      String[] tsGearArrayTmp = this.getResources().getStringArray(R.array.ts_gears_array);
      // Arrays.asList wraps the resource array as a fixed-size list; it is only read.
      this.tsGears = Arrays.asList(tsGearArrayTmp);
      this.minTab = (MinTabText)this.findViewById(R.id.us_gear_tv);
      this.minTab.setOnClickListener(v -> {
         // A first click on an unselected gear tab that already has a gear moves the strip to -2,
         // stores chart type 0 and whether gear 0 is used, then shows it. With no gear yet, or
         // with the tab already selected, the gear popup opens.
         if (this.tsIndex != -1 && !this.minTab.isSelected()) {
            this.tabLayout.setCurrentTab(-2);
            int index = this.tsIndex;
            int chartType = 0;
            SettingsStore.getSettings().putInt("key_chart_type", chartType);
            SettingsStore.getSettings().putBoolean("key_chat_ts_full", index == 0);
            this.selectUsGearTimeShare(index, true);
         } else {
            this.showUsGearPopup(this.tsIndex, this.minTab);
         }

      });
   }

   /**
    * Runs on each quote but acts only while tsIndex is negative, so the default gear is picked
    * once. The chart is refreshed only if the strip is already on -2.
    */
   private void updateUsGear() {
      if (this.tsIndex < 0) {
         this.tsIndex = this.getDefaultChartType(-1);
         if (this.tsIndex >= 0 && this.tsIndex < this.tsGears.size()) {
            this.minTab.setText((CharSequence)this.tsGears.get(this.tsIndex));
         }

         if (this.tabLayout.getCurrentTab() == -2) {
            this.refreshChart(true, true);
         }

      }
   }

   /**
    * Always requests time-share data for the chosen gear.
    */
   private void switchUsGear(int index) {
      this.selectUsGearTimeShare(index, true);
   }

   /**
    * Option tabs 0 and 1 are time shares of types 1 and 5, and only tab 0 shows the tick icon.
    * Tabs 2 to 6 are K-lines of types 7, 1, 2, 4 and 6. Other values change nothing.
    */
   private void switchUsOptionTab(int tab, boolean isRefresh) {
      Logger2.log("switchUsOptionTab", "" + tab);
      switch (tab) {
         case 0:
            this.showTimeshare(1, isRefresh);
            this.updateTickIcon();
            break;
         case 1:
            this.showTimeshare(5, isRefresh);
            this.hideTickIcon();
            break;
         case 2:
            this.showKLineChart(7, isRefresh);
            break;
         case 3:
            this.showKLineChart(1, isRefresh);
            break;
         case 4:
            this.showKLineChart(2, isRefresh);
            break;
         case 5:
            this.showKLineChart(4, isRefresh);
            break;
         case 6:
            this.showKLineChart(6, isRefresh);
            break;
         default:
            break;
      }
   }

   /**
    * Hides both the tick list and its icon.
    */
   private void hideTickIcon() {
      this.setTickHidden(true);
   }

   /**
    * Does nothing until the trade view is inflated and reports ticks available. After that, the
    * stored preference decides whether the list shows and which icon appears.
    */
   private void updateTickIcon() {
      if (this.handicapView != null && this.handicapView.isTickAvailable()) {
         if (this.showTick) {
            if (PrefsHolder.getInstance().getBoolean("key_show_tick", true)) {
               this.handicapView.showTickList();
               this.iconView.setImageResource(R.drawable.ic_tick_close);
            } else {
               this.handicapView.hideTickList();
               this.iconView.setImageResource(R.drawable.ic_tick_open);
            }

            this.iconView.setVisibility(View.VISIBLE);
         } else {
            this.handicapView.hideTickList();
            this.iconView.setVisibility(View.GONE);
         }

      }
   }

   /**
    * Tolerates a trade view not yet inflated but always hides the icon.
    */
   private void hideTickView() {
      if (this.handicapView != null) {
         this.handicapView.hideTickList();
      }

      this.iconView.setVisibility(View.GONE);
   }

   /**
    * Dereferences handicapView unchecked; setQuoteInfo inflates buySellStub first, so the view
    * exists there. Ticks show only on chart tab 0; every other tab, or missing ticks, hides them.
    */
   private void refreshTickState() {
      int currentTab = this.getCurrentTab();
      if (this.handicapView.isTickAvailable() && currentTab >= 0 && currentTab <= 1) {
         if (currentTab == 0) {
            this.updateTickIcon();
         } else {
            this.hideTickIcon();
         }
      } else {
         this.hideTickIcon();
      }

   }

   public void clearTickSelection() {
      if (this.handicapView != null && this.handicapView.getBaseStallTickLayout() != null) {
         this.handicapView.getBaseStallTickLayout().clearSelection();
      }

   }

   /**
    * Chart tab 0 with the strip on -2 loads the gear time share only if a default gear exists,
    * while plain tab 0 loads time-share type 1 and tab 1 loads type 5. Later tabs load K-line
    * data; when requestOrderFlow is true, order flow is cleared and hold cost requested first.
    */
   private void refreshChart(boolean requestOrderFlow, boolean needRequestKLine) {
      int currentTab = this.getCurrentTab();
      if (currentTab != 0) {
         if (currentTab != 1) {
            if (requestOrderFlow) {
               this.kLineView.clearOrderFlow();
               this.requestHoldCostPrice();
            }

            this.loadTimeShareData(needRequestKLine);
         } else {
            this.requestTimeSharingIfNeeded(5, true, needRequestKLine);
         }
      } else if (this.tabLayout.getCurrentTab() == -2) {
         int session = this.getDefaultChartType(this.tsIndex);
         if (session >= 0) {
            this.loadTimeSharing(1, this.mapTabToChartType(this.tsIndex), needRequestKLine);
         }
      } else {
         this.requestTimeSharingIfNeeded(1, true, needRequestKLine);
      }

   }

   /**
    * Loads K-line data using the adjust type from IndicatorSettings.
    */
   private void loadTimeShareData(boolean needRequestKLine) {
      this.loadKLine(needRequestKLine, IndicatorSettings.getAdjustConfig().getAdjustType());
   }

   /**
    * Hides the tick list in either case. With true the icon is hidden too; with false it stays,
    * showing the open image.
    */
   private void setTickHidden(boolean hideTick) {
      if (this.handicapView != null) {
         this.handicapView.hideTickList();
      }

      if (hideTick) {
         this.iconView.setVisibility(View.GONE);
      } else {
         this.iconView.setImageResource(R.drawable.ic_tick_open);
      }

   }

   public void applyChartType(boolean needRequestKLine, int currentChartType) {
      int chartType = SettingsStore.getSettings().getInt("key_chart_type", 0);
      // A stored value at or above the tab count is an option chart type (7, 8, 10, 12) or a
      // minute gear type. For example, for a non-option stock, if the tab count is at most 9,
      // stored 9 puts the strip on -1, and selectKlineTab(9) falls through to selectMiniKline with
      // gear 2 and K-line type 3. Option values other than those four fall back to tab 0.
      if (chartType >= this.getTabCount()) {
         if (this.stock.isUSStockOpt()) {
            // stored option chart types map back to their tab positions
            if (chartType == 7) {
               chartType = 3;
            } else if (chartType == 8) {
               chartType = 4;
            } else if (chartType == 10) {
               chartType = 5;
            } else if (chartType == 12) {
               chartType = 6;
            } else {
               chartType = 0;
            }

            this.tabLayout.setCurrentTab(chartType);
         } else {
            this.tabLayout.setCurrentTab(-1);
         }
      } else {
         // Negative stored values are clamped to 0. For normal US stocks, 0 maps to strip -2 and
         // any other value to strip chartType - 1, undoing the shift in onTabSelect.
         chartType = Math.max(chartType, 0);
         if (QuoteTextKt.isUsStockNormal(this.stock)) {
            if (chartType == 0) {
               this.tabLayout.setCurrentTab(-2);
            } else {
               this.tabLayout.setCurrentTab(chartType - 1);
            }
         } else {
            this.tabLayout.setCurrentTab(chartType);
         }
      }

      if (chartType == 0 && QuoteTextKt.isUsStockNormal(this.stock)) {
         // currentChartType is passed as the gear index; resetChartTypeIfChanged passes -1.
         this.selectUsGearTimeShare(currentChartType, needRequestKLine);
      } else {
         this.selectKlineTab(chartType, needRequestKLine);
      }

      // Unlike initLayout, a stored "zaldavex_channel" main indicator is applied as it stands
      // here.
      this.kLineView.setKLineChartType(this.chartSettings.getMainIndicator());
      String techType;
      if (this.stock != null && this.stock.isUSStockOpt()) {
         techType = this.chartSettings.getOptionSubIndicator();
         if (techType == null) {
            techType = "iv";
            this.chartSettings.setOptionSubIndicator("iv");
            this.chartSettings.save();
         }

         this.kLineView.setTechChartType(TextUtils.isEmpty(techType) ? this.chartSettings.getSubIndicator() : techType);
      } else {
         this.kLineView.setTechChartType(this.chartSettings.getSubIndicator());
      }

      // Price line and company actions default to on and cost line to off, while trade signals
      // follow a feature flag. Company actions and shape type reach only the K-line view.
      boolean showPriceLine = ChartSettings.getPrefs().getBoolean("key_kline_price_line_open", true);
      boolean showCostLipe = ChartSettings.getPrefs().getBoolean("key_kline_cost_line_open", false);
      boolean showTradeSignal = SingleManager.getFeatureStrategy().isEnabled(TradeFeature.STOCK_ENTRY_EXIT);
      boolean showCompanyActOpen = ChartSettings.getPrefs().getBoolean("key_kline_company_act_open", true);
      int shapeType = ChartSettings.getPrefs().getInt("key_shape_type", 0);
      this.kLineView.setShowPriceLine(showPriceLine);
      this.kLineView.setShowCostLine(showCostLipe);
      this.kLineView.setShowOrderTrade(showTradeSignal);
      this.kLineView.setShowCompanyAct(showCompanyActOpen);
      this.kLineView.setKLineShape(shapeType);
      this.timeSharingView.setShowPriceLine(showPriceLine);
      this.timeSharingView.setShowCostLine(showCostLipe);
      this.timeSharingView.setShowOrderTrade(showTradeSignal);
      this.timeSharingView.setAvgLineEnable(AvgLineConfig.INSTANCE.isAvgLineEnabled());
   }

   private void showUsGearPopup(int index, View anchor) {
      // Created once and reused; later calls only reselect the index and show it again.
      if (this.gearPopup == null) {
         this.gearPopup = new TimeshareGearPopup(this.getContext());
         this.gearPopup.setCallback((dataIndex, showText) -> {
            // Choosing a gear always moves the strip to -2, while picking the current gear again
            // changes nothing else. Below US quote permission 2 an upgrade dialog opens and the
            // gear stays unchanged.
            if (this.tabLayout.getCurrentTab() != -2) {
               this.tabLayout.setCurrentTab(-2);
            }

            if (dataIndex != this.tsIndex) {
               int chartType;
               if (SingleManager.getUserInfo().getUSQuotePermission() < 2) {
                  DialogUtils.showDialogWithTexts((Activity)this.getContext(), ResUtils.getAppString(R.string.no_permission_title), ResUtils.getAppString(R.string.quote_us_no_permission), ResUtils.getAppString(R.string.upgrade_margin), () -> {
                     this.openUsQuotesWeb();
                  }, ResUtils.getAppString(R.string.cancel), () -> {
                  }, false);
               } else {
                  chartType = 0;
                  SettingsStore.getSettings().putInt("key_chart_type", chartType);
                  // "key_chat_ts_full" records whether gear 0 was chosen.
                  SettingsStore.getSettings().putBoolean("key_chat_ts_full", dataIndex == 0);
                  this.selectUsGearTimeShare(dataIndex, true);
               }

            }
         });
      }

      this.gearPopup.setSelectedIndex(index);
      this.gearPopup.showAsDropDown(anchor);
   }

   private void selectUsGearTimeShare(int index, boolean needRequestTimeShare) {
      // Marks the gear tab selected and the minute tab not selected, so only one extra tab is
      // highlighted.
      this.minTab.setSelected(true);
      this.timeshareTab.setSelected(false);
      // getDefaultChartType may replace the requested index, and a negative result suppresses the
      // data request below.
      this.tsIndex = this.getDefaultChartType(index);
      if (this.tsIndex >= 0 && this.tsIndex < this.tsGears.size()) {
         this.minTab.setText((CharSequence)this.tsGears.get(this.tsIndex));
      }

      int session = this.mapTabToChartType(this.tsIndex);
      // The trade view's quote session follows the gear's session only when ticks are available.
      if (this.handicapView != null && this.handicapView.isTickAvailable()) {
         this.handicapView.setQuoteSession(session);
      }

      this.showTimeshareChart(1, session, needRequestTimeShare && this.tsIndex >= 0);
      this.updateTickIcon();
   }

   /**
    * Always refreshes; selectKlineTab passes isRefresh only into the option path.
    */
   private void selectTab(int tab) {
      this.selectKlineTab(tab, true);
   }

   private void selectKlineTab(int tab, boolean isRefresh) {
      // Options use their own tab layout and return early, so the stock tab handling below never
      // sees them.
      if (this.stock != null && this.stock.isUSStockOpt()) {
         this.switchUsOptionTab(tab, isRefresh);
         return;
      }

      this.timeshareTab.setSelected(false);
      this.minTab.setSelected(false);
      // Tabs 0 and 1 show time shares of types 1 and 5 and rebind the current quote. Tabs 2 to 6
      // are K-lines of types 7, 8, 9, 10 and 12, and any other value is treated as a minute gear
      // chart type.
      switch (tab) {
         case 0:
            this.switchToTimeshare(1);
            this.timeSharingView.bindQuoteInfo(this.quoteInfo);
            this.updateTickIcon();
            break;
         case 1:
            this.switchToTimeshare(5);
            this.timeSharingView.bindQuoteInfo(this.quoteInfo);
            this.hideTickView();
            break;
         case 2:
            this.switchToKLine(7);
            break;
         case 3:
            this.switchToKLine(8);
            break;
         case 4:
            this.switchToKLine(9);
            break;
         case 5:
            this.switchToKLine(10);
            break;
         case 6:
            this.switchToKLine(12);
            break;
         default:
            this.selectMiniKline(tab);
            break;
      }
   }

   /**
    * Stored types 7 to 12 map to gears 0 to 5 and K-line types 1 to 6. For example, 10 gives gear
    * 3 and type 4. Values outside 7 to 12 still set miniKlineGear but leave the chart unchanged.
    */
   private void selectMiniKline(int chartType) {
      this.timeshareTab.setSelected(true);
      this.minTab.setSelected(false);
      int gear = this.miniKlineGear = chartType - 7;
      this.timeshareTab.setText(this.minGearPopup.getItemPosition(gear));
      switch (chartType) {
         case 7:
            this.switchToKLine(1);
            break;
         case 8:
            this.switchToKLine(2);
            break;
         case 9:
            this.switchToKLine(3);
            break;
         case 10:
            this.switchToKLine(4);
            break;
         case 11:
            this.switchToKLine(5);
            break;
         case 12:
            this.switchToKLine(6);
            break;
         default:
            break;
      }
   }

   /**
    * Stores the callback used by onTimeShareDateChanged; a null callback stops those
    * notifications.
    */
   public void setOnTimeShareCallback(Function3<List<KLineItem>, Integer, Integer, Unit> callback) {
      this.timeShareCallback = callback;
   }

   /**
    * Compares the stored chart type with the inherited current tab and reapplies the stored one
    * only when they differ.
    */
   public void resetChartTypeIfChanged() {
      int chartType = SettingsStore.getSettings().getInt("key_chart_type", 0);
      if (chartType != this.getCurrentTab()) {
         this.applyChartTypeAt(-1);
      }

   }

   @Override
   public void onViewUpdate() {
      // After the base update, inherited disposeRequest runs.
      super.onViewUpdate();
      this.disposeRequest();
   }

   public void applyChartTypeAt(int currentChartType) {
      this.applyChartType(true, currentChartType);
   }

   /**
    * Clears any tick selection, then refreshes with order flow reset and data requested.
    */
   public void refreshOnResume() {
      this.clearTickSelection();
      this.refreshChart(true, true);
   }

   /**
    * Applied now if the trade view exists, and stored so a later inflation picks it up.
    */
   public void setRefreshCallback(AppbarRecyclerView.RefreshCallback refreshCallback) {
      if (this.handicapView != null) {
         this.handicapView.setRefreshCallback(refreshCallback);
      }

      this.refreshCallback = refreshCallback;
   }

   private void initMiniKlineView() {
      this.timeshareTab = (MinTabText)this.findViewById(R.id.kline_mini_tv);
      this.timeshareTab.setOnClickListener(v -> {
         // With no gear yet, or with the tab already selected, the click opens the gear popup
         // instead of switching.
         if (this.miniKlineGear == -1 || this.timeshareTab.isSelected()) {
            this.minGearPopup.setSelectedIndex(this.miniKlineGear);
            this.minGearPopup.showAsDropDown(this.timeshareTab);
            return;
         }

         this.tabLayout.setCurrentTab(-1);
         // Gears are stored as chart types offset by 7, so gear 3 is stored as 10.
         int position = this.miniKlineGear + 7;
         SettingsStore.getSettings().putInt("key_chart_type", position);
         this.selectMiniKline(position);
      });
      this.minGearPopup = new MinGearPopup(this.getContext());
      // Any popup pick moves the strip to -1, but re-picking the current gear switches nothing.
      this.minGearPopup.setCallback((index, showText) -> {
         if (this.tabLayout.getCurrentTab() != -1) {
            this.tabLayout.setCurrentTab(-1);
         }

         if (index != this.miniKlineGear) {
            int position = index + 7;
            SettingsStore.getSettings().putInt("key_chart_type", position);
            this.selectMiniKline(position);
         }

      });
   }

   public ChartTabLayout getTabLayout() {
      return this.tabLayout;
   }

   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Each QuoteEvent rebuilds the indicator buttons and refreshes both groups; the disposable
      // is kept for onDetachedFromWindow.
      SingleManager.getRxBus().toObservable(QuoteEvent.class).subscribe(new RxObserver<QuoteEvent>() {
         @Override
         public void onNext(QuoteEvent event) {
            super.onNext(event);
            ChartsPortLayout.this.onBeforeTabRebuild();
            // Both groups are assigned together in techStub's listener, so this one null check
            // covers both.
            if (ChartsPortLayout.this.primaryRadioGroup != null) {
               ChartsPortLayout.this.primaryRadioGroup.refresh();
               ChartsPortLayout.this.secondaryRadioGroup.refresh();
            }

         }

         @Override
         public void onSubscribe(Disposable d) {
            super.onSubscribe(d);
            ChartsPortLayout.this.rxDisposable = d;
         }
      });
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      if (this.rxDisposable != null && !this.rxDisposable.isDisposed()) {
         this.rxDisposable.dispose();
         this.rxDisposable = null;
      }

   }

   @Override
   protected void showKLineChart(int type, boolean isRefresh) {
      super.showKLineChart(type, isRefresh);
      // Leaves time-share mode on the K-line view, loads data only when refreshing, shows the
      // indicator stub and hides ticks.
      this.kLineView.setTimeShareEnable(false);
      if (isRefresh) {
         this.loadTimeShareData(true);
      }

      this.techStub.setVisibility(View.VISIBLE);
      this.hideTickIcon();
   }

   /**
    * 243dp with no sub-indicator, 320dp with one. Setting the params always re-applies them, even
    * when the height is unchanged.
    */
   public void adjustChartHeight() {
      ViewGroup.LayoutParams layoutParams = this.outerChartContainer.getLayoutParams();
      if (TextUtils.isEmpty(this.kLineView.getTechChartType())) {
         if (layoutParams.height != DensityUtils.dp2px(243.0F)) {
            layoutParams.height = DensityUtils.dp2px(243.0F);
         }
      } else if (!TextUtils.isEmpty(this.kLineView.getTechChartType()) && layoutParams.height != DensityUtils.dp2px(320.0F)) {
         layoutParams.height = DensityUtils.dp2px(320.0F);
      }

      this.outerChartContainer.setLayoutParams(layoutParams);
   }

   private void onTechRadioChecked(int groupId, int checkId) {
      // A negative id means nothing is checked, so the sub-indicator and both stored values are
      // cleared.
      if (checkId < 0) {
         this.kLineView.setTechChartType("");
         this.chartSettings.setSubIndicator("");
         this.chartSettings.setOptionSubIndicator("");
      } else {
         // checkId is used as the child's position. The button's label, lowercased, becomes the
         // sub-indicator; IV and non-IV picks are stored as in onTechChange.
         String indicator = ((CompoundButton)this.secondaryRadioGroup.getChildAt(checkId)).getText().toString();
         this.kLineView.setTechChartType(indicator.toLowerCase());
         if (!"iv".equalsIgnoreCase(indicator)) {
            this.chartSettings.setOptionSubIndicator("");
            this.chartSettings.setSubIndicator(indicator.toLowerCase());
         } else {
            this.chartSettings.setOptionSubIndicator(indicator.toLowerCase());
         }
      }

      this.adjustChartHeight();
      this.chartSettings.save();
   }

   private void onKLineRadioChecked(int groupId, int checkId) {
      String indicator;
      // A negative id clears the main indicator. Otherwise the localized channel label is turned
      // back into the "zaldavex_channel" key, since buttons show the label.
      if (checkId < 0) {
         this.kLineView.setKLineChartType("");
         this.chartSettings.setMainIndicator("");
      } else {
         indicator = ((CompoundButton)this.primaryRadioGroup.getChildAt(checkId)).getText().toString();
         if (ResUtils.getAppString(R.string.zaldavex_channel).equalsIgnoreCase(indicator)) {
            indicator = "zaldavex_channel";
         }
         this.kLineView.setKLineChartType(indicator.toLowerCase());
         this.chartSettings.setMainIndicator(indicator.toLowerCase());
      }

      this.chartSettings.save();
      indicator = this.kLineView.getKLineChartType();
      // signalRight is requested only after the channel is saved; onChartClick and onMainTechClick
      // read it to gate channel features.
      if ("zaldavex_channel".equals(indicator)) {
         this.requestSignalRight();
      }

   }

   private void bindRadioListeners() {
      this.primaryRadioGroup.setOnCheckedChangeListener((groupId, checkId) -> this.onKLineRadioChecked(groupId, checkId));
      this.secondaryRadioGroup.setOnCheckedChangeListener((groupId, checkId) -> this.onTechRadioChecked(groupId, checkId));
   }

   @Override
   protected void onBeforeTabRebuild() {
      // Rebuilds all buttons. The main group lists main types, dropping the localized channel
      // title unless the quote supports the smart channel. The sub group lists IV first for
      // options, then the tech types.
      if (this.primaryRadioGroup != null) {
         this.primaryRadioGroup.removeAllViewsInLayout();
         ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         List<String> topTabs = IndicatorSettings.getTypeLists().getMainTypes();

         for (String title : topTabs) {
            if (QuoteDataUtils.isSmartChannelSupported(this.quoteInfo) || !ResUtils.getAppString(R.string.zaldavex_channel).equalsIgnoreCase(title)) {
               RadioButton radioButton = new RadioButton(this.getContext());
               radioButton.setGravity(Gravity.CENTER);
               radioButton.setPadding(DensityUtils.dp2px(6.0F), DensityUtils.dp2px(6.0F), DensityUtils.dp2px(6.0F), DensityUtils.dp2px(6.0F));
               radioButton.setTextColor(ResUtils.getColorStateList(this.getContext(), R.color.selector_radiobutton_text_color));
               radioButton.setTextSize(10.0F);
               // Labels are upper-cased, so later matching against stored types uses
               // equalsIgnoreCase.
               radioButton.setText(title.toUpperCase());
               radioButton.setButtonDrawable(null);
               this.primaryRadioGroup.addView(radioButton, params);
            }
         }

         if (this.secondaryRadioGroup != null) {
            this.secondaryRadioGroup.removeAllViewsInLayout();
            RadioButton radioButton;
            if (this.stock != null && this.stock.isUSStockOpt()) {
               // The IV label comes from resources as it stands, without upper-casing.
               radioButton = this.createRadioButton(ResUtils.getAppString(R.string.iv));
               this.secondaryRadioGroup.addView(radioButton, params);
            }

            List<String> bottomTabs = IndicatorSettings.getTypeLists().getTechTypes();

            for (String title : bottomTabs) {
               radioButton = this.createRadioButton(title.toUpperCase());
               this.secondaryRadioGroup.addView(radioButton, params);
            }

         }
      }
   }

   /**
    * Uses the same styling as the main group's buttons; a null button drawable leaves only the
    * text.
    */
   private RadioButton createRadioButton(String title) {
      RadioButton radioButton = new RadioButton(this.getContext());
      radioButton.setGravity(Gravity.CENTER);
      radioButton.setPadding(DensityUtils.dp2px(6.0F), DensityUtils.dp2px(6.0F), DensityUtils.dp2px(6.0F), DensityUtils.dp2px(6.0F));
      radioButton.setTextColor(ResUtils.getColorStateList(this.getContext(), R.color.selector_radiobutton_text_color));
      radioButton.setTextSize(10.0F);
      radioButton.setText(title);
      radioButton.setButtonDrawable(null);
      return radioButton;
   }

   @Override
   protected void onTabsRebuild() {
      // Checks the main button whose label matches the current main type. If none match, the
      // group's check is left as it was.
      if (this.primaryRadioGroup != null) {
         String curTab = this.kLineView.getKLineChartType();
         // Buttons carry the localized label, not the "zaldavex_channel" key, so the key is
         // converted before matching.
         if ("zaldavex_channel".equals(curTab)) {
            curTab = ResUtils.getAppString(R.string.zaldavex_channel);
         }

         int rid = -1;

         for(int i = 0; i < this.primaryRadioGroup.getChildCount(); ++i) {
            CompoundButton child = (CompoundButton)this.primaryRadioGroup.getChildAt(i);
            if (curTab.equalsIgnoreCase(child.getText().toString())) {
               rid = i;
               break;
            }
         }

         if (rid != -1) {
            this.primaryRadioGroup.setCheckedPos(rid);
         }

      }
   }

   /**
    * Unlike onTabsRebuild, passes -1 through when no sub-indicator label matches.
    */
   @Override
   protected void onAfterTabRebuild() {
      if (this.secondaryRadioGroup != null) {
         int rid = -1;

         for(int i = 0; i < this.secondaryRadioGroup.getChildCount(); ++i) {
            CompoundButton child = (CompoundButton)this.secondaryRadioGroup.getChildAt(i);
            if (this.kLineView.getTechChartType().equalsIgnoreCase(child.getText().toString())) {
               rid = i;
               break;
            }
         }

         this.secondaryRadioGroup.setCheckedPos(rid);
      }
   }

   @Override
   public void setGreyType(int greyType) {
      super.setGreyType(greyType);
   }

   /**
    * Reached from the upgrade dialog; opens a ServerUrls page with a market=us query.
    */
   private void openUsQuotesWeb() {
      CommonWebViewActivity.openWithTitle(this.getContext(), "", ServerUrls.buildApiUrl("/transaction/marketing/quotes.html#/index") + "?market=us");
   }

   public View getKlineSettingView() {
      return this.klineSetting;
   }

   /**
    * The gear tab shows only for normal US stocks.
    */
   @Override
   public void setStock(Stock stock) {
      super.setStock(stock);
      this.minTab.setVisibility(QuoteTextKt.isUsStockNormal(stock) ? View.VISIBLE : View.GONE);
   }

   @Override
   public void setQuoteInfo(QuoteInfo quoteInfo) {
      // The first quote inflates the trade view, whose listener binds it before the base handles
      // the quote.
      if (this.handicapView == null) {
         this.buySellStub.setVisibility(View.VISIBLE);
      }

      super.setQuoteInfo(quoteInfo);
      // Picks the default gear once, then decides tick visibility for the current tab.
      this.updateUsGear();
      this.refreshTickState();
   }

   @Override
   protected void showTimeshareChart(int type, int chartType, boolean isRefresh) {
      // Setting an uninflated stub to GONE does not inflate it.
      super.showTimeshareChart(type, chartType, isRefresh);
      this.techStub.setVisibility(View.GONE);
   }

   @Override
   protected void showTimeshare(int type, boolean refresh) {
      super.showTimeshare(type, refresh);
   }

   /**
    * Run by quoteSourceObserver for requested quotes. Re-checks both radio groups and the chart
    * height, then refreshes without resetting order flow.
    */
   @Override
   public void loadHoldCostIfNeeded() {
      super.loadHoldCostIfNeeded();
      this.onTabsRebuild();
      this.onAfterTabRebuild();
      this.adjustChartHeight();
      // Data is re-fetched only when the current view has none: no time-share list on tabs up to
      // 1 other than the mini K-line tab (-1), or no first K-line on later tabs and on tab -1.
      int strip = this.tabLayout.getCurrentTab();
      boolean fetchTimeSharing = strip <= 1 && strip != -1 && this.timeSharingDataList == null;
      boolean fetchKLine = (strip > 1 || strip == -1) && this.kLineView.getDataAt(0) == null;
      this.refreshChart(false, fetchTimeSharing || fetchKLine);
   }

   /**
    * Clears the K-line cross line.
    */
   public void resetCrossLine() {
      this.kLineView.clearCrossLine();
   }

   /**
    * Moves the K-line cross line to the given index.
    */
   public void setCrossIndex(Integer index) {
      this.kLineView.setCrossIndex(index);
   }
}
