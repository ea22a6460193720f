package com.fentalor.stock.module.quote.stockquote.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.utils.ResUtils;

import app.util.UiUtil;
import bubble.ArrowDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * List popup in a bubble: a FrameLayout holding mBubbleLayout, which holds mRecyclerView. The
 * subclass gives the row size and the rows (initItemData runs in the constructor) and sets the
 * adapter, or takes the one-text rows of useTextRows; a row tap reports through mCallback. With setAlphaBack(true) the host window is dimmed
 * while the popup shows (the content view's context must then be an Activity).
 */
public abstract class BaseListPopup<T> extends PopupWindow {
    protected List<T> mData = new ArrayList<>();
    protected ItemSelectListener<T> mCallback;
    protected BubbleView mBubbleLayout;
    protected RecyclerView mRecyclerView;
    protected boolean mIsAlphaBack;

    public interface ItemSelectListener<T> {
        void onItemSelected(int position, T item);
    }

    public BaseListPopup(Context context) {
        this(context, null);
    }

    public BaseListPopup(Context context, ItemSelectListener<T> callback) {
        super(context);
        mCallback = callback;
        initItemData(context);
        FrameLayout root = new FrameLayout(context);
        mBubbleLayout = new BubbleView(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        mBubbleLayout.addView(mRecyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(mBubbleLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(getItemWidth(context) + mBubbleLayout.getShadowSize() * 2);
        setHeight(getRealHeight(context));
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract int getItemHeight(Context context);

    /** The layout of a one-text row (useTextRows): its text view is tv_gear. */
    protected int getItemLayoutRes() {
        return R.layout.item_min_gear;
    }

    /** Lists mData in one-text rows, getItemHeight tall: bindRow fills each, the checked row in the primary colour. */
    protected void useTextRows(Context context) {
        int itemHeight = getItemHeight(context);
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return BaseListPopup.this.getItemCount();
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutRes(), parent, false);
                row.getLayoutParams().height = itemHeight;
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView text = holder.itemView.findViewById(R.id.tv_gear);
                boolean checked = bindRow(holder.itemView, text, position);
                text.setTextColor(ResUtils.getAppColor(checked ? R.color.colorPrimary : R.color.dark_default_text_color));
            }
        });
    }

    /** Shows the item of this position in its one-text row and sets the row's tap; true for the checked row. */
    protected boolean bindRow(View row, TextView text, int position) {
        return false;
    }

    /** A one-text row chosen: the rows are redrawn, the callback gets the row and the popup closes. */
    protected void choose(int position) {
        mRecyclerView.getAdapter().notifyDataSetChanged();
        if (mCallback != null) {
            mCallback.onItemSelected(position, mData.get(position));
        }
        dismiss();
    }

    protected abstract int getItemWidth(Context context);

    /** Fills mData; runs once from the constructor. */
    protected void initItemData(Context context) {
        mData = new ArrayList<>();
    }

    /** The popup's height for the current rows, bubble included, at most half the screen. */
    protected int getRealHeight(Context context) {
        int content = getItemHeight(context) * (mData == null ? 0 : mData.size()) + mBubbleLayout.getExtraHeight();
        return Math.min(content, UiUtil.getScreenHeight(context) / 2);
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        setHeight(getRealHeight(getContentView().getContext()));
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setCallback(ItemSelectListener<T> callback) {
        mCallback = callback;
    }

    public void setAlphaBack(boolean alphaBack) {
        mIsAlphaBack = alphaBack;
    }

    /** Opens below the anchor, arrow centred on top, or above it when the space below is too small. */
    @Override
    public void showAsDropDown(View anchor) {
        Context context = anchor.getContext();
        if (mIsAlphaBack) {
            UiUtil.setWindowAlpha((Activity) getContentView().getContext(), 0.6f);
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = (anchor.getWidth() - getWidth()) / 2;
        int below = UiUtil.getScreenHeight(context) - location[1] - anchor.getHeight();
        if (below >= getRealHeight(context)) {
            mBubbleLayout.setArrowDirection(ArrowDirection.TOP_CENTER);
            super.showAsDropDown(anchor, x, 0);
        } else {
            mBubbleLayout.setArrowDirection(ArrowDirection.BOTTOM_CENTER);
            super.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + x, location[1] - getRealHeight(context));
        }
    }

    /** Every show sizes the window to the rows held now (a list may be filled after the constructor). */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        setHeight(getRealHeight(anchor.getContext()));
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setHeight(getRealHeight(parent.getContext()));
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        if (mIsAlphaBack && getContentView().getContext() instanceof Activity) {
            UiUtil.setWindowAlpha((Activity) getContentView().getContext(), 1.0f);
        }
        super.dismiss();
    }
}
