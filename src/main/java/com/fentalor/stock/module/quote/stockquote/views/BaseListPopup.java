package com.fentalor.stock.module.quote.stockquote.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.UiUtil;
import bubble.ArrowDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * List popup in a bubble: a FrameLayout holding mBubbleLayout, which holds mRecyclerView. The
 * subclass gives the row size and the rows (initItemData runs in the constructor) and sets the
 * adapter; a row tap reports through mCallback. With setAlphaBack(true) the host window is dimmed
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

    @Override
    public void dismiss() {
        if (mIsAlphaBack && getContentView().getContext() instanceof Activity) {
            UiUtil.setWindowAlpha((Activity) getContentView().getContext(), 1.0f);
        }
        super.dismiss();
    }
}
