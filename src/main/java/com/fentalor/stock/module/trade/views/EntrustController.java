/*
 * Bubble popup that lists price options for an order and reports the one the user taps. One of the
 * build methods fills the shared mData list with InputState rows, chosen by market, quote
 * permission and caller flags. ItemAdapter draws mData. A tap calls mCallback, marks the row
 * selected by key through setState and dismisses the popup. showAsDropDown measures the space
 * below the anchor and opens the bubble either below it or above it, flipping the arrow to match.
 */
package com.fentalor.stock.module.trade.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.BaseListPopup;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.SingleManager;

import bubble.ArrowDirection;

import draw.DensityUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import quote.QuoteDataUtils;

/**
 * Bubble popup listing price options for an order. Each row is an InputState; tapping a row
 * reports it, marks it selected by key and closes the popup.
 */
public class EntrustController extends BaseListPopup<EntrustController.InputState> {

    /**
     * Reads mData live on every bind. The build methods change mData without notifying it, so only
     * setState and setData refresh the rows on screen.
     */
    private ItemAdapter adapter;
    private Context context;

    /**
     * A price option: key identifies it for selection matching, label is the row text, and
     * selected is set only by setState. Fields are package-private, so setState compares key
     * directly.
     */
    public static class InputState implements Serializable {
        String key;
        String label;
        boolean selected;

        public InputState(String key, String label) {
            this.key = key;
            this.label = label;
        }

        /**
         * Unknown keys fall back to the custom-price item with key "", so fromType("0") or
         * fromType("2") does not keep its key. Keys here follow buildPriceItems, where "5" means
         * latest price.
         */
        public static InputState fromType(String key) {
            switch (key) {
                case "1":
                    return new InputState("1", ResUtils.getAppString(R.string.follow_stall_buy_1));
                case "3":
                    return new InputState("3", ResUtils.getAppString(R.string.follow_stall_sell_1));
                case "5":
                    return new InputState("5", ResUtils.getAppString(R.string.latest_price));
                case "":
                    return new InputState("", ResUtils.getAppString(R.string.custom_price));
            }
            return new InputState("", ResUtils.getAppString(R.string.custom_price));
        }

        /**
         * Uses the same key mapping as fromType. Any other key, including "0", gets the generic
         * price title.
         */
        public String getTitle() {
            switch (key) {
                case "1":
                    return ResUtils.getAppString(R.string.title_stall_buy_1);
                case "3":
                    return ResUtils.getAppString(R.string.title_stall_sell_1);
                case "5":
                    return ResUtils.getAppString(R.string.latest_price);
                case "":
                    return ResUtils.getAppString(R.string.price);
            }
            return ResUtils.getAppString(R.string.price);
        }

        public String getLabel() {
            return label;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public String getKey() {
            return key;
        }

        /**
         * Returns the same value as getKey.
         */
        public String getCode() {
            return key;
        }
    }


    /**
     * The adapter is attached before loadItems so it sees the list being filled. TOP_CENTER is
     * only the starting arrow; showAsDropDown sets the arrow again each time the popup opens.
     */
    public EntrustController(Context ctx,String market) {
        super(ctx);
        this.context = ctx;
        adapter = new ItemAdapter();
        mRecyclerView.setAdapter(adapter);
        mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
        loadItems(market);
    }

    @Override
    protected void initItemData(Context ctx) {
        // Starts empty; every build method clears and refills this list.
        mData=new ArrayList<>();
    }

    @Override
    protected int getItemWidth(Context ctx) {
        // Also used by showAsDropDown to centre the bubble horizontally on the anchor.
        return DensityUtils.dpToPx(56.0F);
    }

    @Override
    protected int getItemHeight(Context ctx) {
        return DensityUtils.dpToPx(40.0F);
    }

    /**
     * Default list with no price header, no market order, no follow-sell and no associated
     * options. For "hk" the keys are 2,1,0,5,3,4; for "us" they are 1,0,5,3; for any other market
     * they are 2,1,0,3,4.
     */
    public void loadItems(String market) {
        buildDefaultItems(market, false, false);
    }

    /**
     * With showPriceHeader true the "5" market-price row is left out.
     */
    public void buildDefaultItems(String market, boolean showPriceHeader, boolean isMarketOrder) {
        buildItems(market, showPriceHeader, isMarketOrder, false, false, false);
    }

    /**
     * Latest price ("5") and custom price ("") are always present. The two queue-following rows
     * ("1", "3") are added only when the user has quote permission for the market, so without it
     * the list has two rows.
     */
    public void buildPriceItems(String market) {
        mData.clear();
        mData.add(new InputState("5", ResUtils.getAppString(R.string.latest_price)));
        mData.add(new InputState("", ResUtils.getAppString(R.string.custom_price)));
        if (!QuoteDataUtils.hasQuotePermission(SingleManager.getUserInfo().getQuotePermission(market))) {
            // 没有权限
            return;
        }
        mData.add(new InputState("1", ResUtils.getAppString(R.string.follow_stall_buy_1)));
        mData.add(new InputState("3", ResUtils.getAppString(R.string.follow_stall_sell_1)));
    }

    public void buildItems(String market, boolean showPriceHeader, boolean isMarketOrder, boolean isFollowSell, boolean showBuyAssociatedOptions, boolean showSellAssociatedOptions) {
        mData.clear();
        // Follow-sell lists at most two rows. The "" price row appears only when the order is
        // neither a market order nor shown with a header, and it is always followed by "0" latest
        // price.
        if (isFollowSell) {
            if (!isMarketOrder && !showPriceHeader) {
                mData.add(new InputState("", ResUtils.getAppString(R.string.price)));
            }
            mData.add(new InputState("0", ResUtils.getAppString(R.string.latest_price)));
            return;
        }

        // The five-level rows "2" and "4" are skipped only for "us".
        if (!"us".equals(market)) {
            mData.add(new InputState("2", ResUtils.getAppString(R.string.stock_detail_buy_five)));
        }
        mData.add(new InputState("1", ResUtils.getAppString(R.string.stock_detail_buy_one)));
        if (showBuyAssociatedOptions) {
            mData.add(new InputState("", ResUtils.getAppString(R.string.price)));
        }
        mData.add(new InputState("0", ResUtils.getAppString(R.string.latest_price)));
        // Here "5" means market price, not latest price as in buildPriceItems. It is added only
        // for "hk" or "us", and only when neither the header nor the sell-associated options are
        // shown.
        if (!showPriceHeader && !showSellAssociatedOptions && ("hk".equals(market) || "us".equals(market))) {
            // 只有在港股美股给出市价
            mData.add(new InputState("5", ResUtils.getAppString(R.string.market_price)));
        }
        mData.add(new InputState("3", ResUtils.getAppString(R.string.stock_detail_sell_one)));
        if (!"us".equals(market)) {
            mData.add(new InputState("4", ResUtils.getAppString(R.string.stock_detail_sell_five)));
        }
    }


    /**
     * 刷新状态
     */
    public void setState(InputState item) {
        // Matches by key, so every row sharing the key is selected and all others are cleared.
        // InputState.fromType("0") or any unknown key yields "", which selects the "" row if one
        // is present.
        for (InputState itemData : mData) {
            itemData.setSelected(itemData.key.equals(item.key));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // Restores full window alpha before closing. The content view's context must be an
        // Activity, or the cast throws.
        DensityUtils.setWindowAlpha((Activity) getContentView().getContext(), 1f);
        super.dismiss();
    }

    @Override
    public void showAsDropDown(View anchor) {
        // 判断放不放得下
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);  // 获取 v 在屏幕上的左上角坐标
        // 计算anchor到底部（距离实际屏幕底部的距离）
        int anchorBottom = DensityUtils.getScreenHeight(anchor.getContext()) - DensityUtils.getNavigationBarHeight((Activity) anchor.getContext())
                - anchor.getHeight() - location[1];
        if (anchorBottom > getRealHeight(anchor.getContext())) {
            // 需要下方展示
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
            // The x offset centres the bubble, whose width is one item plus a shadow on each side.
            // Example: (300 - (168 + 2*10)) / 2 = 56 px.
            super.showAsDropDown(anchor, (int) (((anchor.getWidth() - (getItemWidth(anchor.getContext()) + mBubbleLayout.getShadowSize() * 2))) / 2), DensityUtils.dpToPx(5.0F));
        } else {
            // 顶部位置展示
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER);

            // The y position puts the bubble's bottom 5dp below the anchor's top edge, so the
            // arrow overlaps the anchor slightly.
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + (int) (((anchor.getWidth() - (getItemWidth(anchor.getContext()) + mBubbleLayout.getShadowSize() * 2))) / 2), location[1] + DensityUtils.dpToPx(5.0F) - getRealHeight(anchor.getContext()));
        }

        // Styling is applied on every show, after the position is chosen.
        mBubbleLayout.setBubbleColor(ResUtils.getAppColor(R.color.backgroundSecond));
        mBubbleLayout.setCornerRadius(DensityUtils.dpToPx(3.0F));
        mBubbleLayout.setShadowColor(Color.parseColor("#3B000000"));
    }

    @Override
    public void setData(List<InputState> data) {
        super.setData(data);
        // Window height is recomputed from the new list so the popup fits its row count.
        setHeight(getRealHeight(getContentView().getContext()));
        adapter.notifyDataSetChanged();
    }

    /**
     * 多档报价适配器
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stall_condtion_pop_v2, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // The selected state drives the row's selected drawable and text state.
            holder.nameView.setSelected(mData.get(position).isSelected());
            String name = mData.get(position).getLabel();
            holder.nameView.setText(name);
            // The callback runs before setState, so it still sees the old selection. Without a
            // callback a tap neither selects nor dismisses.
            holder.itemView.setOnClickListener(v -> {
                if (mCallback != null) {
                    mCallback.onItemSelected(position, mData.get(position));
                    setState(mData.get(position));
                    dismiss();
                }
            });
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView nameView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.notice_name_tv);
            }
        }
    }


}
