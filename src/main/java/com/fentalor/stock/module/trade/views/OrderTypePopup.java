/*
 * Builds and shows a bubble-styled dropdown listing the order types a trade screen can offer, and
 * defines the OrderType value class those entries use. buildOrderTypes walks market, side and flag
 * checks and adds one OrderType per feature that SingleManager's strategy reports through
 * isRestricted. refreshOrderTypes rebuilds the shared mData list from it only when the market and
 * flag key changes, then resizes the bubble. showAsDropDown dims the window, places the bubble
 * below or above the anchor and marks the entry whose label matches the anchor's text. The inner
 * adapter renders mData, and a tap reports to mCallback and dismisses, which restores the window
 * alpha.
 */
package com.fentalor.stock.module.trade.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bubble.ArrowDirection;
import app.feature2.TradeFeature;
import app.feature2.TradePermissions;
import app.util.UiUtil;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.BaseListPopup;
import com.fentalor.stock.utils.MarketTypeChecker;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.SingleManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Shares the base class's mData list with its adapter, so any change to mData is what the list
 * draws after the next adapter refresh.
 */
public class OrderTypePopup extends BaseListPopup<OrderTypePopup.OrderType> {
    /**
     * Kept so refreshOrderTypes can recompute the capped height without a view at hand.
     */
    private Context context;
    private OrderTypeAdapter adapter;
    // 上次生成列表时的市场与开关组合
    private String lastRequestKey;

    /**
     * Fills the width and replaces the bubble's layout params with FrameLayout params that have
     * 18dp side margins; refreshOrderTypes later casts getLayoutParams back to
     * FrameLayout.LayoutParams and depends on this.
     */
    public OrderTypePopup(Context context) {
        super(context);
        this.context = context;
        adapter = new OrderTypeAdapter();
        mRecyclerView.setAdapter(adapter);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin  = UiUtil.dpToPx(18.0f);
        lp.rightMargin  = UiUtil.dpToPx(18.0f);
        mBubbleLayout.setLayoutParams(lp);
    }

    /**
     * The key is plain string concatenation, so "hk" with true and false gives "hktruefalse".
     * lastRequestKey starts null, and TextUtils.equals(null, key) is false, so the first call
     * always counts as changed.
     */
    private boolean isKeyChanged(String market, boolean isMonthRiskEntered, boolean isMarketOrderGreaterThan) {
        String currRequestKey = market + isMonthRiskEntered + isMarketOrderGreaterThan;
        return !TextUtils.equals(lastRequestKey, currRequestKey);
    }

    /**
     * Returns true only when it rebuilt the list. The side argument is not part of the key, so a
     * call that changes only side returns false and keeps the previous list. The two booleans go
     * to buildOrderTypes as its third and fourth arguments.
     */
    public boolean refreshOrderTypes(String market, int side, boolean isMonthRiskEntered, boolean isMarketOrderGreaterThan) {
        if (!isKeyChanged(market, isMonthRiskEntered, isMarketOrderGreaterThan)) {
            return false;
        }
        String currRequestKey = market + isMonthRiskEntered + isMarketOrderGreaterThan;
        // The key is stored before building, so an identical follow-up call is skipped even if the
        // build yielded an empty list.
        lastRequestKey = currRequestKey;
        // Clears and refills the same list instance rather than replacing it, because the adapter
        // and getData read mData directly.
        mData.clear();
        List<OrderType> orderTypes = buildOrderTypes(market, side, isMonthRiskEntered, isMarketOrderGreaterThan);
        mData.addAll(orderTypes);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBubbleLayout.getLayoutParams();
        // Only the bubble's height is set here; setData is the path that also sets the popup
        // height and notifies the adapter.
        lp.height = getRealHeight(context);
        mBubbleLayout.setLayoutParams(lp);

        return true;
    }

    @Override
    protected void initItemData(Context context) {
        mData = new ArrayList<>();
    }

    @Override
    protected int getItemWidth(Context context) {
        // Besides sizing items, this width sets the horizontal centring in showAsDropDown, where
        // the bubble is treated as item width plus two shadow sizes.
        return UiUtil.dpToPx(100.0f);
    }

    @Override
    protected int getItemHeight(Context context) {
        return UiUtil.dpToPx(40.0f);
    }

    @Override
    protected int getRealHeight(Context context) {
        int itemHeight = super.getRealHeight(context);
        int maxItemHeight = UiUtil.dpToPx(320.0f);
        return Math.min(maxItemHeight, itemHeight);
    }

    /** The order types now offered, as refreshOrderTypes built them. */
    public List<OrderType> getData() {
        // Returns the live list, not a copy, so callers see later rebuilds and selection changes.
        return mData;
    }

    @Override
    public void setData(List<OrderType> data) {
        super.setData(data);
        // Sets the popup window height to the capped value before the adapter redraws, so long
        // lists scroll inside 320dp.
        setHeight(getRealHeight(getContentView().getContext()) );
        adapter.notifyDataSetChanged();
    }


    @Override
    public void showAsDropDown(View anchor) {
        // Returns early when the anchor is detached, before the window is dimmed, so no alpha has
        // to be restored.
        if (!anchor.isAttachedToWindow()) {
            return;
        }
        // The content view's context is cast to Activity here and in dismiss, so the popup must be
        // built with an Activity context.
        UiUtil.setWindowAlpha((Activity) getContentView().getContext(), 0.6f);
        int []pos = new int[2];
        anchor.getLocationOnScreen(pos);
        // The space below the anchor is screen height minus navigation bar, minus the anchor's
        // height and its top y. With a 2000px screen, a 100px bar and a 50px anchor at y 1500,
        // that leaves 350px, so a 400px list goes above.
        if (UiUtil.getScreenHeight(anchor.getContext()) - UiUtil.getNavigationBarHeight((Activity) anchor.getContext()) - anchor.getHeight() - pos[1] > getRealHeight(anchor.getContext())) {
            //如果在该按钮下方可以完全显示，就显示在该按钮下
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
            // The x offset centres a bubble of item width plus two shadows on the anchor. For
            // example, a 400px anchor with a 300px item and a 20px shadow gives (400 - 340) / 2 =
            // 30. The y offset of minus 5dp tucks the arrow onto the anchor.
            super.showAsDropDown(anchor, (anchor.getWidth() - (getItemWidth(anchor.getContext()) + mBubbleLayout.getShadowSize() * 2)) / 2, -UiUtil.dpToPx(5.0f));
        } else {
            //如果在按钮下方不能完全显示，就显示在上方
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER);
            // Uses absolute screen coordinates. The top is the anchor's y minus the popup height
            // plus 5dp, so the bubble's bottom overlaps the anchor's top edge by 5dp.
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, pos[0] + (anchor.getWidth() - (getItemWidth(anchor.getContext()) + mBubbleLayout.getShadowSize() * 2)) / 2, pos[1] + UiUtil.dpToPx(5.0f) - getRealHeight(anchor.getContext()));
        }
        // 增加选择状态；
        if (anchor instanceof TextView) {
            TextView anchorText = (TextView) anchor;
            String anchorLabel = anchorText.getText().toString();
            for (OrderType orderType : mData) {
                // Exact label comparison, so condition entries, whose labels carry the
                // condition-order suffix, match only if the anchor shows that same suffixed text.
                // If nothing matches, every entry ends up unselected.
                if (orderType.getLabel().equals(anchorLabel)) {
                    orderType.setSelected(true);
                } else {
                    orderType.setSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismiss() {
        // Undoes the 0.6 dimming from showAsDropDown before the window closes. Tapping an item
        // also ends here.
        UiUtil.setWindowAlpha((Activity) getContentView().getContext(), 1f);
        super.dismiss();
    }

    /**
     * Reads the outer mData and mCallback directly and keeps no list of its own.
     */
    class OrderTypeAdapter extends RecyclerView.Adapter<OrderTypeAdapter.OrderTypeViewHolder> {


        public OrderTypeAdapter() {

        }

        @Override
        public int getItemCount() {
            // The count follows mData, so a refill without a notify call leaves the list drawn
            // from stale bounds until the next notify.
            return mData.size();
        }

        @NonNull
        @Override
        public OrderTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.item_order_type_pop, parent, false);
            return new OrderTypeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderTypeViewHolder holder, int position) {
            // The selected state drives the TextView's selected drawable or colour state from the
            // item layout.
            holder.nameText.setSelected(mData.get(position).isSelected());
            holder.nameText.setText(mData.get(position).getLabel());
            // The click handler captures the position from bind time and reads mData at click
            // time.
            holder.itemView.setOnClickListener(v -> {
                // Without a callback the tap does nothing and the popup stays open; with one, the
                // callback runs first and dismiss follows.
                if (mCallback != null) {
                    mCallback.onItemSelected(position, mData.get(position));
                    dismiss();
                }
            });
        }

        class OrderTypeViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;

            public OrderTypeViewHolder(View itemView) {
                super(itemView);
                // Looks up notice_name_tv in item_order_type_pop, which must be a TextView or the
                // cast fails.
                nameText = (TextView) itemView.findViewById(R.id.notice_name_tv);
            }
        }
    }

    /**
     * code picks the order kind. Condition entries keep code "LMT" and store their kind in
     * conditionCode, so isLimitOrder is true for them too. selected is display state set by
     * showAsDropDown.
     */
    public static class OrderType implements Serializable {
        String code;
        String label;
        boolean selected;

        public String getConditionCode() {
            return conditionCode;
        }

        public void setConditionCode(String conditionCode) {
            this.conditionCode = conditionCode;
        }

        String conditionCode;

        public OrderType(String code, String label) {
            this.code = code;
            this.label = label;
        }

        public boolean isSmartBuy() {
            // Codes 11 and 4 are the buy-side smart types; buildOrderTypes leaves them out when
            // side is 2.
            return "11".equals(code) || "4".equals(code);
        }

        public boolean isSmartOrder() {
            // True for 11 and 4, and for the stop codes 8, 3, 1, 2 and 13; false for the plain
            // codes such as LMT or MKT.
            return isSmartBuy() || isStopOrder();
        }

        public boolean isTwowayLimit() {
            // Looks only at conditionCode, so it is false for every entry built by ofCode, whose
            // conditionCode stays null.
            return Objects.equals(conditionCode, "33") || Objects.equals(conditionCode, "43");
        }

        public boolean isSelected() {
            return selected;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public boolean isLimitOrder() {
            return "LMT".equals(code);
        }

        public boolean isAuctionOrMarket() {
            // Groups the auction code AM with MKT; isMarketOrder below matches MKT alone.
            return "AM".equals(code) || "MKT".equals(code);
        }

        public boolean isMarketOrder() {
            return "MKT".equals(code);
        }

        public boolean isOddLot() {
            return "ODD".equals(code);
        }

        public String getLabel() {
            return label;
        }

        public String getDisplayLabel() {
            // Rebuilds the label from code through ofCode, so a condition entry, whose code is
            // LMT, gets the limit-order label rather than its own label.
            return ofCode(code).getLabel();
        }

        public boolean isStopOrder() {
            // Codes 8, 3, 1, 2 and 13 are the sell-side smart types that buildOrderTypes leaves
            // out when side is 1.
            return "8".equals(code) || "3".equals(code) || "1".equals(code) || "2".equals(code) || "13".equals(code);
        }

        public String getCode() {
            return code;
        }

        public String getUrl() {
            // Chooses the page by conditionCode: 30–33 share one key, 40–43 another, and anything
            // else, including null, gets the default order page.
            if ("30".equals(conditionCode) || "31".equals(conditionCode) || "32".equals(conditionCode) || "33".equals(conditionCode)) {
                return "/webapp/market/generator.html?key=AyersConOrder";
            } else if ("40".equals(conditionCode) || "41".equals(conditionCode) || "42".equals(conditionCode) || "43".equals(conditionCode)) {
                return "/webapp/market/generator.html?key=HSConOrder";
            } else {
                return "/webapp/market/generator.html?key=Order&intel_source=1";
            }
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isUpTrigger() {
            // Of the smart codes, 11, 3 and 1 are grouped here; 4, 8, 2 and 13 are not.
            return Objects.equals(code, "11") || Objects.equals(code, "3") || Objects.equals(code, "1");
        }

        public boolean isCondition() {
            // Matches the same eight condition codes that getUrl and ofConditionLabel handle.
            return "30".equals(conditionCode) || "31".equals(conditionCode) || "32".equals(conditionCode) || "33".equals(conditionCode)
                    || "40".equals(conditionCode) || "41".equals(conditionCode) || "42".equals(conditionCode) || "43".equals(conditionCode);
        }

        public boolean isMarketOrderType() {
            // Matches the smart codes 1, 2 and 13, not "MKT"; isMarketOrder is the test for the
            // MKT code.
            return Objects.equals(code, "1") || Objects.equals(code, "2") || Objects.equals(code, "13");
        }

        public static OrderType ofCode(String code) {
            // Switching on a null String throws NullPointerException, so code must be non-null.
            switch (code) {
                case "LMT":
                    return new OrderType("LMT", ResUtils.getAppString(R.string.limit_price_order));
                case "AM":
                    return new OrderType("AM", ResUtils.getAppString(R.string.compete_price_order));
                case "ODD":
                    return new OrderType("ODD", ResUtils.getAppString(R.string.broken_stock_order));
                case "SP":
                    return new OrderType("SP", ResUtils.getAppString(R.string.special_limit_price_order));
                case "ELMT":
                    return new OrderType("ELMT", ResUtils.getAppString(R.string.enhance_limit_price_order));
                case "MKT":
                    return new OrderType("MKT", ResUtils.getAppString(R.string.market_price_order));
                case "AL":
                    return new OrderType("AL", ResUtils.getAppString(R.string.compete_limit_price_order));

                case "11":
                    return new OrderType("11", ResUtils.getAppString(R.string.break_buy));
                case "4":
                    return new OrderType("4", ResUtils.getAppString(R.string.low_price_buy));
                case "3":
                    return new OrderType("3", ResUtils.getAppString(R.string.height_price_sell));
                case "8":
                    return new OrderType("8", ResUtils.getAppString(R.string.break_price_sell));
                case "1":
                    return new OrderType("1", ResUtils.getAppString(R.string.target_profit_sell));
                case "2":
                    return new OrderType("2", ResUtils.getAppString(R.string.stop_loss_sell));
                case "13":
                    return new OrderType("13", ResUtils.getAppString(R.string.track_stop_loss));
                default:
                    // Any unknown code keeps that code but gets the market-order label, so its
                    // label and code can disagree.
                    return new OrderType(code, ResUtils.getAppString(R.string.market_price_order));
            }
        }

        public static String formatPriceHint(String code, String price, String tailHint) {
            // A null code throws at the switch. For example, code "3" with price "10.5" and tail
            // "HKD" gives the up_price text followed by "10.5HKD".
            switch (code) {
                // Codes 1, 2, 3, 4, 8, 11 and 13 have a hint; others return "--". A null code throws.
                case "3":
                    return ResUtils.getAppString(R.string.up_price) + price + tailHint;
                case "4":
                    return ResUtils.getAppString(R.string.down_price) + price + tailHint;
                case "8":
                    return ResUtils.getAppString(R.string.price_break_down) + price + tailHint;
                case "11":
                    return ResUtils.getAppString(R.string.price_breakout) + price + tailHint;
                case "13":
                    return ResUtils.getAppString(R.string.fall_more_than) + price + tailHint;
                case "1":
                    return ResUtils.getAppString(R.string.price_up_to) + price + tailHint;
                case "2":
                    return ResUtils.getAppString(R.string.price_down_to) + price + tailHint;
            }
            return "--";
        }

        public static String formatPriceRule(String code, String priceEntrust, String priceTrigger, String quantity) {
            // A null code throws at the switch; an unknown code returns "--".
            switch (code) {
                case "3":
                case "11":
                    // Codes 3 and 11 share one template, and 4 and 8 share another. The callers pass
                    // the percent, the trigger price and the currency unit.
                    return ResUtils.formatAppString(R.string.dialog_price_break_among, priceEntrust, priceTrigger, quantity);
                case "4":
                case "8":
                    return ResUtils.formatAppString(R.string.break_price_sell_among, priceEntrust, priceTrigger, quantity);
                case "1":
                    return ResUtils.formatAppString(R.string.price_up_percent_profit, priceEntrust, priceTrigger, quantity);
                case "2":
                    return ResUtils.formatAppString(R.string.price_up_percent_loss, priceEntrust, priceTrigger, quantity);
                case "13":
                    // Code 13 uses only priceEntrust and appends a percent sign, so "5" gives the
                    // fall_more_than text followed by "5%"; the trigger price and quantity are
                    // ignored.
                    return ResUtils.getAppString(R.string.fall_more_than) + priceEntrust + "%";
                default:
                    return "--";
            }
        }

        public static OrderType ofCondition(String code) {
            // Builds the label without the condition-order suffix.
            return ofConditionLabel(code, false);
        }

        public static OrderType ofConditionLabel(String code, boolean hasSuffix) {
            String label;
            // A null code throws here. An unknown code falls to the 30 label but keeps the unknown
            // code as conditionCode, so isCondition and isTwowayLimit stay false for it.
            switch (code) {
                case "30":
                    label = getOrderWithSuffixIfNeeed(R.string.condition_rises_to_trigger_price_ayers, hasSuffix);
                    break;
                case "31":
                    label = getOrderWithSuffixIfNeeed(R.string.condition_falls_to_trigger_price_ayers, hasSuffix);
                    break;
                case "32":
                    label = getOrderWithSuffixIfNeeed(R.string.condition_stop_loss_call_ayers, hasSuffix);
                    break;
                case "33":
                    label = getOrderWithSuffixIfNeeed(R.string.condition_twoway_limit_order_ayers, hasSuffix);
                    break;
                case "40":
                    label = getOrderWithSuffixIfNeeed(R.string.condition_rises_to_trigger_price_hs, hasSuffix);
                    break;
                case "41":
                    label = getOrderWithSuffixIfNeeed(R.string.condition_falls_to_trigger_price_hs, hasSuffix);
                    break;
                case "42":
                    label = getOrderWithSuffixIfNeeed(R.string.condition_stop_loss_call_hs, hasSuffix);
                    break;
                case "43":
                    label = getOrderWithSuffixIfNeeed(R.string.condition_twoway_limit_order_hs, hasSuffix);
                    break;
                default:
                    label = getOrderWithSuffixIfNeeed(R.string.condition_rises_to_trigger_price_ayers, hasSuffix);
            }
            // Every condition entry carries code "LMT", so code-based tests treat it as a limit
            // order and only conditionCode sets it apart.
            OrderType condType = new OrderType("LMT", label);
            condType.setConditionCode(code);
            return condType;
        }

        private static String getOrderWithSuffixIfNeeed(int res, boolean hasSuffix) {
            if (hasSuffix) {
                // With the suffix, the label becomes the base text followed by the condition-order
                // text in parentheses, in the form "X(Y)".
                return String.format("%s(%s)", ResUtils.getAppString(res), ResUtils.getAppString(R.string.condition_order));
            } else {
                return ResUtils.getAppString(res);
            }
        }
    }

    /**
     * The order of add calls is the display order, and defaultOrderType takes the first entry. A
     * type is added only when isRestricted returns true for its feature. Side 2 drops the buy-side
     * types 11 and 4; side 1 drops the sell-side types 3, 8, 1, 2 and 13 and the two-way
     * conditions 33 and 43; any other side, such as 0, keeps all of them.
     */
    public static List<OrderType> buildOrderTypes(String market, int side, boolean isRemainOnly, boolean isFinancing) {
        //优先级： 先看港股 -> 分区港股融资融券 ->分区港股普通账户 -> 分区美股 -> 分区沪深
        List<OrderType> orderTypes = new ArrayList<>();
        // Set only in the non-financing branch for hk, us and A-share markets. The remain-only hk
        // case, the financing branch, usoption and cryptoosl therefore never get condition
        // entries.
        boolean hasCondition = false;

        TradePermissions tradeStrategy = SingleManager.getFeatureStrategy();
        // Market names are compared ignoring case. This hk remain-only case adds LMT without any
        // feature check, so the list is never empty here.
        if ("hk".equalsIgnoreCase(market) && isRemainOnly) {
            //当资金只能用于剩余交易时，只允许用户使用限价单
            orderTypes.add(OrderType.ofCode("LMT"));
        } else  if (isFinancing) {
            // 如果是融资融券用户，只允许限价单、市价单
            if ("hk".equalsIgnoreCase(market)) {
                if (tradeStrategy.isRestricted(TradeFeature.ORDER_LIMIT_HK)) {
                    orderTypes.add(OrderType.ofCode("ELMT"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.ORDER_MARKET_HK)) {
                    orderTypes.add(OrderType.ofCode("MKT"));
                }
                // 普通限价单
                if (tradeStrategy.isRestricted(TradeFeature.ORDER_NORMAL_LIMIT_HK)) {
                    orderTypes.add(OrderType.ofCode("LMT"));
                }
                // 特别限价单
                if (tradeStrategy.isRestricted(TradeFeature.ORDER_SPECIAL_LIMIT_HK)) {
                    orderTypes.add(OrderType.ofCode("SP"));
                }
            } else if ("us".equalsIgnoreCase(market)) {
            }
        } else {
            if ("hk".equalsIgnoreCase(market)) {
                if (tradeStrategy.isRestricted(TradeFeature.ORDER_LIMIT_HK)) {
                    orderTypes.add(OrderType.ofCode("ELMT"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.ORDER_MARKET_HK)) {
                    orderTypes.add(OrderType.ofCode("MKT"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.ORDER_BIDDING_HK)) {
                    orderTypes.add(OrderType.ofCode("AM"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.ORDER_BIDDING_LIMIT_HK)) {
                    orderTypes.add(OrderType.ofCode("AL"));
                }
                // 普通限价单
                if (tradeStrategy.isRestricted(TradeFeature.ORDER_NORMAL_LIMIT_HK)) {
                    orderTypes.add(OrderType.ofCode("LMT"));
                }
                // 特别限价单
                if (tradeStrategy.isRestricted(TradeFeature.ORDER_SPECIAL_LIMIT_HK)) {
                    orderTypes.add(OrderType.ofCode("SP"));
                }

                if (tradeStrategy.isRestricted(TradeFeature.ORDER_ODD_HK)) {
                    orderTypes.add(OrderType.ofCode("ODD"));
                }
                // The hk smart order runs 11, 4, 3, 8, 1, 2, 13; the us and A-share branches add
                // 11, 8, 4, 3, 1, 2, 13, so the same permissions list in a different order per
                // market.
                if (tradeStrategy.isRestricted(TradeFeature.SMART_BREAK_BUY_HK) && (side != 2)) {
                    orderTypes.add(OrderType.ofCode("11"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.SMART_LOW_BUY_HK) && (side != 2)) {
                    orderTypes.add(OrderType.ofCode("4"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.SMART_HIGH_SELL_HK) && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("3"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.SMART_BREAK_SELL_HK) && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("8"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.SMART_TAKE_PROFIT_HK) && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("1"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.SMART_STOP_LOSS_HK) && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("2"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.SMART_TRAILING_STOP_HK)
                        && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("13"));
                }

                // Only records whether conditions are allowed; the condition entries are appended
                // after all market types, at the end of the list.
                hasCondition = tradeStrategy.isRestricted(TradeFeature.CONDITION_HKMKT);
            } else if ("us".equalsIgnoreCase(market)) {
                if (tradeStrategy.isRestricted(TradeFeature.ORDER_LIMIT_US)) {
                    orderTypes.add(OrderType.ofCode("LMT"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.ORDER_MARKET_US)) {
                    orderTypes.add(OrderType.ofCode("MKT"));
                }

                if (tradeStrategy.isRestricted(TradeFeature.SMART_BREAK_BUY_US) && (side != 2)) {
                    orderTypes.add(OrderType.ofCode("11"));
                }

                if (tradeStrategy.isRestricted(TradeFeature.SMART_BREAK_SELL_US) && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("8"));
                }

                if (tradeStrategy.isRestricted(TradeFeature.SMART_LOW_BUY_US) && (side != 2)) {
                    orderTypes.add(OrderType.ofCode("4"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.SMART_HIGH_SELL_US) && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("3"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.SMART_TAKE_PROFIT_US) && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("1"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.SMART_STOP_LOSS_US)
                        && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("2"));
                }

                if (tradeStrategy.isRestricted(TradeFeature.SMART_TRAILING_STOP_US)
                        && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("13"));
                }

                hasCondition = tradeStrategy.isRestricted(TradeFeature.CONDITION_USMKT);
            } else if ("usoption".equalsIgnoreCase(market)) {
                if (tradeStrategy.isRestricted(TradeFeature.OPTION_ORDER_LIMIT)) {
                    orderTypes.add(OrderType.ofCode("LMT"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.OPTION_ORDER_MARKET)) {
                    orderTypes.add(OrderType.ofCode("MKT"));
                }
            } else if (MarketTypeChecker.instance.isAShareMarket(market)) {

                if (tradeStrategy.isRestricted(TradeFeature.ORDER_LIMIT_CN)) {
                    orderTypes.add(OrderType.ofCode("LMT"));
                }

                if (tradeStrategy.isRestricted(TradeFeature.SMART_BREAK_BUY_CN) && (side != 2)) {
                    orderTypes.add(OrderType.ofCode("11"));
                }

                if (tradeStrategy.isRestricted(TradeFeature.SMART_BREAK_SELL_CN) && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("8"));
                }

                if (tradeStrategy.isRestricted(TradeFeature.SMART_LOW_BUY_CN) && (side != 2)) {
                    orderTypes.add(OrderType.ofCode("4"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.SMART_HIGH_SELL_CN) && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("3"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.SMART_TAKE_PROFIT_CN) && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("1"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.SMART_STOP_LOSS_CN)
                        && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("2"));
                }

                if (tradeStrategy.isRestricted(TradeFeature.SMART_TRAILING_STOP_CN)
                        && (side != 1)) {
                    orderTypes.add(OrderType.ofCode("13"));
                }

                hasCondition = tradeStrategy.isRestricted(TradeFeature.CONDITION_CNMKT);
            } else if ("cryptoosl".equalsIgnoreCase(market)) {
                if (tradeStrategy.isRestricted(TradeFeature.ORDER_LIMIT_CRYPTOS_OSL)) {
                    orderTypes.add(OrderType.ofCode("LMT"));
                }
                if (tradeStrategy.isRestricted(TradeFeature.ORDER_MARKET_CRYPTOS_OSL)) {
                    orderTypes.add(OrderType.ofCode("MKT"));
                }
            }
        }
        // The remain-only check matters for us and A-share markets, where hasCondition can be true
        // while isRemainOnly is set; in hk, remain-only already kept hasCondition false.
        if (hasCondition && (!isRemainOnly)) {
            //条件性订单，剩余交易隐藏
            //条件单
            if (tradeStrategy.isRestricted(TradeFeature.AYERS_CONDITION_RISES_TO_TRIGGER_PRICE)) {
                // Condition entries always carry the suffixed label, which is also the text
                // showAsDropDown must see on the anchor to mark them selected.
                orderTypes.add(OrderType.ofConditionLabel("30", true));
            }
            if (tradeStrategy.isRestricted(TradeFeature.AYERS_CONDITION_FALLS_TO_TRIGGER_PRICE)) {
                orderTypes.add(OrderType.ofConditionLabel("31", true));
            }
            if (tradeStrategy.isRestricted(TradeFeature.AYERS_CONDITION_STOP_LOSS_CALL)) {
                orderTypes.add(OrderType.ofConditionLabel("32", true));
            }
            if (tradeStrategy.isRestricted(TradeFeature.AYERS_CONDITION_TWOWAY_LIMIT_ORDER) && (side != 1)) {
                orderTypes.add(OrderType.ofConditionLabel("33", true));
            }
            if (tradeStrategy.isRestricted(TradeFeature.HS_CONDITION_RISES_TO_TRIGGER_PRICE)) {
                orderTypes.add(OrderType.ofConditionLabel("40", true));
            }
            if (tradeStrategy.isRestricted(TradeFeature.HS_CONDITION_FALLS_TO_TRIGGER_PRICE)) {
                orderTypes.add(OrderType.ofConditionLabel("41", true));
            }
            if (tradeStrategy.isRestricted(TradeFeature.HS_CONDITION_STOP_LOSS_CALL)) {
                orderTypes.add(OrderType.ofConditionLabel("42", true));
            }
            if (tradeStrategy.isRestricted(TradeFeature.HS_CONDITION_TWOWAY_LIMIT_ORDER) && (side != 1)) {
                orderTypes.add(OrderType.ofConditionLabel("43", true));
            }
        }

        return orderTypes;
    }

    public static OrderType defaultOrderType(String market, boolean isRemainOnly, boolean isFinancing) {
        // Side 0 skips all side filtering, so the default is the first permitted type of either
        // side.
        List<OrderType> orderTypes = buildOrderTypes(market, 0, isRemainOnly, isFinancing);
        if (orderTypes.size() > 0) {
            return orderTypes.get(0);
        }
        // Only reached when the list is empty. Every market falls back to LMT except hk without
        // remain-only, which gets ELMT; hk with financing and no permitted types also lands on
        // ELMT.
        if ("hk".equalsIgnoreCase(market) && isRemainOnly) {
            return OrderType.ofCode("LMT");
        } else if ("hk".equalsIgnoreCase(market)) {
            return OrderType.ofCode("ELMT");
        } else if ("us".equalsIgnoreCase(market)) {
            return OrderType.ofCode("LMT");
        } else if ("usoption".equalsIgnoreCase(market)) {
            return OrderType.ofCode("LMT");
        } else if (MarketTypeChecker.instance.isAShareMarket(market)) {
            return OrderType.ofCode("LMT");
        } else if (MarketTypeChecker.instance.isCryptoMarket(market)) {
            return OrderType.ofCode("LMT");
        }
        return OrderType.ofCode("LMT");
    }
}
