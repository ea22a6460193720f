/*
 * Holds one page of trade orders and turns each order into an OrderItemModel row for display.
 * buildOrderItem formats the order's fields and picks colours by whether the order is still
 * active. It also attaches lambdas for quote, trade, detail and quick order. A quick order may
 * confirm first through a dialog; quickOrder then sends a modify request, and
 * QuickOrderCommitSubscriber handles the reply. That subscriber can call quickOrder again after
 * trade verification. Modify and cancel actions come from separate public builders.
 */
package com.fentalor.stock.module.trade.api.response;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import app.dialog.DialogUtils;

import app.trade.NumberFormatKt;
import app.trade.OrderCanceller;
import app.trade.TradeDialogs;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

import app.util.DateUtil;
import app.util.ObjectUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest;
import com.fentalor.stock.module.trade.order.OrderDetailActivity;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.quote.domainmodel.model.Stock;

import kotlin.Unit;

import ordermodel.ModifyOrderInfo;

import orderitem.OrderItemModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Keep
public class TradeOrderResponse {

    public int pageNum;
    public int pageSize;
    public int total;
    public int pages;
    public String nowDate;
    public List<TradeOrderResponse.ListBean> list;


    @Keep
    public static class ListBean {

        public int status;
        public String createTime;
        public String tradePeriod;
        public double businessBalance;
        public String entrustProp;
        /**
         * isActive compares this to "0". Any other value, including null, marks the order as
         * finished.
         */
        public String finalStateFlag;
        public Double businessQty;
        /**
         * These are boxed and may be null. getEntrustPrice and buildOrderItem check entrustPrice,
         * entrustQty and businessQty before formatting them.
         */
        public Double businessAvgPrice;
        public Double entrustPrice;
        public Double entrustQty;
        public String orderId;
        public String entrustSide;
        public String statusName;
        public String symbol;
        public String market;
        /**
         * A value of 1 enables the quick order action in buildOrderItem.
         */
        public int modifyFlag;
        public int cancelFlag;
        public String symbolName;
        public String currency;
        public String orderExpiryDate;
        public String orderValidity;
        /**
         * Compared case-insensitively with "Y" to mark a short sale.
         */
        public String shortSell;


        /**
         * Not filled from the order data; only the getter and setter below touch it.
         */
        private boolean isTitleBar = false;

        public boolean isActive() {
            // TextUtils.equals makes a null flag give false instead of throwing.
            return TextUtils.equals(finalStateFlag, "0");
        }

        /**
         * Reformats from yyyy-MM-dd HH:mm:ss to yyyyMMdd. An empty or null createTime is returned
         * unchanged.
         */
        public String getCreateDate() {
            if (ObjectUtil.isNotEmptyText(createTime)) {
                return DateUtil.reformatDate(createTime, "yyyy-MM-dd HH:mm:ss", "yyyyMMdd");
            }
            return createTime;
        }

        /**
         * A market order (entrustProp "MKT") shows the localized market price label. A null price,
         * or entrustProp "d", shows "--". Anything else goes through the default fixed-point
         * formatting. A null entrustProp falls through to the price check.
         */
        private String getEntrustPrice() {
            if ("MKT".equals(entrustProp)) {
                return ResUtils.getAppString(R.string.market_price);
            } else {
                return entrustPrice == null || TextUtils.equals(entrustProp, "d") ? "--" :
                        NumberFormatKt.formatDefaultFixed(entrustPrice);
            }
        }

        private Function0<Unit> buildDetailAction(Activity activity) {
            return () -> {
                OrderDetailActivity.start(activity, market, orderId);
                return null;
            };
        }

        private Function0<Unit> buildQuoteAction(Activity activity) {
            return () -> {
                // The market is lower-cased before opening the quote screen, so market must be
                // non-null when the action runs.
                StockDetailActivity.startActivity(activity, market.toLowerCase(), symbol);
                return null;
            };
        }

        private Function0<Unit> buildTradeAction(Activity activity) {
            // The usoption market (matched case-insensitively) gets a null action, so its row has
            // no trade entry. Inside a TradeOrderActivity the stock opens in place instead of
            // starting another activity.
            return  "usoption".equalsIgnoreCase(market) ? null :  () -> {
                    Stock stockInfo = Stock.newStock(market.toLowerCase(), symbol);
                    stockInfo.setName(symbolName);
                    if (activity instanceof TradeOrderActivity) {
                        ((TradeOrderActivity) activity).openStock(stockInfo,
                                0, null);
                    } else {
                        TradeOrderActivity.Companion.startTrade(activity, stockInfo);
                    }
                    return null;
                };
        }

        private Function4<OrderItemModel, String, Function0<Unit>,
                Function1<? super Boolean, Unit>, Unit> buildQuickOrderAction(FragmentActivity activity) {

            // The lambda takes the row model, the new price text, a fallback handed to the
            // confirmation dialog, and the result callback. The symbol shown in the dialog comes
            // from the row model, not from this bean.
            return (orderItem, price, fallback, callback) -> {

                String symbol = orderItem.getCode();
                // With double check on, the order is sent only from the dialog's confirm action;
                // otherwise it is sent at once.
                if (TradeDialogs.isQuickOrderDoubleCheck()) {
                    DialogUtils.showQuickOrderConfirmDialog(activity, price, symbol, () -> {
                        quickOrder(activity, orderItem, price, callback);
                        return null;
                    }, fallback);
                } else {
                    quickOrder(activity, orderItem, price, callback);
                }
                return null;
            };
        }


        /**
         * Package-private so QuickOrderVerifyCallback can resend after verification. Each call
         * builds a fresh request and subscriber.
         */
        final void quickOrder(FragmentActivity activity, OrderItemModel orderItem, String price,
                              Function1<? super Boolean, Unit> callback) {
            ModifyOrderRequest request = new ModifyOrderRequest();
            request.setOrderId(orderItem.getOrderId());
            // Everything but digits and dots is stripped before parsing. For example "1,200"
            // parses as 1200.0 and "-1.5" as 1.5. Text with no digits leaves an empty string, on
            // which parseDouble throws NumberFormatException.
            request.setEntrustPrice(Double.parseDouble(price.replaceAll("[^0-9.]", "")));
            request.setEntrustQty(Double.parseDouble(orderItem.getOrderQuantity().replaceAll("[^0-9.]", "")));
            // The id is drawn per call, so a retry after verification carries a new request id.
            long requestId = SingleManager.getSnowflakeIdTools().nextId();
            String market = orderItem.getMarket();
            TradeLoader.get().modifyOrder(requestId, market, request)
                    .compose(new ActivityObserver<>(activity))
                    .subscribe(new QuickOrderCommitSubscriber(this, callback, activity, orderItem, price));
        }

        public Function0<Unit> buildModifyAction(Activity activity, boolean canModify) {
            // A false canModify gives a null action. The lambda reads the fields when it runs, not
            // when it is built. It calls toString on entrustQty and businessQty, so both need to
            // be non-null by then.
            return canModify ? () -> {
                ModifyOrderInfo modifyOrderInfo = new ModifyOrderInfo();
                modifyOrderInfo.setOrderId(orderId);
                modifyOrderInfo.setEntrustProp(entrustProp);
                modifyOrderInfo.setEntrustSide(entrustSide);
                modifyOrderInfo.setEntrustPrice(entrustPrice);
                modifyOrderInfo.setEntrustQty(entrustQty.toString());
                modifyOrderInfo.setBusinessQty(businessQty.toString());
                modifyOrderInfo.setOrderValidity(orderValidity);
                modifyOrderInfo.setOrderExpiryDate(orderExpiryDate);
                Stock stock = Stock.newStock(market.toLowerCase(), symbol);
                stock.setName(symbolName);
                modifyOrderInfo.setStock(stock);
                modifyOrderInfo.setTradePeriod(tradePeriod);
                modifyOrderInfo.setShortSell(shortSell);
                TradeOrderActivity.Companion.startModifyOrder(activity, modifyOrderInfo);
                return null;
            } : null;
        }

        public Function1<Boolean, Unit> buildCancelMarketAction(Activity activity,
                                                                             Function0<Unit> fallback) {
            // The Boolean argument is not used. The request id is drawn before any dialog, so the
            // cancel carries the same id whether it is sent directly or from the dialog.
            return b -> {
                long requestId = SingleManager.getSnowflakeIdTools().nextId();
                if (TradeDialogs.isCancelDoubleCheck()) {
                    DialogUtils.showCancelConfirmDialog(activity,
                            dontAskAgain -> {
                                // Ticking "don't ask again" turns the double check off for later
                                // cancels; the cancel is still sent.
                                TradeDialogs.setCancelDoubleCheck(!dontAskAgain);
                                OrderCanceller.cancelOrder(activity, requestId, market,
                                        orderId, fallback);
                                return null;
                            });
                } else {
                    OrderCanceller.cancelOrder(activity, requestId, market, orderId, fallback);
                }
                return null;
            };
        }

        /**
         * Always returns a list with exactly one item built from this order.
         */
        public List<OrderItemModel> buildOrderItem(Activity activity, boolean isFundFlowWindows) {
            List<OrderItemModel> itemModels = new ArrayList<>();

            // A side of "B" always shows the buy label. Any other side shows short sell when
            // shortSell is "Y", else sale. For example, side "S" with shortSell "y" gives the
            // short sell label.
            String entrustSideName = "Y".equalsIgnoreCase(shortSell) ? Objects.equals(this.entrustSide, "B") ? ResUtils.getAppString(R.string.buy) :
                    ResUtils.getAppString(R.string.short_sell) : Objects.equals(this.entrustSide, "B") ? ResUtils.getAppString(R.string.buy) :
                    ResUtils.getAppString(R.string.sale);

            String serialNo = orderId;
            boolean isOnDeal = isActive();
            String stockName = ObjectUtil.isNotEmptyText(symbolName) ? symbolName : "--";

            String stockMarket = market;
            String stockCode = symbol;
            String orderPrice = getEntrustPrice();
            // In fund flow windows the dealt price and quantity are blank. Otherwise a null
            // businessQty shows "0" and a null entrustQty shows "--".
            String dealPrice = isFundFlowWindows ? "" : NumberFormatKt.formatDefaultFixed(businessAvgPrice);
            String orderQuantity = entrustQty != null ? NumberFormatKt.formatDefaultGrouped(entrustQty) : "--";
            String dealedQuantity = isFundFlowWindows ? "" : businessQty == null ?
                    "0" : NumberFormatKt.formatDefaultGrouped(businessQty);

            //委托状态描述
            String orderStatusDesc = statusName;

            //买卖方向
            String sideDesc = entrustSide;
            // Active orders show these four fields in the default text colour and finished ones in
            // the secondary colour.
            int serialNoColor = isOnDeal ? R.color.textColorDefault : R.color.textColorSecond;
            int sideDescColor = isOnDeal ? R.color.textColorDefault : R.color.textColorSecond;
            int stockNameColor = isOnDeal ? R.color.textColorDefault : R.color.textColorSecond;
            int orderPriceColor = isOnDeal ? R.color.textColorDefault : R.color.textColorSecond;

            //买卖标识颜色
            int actionColor;
            // Only active orders colour the side as buy or sell; finished orders use the secondary
            // colour whatever the side.
            if (isOnDeal) {
                actionColor = Objects.equals(this.entrustSide, "B") ? R.color.buy : R.color.sell;
            } else {
                actionColor = R.color.textColorSecond;
            }

            String tradeSession = tradePeriod;
            boolean isShortSell = "Y".equalsIgnoreCase(shortSell);
            String containerEntrustProp = entrustProp;
            Function0<Unit> quoteAction = buildQuoteAction(activity);
            Function0<Unit> tradeAction = buildTradeAction(activity);
            Function0<Unit> detailAction = buildDetailAction(activity);

            // Quick order needs a FragmentActivity for its dialog and subscriber, and modifyFlag
            // must be 1; otherwise the action is null.
            Function4<OrderItemModel, String, Function0<Unit>, Function1<? super Boolean, Unit>, Unit> quickOrderAction = activity instanceof FragmentActivity && modifyFlag == 1 ? buildQuickOrderAction((FragmentActivity) activity) : null;

            // The arguments are positional, so their order must match the OrderItemModel
            // constructor exactly. The literal true, false and null values fill fixed slots.
            itemModels.add(new OrderItemModel(
                    serialNo,
                    true,
                    isOnDeal,
                    stockName,
                    stockMarket,
                    stockCode,
                    orderPrice,
                    dealPrice,
                    orderQuantity,
                    dealedQuantity,
                    orderStatusDesc,
                    sideDesc,
                    entrustSideName,
                    serialNoColor,
                    R.color.textColorSecond,
                    sideDescColor,
                    R.color.textColorSecond,
                    stockNameColor,
                    R.color.textColorSecond,
                    orderPriceColor,
                    actionColor,
                    null,
                    null,
                    tradeSession,
                    isShortSell,
                    null,
                    containerEntrustProp,
                    false,
                    false,
                    false,
                    null,
                    null,
                    quoteAction,
                    null,
                    null,
                    tradeAction,
                    detailAction,
                    null,
                    null,
                    null,
                    quickOrderAction));
            return itemModels;
        }

        public boolean isTitleBar() {
            return isTitleBar;
        }

        public void setTitleBar(boolean titleBar) {
            isTitleBar = titleBar;
        }


    }


}
