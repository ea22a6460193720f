/*
 * Holds one of today's orders and turns it into list data and tap actions. buildOrderItem maps the
 * fields into one OrderItemModel, picking labels and colours from the order state and attaching
 * lambdas for quote, trade, detail, failure reason and quick modify. buildModifyAction and both
 * cancel builders are public for callers wiring their own controls. Each builder returns null when
 * its condition fails, such as a non-cancellable order. Quick modify goes through quickOrder,
 * whose reply reaches QuickOrderObserver; on an authorisation demand, RetryOrderCallback calls
 * quickOrder again.
 */
package com.fentalor.stock.module.trade.api.response;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import app.dialog.DialogUtils;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.StockDetailActivity;
import com.fentalor.stock.module.trade.TradeOrderActivity;
import com.fentalor.stock.module.trade.api.TradeLoader;
import com.fentalor.stock.module.trade.api.request.ModifyOrderRequest;
import com.fentalor.stock.module.trade.order.OrderDetailActivity;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.base.BaseActivity;
import com.yx.basic.common.SingleManager;
import com.yx.basic.common.rx.ActivityObserver;
import com.yx.quote.domainmodel.model.Stock;

import kotlin.Unit;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import app.trade.TradeDialogs;
import app.trade.NumberFormatKt;
import app.trade.OrderCanceller;

import app.util.ObjectUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ordermodel.ModifyOrderInfo;
import orderitem.OrderItemModel;

@Keep
public class TodayOrderListBean {
    public String market;
    public String symbol;
    public String symbolName;

    public String createTime;
    public String orderValidity; // 有效期
    /**
     * The check ignores case, so "y" also marks a short sale.
     */
    public String shortSell; // 是否卖空，Y 为是
    public String orderId;
    public String entrustQty;
    public String businessQty;
    public String orderExpiryDate;
    public Double businessAvgPrice;
    public String currency;
    public String statusName;
    /**
     * isActive needs exactly "0". Null or any other value counts as final and greys the row.
     */
    public String finalStateFlag;  // 最终状态标志，"0" 为否
    public String tradePeriod;
    public String entrustSide;
    /**
     * "MKT", "AM" and "d" change the shown price text. "ODD" blocks modification.
     */
    public String entrustProp;  // 委托类型
    /**
     * Boxed, so it can be null; getEntrustPrice then shows "--".
     */
    public Double entrustPrice;
    public String failReason;
    public int cancelFlag; // 是否可撤单，1 可以
    public int modifyFlag; // 是否可改单，1 可以
    public String entrustPropName;

    /**
     * 成交失败，点击显示原因弹窗
     */
    private boolean showFailureReason() {
        // Null and empty both mean no reason. The result controls both the info icon and
        // buildFailureReasonAction.
        return !TextUtils.isEmpty(failReason);
    }

    public boolean isSupportCancel() {
        return cancelFlag == 1;
    }

    public boolean isActive() {
        return TextUtils.equals(finalStateFlag, "0");
    }
    public boolean isSupportModify() {
        // A null entrustProp passes. Only a literal "ODD" turns modification off when modifyFlag
        // is 1.
        return modifyFlag == 1 && !Objects.equals(entrustProp,"ODD");
    }

    public Function0<Unit> buildModifyAction(Activity activity, boolean withoutTradingActivity, Function0<Unit> callback) {
        // An action exists only when withoutTradingActivity is true.
        if (!withoutTradingActivity) return null;
        return () -> {
            ModifyOrderInfo modifyOrderRequest = new ModifyOrderInfo();
            modifyOrderRequest.setOrderId(orderId);
            // 委托类型
            modifyOrderRequest.setEntrustProp(entrustProp);
            // 方向
            modifyOrderRequest.setEntrustSide(entrustSide);
            // 委托价格
            modifyOrderRequest.setEntrustPrice(entrustPrice);
            // 数量
            modifyOrderRequest.setEntrustQty(entrustQty);
            // 已成交数量
            modifyOrderRequest.setBusinessQty(businessQty);
            // 有效期
            modifyOrderRequest.setOrderValidity(orderValidity);
            // 有效期 date
            modifyOrderRequest.setOrderExpiryDate(orderExpiryDate);
            // market must be non-null when the action runs. Stock.newStock gets it lowercased, so
            // "HK" becomes "hk".
            Stock stock = Stock.newStock(market.toLowerCase(), symbol);
            stock.setName(symbolName);
            modifyOrderRequest.setStock(stock);
            modifyOrderRequest.setTradePeriod(tradePeriod);
            modifyOrderRequest.setShortSell(shortSell);
            TradeOrderActivity.Companion.startModify(activity,  modifyOrderRequest);
            return null;
        };
    }

    /**
     * Returns a list holding exactly one model built from this order.
     */
    public List<OrderItemModel> buildOrderItem(BaseActivity activity) {
        List<OrderItemModel> list = new ArrayList<>();

        boolean isActive = this.isActive();

        String entrustSideName;
        // A side of "B" always reads as buy. Any other side reads as short sell when shortSell is
        // "Y" in any case, otherwise as sale. So side "S" with shortSell "y" shows the short-sell
        // text.
        if ("Y".equalsIgnoreCase(this.shortSell)) {
            entrustSideName = ResUtils.getAppString(Objects.equals(entrustSide, "B")?R.string.buy: R.string.short_sell);
        } else {
            entrustSideName = ResUtils.getAppString(Objects.equals(entrustSide, "B")?R.string.buy: R.string.sale);
        }
        // Arguments are positional, so their order must follow OrderItemModel's parameters. Active
        // orders get the default text colour and a buy or sell side colour; finished ones use the
        // secondary colour throughout.
        OrderItemModel model = new OrderItemModel(
                orderId,
                true,
                isActive,
                ObjectUtil.isNotEmptyText(symbolName) ? symbolName : "--",
                market,
                symbol,
                getEntrustPrice(),
                NumberFormatKt.formatDefaultFixed(businessAvgPrice),
                entrustQty,
                businessQty,
                statusName,
                entrustSide,
                entrustSideName,
                isActive ? R.color.textColorDefault : R.color.textColorSecond,
                R.color.textColorSecond,
                isActive ? R.color.textColorDefault : R.color.textColorSecond,
                R.color.textColorSecond,
                isActive ? R.color.textColorDefault : R.color.textColorSecond,
                R.color.textColorSecond,
                isActive ? R.color.textColorDefault : R.color.textColorSecond,
                isActive ? Objects.equals(entrustSide, "B") ? R.color.buy: R.color.sell : R.color.textColorSecond,
                showFailureReason() ? R.drawable.ic_about : null,
                null,
                tradePeriod,
                "Y".equalsIgnoreCase(this.shortSell),
                null,
                entrustProp,
                false,
                false,
                false,
                null,
                null,
                buildQuoteAction(activity),
                null,
                null,
                buildTradeAction(activity),
                buildDetailAction(activity),
                null,
                buildFailureReasonAction(activity),
                null,
                isSupportModify() ? buildQuickOrderAction(activity): null
        );
        list.add(model);
        return list;
    }

    /**
     * Package-private so RetryOrderCallback can call it through the observer's bean.
     */
    final void quickOrder(FragmentActivity activity, OrderItemModel orderItemModel, String price, Function1<? super Boolean, Unit> callback) {
        ModifyOrderRequest request = new ModifyOrderRequest();
        request.setOrderId(orderItemModel.getOrderId());
        // Keeps only digits and dots, so "12.50 HKD" becomes "12.50" and a quantity of "1,000
        // shares" becomes "1000". Signs are dropped, and text left empty or with two dots makes
        // parseDouble throw.
        request.setEntrustPrice(Double.parseDouble(price.replaceAll("[^0-9.]", "")));
        request.setEntrustQty(Double.parseDouble(orderItemModel.getOrderQuantity().replaceAll("[^0-9.]", "")));
        // A new snowflake id on each call means a retry after authorisation sends a different
        // request id.
        long requestId = SingleManager.getSnowflakeIdTools()
                .nextId();
        // QuickOrderObserver is given every argument so a retry can repeat the call unchanged.
        TradeLoader.get().modifyOrder(requestId, orderItemModel.getMarket(), request).compose(new ActivityObserver<>(activity))
                .subscribe(new QuickOrderObserver(this, callback, activity, orderItemModel, price));
    }

    private Function4<OrderItemModel, String, Function0<Unit>, Function1<? super Boolean, Unit>, Unit> buildQuickOrderAction(FragmentActivity activity) {
        return (orderItemModel, price, successAction, callback) -> {
            // priceBase holds orderItemModel.getSide(), which the confirm dialog receives right
            // after the price.
            String priceBase = orderItemModel.getSide();
            // With double-check on, submission waits for the dialog's confirm lambda, and
            // successAction goes to the dialog as is. With it off, the order goes out at once.
            if (TradeDialogs.isQuickOrderDoubleCheck()) {
                DialogUtils.showOrderConfirmDialog(
                        activity,
                        price,
                        priceBase,
                        () -> {
                            quickOrder(activity, orderItemModel, price, callback);
                            return null;
                        }, successAction
                );
            } else {
                quickOrder(activity, orderItemModel, price, callback);
            }
            return null;
        };
    }

    private Function0<Unit> buildQuoteAction(Activity activity) {
        return () -> {
            // The market is lowercased here, but buildDetailAction passes it unchanged.
            StockDetailActivity.startActivity(activity, market.toLowerCase(), symbol);
            return null;
        };
    }


    public Function0<Unit> buildCancelAction
            (Activity activity, Function0<Unit> callback,
             Function0<Unit> afterAction) {
        if (!isSupportCancel()) {
            return null;
        }
        return () -> {
            // The id is drawn on tap, before the dialog, so each tap gets its own id even if the
            // dialog is cancelled.
            long cancelId = SingleManager.getSnowflakeIdTools()
                    .nextId();
            DialogUtils.showDialogWithTexts(activity,
                    "",
                    ResUtils.getAppString(R.string.tip_sure_revoke_order),
                    ResUtils.getAppString(R.string.confirm_revoke),
                    () -> {
                        OrderCanceller.cancelOrder(activity, cancelId, market, orderId,
                                callback);
                        // afterAction runs straight after cancelOrder is called, without waiting
                        // for callback, and may be null.
                        if (afterAction != null) {
                            afterAction.invoke();
                        }
                    }, ResUtils.getAppString(R.string.cancel), null, false);
            return null;
        };
    }

    public Function1<Boolean, Unit> buildCancelMarketAction(Activity activity, List<TodayOrderListBean> items,
                                                                         Function0<Unit> callback,
                                                                         Function0<Unit> afterAction) {
        if (!isSupportCancel()) {
            return null;
        }
        // If isCheck is false, only this order is cancelled, with a prompt only when cancel
        // double-check is on. If true, a confirmation comes first, then every cancellable order in
        // items from the same market group is cancelled.
        return (isCheck) -> {
            long cancelId = SingleManager.getSnowflakeIdTools()
                    .nextId();
            if (!isCheck) {
                if (!TradeDialogs.isCancelDoubleCheck()) {
                    OrderCanceller.cancelOrder(activity, cancelId, market, orderId,
                            callback);
                    if (afterAction != null) {
                        afterAction.invoke();
                    }
                } else {
                    DialogUtils.showSelectableDialog(activity, checked -> {
                        // Ticking the box turns later double-checks off: checked true stores
                        // false.
                        TradeDialogs.setCancelDoubleCheck(!checked);
                        OrderCanceller.cancelOrder(activity, cancelId, market, orderId,
                                callback);
                        if (afterAction != null) {
                            afterAction.invoke();
                        }
                        return null;
                    });
                }
            } else {
                DialogUtils.showConfirmWithCallback(activity, () -> {
                    List<String> cancelIds = new ArrayList<>();
                    // A null or empty items list leaves cancelIds empty, and cancelOrders still
                    // receives it.
                    if (items != null && !items.isEmpty())
                        for (TodayOrderListBean bean : items) {
                            if (bean.cancelFlag == 1) {
                                // "sh" and "sz" form one group, compared without case, so an "SZ"
                                // order gathers every cancellable sh or sz order. Other markets
                                // need an exact, case-sensitive match and a non-null bean.market.
                                if ("sh".equalsIgnoreCase(market) || "sz".equalsIgnoreCase(market)) {
                                    if ("sh".equalsIgnoreCase(bean.market) || "sz".equalsIgnoreCase(bean.market)) {
                                        cancelIds.add(bean.orderId);
                                    }
                                } else if (bean.market.equals(market)) {
                                    cancelIds.add(bean.orderId);
                                }
                            }
                        }
                    OrderCanceller.cancelOrders(activity, cancelId, cancelIds, callback);
                    if (afterAction != null) {
                        afterAction.invoke();
                    }
                    return null;
                });
            }
            return null;
        };
    }

    private Function0<Unit> buildDetailAction(Activity activity) {
        return () -> {
            OrderDetailActivity.start(activity, market, orderId);
            return null;
        };
    }

    private Function0<Unit> buildTradeAction(Activity activity) {
        // US option orders get no trade shortcut.
        if ("usoption".equalsIgnoreCase(market)) return null;
        return () -> {
            Stock stock = Stock.newStock(market.toLowerCase(), symbol);
            stock.setName(symbolName);
            // Inside TradeOrderActivity, the open screen gets the stock through openStock instead
            // of a new activity starting.
            if (activity instanceof TradeOrderActivity) {
                ((TradeOrderActivity) activity).openStock(stock, 0, null);
            } else {
                TradeOrderActivity.Companion.start(activity, stock);
            }
            return null;
        };
    }

    private Function0<Unit> buildFailureReasonAction(Activity activity) {
        // No failure text means no action, matching the absent info icon.
        if (!showFailureReason()) return null;
        return () -> {
            DialogUtils.showFullDialog(activity, ResUtils.getAppString(R.string
                    .fail_reason), failReason, ResUtils.getAppString(R.string
                    .i_know), null, "", null, 0, false, 17);
            return null;
        };
    }

    /**
     * For another type with price 10.5, the text is formatDefaultFixed(10.5). Type "d", or a null
     * price, shows "--" instead.
     */
    private String getEntrustPrice() {
        if ("MKT".equals(entrustProp)) return ResUtils.getAppString(R.string.market_price);
        else if ("AM".equals(entrustProp)) {
            return "--";
        }
        else return entrustPrice != null && !TextUtils.equals(entrustProp, "d")?
                NumberFormatKt.formatDefaultFixed(entrustPrice) : "--";
    }
}
