/*
 * A dropdown list popup for choosing a currency among HKD, USD and CNY. The constructor builds the
 * entries from the trade feature strategy, puts an adapter over them and sizes the popup.
 * showSelected stores the current selection and shows the popup, which dims the host window to 0.6
 * until dismiss restores full opacity. Each row is highlighted when its name equals the stored
 * selection, and tapping a different row reports it through the callback before the popup closes.
 */
package com.fentalor.stock.module.trade.hold.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.stockquote.views.BaseListPopup;
import com.fentalor.stock.module.trade.hold.model.MoneyType;
import com.fentalor.stock.utils.ResUtils;
import com.yx.basic.common.SingleManager;

import bubble.ArrowDirection;
import app.feature2.TradeFeature;
import app.feature2.TradePermissions;
import app.util.UiUtil;

import java.util.ArrayList;

public class MoneyTypePopup extends BaseListPopup<MoneyType> {
    private Context context;
    private String selectedCode;
    private AccountTypeAdapter accountAdapter;

    public MoneyTypePopup(Context context, ItemSelectListener<MoneyType> mCallback) {
        super(context, mCallback);
        this.context = context;
        // initItemData runs before the adapter is created, so mData is already filled when the
        // adapter first asks for its count.
        initItemData(context);
        accountAdapter = new AccountTypeAdapter();
        this.mRecyclerView.setAdapter(accountAdapter);
        this.mRecyclerView.setScrollBarSize(0);
        this.mBubbleLayout.setArrowDirection(ArrowDirection.TOP_RIGHT);
        // Height comes from getRealHeight, the same value showAsDropDown later compares against
        // the free space below the anchor.
        setHeight(getRealHeight(context));
        setWidth(getItemWidth(context));
    }

    /**
     * Call this instead of plain showAsDropDown, because onBindViewHolder calls equals on
     * selectedCode, which must not be null when rows bind.
     */
    public void showSelected(View anchor, String code) {
        selectedCode = code;
        showAsDropDown(anchor);
    }
    @Override
    public void dismiss() {
        // Assumes the content view's context is an Activity, and undoes the 0.6 dimming applied
        // when the popup was shown.
        UiUtil.setWindowAlpha((Activity) getContentView().getContext(), 1f);
        super.dismiss();
    }

    @Override
    protected int getItemHeight(Context context) {
        return UiUtil.dpToPx( 40.0F);
    }

    @Override
    protected int getItemWidth(Context context) {
        return UiUtil.dpToPx( 100.0F);
    }

    @Override
    protected void initItemData(Context context) {
        TradePermissions featureStrategy = SingleManager.getFeatureStrategy();

        mData = new ArrayList<>();
        // A currency is added only when isRestricted reports true for its feature; USD needs
        // either the US trading or the option account feature. The order is always HKD, USD, CNY,
        // and the list can end up empty.
        if(featureStrategy.isRestricted(TradeFeature.TRADE_ACCOUNT_HK)){
            mData.add(new MoneyType(ResUtils.getAppString(R.string.hk_dollar), "HKD"));
        }

        if(featureStrategy.isRestricted(TradeFeature.TRADE_ACCOUNT_US) || featureStrategy.isRestricted(TradeFeature.OPTION_ACCOUNT_OPEN)){
            mData.add(new MoneyType(ResUtils.getAppString(R.string.us_dollar), "USD"));
        }

        if(featureStrategy.isRestricted(TradeFeature.TRADE_ACCOUNT_CN)){
            mData.add(new MoneyType(ResUtils.getAppString(R.string.chinese_yuan), "CNY"));
        }


    }
    @Override
    public void showAsDropDown(View anchor) {
        UiUtil.setWindowAlpha((Activity) getContentView().getContext(), 0.6f);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int navigationHeight = UiUtil.getNavigationBarHeight((Activity) getContentView().getContext());
        int screenHeight = UiUtil.getScreenHeight(anchor.getContext()) - navigationHeight;
        // space left on screen below the anchor
        int remainHeight = screenHeight - location[1] - anchor.getHeight();
        // Example: a 2000px screen minus a 100px navigation bar leaves 1900; an anchor at y=1500
        // with height 100 leaves 300, so a popup 360px high takes the else branch and opens above
        // the anchor.
        if (remainHeight >= getRealHeight(anchor.getContext())) {
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
            // In both branches the popup is shifted 15dp to the left of the anchor.
            super.showAsDropDown(anchor, -UiUtil.dpToPx(15.0F), 0, Gravity.BOTTOM);
        } else {
            // When the popup opens above the anchor, the arrow points down on API levels above 23
            // and stays top-centre on 23 and below.
            mBubbleLayout.setArrowDirection(Build.VERSION.SDK_INT > 23 ? ArrowDirection.BOTTOM_CENTER : ArrowDirection.TOP_CENTER);
            super.showAsDropDown(anchor, -UiUtil.dpToPx( 15.0F), 0, Gravity.TOP);
        }
        // Rebinds the rows so the highlight reflects the selectedCode set just before showing.
        if (accountAdapter != null) {
            accountAdapter.notifyDataSetChanged();
        }

    }
    public class AccountTypeAdapter extends RecyclerView.Adapter<MoneyTypePopup.ViewHolder> {

        @NonNull
        @Override
        public MoneyTypePopup.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_pop, parent, false);
            return new MoneyTypePopup.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MoneyTypePopup.ViewHolder holder, final int position) {
            // A row is drawn in the primary colour when selectedCode equals its name, otherwise in
            // the secondary text colour.
            holder.nameText.setTextColor(ResUtils.getColor(context, selectedCode.equals(mData.get(position).getName()) ? R.color.colorPrimary : R.color.dark_second_text_color));
            holder.nameText.setText(mData.get(position).getName());
            holder.itemView.setOnClickListener(v -> {
                // Tapping the row that is already selected only refreshes and closes the popup;
                // the callback fires only for a different row.
                if ((mCallback != null) && (!selectedCode.equals(mData.get(position).getName()))) {
                    mCallback.onItemSelected(position, mData.get(position));
                }
                accountAdapter.notifyDataSetChanged();
                dismiss();
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.notice_name_tv);
        }
    }
}
