/*
 * Detail panel for a chart point, built on a vertical LinearLayout whose subclass supplies the
 * layout resource. updateQuoteInfo caches the price base and stock. bindDetailData or
 * bindSummaryData then sets the time text and decides whether the trade-signal row and the
 * company-event row show, handing the row contents to bindOrderTrade and bindActEvents. Tapping
 * those rows opens the order list for the point's day or a dialog of that day's company events,
 * filled by EventAdapter. setOrderTradeAndActLayout can point both rows at views outside this
 * panel.
 */
package com.fentalor.stock.module.quote.stockquote.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.databinding.ItemCompanyActBinding;
import com.fentalor.stock.module.trade.hold.model.AccountTypes;
import com.fentalor.stock.module.trade.hold.model.AssetAccount;
import com.fentalor.stock.module.trade.order.AllOrderActivity;
import com.fentalor.stock.utils.ListUtilsKt;
import com.fentalor.stock.utils.ResUtils;
import com.fentalor.stock.utils.TextViewSpansKt;
import com.yx.basic.common.SingleManager;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse.ContentBean;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse.EventBean;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse.ListBean;
import com.yx.quote.conduct.http.api.response.QuoteEventsResponse.OrderBean;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;

import dialog.CommonDialog;
import app.feature2.TradeFeature;
import kline.KLineItem;
import quote.QuoteDataUtils;
import settings.ChartSettings;
import chart.ChartNode;
import app.util.CommonUtils;
import app.quote.QuoteTextKt;
import app.util.DateUtil;
import app.util.ObjectUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public abstract class CompanyActView extends LinearLayout {
    /**
     * Current instrument; openOrderPage reads its market and id, so updateQuoteInfo must have
     * supplied it before the trade row is tapped.
     */
    protected Stock stock;
    /**
     * Replaced only when the quote yields a non-null option-related stock; otherwise it keeps its
     * previous value.
     */
    protected Stock resolvedStock;
    /**
     * -1 means no price base has been received yet, and getPriceBase() then falls back to 3.
     * formatOrderSummary reads it through getPriceBase().
     */
    protected int priceBase = -1;
    /**
     * Selects the time format in bindDetailData: separate date and time parts when true, one
     * year-month-day hour-minute string otherwise.
     */
    protected boolean isDetailMode;

    protected HandicapView handicapView;
    protected HandicapView contentView;

    protected TextView timeView;

    // 单个交易信号布局
    private View orderTradeLayout;
    private TextView orderTitleView;
    private TextView orderDescView;
    private TextView orderCountView;

    // 单个公司事件布局
    private View actLayout;
    private TextView actFirstView;
    private TextView actSecondView;
    private TextView actCountView;

    // 用于控制显示/隐藏的父容器和分割线
    private View orderAndActLayout;
    private View dividerView;

    // 事件文案
    private String financeText;
    private String dividendText;

    /**
     * Binds the company events of one day into the dialog list; each row shows the event kind, a
     * bracketed label and the event text.
     */
    static class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {
        private final Context context;
        private final List<EventBean> events;
        /**
         * Text placed inside the brackets of each row; showActDialog passes the day's date string
         * here.
         */
        private final String companyLabel;

        public EventAdapter(Context context, List<EventBean> events, String companyLabel) {
            this.context = context;
            this.events = events;
            this.companyLabel = companyLabel;
        }


        static class EventViewHolder extends RecyclerView.ViewHolder {

            /**
             * Binding is created once per holder, so onBindViewHolder reuses it instead of looking
             * up views again.
             */
            private final ItemCompanyActBinding binding;

            public EventViewHolder(@NonNull View itemView) {
                super(itemView);
                binding = ItemCompanyActBinding.bind(itemView);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
            EventBean event = events.get(position);
            // A null list entry leaves the recycled row showing whatever it held before.
            if (event == null) {
                return;
            }

            com.fentalor.stock.databinding.ItemCompanyActBinding binding = holder.binding;

            // 事件类型
            binding.tvActType.setText(event.getType() == 1 ? R.string.kline_act_finance : R.string.kline_act_dividend);

            // 事件描述（公司行为内容可能为空）
            String quarterType = event.getContent() != null ? event.getContent().getQuarterType() : null;
            // The quarter prefix applies only to type 1 (finance) events with a non-empty quarter,
            // giving "((Q)label)"; every other event gets just "(label)".
            if (!TextUtils.isEmpty(quarterType) && event.getType() == 1) {
                binding.tvActDate.setText(String.format("((%s)%s)", quarterType, companyLabel));
            } else {
                binding.tvActDate.setText(String.format("(%s)", companyLabel));
            }

            // 事件内容
            String content = "";
            // Missing content or text yields an empty string, so a recycled row never keeps text
            // from an earlier binding.
            if (event.getContent() != null && event.getContent().getContext() != null) {
                content = event.getContent().getContext();
            }
            binding.tvActContent.setText(content);
        }

        @Override
        public int getItemCount() {
            return events.size();
        }

        @NonNull
        @Override
        public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the item itself.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_company_act, parent, false);
            return new EventViewHolder(itemView);
        }
    }


    /**
     * Title and confirm button come from resources; the negative button and message are set to
     * empty strings.
     */
    private void showActDialog(List<EventBean> events, String date, View anchor) {
        CommonDialog dialog = CommonDialog.builder((Activity) getContext())
                .setTitle(ResUtils.getString(R.string.kline_company_act))
                .setAdapter(new EventAdapter(getContext(), events, date))
                .setGravity(Gravity.CENTER)
                .setPositiveButton(ResUtils.getString(R.string.confirm))
                .setNegativeButton("")
                .setMessage("")
                .build();

        // dialog 宽度为屏幕较短边的80%
        Window window = dialog.getWindow();
        // The width must be written into the window attributes after build and before show, so the
        // first layout uses it; a 1080×2340 screen gives 864 px.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (Math.min(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels) * 0.80f);
        window.setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Opens the all-orders page for this stock, limited to one day; date must be an eight-digit
     * yyyyMMdd string, as bindOrderTrade produces.
     */
    private void openOrderPage(String date, View anchor) {
        // 打开订单列表页面
        AssetAccount account = AccountTypes.getHk();

        // The market checks run in sequence and the last match wins; a market matching none keeps
        // the HK account default.
        if ("us".equalsIgnoreCase(stock.getMarket())) {
            account = AccountTypes.getUs();
        }

        if ("hk".equalsIgnoreCase(stock.getMarket())) {
            account = AccountTypes.getHk();
        }

        if ("hs".equalsIgnoreCase(stock.getMarket())) {
            account = AccountTypes.getHs();
        }

        if ("usoption".equalsIgnoreCase(stock.getMarket())) {
            account = AccountTypes.getUsOption();
        }

        String startTime = date;
        String endTime = date;

        // 美股及美股期权，结束时间加1天
        if (stock.isUSStock() || stock.isUSStockOpt()) {
            // Rebuilds the date on a Calendar so that adding one day rolls over month and year
            // ends. The last day of a month becomes the first of the next, with month and day
            // zero-padded back into yyyyMMdd.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
            calendar.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6, 8)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            endTime = String.format(Locale.getDefault(), "%s%02d%02d",
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH));
        }

        // The range runs from startTime to endTime; for markets other than US stocks and options,
        // both are the same day.
        AllOrderActivity.launchForStock(getContext(), AllOrderActivity.OrderType.ORDER, account, stock.getId(), null, startTime, endTime);
    }

    /**
     * Absolute notional of one order, so a negative price or volume cannot reduce the total; price
     * 10.5 and volume 200 give 2100.
     */
    private static Double orderAmount(OrderBean order) {
        return Math.abs(order.getPrice() * order.getVolume());
    }

    /**
     * Builds "volume@average", where the average is total notional divided by total volume. Orders
     * of 200 at 10.5 and 100 at 10 give 3100 over 300, about 10.33, so the text is 300@ followed
     * by that average formatted with getPriceBase().
     */
    private String formatOrderSummary(List<OrderBean> orders) {
        double totalAmount = ListUtilsKt.sumDoubles(orders, CompanyActView::orderAmount);
        long totalVolume = ListUtilsKt.sumLongs(orders, OrderBean::getVolume);
        return String.format(Locale.getDefault(), "%d@%s", totalVolume, CommonUtils.formatPlain(getPriceBase(), totalAmount / totalVolume));
    }

    /**
     * Fills the company-event row with at most the first two events plus the full count; the date
     * is kept for the dialog that opens on tap.
     */
    private void bindActEvents(String date, List<EventBean> actEvents) {

        // actLayout is null when neither the inflated layout nor a supplied root has the row; an
        // empty list leaves the row as the caller set it.
        if (actLayout == null || actEvents.isEmpty()) {
            return;
        }

        // 确保包含分割线的父布局可见
        orderAndActLayout.setVisibility(View.VISIBLE);
        actLayout.setVisibility(View.VISIBLE);

        // 多于 1 条时才显示第二条
        boolean hasMore = actEvents.size() > 1;
        actSecondView.setVisibility(hasMore ? View.VISIBLE : View.GONE);

        // 第一条
        EventBean first = actEvents.get(0);
        String firstDesc = first.getContent() != null && first.getContent().getContext() != null ? first.getContent().getContext() : "";
        // Type 1 events use the finance label and the cost-line tint; all other types use the
        // dividend label and the average-line tint.
        actFirstView.setText(String.format("%1s:%2s", (first.getType() == 1 ? financeText : dividendText), firstDesc));
        Drawable firstDrawable = ResUtils.getDrawable(R.drawable.bg_legend_company_act);
        DrawableCompat.setTint(firstDrawable, (first.getType() == 1 ? ResUtils.getAppColor(R.color.timesharingCostDashColor) : ResUtils.getAppColor(R.color.timesharingAvgLineColor)));
        actFirstView.setCompoundDrawablesWithIntrinsicBounds(firstDrawable, null, null, null);
        // 第二条
        if (hasMore) {
            EventBean second = actEvents.get(1);
            String secondDesc = second.getContent() != null && second.getContent().getContext() != null ? second.getContent().getContext() : "";
            actSecondView.setText(String.format("%1s:%2s", (second.getType() == 1 ? financeText : dividendText), secondDesc));
            Drawable secondDrawable = ResUtils.getDrawable(R.drawable.bg_legend_company_act);
            DrawableCompat.setTint(secondDrawable, (second.getType() == 1 ? ResUtils.getAppColor(R.color.timesharingCostDashColor) : ResUtils.getAppColor(R.color.timesharingAvgLineColor)));
            actSecondView.setCompoundDrawablesWithIntrinsicBounds(secondDrawable, null, null, null);
        }

        // Shows the total number of events, even though at most two are listed.
        actCountView.setText(String.valueOf(actEvents.size()));

        // The listener captures this call's list and date, so each rebind replaces it with the
        // latest day's events.
        actLayout.setOnClickListener(v -> showActDialog(actEvents, date, v));
    }

    /**
     * Caches quote state for later calls: priceBase is overwritten by every non-null quote, while
     * stock and resolvedStock change only when the quote supplies non-null values.
     */
    public void updateQuoteInfo(QuoteInfo quoteInfo) {
        if (quoteInfo != null) {
            priceBase = quoteInfo.getPrice_base();
            if (quoteInfo.getStock() != null) {
                stock = quoteInfo.getStock();
            }

            Stock relativeStock = QuoteTextKt.getOptionRelativeStock(quoteInfo);
            if (relativeStock != null) {
                resolvedStock = relativeStock;
            }
        }
    }

    /**
     * Subclasses overriding this must call through, so the time text and event rows stay in step
     * with the selected candle.
     */
    @CallSuper
    public void bindDetailData(KLineItem kLineItem, int periodCode) {

        if (isDetailMode) {
            timeView.setText(String.format("%1s %2s", QuoteDataUtils.formatDatePart(kLineItem.date), QuoteDataUtils.formatTimePart(kLineItem.date)));
        } else {
            timeView.setText(DateUtil.formatDateTimeYmdHm(kLineItem.date));
        }
        // Without all four row views, only the time is updated; this happens when the layout lacks
        // them and no root came through setOrderTradeAndActLayout.
        if (orderAndActLayout == null || orderTradeLayout == null || actLayout == null || dividerView == null) {
            return;
        }
        // 交易入口是否展示
        boolean isShowOrder = periodCode == 7 && SingleManager.getFeatureStrategy().isEnabled(TradeFeature.STOCK_ENTRY_EXIT)
                && kLineItem.eventList != null &&
                kLineItem.eventList.getOrderEvent() != null &&
                kLineItem.eventList.getOrderEvent().getContent() != null;

        // Both rows need period code 7. The trade row also needs the entry-exit feature flag and
        // order content, while the event row needs at least one event and the chart preference,
        // which defaults to on.
        boolean isShowAct = periodCode == 7 &&
                kLineItem.eventList != null &&
                kLineItem.eventList.getActEvents().size() > 0 &&
                ChartSettings.getPrefs().getBoolean("key_kline_company_act_open", true);

        // 控制公司行为和交易布局的显示/隐藏
        orderAndActLayout.setVisibility(isShowOrder || isShowAct ? View.VISIBLE : View.GONE);
        orderTradeLayout.setVisibility(isShowOrder ? View.VISIBLE : View.GONE);
        actLayout.setVisibility(isShowAct ? View.VISIBLE : View.GONE);

        // 控制分割线显示：当两个布局都显示时显示分割线
        boolean showDivider = isShowOrder && isShowAct;
        dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);

        if (isShowOrder) {
            // isShowAct is passed on so that, when both rows share the panel, the trade row drops
            // the average-price summaries and uses the shorter title.
            bindOrderTrade(kLineItem.eventList, isShowAct);
        }

        if (isShowAct) {
            // The first eight characters of latestTime serve as the yyyyMMdd day used by the
            // dialog.
            bindActEvents(("" + kLineItem.eventList.getLatestTime()).substring(0, 8), kLineItem.eventList.getActEvents());
        }
    }

    protected int getPriceBase() {
        return priceBaseOr(3);
    }

    protected int priceBaseOr(int defaultPriceBase) {
        // Any negative value counts as unset, so a quote carrying a negative price base also falls
        // back to the default.
        return priceBase >= 0 ? priceBase : defaultPriceBase;
    }

    public CompanyActView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompanyActView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews runs inside the constructor before subclass field initialisers, so a
        // subclass's getLayoutId must not depend on its own instance fields; being clickable lets
        // the panel consume touches on itself.
        initViews(context);
        setClickable(true);
    }

    protected abstract int getLayoutId();

    protected void initViews(Context context) {
        // 初始化文案
        financeText = context.getString(R.string.kline_act_finance);
        dividendText = context.getString(R.string.kline_act_dividend);

        setOrientation(LinearLayout.VERTICAL);
        // Inflates the subclass layout straight into this view. findViewById below returns null
        // for ids the layout lacks, which bindDetailData, bindActEvents and bindOrderTrade check
        // for the row views.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        timeView = findViewById(R.id.tv_time);

        orderTradeLayout = findViewById(R.id.layout_order_trade);
        orderTitleView = findViewById(R.id.tv_order_title);
        orderDescView = findViewById(R.id.tv_order_desc);
        orderCountView = findViewById(R.id.tv_order_count);

        actLayout = findViewById(R.id.layout_act);
        actFirstView = findViewById(R.id.tv_act1);
        actSecondView = findViewById(R.id.tv_act2);
        actCountView = findViewById(R.id.tv_act_count);

        // 获取用于控制显示/隐藏的父容器和分割线
        orderAndActLayout = findViewById(R.id.layout_order_and_act);
        dividerView = findViewById(R.id.divider);
    }

    /**
     * Redirects both event rows to views under an external root, which also becomes the shared
     * container; timeView stays bound to this panel.
     */
    public void setOrderTradeAndActLayout(View rootView) {
        this.orderAndActLayout = rootView;
        actLayout = rootView.findViewById(R.id.layout_act);
        actFirstView = rootView.findViewById(R.id.tv_act1);
        actSecondView = rootView.findViewById(R.id.tv_act2);
        actCountView = rootView.findViewById(R.id.tv_act_count);

        orderTradeLayout = rootView.findViewById(R.id.layout_order_trade);
        orderTitleView = rootView.findViewById(R.id.tv_order_title);
        orderDescView = rootView.findViewById(R.id.tv_order_desc);
        orderCountView = rootView.findViewById(R.id.tv_order_count);

        // 获取分割线
        dividerView = rootView.findViewById(R.id.divider);
    }

    /**
     * Fills the trade-signal row from the day's bought and sold orders and makes it open the order
     * page on tap; returns early when the row view or the order content is missing.
     */
    protected void bindOrderTrade(ListBean eventList, boolean isShowAct) {
        if (orderTradeLayout == null) {
            return;
        }

        if (!(eventList != null && eventList.getOrderEvent() != null && eventList.getOrderEvent().getContent() != null)) {
            return;
        }

        orderAndActLayout.setVisibility(View.VISIBLE);
        orderTradeLayout.setVisibility(View.VISIBLE);
        ContentBean trade = eventList.getOrderEvent().getContent();
        List<OrderBean> boughtList = trade.getBoughtBeans();
        List<OrderBean> soldList = trade.getSoldBeans();
        // Day key captured for openOrderPage; the first eight characters of latestTime must form
        // yyyyMMdd.
        String orderDate = ("" + eventList.getLatestTime()).substring(0, 8);

        boolean bought = !ObjectUtil.isEmptyCollection(boughtList);
        boolean sold = !ObjectUtil.isEmptyCollection(soldList);
        orderTitleView.setText(ResUtils.getString(isShowAct ? R.string.total_bs_point : R.string.total_and_avg_bs_point));

        // With content but no orders on either side, the trade row is hidden again, while the
        // container keeps the visibility set above.
        if (!bought && !sold) {
            orderTradeLayout.setVisibility(View.GONE);
            return;
        }

        int iconRes = R.drawable.icon_s_point;
        // both bought and sold
        if (bought && sold) {
            int count = boughtList.size() + soldList.size();
            String boughtSummary = formatOrderSummary(boughtList);
            String soldSummary = formatOrderSummary(soldList);
            orderCountView.setText(String.valueOf(count));
            TextViewSpansKt.beginSpanBuilder(orderDescView);
            TextViewSpansKt.appendIcon(orderDescView, R.drawable.icon_b_point, 42, 42);
            TextViewSpansKt.appendColoredText(orderDescView, ResUtils.getString(R.string.buy) + " ", ResUtils.getAppColor(R.color.buy));
            if (!isShowAct) {
                TextViewSpansKt.appendColoredText(orderDescView, boughtSummary, ResUtils.getAppColor(R.color.textColorDefault));
            }
            TextViewSpansKt.appendColoredText(orderDescView, " ", ResUtils.getAppColor(R.color.transparent));
            TextViewSpansKt.appendIcon(orderDescView, R.drawable.icon_s_point, 42, 42);
            TextViewSpansKt.appendColoredText(orderDescView, ResUtils.getString(R.string.sale) + " ", ResUtils.getAppColor(R.color.sell));
            if (!isShowAct) {
                TextViewSpansKt.appendColoredText(orderDescView, soldSummary, ResUtils.getAppColor(R.color.textColorDefault));
            }
            TextViewSpansKt.commitSpans(orderDescView);
        } else {
            // only bought or only sold
            List<OrderBean> list;
            int iconResBuy = R.drawable.icon_b_point;
            int iconResSell = R.drawable.icon_s_point;
            int color;
            String label;
            // Exactly one side is non-empty here, so its list, colour, label and icon are chosen
            // together.
            if (bought) {
                list = boughtList;
                color = ResUtils.getAppColor(R.color.buy);
                label = ResUtils.getString(R.string.buy);
                iconRes = iconResBuy;
            } else {
                list = soldList;
                color = ResUtils.getAppColor(R.color.sell);
                label = ResUtils.getString(R.string.sale);
                iconRes = iconResSell;
            }

            int count = list.size();
            String summary = formatOrderSummary(list);
            orderCountView.setText(String.valueOf(count));
            TextViewSpansKt.beginSpanBuilder(orderDescView);
            TextViewSpansKt.appendIcon(orderDescView, iconRes, 42, 42);
            TextViewSpansKt.appendColoredText(orderDescView, label + " ", color);
            if (!isShowAct) {
                TextViewSpansKt.appendColoredText(orderDescView, summary, ResUtils.getAppColor(R.color.textColorDefault));
            }
            TextViewSpansKt.commitSpans(orderDescView);
        }

        // Captures this call's day, so a later rebind replaces the target date.
        orderTradeLayout.setOnClickListener(v -> openOrderPage(orderDate, v));
    }

    @CallSuper
    public void bindSummaryData(ChartNode node, int pointer) {
        timeView.setText(DateUtil.formatShortMonthDayTime(node.time));

        // 隐藏公司事件和交易布局
        if (orderAndActLayout != null) {
            // The container is hidden first; bindOrderTrade shows it again only when the node
            // carries order content.
            orderAndActLayout.setVisibility(View.GONE);
        }

        // 控制交易布局显示/隐藏
        if (orderTradeLayout != null) {
            // With the feature flag off, or with no order content, the trade row stays hidden.
            if (SingleManager.getFeatureStrategy().isEnabled(TradeFeature.STOCK_ENTRY_EXIT)) {
                if (node.event != null && node.event.getOrderEvent() != null && node.event.getOrderEvent().getContent() != null) {
                    bindOrderTrade(node.event, false);
                } else {
                    orderTradeLayout.setVisibility(View.GONE);
                }
            } else {
                orderTradeLayout.setVisibility(View.GONE);
            }
        }

        // 控制公司事件布局显示/隐藏
        if (actLayout != null) {
            actLayout.setVisibility(View.GONE);
        }
    }
}
