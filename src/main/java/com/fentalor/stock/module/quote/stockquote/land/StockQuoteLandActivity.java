/*
 * Shows a landscape chart page for one stock at a time, with a quote header, a crosshair overlay,
 * drawing tools and stepping through a list of stocks. Setup reads the stock list, position and
 * flags from the intent, binds views, and then hands the chosen stock to the charts layout. Each
 * resume builds a realtime stream whose subscription and resend rate depend on the user's quote
 * permission. Each stream item refreshes the header, chart and crosshair data on the main thread.
 * Pausing disposes the stream and stops orientation sensing. Finishing posts the chosen chart tab
 * on the event bus, and for the portrait entry it also posts the position.
 */
package com.fentalor.stock.module.quote.stockquote.land;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.DialogUtils;
import app.nav.GotoIntentResolver;
import app.quote.QuoteTextKt;
import app.setting.GlobalSettingManager;
import app.util.CommonUtils;
import app.util.DateUtil;
import app.util.NetworkUtils;
import app.util.UiUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import com.fentalor.stock.R;
import com.fentalor.stock.model.storage.sharedpreferences.SettingsStore;
import com.fentalor.stock.module.quote.stockquote.views.BaseQuoteChartView;
import com.fentalor.stock.module.quote.stockquote.views.DrawToolsLayout;
import com.fentalor.stock.module.user.LoginActivity;
import com.fentalor.stock.module.user.UsQuoteStatementActivity;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.AccountHelper;
import com.fentalor.stock.utils.YxUtils;
import com.zaldavex.draw.DrawConfig;
import com.zaldavex.draw.shape.Shape;
import com.zaldavex.draw.views.DragViewGroup;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.RxObserver;
import com.yx.basic.model.quote.QuoteModelHelper;
import com.yx.basic.utils.log.Logger2;
import com.yx.quote.conduct.http.api.StockID;
import com.yx.quote.domainmodel.manager.QuoteManager;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.constant.GreyType;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.QuoteData;
import com.yx.quote.domainmodel.stream.RealtimeStream;

import draw.DrawStatus;
import draw.DrawStatusListener;

import kline.KLineItem;

import theme.ThemeManager;

import chart.ChartNode;

import event.ChartTabEvent;
import event.StockChangeEvent;

import indicator.IndicatorSettings;


import quote.QuoteDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * desc: 横屏的看线页面
 */
public class StockQuoteLandActivity extends BaseActivity {

    private TextView stockNameTv;//股票名
    private ImageView backgroundImage;
    private TextView tipsTv;
    private TextView btnTv;
    private TextView statusTv;//状态
    private TextView nowTv;//当前价
    private TextView changeTv;//涨跌额
    private TextView changeRateTv;//跌幅
    private TextView openTv;//开盘价
    private TextView closeTv;//昨收
    private TextView highTv;//最高价
    private TextView lowTv;//最低价
    private TextView volumeTv;//成交量
    private TextView amountTv;//成交额或者振幅
    private TextView lastLabelTv;//振幅的文案
    private TextView labelTopTv;//左边上方的文案：成交量或总成交额
    private View noPermissionLayout;//无权限时显示
    private View greyMarketLayout;//灰市提示
    private TextView greyMarketTv;
    private ChartsLandLayout chartsLayout;
    private CrossSuspendLandLayout crossSuspendLayout;//十字线浮窗
    private LinearLayout drawTipLayout;
    private TextView shapeNameTv, stepTv, outsideTipTv;
    private DragViewGroup dragLayout;
    private DrawToolsLayout drawToolsLayout;
    private LinearLayout preNextLayout;

    /**
     * Stocks that the previous and next buttons cycle through. The list is built from the intent's
     * id list, or it is a one-element list holding the single launching stock.
     */
    private List<Stock> stockList;

    /**
     * Index of currentStock inside stockList. initBaseData clamps it, and onNextStock and
     * onPrevStock wrap it, so it stays in range.
     */
    protected int position;

    /**
     * Stock whose quotes are shown. It is replaced by the stock carried in each request-source
     * stream item, so it can gain flags such as grey or low ADR that the launching stock lacked.
     */
    private Stock currentStock;

    /**
     * True when the page is opened from the portrait quote page. It skips the indicator reset in
     * initBaseData and makes finish post a StockChangeEvent.
     */
    private boolean quotePort;
    /**
     * Id of the stock the page opened with. It is set once and is not updated when the user steps
     * through the list.
     */
    private String stockId;

    @GreyType
    private int greyType = 1;

    private OrientationEventListener orientationListener;
    /**
     * Last classified reading, held as a Configuration orientation constant. It starts at 0, which
     * matches neither constant, so the first sensor reading can only record a value and never
     * finishes the page.
     */
    private int lastOrientation;
    /**
     * Read from key_source, which defaults to true when the extra is absent. It only enables the
     * last-stock toast in onNextStock.
     */
    private boolean fromList;
    private String timeText;//时间+市场

    /**
     * Latest quote from the stream. Its stock is compared with the next item's stock to decide
     * whether a US index without full permission keeps its earlier prices.
     */
    private QuoteInfo quoteInfo;
    /**
     * Passed to selectTabIndex in onCreate. It is -1 when the intent has no key_us_gear_type.
     */
    private int usGearType = -1;
    private int lastSelectedIndex = -1;

    /**
     * 行情请求的权限
     */
    private int quotePermission;

    private Disposable subscribeDisposable;
    /**
     * Handle of the current realtime subscription. onSubscribe stores it so that requestRealtime
     * and disposeStreams can cancel it before a new stream starts or when the page pauses.
     */
    private Disposable realtimeDisposable;


    @Override
    protected int getLayoutId() {
        // The requested orientation comes from the "orientation" extra and defaults to landscape;
        // it is applied before the layout id is returned.
        int orientation = getIntent().getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setRequestedOrientation(orientation);
        return R.layout.activity_stock_quote_land;
    }

    @Override
    protected boolean isImmersiveStatusBar() {
        return false;
    }

    @Override
    protected void initBaseData() {
        super.initBaseData();


        // On the id-list path, ids that Stock.newStock cannot turn into a stock are dropped. The
        // position, source, grey type and gear type extras are read only when this list is
        // present.
        List<String> stocks = getIntent().getStringArrayListExtra("key_stocks");
        if (stocks != null && !stocks.isEmpty()) {
            stockList = new ArrayList<>();
            for (String id : stocks) {
                Stock stock = Stock.newStock(id);
                if (stock == null) {
                    continue;
                }
                stockList.add(stock);

            }
            position = getIntent().getIntExtra("key_position", 0);
            fromList = getIntent().getBooleanExtra("key_source", true);
            greyType = getIntent().getIntExtra("key_grey_type", 1);
            usGearType = getIntent().getIntExtra("key_us_gear_type", -1);
        }

        if (stockList != null && !stockList.isEmpty()) {
            // An out-of-range position falls back to 0. For example, key_position 5 with three
            // parsed stocks shows the first one, and so does position 2 when one of three ids was
            // dropped.
            if (position < 0 || position >= stockList.size()) {
                position = 0;
            }

            currentStock = stockList.get(position);

        } else {

            // Without a usable list, the page falls back to a single parcelable stock. The list
            // then holds that one entry, and initBaseView hides the previous and next buttons.
            if (getIntent().getParcelableExtra("KEY_STOCK") != null) {
                currentStock = getIntent().getParcelableExtra("KEY_STOCK");
            }
            stockList = Collections.singletonList(currentStock);
        }

        // Last fallback, so later code can call currentStock methods without null checks: a fixed
        // Hong Kong stock.
        if(currentStock == null) {
            currentStock = Stock.newStock("hk","00700");
        }

        stockId = currentStock.getId();

        quotePort = getIntent().getBooleanExtra("KEY_QUOTE_PORT", false);

        String channel = IndicatorSettings.getInstance().getChannel();

        // The zaldavex channel resets the default indicator to "ma", but not when opened from the
        // portrait quote page.
        if (!quotePort && "zaldavex_channel".equals(channel)) {
            initZaldavexChannel();

        }

    }


    @Override
    protected void initBaseView() {
        super.initBaseView();

        stockNameTv = (TextView) findViewById(R.id.tv_stock_name);
        statusTv = (TextView) findViewById(R.id.tv_status);
        nowTv = (TextView) findViewById(R.id.now_tv);
        changeTv = (TextView) findViewById(R.id.change_tv);
        changeRateTv = (TextView) findViewById(R.id.t_chg_rate);
        openTv = (TextView) findViewById(R.id.t_open);
        closeTv = (TextView) findViewById(R.id.t_close);
        highTv = (TextView) findViewById(R.id.t_high);
        lowTv = (TextView) findViewById(R.id.t_low);
        volumeTv = (TextView) findViewById(R.id.volume_tv);
        amountTv = (TextView) findViewById(R.id.amount_tv);
        lastLabelTv = (TextView) findViewById(R.id.label_last_tv);
        labelTopTv = (TextView) findViewById(R.id.label_top_tv);
        noPermissionLayout = findViewById(R.id.no_permission_layout);
        backgroundImage = (ImageView) findViewById(R.id.bg_iv);
        tipsTv = (TextView) findViewById(R.id.tips_tv);
        btnTv = (TextView) findViewById(R.id.btn_tv);
        greyMarketLayout = findViewById(R.id.layout_grey_market);
        greyMarketTv = (TextView) findViewById(R.id.tv_grey_market);

        // The back button goes through finish, which posts the tab events. The background image
        // gets a no-op click listener, so taps on it are consumed.
        findViewById(R.id.iv_back).setOnClickListener(this::onBackClicked);
        findViewById(R.id.bg_iv).setOnClickListener(StockQuoteLandActivity::onBgClick);
        btnTv.setOnClickListener(this::onTradeClicked);

        TextView preTv = (TextView) findViewById(R.id.pre_tv);
        TextView nextTv = (TextView) findViewById(R.id.next_tv);
        // With zero or one stock there is nothing to step to, so both arrows are hidden. Their
        // listeners are still attached.
        if (stockList == null || stockList.size() <= 1) {
            preTv.setVisibility(View.GONE);
            nextTv.setVisibility(View.GONE);
        }
        ResUtils.setRightDrawableRes(this, preTv, R.drawable.ic_arrow_pre, UiUtil.dpToPx(20.0F), UiUtil.dpToPx(20.0F));
        preTv.setOnClickListener(this::onPrevStock);
        ResUtils.setLeftDrawableRes(this, nextTv, R.drawable.ic_arrow_next, UiUtil.dpToPx(20.0F), UiUtil.dpToPx(20.0F));
        nextTv.setOnClickListener(this::onNextStock);

        bindViews();

        bindCrossContainer();
        // The listener is only created here. onResume enables it after a delay, and onPause
        // disables it.
        initOrientationListener();
    }

    /**
     * init orientation listener
     */
    private void initOrientationListener() {
        // Classifies each sensor angle from 0 to 359 degrees as portrait or landscape. It finishes
        // the page when the device turns from landscape to portrait while auto-rotate is on.
        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                int rotation;
                // Because && binds tighter than ||, portrait covers 0–45, 136–225 and 316–359
                // degrees, and landscape covers 46–135 and 226–315. For example, 90 is landscape,
                // while 180 and 330 are portrait.
                if (orientation <= 45 || orientation > 135 && (orientation <= 225 || orientation > 315)) {
                    rotation = Configuration.ORIENTATION_PORTRAIT;
                } else {
                    rotation = Configuration.ORIENTATION_LANDSCAPE;
                }
                // without a readable auto-rotate setting the switch back is still done
                boolean autoRotateOn = true;
                try {
                    autoRotateOn = (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1);
                } catch (Settings.SettingNotFoundException e) {
                    Logger2.e(TAG, e);
                } finally {
                    // The check sits in finally, so it runs whether or not the setting was read. A
                    // landscape reading must come before the portrait one, so holding the phone
                    // upright from the start never closes the page.
                    if (autoRotateOn && !isFinishing() && lastOrientation == Configuration.ORIENTATION_LANDSCAPE
                            && rotation == Configuration.ORIENTATION_PORTRAIT) {
                        Logger2.w(TAG, "横屏切竖屏:orientation=" + orientation);
                        // The listener is disabled before finish, so further sensor callbacks
                        // while the page closes cannot call finish again.
                        orientationListener.disable();
                        finish();
                    }
                    // Recorded on every reading, including the one that led to finish.
                    lastOrientation = rotation;
                }

            }
        };
    }

    private void bindCrossContainer() {
        crossSuspendLayout = findViewById(R.id.cross_container);
        // Registering a click listener makes the overlay clickable. Taps on it are then consumed
        // instead of reaching the chart underneath.
        crossSuspendLayout.setOnClickListener(StockQuoteLandActivity::onCrossContainerClick);
    }

    private static void onCrossContainerClick(View view) {
        //整个十字线界面的点击，这里只做拦截处理，不处理。
    }

    /**
     * 绑定K线图相关的view
     */
    private void bindViews() {
        chartsLayout = findViewById(R.id.chat_container);
        // For both crosshair kinds, a non-null node or item shows the overlay and fills it with
        // that data and index, and null hides the overlay. Visibility is set only when it changes,
        // while the content is refreshed on every move.
        chartsLayout.setCrossCallBack(new BaseQuoteChartView.CrossCallBack() {

            @Override
            public void onCrossKLine(ChartNode node, int pos) {
                if (node != null) {
                    if (crossSuspendLayout.getVisibility() != View.VISIBLE) {
                        crossSuspendLayout.setVisibility(View.VISIBLE);
                    }
                    crossSuspendLayout.showKLineCross(node, pos);
                } else {
                    crossSuspendLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCrossTimeSharing(KLineItem data, int pos) {//分时的十字线
                if (data != null) {
                    if (crossSuspendLayout.getVisibility() != View.VISIBLE) {
                        crossSuspendLayout.setVisibility(View.VISIBLE);
                    }
                    crossSuspendLayout.showTimeSharingCross(data, pos);
                } else {
                    crossSuspendLayout.setVisibility(View.GONE);
                }

            }

        });


        drawTipLayout = findViewById(R.id.draw_tip_layout);
        shapeNameTv = findViewById(R.id.shape_name_tv);
        stepTv = findViewById(R.id.step_tv);
        outsideTipTv = findViewById(R.id.outside_tip_tv);
        dragLayout = findViewById(R.id.drag_layout);
        preNextLayout = findViewById(R.id.pre_next_layout);


        drawToolsLayout = findViewById(R.id.draw_tools);
        chartsLayout.setDrawToolsLayout(drawToolsLayout);


        // The key_open_draw flag, set through startActivity, opens the shape selector straight
        // away.
        if (getIntent() != null && getIntent().getBooleanExtra("key_open_draw", false)) {
            chartsLayout.showShapeSelector();
        }

        // Shape selector callbacks switch the page between browsing and drawing. While drawing,
        // the tip and tool bar are shown, list stepping is hidden and the title click is disabled.
        // onExit restores all three.
        chartsLayout.setOnSelectShapeListener(new ShapeSelectorLayout.OnSelectShapeListener() {
            @Override
            public void onExit() {
                setDrawToolsVisibility(View.GONE);
                setPreNextLayoutVisibility(View.VISIBLE);
                stockNameTv.setEnabled(true);
            }

            @Override
            public void onSelectShape(@Nullable ShapeSelectorLayout.Shape shapeInfo) {
                if (shapeInfo != null) {
                    // Pending timers are cancelled first, so a tip hide scheduled for an earlier
                    // shape cannot hide the new shape's hint.
                    messageHandler.removeMessages(msgHideDrawTip);
                    messageHandler.removeMessages(msgOutsideTip);

                    setDrawToolsVisibility(View.VISIBLE);
                    setDrawHint(ResUtils.getAppString(R.string.has_select) + shapeInfo.getText(), shapeInfo.getHint());

                    // The tools are reset first and then updated with the tool bar's current
                    // config and the selected shape type.
                    drawToolsLayout.resetTools();
                    drawToolsLayout.updateTools(drawToolsLayout.getDrawConfig(), shapeInfo.getType());
                    setPreNextLayoutVisibility(View.GONE);
                    stockNameTv.setEnabled(false);
                }

            }

            @Override
            public void onDeleteAll() {

            }

            @Override
            public void onContinueDraw(boolean keep) {

            }
        });

        // Idle shows the tools for the given shape and locks the chart tabs and list stepping.
        // Drawing shows step progress. Selected returns to browsing with tabs, stepping and the
        // title click enabled again.
        chartsLayout.setOnDrawStatusChangeListener(new DrawStatusListener() {
            @Override
            public void onDrawStatusChange(@NonNull DrawStatus drawStatus, @Nullable Shape shape) {
                if (drawStatus instanceof DrawStatus.IdleStatus) {
                    drawToolsLayout.setVisibility(View.VISIBLE);
                    if (shape != null) {
                        drawToolsLayout.updateTools(shape.getDrawConfig(), shape.getDrawType());
                    }
                    chartsLayout.setTabLayoutEnable(false);
                    setPreNextLayoutVisibility(View.GONE);
                    stockNameTv.setEnabled(false);

                    // A finished shape that was added shows the completed hint and hides the tip
                    // 2000 ms later through msgHideDrawTip. A pending outside-tip message is
                    // dropped, so it cannot turn the name and step hints back on.
                    if (shape != null && shape.isDrawDone() && shape.isAdd()) {

                        stepTv.setVisibility(View.GONE);
                        shapeNameTv.setVisibility(View.VISIBLE);
                        outsideTipTv.setVisibility(View.GONE);
                        setDrawHint(ResUtils.getAppString(R.string.completed), "");

                        drawToolsLayout.setDrawDone(true);
                        messageHandler.sendEmptyMessageDelayed(msgHideDrawTip, 2000);
                        messageHandler.removeMessages(msgOutsideTip);
                    }

                } else if (drawStatus instanceof DrawStatus.DrawingStatus) {
                    outsideTipTv.setVisibility(View.GONE);
                    shapeNameTv.setVisibility(View.VISIBLE);
                    stepTv.setVisibility(View.VISIBLE);
                    if (shape != null) {
                        // The step hint uses the shape's point counts. For example, a shape with
                        // maxPoint 2 and one placed point passes 2 as the first format argument
                        // and "1/2" as the second.
                        setDrawHint(shapeNameTv.getText().toString(), String.format(ResUtils.getAppString(R.string.click_point_to_draw), shape.maxPoint(), shape.getPoints().size() + "/" + shape.maxPoint()));
                    }
                } else if (drawStatus instanceof DrawStatus.SelectedStatus) {
                    setDrawToolsVisibility(View.GONE);
                    drawToolsLayout.setVisibility(View.GONE);
                    chartsLayout.setTabLayoutEnable(true);
                    setPreNextLayoutVisibility(View.VISIBLE);
                    stockNameTv.setEnabled(true);
                }

            }


            @Override
            public void outside(@Nullable String msg) {
                outsideTipTv.setText(msg);
                outsideTipTv.setVisibility(View.VISIBLE);
                shapeNameTv.setVisibility(View.GONE);
                stepTv.setVisibility(View.GONE);
                messageHandler.sendEmptyMessageDelayed(msgOutsideTip, 2000);
            }
        });

        // Each tool bar action is forwarded unchanged to the matching charts layout method.
        drawToolsLayout.setOnToolsSelectListener(new DrawToolsLayout.OnToolsSelectListener() {
            @Override
            public void onLineStyleSelect(@NonNull DrawConfig drawConfig) {
                chartsLayout.onLineStyleSelect(drawConfig);
            }

            @Override
            public void onColorSelect(@NonNull DrawConfig drawConfig) {
                chartsLayout.onColorSelect(drawConfig);
            }

            @Override
            public void onDelete() {
                chartsLayout.onDelete();
            }

            @Override
            public void onLock(@NonNull DrawConfig drawConfig) {
                chartsLayout.onLock(drawConfig);
            }

            @Override
            public void onEditText() {
                chartsLayout.onEditText();
            }

            @Override
            public void onMagnet(@NonNull DrawConfig drawConfig) {
                chartsLayout.onMagnet(drawConfig);
            }
        });

        // Dragging of the tool bar's container is enabled through the tool bar's drag image view.
        dragLayout.enableDrag(drawToolsLayout.getDragIv());


    }


    /**
     * requestRealtime reads the permission values again, so after the account refresh the new
     * stream is built with the refreshed level.
     */
    private void onOpenAccountDone(Object loginStatusResponse) {
        updateUsIndexPermissionView();

        requestRealtime();
    }


    /**
     * Callback for the statement screen. The request and result codes are ignored, and user info
     * is refreshed in every case before onOpenAccountDone runs.
     */
    private void onUsStatementResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {

        AccountHelper.refreshUserInfoAggregation(StockQuoteLandActivity.this, true, bindToLifecycle(),
                loginStatusResponse -> onOpenAccountDone(loginStatusResponse));
    }

    /**
     * Follows the same order as onOpenAccountDone for the kick-out refresh started from
     * onTradeClicked: view update first, then a new stream.
     */
    private void onUsIndexPermissionResult(Object loginStatusResponse) {


        updateUsIndexPermissionView();

        requestRealtime();
    }

    /**
     * Applies only to a US index whose index permission is not 2. The first failing check picks
     * the tip and button text: no opened account, then not declared (bit 2 of the extend status),
     * then a permission below the highest level. When none fails, the texts keep their previous
     * content. In light mode the background image is replaced by a solid foreground color.
     */
    private void updateUsIndexPermissionView() {
        if (QuoteTextKt.isUsIndex(currentStock) && SingleManager.getUserInfo().getUSIndexQuotePermission()
                != 2) {
            boolean hasDeclared = (SingleManager.getUserInfo().getExtendStatus() & 2)
                    == 2;

            if (!SingleManager.getUserInfo().isOpenedAccount()) {
                tipsTv.setText(ResUtils.getAppString(R.string.us_index_quote_open_account_tip));
                btnTv.setText(ResUtils.getAppString(R.string.quote_open_account));
            } else if (!hasDeclared) {
                tipsTv.setText(ResUtils.getAppString(R.string.quote_declare_tips));
                btnTv.setText(ResUtils.getAppString(R.string.quote_declare));
            } else if (SingleManager.getUserInfo().getUSIndexQuotePermission() <
                    SingleManager.getUserInfo().getHighestUSIndexQuotePermission()) {
                tipsTv.setText(ResUtils.getAppString(R.string.permission_msg_short));
                btnTv.setText(ResUtils.getAppString(R.string.get_permission));
            }

            if (!ThemeManager.getInstance().isDarkMode()) {
                backgroundImage.setImageDrawable(null);
                backgroundImage.setBackgroundColor(ResUtils.getAppColor(R.color.colorForeground));
            }
            noPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            noPermissionLayout.setVisibility(View.GONE);
        }
    }

    private static void onBgClick(View view) {
        // do nothing.
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * 更新行情数据
     *
     * @param quoteInfo 实时推送的结果
     * @param oldStock  表示当前浏览画面的股票简单信息
     */
    private void updateQuoteViews(QuoteInfo quoteInfo, Stock oldStock) {
        // Without quote data nothing changes, including the title and the grey-market tip.
        if (quoteInfo == null || quoteInfo.getQuote_data() == null) {
            return;
        }

        Stock stock = quoteInfo.getStock();
        if (stock != null) {
            updateGreyMarketTip(quoteInfo);
            setStockTitle(stock, stockNameTv);
            if (QuoteTextKt.isUsIndex(stock)) {
                lastLabelTv.setText(R.string.stock_detail_vol_ratio);
            }
        }

        QuoteData quoteData = quoteInfo.getQuote_data();

        timeText = DateUtil.formatMonthDayTimeSeconds(quoteData.getTime());

        //权限判断
        if (QuoteTextKt.isUsIndex(stock)
                && SingleManager.getUserInfo().getUSIndexQuotePermission() != 2) {
            // kick out
            if (oldStock != null && stock != null && oldStock.getCode().equals(stock.getCode())) {
                // Returning here leaves the prices as they were. For a US index without permission
                // 2, only the first item for a stock fills the fields, meaning oldStock is null or
                // has a different code. Later items with the same code are ignored, although the
                // title and grey tip above still update.
                return;
            }
        }

        nowTv.setText(QuoteDataUtils.getNowPriceText(quoteInfo));
        nowTv.setTextColor(QuoteDataUtils.getChangeColor(quoteInfo));

        // Under the same permission rule the change fields show "--", but their colors are still
        // applied below.
        if (QuoteTextKt.isUsIndex(stock)
                && SingleManager.getUserInfo().getUSIndexQuotePermission() != 2) {
            changeTv.setText("--");
            changeRateTv.setText("--");
        } else {
            changeTv.setText(QuoteDataUtils.getChangeText(quoteInfo));
            changeRateTv.setText(QuoteDataUtils.getChangeRateText(quoteInfo));
        }
        changeTv.setTextColor(QuoteDataUtils.getChangeColor(quoteInfo));
        changeRateTv.setTextColor(QuoteDataUtils.getChangeRateColor(quoteInfo));

        String open = CommonUtils.formatFixed(quoteInfo.getPrice_base(), quoteData.getOpen());
        openTv.setText(open);
        //注意判空处理
        double current = CommonUtils.isZero(quoteData.getOpen()) ? 0.0 : quoteData.getOpen() - quoteData.getPclose();
        // A zero open is colored as no change rather than as open minus previous close. For
        // example, open 10.5 with previous close 10.0 gives +0.5, while open 0 gives 0.0 instead
        // of −10.0.
        YxUtils.setPriceTextColor(current, openTv);

        String close = CommonUtils.formatFixed(quoteInfo.getPrice_base(), quoteData.getPclose());
        closeTv.setText(close);

        //最高价
        String high = CommonUtils.formatFixed(quoteInfo.getPrice_base(), quoteData.getHigh());
        highTv.setText(high);
        // The high and low fields follow the same zero rule against the previous close.
        current = CommonUtils.isZero(quoteData.getHigh()) ? 0.0 : (quoteData.getHigh() - quoteData.getPclose());
        YxUtils.setPriceTextColor(current, highTv);
        //最低价
        String low = CommonUtils.formatFixed(quoteInfo.getPrice_base(), quoteData.getLow());
        lowTv.setText(low);
        current = CommonUtils.isZero(quoteData.getLow()) ? 0.0 : (quoteData.getLow() - quoteData.getPclose());
        YxUtils.setPriceTextColor(current, lowTv);

        //成交量/成交额
        if (stock != null) {
            lastLabelTv.setVisibility(View.VISIBLE);
            amountTv.setVisibility(View.VISIBLE);

            lastLabelTv.setText(R.string.stock_detail_sum_trade);
            labelTopTv.setText(R.string.stock_detail_vol);


            // For US stocks and options, an index shows the volume ratio and any other stock shows
            // the amount. The volume shows "--" for a US index without permission 2.
            if (stock.isUSStock() || stock.isUSStockOpt()) {
                if (stock.isIndexStock()) {
                    lastLabelTv.setText(R.string.stock_detail_vol_ratio);
                    amountTv.setText(QuoteDataUtils.getVolumeRatioText(quoteInfo));

                } else {
                    amountTv.setText(QuoteDataUtils.getAmountText(quoteInfo));

                }

                if (QuoteTextKt.isUsIndex(stock)
                        && SingleManager.getUserInfo().getUSIndexQuotePermission() != 2) {
                    volumeTv.setText("--");
                } else {
                    volumeTv.setText(QuoteDataUtils.getVolumeText(quoteInfo));
                }
            } else if (stock.isHKStock()) {
                // An HK index shows its turnover in the top pair and hides the lower pair with
                // INVISIBLE, so the layout keeps the pair's space.
                if (stock.isIndexStock()) {
                    labelTopTv.setText(R.string.stock_detail_sum_trade);
                    volumeTv.setText(QuoteDataUtils.getAmountText(quoteInfo));
                    lastLabelTv.setVisibility(View.INVISIBLE);
                    amountTv.setVisibility(View.INVISIBLE);

                } else {
                    volumeTv.setText(QuoteDataUtils.getVolumeText(quoteInfo));
                    amountTv.setText(QuoteDataUtils.getAmountText(quoteInfo));

                }
            } else if (stock.isHSStock()) {
                volumeTv.setText(QuoteDataUtils.getVolumeText(quoteInfo));
                amountTv.setText(QuoteDataUtils.getAmountText(quoteInfo));

            }


        }

    }


    /**
     * The tip is shown only when the stock has the grey flag. Grey market type 2 picks one of the
     * two label strings, and any other value picks the other.
     */
    private void updateGreyMarketTip(QuoteInfo quoteInfo) {
        if (quoteInfo == null || quoteInfo.getStock() == null) {
            greyMarketLayout.setVisibility(View.GONE);
            return;
        }
        if (quoteInfo.getStock().isGrey_flag()) {
            greyMarketLayout.setVisibility(View.VISIBLE);
            int type = quoteInfo.getGreyMarket();
            greyMarketTv.setText(ResUtils.getAppString(
                    type == 2 ? R.string.quote_futu : R.string.quote_pmp));
        } else {
            greyMarketLayout.setVisibility(View.GONE);
        }
    }


    /**
     * This entry passes false as the source flag, so no last-stock toast appears. initBaseData
     * falls back to true only when the extra is absent.
     */
    public static void startActivity(Context context, ArrayList<String> list, int position) {
        startActivity(context, list, position, false);
    }


    /**
     * Packs the id list, position and source flag under the keys initBaseData reads. The grey type
     * and gear type extras are not set, so their defaults apply.
     */
    public static void startActivity(Context context, ArrayList<String> list, int position, boolean type) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("key_stocks", list);
        bundle.putInt("key_position", position);
        bundle.putBoolean("key_source", type);
        startActivity(context, bundle);
    }

    public void setPreNextLayoutVisibility(int visibility) {
        preNextLayout.setVisibility(visibility);
    }

    /**
     * The tip bar and the tool bar are always shown or hidden together.
     */
    public void setDrawToolsVisibility(int visibility) {
        drawTipLayout.setVisibility(visibility);
        drawToolsLayout.setVisibility(visibility);
    }

    public void setDrawHint(String shape, String step) {
        shapeNameTv.setText(shape);
        stepTv.setText(step);
    }

    public static void startActivity(Context context, Stock stock) {
        startActivity(context, stock, false, false);
    }

    public static void startActivity(Context context, Stock stock, boolean quotePort, boolean open) {
        // A null stock starts nothing. The stock is stored as a parcelable under KEY_STOCK, which
        // is the path initBaseData takes when there is no id list.
        if (stock == null) {
            return;
        }
        Intent intent = new Intent(context, StockQuoteLandActivity.class);
        intent.putExtra("KEY_STOCK", stock);
        intent.putExtra("KEY_QUOTE_PORT", quotePort);
        intent.putExtra("key_open_draw", open);
        context.startActivity(intent);
    }


    public static void startActivity(Context context, Bundle bundle) {
        startActivity(context, bundle, false, false);
    }

    public static void startActivity(Context context, Bundle bundle, boolean quotePort, boolean open) {
        Intent intent = new Intent(context, StockQuoteLandActivity.class);
        // The portrait-entry and open-draw flags are added after the caller's bundle, so they
        // overwrite any same-named keys in it.
        intent.putExtras(bundle);
        intent.putExtra("KEY_QUOTE_PORT", quotePort);
        intent.putExtra("key_open_draw", open);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new stream is requested on every resume because onPause disposes it. Orientation
        // sensing starts 200 ms later through enableOrientationTask, which onPause cancels if the
        // page pauses first.
        requestRealtime();
        chartsLayout.loadHoldCostIfNeeded();
        chartsLayout.postDelayed(enableOrientationTask, 200L);

        updateUsIndexPermissionView();
    }

    private Runnable enableOrientationTask = new Runnable() {
        @Override
        public void run() {
            orientationListener.enable();
        }
    };

    /**
     * Picks a permission level and, from it, the subscription setting and resend frequency, then
     * starts watching the stream.
     */
    private void requestRealtime() {
        if (currentStock == null || TextUtils.isEmpty(currentStock.getId())) {
            return;
        }

        // Any earlier stream is disposed first. Calling this again from onNext, a stock switch or
        // an account callback therefore replaces the watch instead of adding a second one.
        if (realtimeDisposable != null && !realtimeDisposable.isDisposed()) {
            realtimeDisposable.dispose();
            realtimeDisposable = null;
        }

        StockID stockID = new StockID(currentStock);

        // A low ADR uses level 0, a US index uses its index permission, and any other stock uses
        // the permission for its market.
        if (currentStock.isLowAdr()) {
            quotePermission = 0;
        } else if (QuoteTextKt.isUsIndex(currentStock)) {
            quotePermission = SingleManager.getUserInfo().getUSIndexQuotePermission();
        } else {
            quotePermission = SingleManager.getUserInfo().getQuotePermission(currentStock.getMarket());
        }

        int resendFreq = 0;
        RealtimeStream stream = QuoteManager.buildRealtimeStream(stockID, 0, quotePermission);
        // At level 2 or above, a grey stock stops subscribing and uses the delayed-quote
        // frequency, while other stocks keep the stream's subscription setting and use the resend
        // frequency. At level 1, subscription is off and the frequency stays 0. Below 1,
        // subscription is off and the delayed frequency is used, except for a US index, which gets
        // 0.
        if (quotePermission >= 2) {
            if (currentStock.isGrey_flag()) {
                stream.setSubscribeEnable(false);
                resendFreq = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
            } else {
                resendFreq = GlobalSettingManager.getInstance().getQuotesResendFreq();
            }
        } else if (quotePermission == 1) {
            stream.setSubscribeEnable(false);

        } else {
            stream.setSubscribeEnable(false);
            resendFreq = GlobalSettingManager.getInstance().getDelayQuoteRealtimeFreq();
            if (QuoteTextKt.isUsIndex(currentStock)) {
                resendFreq = 0;
            }
        }
        watchRealtimeStream(stream, resendFreq);

    }

    private void watchRealtimeStream(RealtimeStream stream, int resendFreq) {
        // checkDataSource keeps only data items, and checkStreamResult keeps only successful ones.
        // Subscription runs on the io scheduler, and onNext runs on the main thread.
        QuoteModelHelper.getQuoteManager().beginWatchStream(stream, resendFreq)
                .filter(this::checkDataSource)
                .subscribeOn(Schedulers.io())
                .filter(this::checkStreamResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxObserver<RealtimeStream>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        realtimeDisposable = d;
                    }

                    @Override
                    public void onNext(RealtimeStream realtimeStream) {
                        super.onNext(realtimeStream);
                        Logger2.d(TAG, "receive RealtimeStream:" + realtimeStream.toString());
                        // oldStock is taken before quoteInfo is replaced, so updateQuoteViews can
                        // tell the first item for a stock from a repeat.
                        Stock oldStock = quoteInfo != null ? quoteInfo.getStock() : null;
                        // A request item replaces both quoteInfo and currentStock and refreshes
                        // the crosshair, chart, grey type and market status. A push item only
                        // replaces quoteInfo and passes it to the chart.
                        if (realtimeStream.isRequestSource()) { //请求与推送的数据都需要更新
                            quoteInfo = realtimeStream.getSingleInfo();
                            currentStock = quoteInfo.getStock();

                            Logger2.d(TAG, "receive request RealtimeStream:" + quoteInfo);

                            // compare grey type .
                            int greyType = realtimeStream.getSingleSecuID().getGreyMarket();
                            // Bit test of the item's grey market against the stock's supported
                            // set. For example, supported 1 and item 2 give 1 & 2 = 0, which is
                            // not 2, so the stream is requested again and this item is dropped
                            // before any view changes.
                            if (currentStock.isGrey_flag() &&
                                    (currentStock.getSupportGreyMarkets() & greyType) != greyType) {
                                // wait for update stock'type
                                requestRealtime();
                                return;
                            }

                            crossSuspendLayout.setQuoteInfo(quoteInfo);

                            chartsLayout.setQuoteInfo(quoteInfo);
                            chartsLayout.setGreyType(quoteInfo.getGreyMarket());
                            int marketStatus = quoteInfo.getMarket_status_info() == null ? 0 : quoteInfo.getMarket_status_info().getStatus();
                            chartsLayout.setMarketStatus(marketStatus);
                            // Re-requests when the returned stock has the grey flag on a
                            // subscribed stream, or is a low ADR while the stream was built with a
                            // non-zero permission. On the next request, requestRealtime turns
                            // subscription off for a grey stock in every branch and uses level 0
                            // for a low ADR.
                            if ((currentStock.isGrey_flag() && realtimeStream.isSubscribe())
                                    || (currentStock.isLowAdr() && quotePermission != 0)
                            ) {
                                requestRealtime();
                            }
                        } else if (realtimeStream.isPushSource()) {

                            Logger2.d(TAG, "receive push RealtimeStream:" + realtimeStream.getSingleInfo());
                            // Do not update cross suspend layout
                            quoteInfo = realtimeStream.getSingleInfo();
                            chartsLayout.setQuoteInfo(quoteInfo);
                        }

                        // The status line reads "time status suffix". The suffix is added only
                        // during US stock or option trading time.
                        String time = QuoteDataUtils.getTimeText(quoteInfo);
                        String marketStatus = QuoteDataUtils.getMarketStatusText(quoteInfo);
                        String suffix = QuoteDataUtils.isUsStockTime(quoteInfo)
                                || QuoteDataUtils.isUsOptionTime(quoteInfo) ? getString(R.string.stock_time_us) : "";
                        statusTv.setText(String.format("%s %s %s", time, marketStatus, suffix));


                        updateQuoteViews(quoteInfo, oldStock);

                    }
                });

    }


    /**
     * Errors are logged, and a network toast is shown only when the device is offline. An item
     * passes only when the stream reports success.
     */
    private boolean checkStreamResult(RealtimeStream stream) throws Throwable {
        if (stream.getError() != null) {
            Logger2.d(TAG, "receive TimeSharingStream error:" + stream.getError().toString());
            if (!NetworkUtils.isNetworkAvailable(this)) {
                DialogUtils.showSimpleToast(getString(R.string.network_error));
            }
        }
        return stream.isSuccessed();
    }

    /**
     * Subscribe responses are only logged. Only data-source items pass.
     */
    private boolean checkDataSource(RealtimeStream stream) throws Throwable {
        if (stream.isSubscribeSource()) {
            Logger2.d(TAG, "RealtimeStream subscribe response");
        }
        return stream.isDataSource();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The stream is stopped, the pending sensor start is cancelled and the listener is
        // disabled. A rotation while the page is paused therefore cannot finish it.
        disposeStreams();
        chartsLayout.onViewUpdate();
        chartsLayout.removeCallbacks(enableOrientationTask);
        orientationListener.disable();
    }

    /**
     * Each handle is disposed only while it is still live, and is then cleared. A second call
     * therefore does nothing.
     */
    private void disposeStreams() {
        if (realtimeDisposable != null && !realtimeDisposable.isDisposed()) {
            realtimeDisposable.dispose();
            realtimeDisposable = null;
        }

        if (subscribeDisposable != null && !subscribeDisposable.isDisposed()) {
            subscribeDisposable.dispose();
            subscribeDisposable = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Steps forward and wraps, so with three stocks position 2 becomes 0. The chart is reset and
     * given the new stock before a new stream is requested. The indicator reset is applied on
     * every step, even for the portrait entry.
     */
    private void onNextStock(View view) {
        if (stockList == null) {
            return;
        }
        int i = position + 1;
        position = i < 0 ? stockList.size() - 1 : i % stockList.size();
        crossSuspendLayout.setVisibility(View.GONE);
        currentStock = stockList.get(position);
        chartsLayout.resetChart();
        if ("zaldavex_channel".equals(IndicatorSettings.getInstance().getChannel())) {
            initZaldavexChannel();

        }
        chartsLayout.getKLineView().postInvalidate();
        chartsLayout.setStock(currentStock);

        chartsLayout.resetKLineState();

        requestRealtime();
        updateUsIndexPermissionView();
        // With fromList set, reaching the last entry of a list longer than one (for example,
        // position 2 of 3) shows a toast. Wrapping back to 0 does not.
        if (fromList) {
            //从列表进入
            if (position > 0 && position == stockList.size() - 1) {
                DialogUtils.showErrorToastRes(R.string.switched_last_stock);
            }
        }
    }

    /**
     * Steps back, and from position 0 wraps to the last entry; with three stocks, 0 becomes 2. It
     * follows the same reset order as onNextStock but shows no last-stock toast.
     */
    private void onPrevStock(View view) {
        if (stockList == null) {
            return;
        }
        int i = position - 1;
        position = i < 0 ? stockList.size() - 1 : i % stockList.size();
        crossSuspendLayout.setVisibility(View.GONE);
        currentStock = stockList.get(position);
        chartsLayout.resetChart();
        if ("zaldavex_channel".equals(IndicatorSettings.getInstance().getChannel())) {
            initZaldavexChannel();

        }
        chartsLayout.getKLineView().postInvalidate();
        chartsLayout.setStock(currentStock);
        chartsLayout.resetKLineState();

        requestRealtime();
        updateUsIndexPermissionView();
    }


    /**
     * The full title is shown in a dialog only when its first line is ellipsized. Without a
     * laid-out text, the click does nothing.
     */
    private void onTitleClicked(TextView textView, View view) {
        if ((textView.getLayout() == null) || (textView.getLayout().getEllipsisCount(0) == 0)) {
            return;
        } else {
            DialogUtils.showPlainDialog(this, textView.getText(), null);
        }
    }

    /**
     * 设置股票名称
     */
    private void setStockTitle(Stock model, final TextView textView) {
        // Missing parts become "--". For example, name "Abc", code "123" and market "hk" give
        // "Abc(123.HK)", while US options show only the name. The click listener is set again on
        // each quote update.
        String name = TextUtils.isEmpty(model.getName()) ? "--" : model.getName();
        String code = TextUtils.isEmpty(model.getCode()) ? "--" : model.getCode();
        String market = TextUtils.isEmpty(model.getMarket()) ? "--" : model.getMarket();
        String format = model.isUSStockOpt() ? name : String.format("%s(%s.%s)", name, code, market.toUpperCase());
        textView.setText(format);
        textView.setOnClickListener(v -> onTitleClicked(textView, v));
    }

    private void onTradeClicked(View view) {
        // A user who is not logged in goes to login. Otherwise, a user without an opened account
        // is sent to the trade route, and the checks below still run. An undeclared user gets the
        // statement screen, whose result refreshes user info. A declared user flagged for US index
        // kick-out gets the refresh directly. Both refreshes end by updating the permission view
        // and requesting a new stream.
        int status = SingleManager.getUserInfo().getExtendStatus();
        boolean hasDeclared = (status & 2) == 2;
        if (!SingleManager.getUserInfo().isLogin()) {
            LoginActivity.start(this);
        } else {
            if (!SingleManager.getUserInfo().isOpenedAccount()) {
                GotoIntentResolver.canHandle(this, "fentaLor-goto://main_trade");
            }
            if (!hasDeclared) {
                UsQuoteStatementActivity.startForResult(StockQuoteLandActivity.this, this::onUsStatementResult);
            } else if (SingleManager.getUserInfo().isUsIndexPermissionKickOut()) {
                AccountHelper.refreshUserInfoAggregation(StockQuoteLandActivity.this, true, bindToLifecycle(),
                        loginStatusResponse -> onUsIndexPermissionResult(loginStatusResponse));

            }
        }
    }

    @Override
    public void finish() {
        // Saves the indicator settings and posts the current tab and getTsIndex value on the bus
        // before the page closes. This runs for the back button and for the orientation listener
        // alike. The StockChangeEvent carries the current position with the starting stock id.
        chartsLayout.refreshIndicatorSettings();
        ChartTabEvent event = new ChartTabEvent(chartsLayout.getCurrentTab()
                , chartsLayout.getTsIndex());
        SingleManager.getRxBus().post(event);
        if (quotePort) {
            SingleManager.getRxBus().post(new StockChangeEvent(position, stockId));
        }

        ChartsLandLayout.chipOff = true;
        super.finish();
    }

    private void initZaldavexChannel() {
        // Sets "ma" as the default indicator and saves it. initBaseData calls this only for a
        // non-portrait entry, while each list step calls it without that check.
        IndicatorSettings.getInstance().setDefaultIndicator("ma");
        IndicatorSettings.getInstance().save();
    }

    /**
     * Message codes for messageHandler, both posted with a 2000 ms delay. msgHideDrawTip hides the
     * whole tip bar, and msgOutsideTip restores the name and step hints after an outside message.
     */
    private final int msgHideDrawTip = 0x00;
    private final int msgOutsideTip = 0x01;
    /**
     * Bound to the main looper because it changes views. onDestroy removes both pending messages
     * so none runs after the page is destroyed.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case msgHideDrawTip:
                    drawTipLayout.setVisibility(View.GONE);
                    stepTv.setVisibility(View.VISIBLE);
                    break;
                case msgOutsideTip:
                    outsideTipTv.setVisibility(View.GONE);
                    shapeNameTv.setVisibility(View.VISIBLE);
                    stepTv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageHandler.removeMessages(msgHideDrawTip);
        messageHandler.removeMessages(msgOutsideTip);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // chartsLayout must already be bound when super.onCreate returns. The intent's stock and
        // grey type are then applied, followed by the saved chart tab from key_chart_type (default
        // 0) together with usGearType.
        super.onCreate(savedInstanceState);
        //股票切换
        chartsLayout.setStock(currentStock);
        chartsLayout.setGreyType(greyType);
        chartsLayout.selectTabIndex(SettingsStore.getSettings().getInt("key_chart_type", 0), usGearType);
    }

}
