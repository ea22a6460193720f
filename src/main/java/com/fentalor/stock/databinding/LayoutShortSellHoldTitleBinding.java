/*
 * Binds the layout_short_sell_hold_title layout, whose root is an HVScrollLayout, to seven
 * required descendants, among them an HVScrolllView, a LandTitleContainer and a
 * SkinCompatTextView. Callers get a binding from either inflate overload, which inflates without
 * attaching and optionally adds the root to a parent. They can also pass an existing view to bind.
 * bind checks each id in order, throws a NullPointerException naming the first one missing, and
 * only then builds the binding, so no field of a returned binding is null.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;
import com.fentalor.stock.views.hvscroll.HVScrollLayout;
import com.fentalor.stock.views.hvscroll.HVScrolllView;
import com.yxzq.support.skin.widget.SkinCompatTextView;

public final class LayoutShortSellHoldTitleBinding implements ViewBinding {
    /**
     * The layout's root must be an HVScrollLayout, since bind casts the root to that type.
     */
    @NonNull
    private final HVScrollLayout rootView;

    @NonNull
    public final HVScrolllView hvsTitleScrollview;

    @NonNull
    public final TextView nameTv;

    @NonNull
    public final LandTitleContainer titleContainer;

    @NonNull
    public final TextView tvHoldProfit;

    /**
     * This field is typed as SkinCompatTextView, so the view under tv_now_and_cost must be of that
     * class or a subclass. Otherwise bind throws a ClassCastException at the assignment rather
     * than the missing-view error.
     */
    @NonNull
    public final SkinCompatTextView tvNowAndCost;

    @NonNull
    public final TextView tvTodayProfit;

    @NonNull
    public final TextView tvValueAndAmount;

    /**
     * The constructor is private; only bind calls it, after all seven children are found.
     */
    private LayoutShortSellHoldTitleBinding(@NonNull HVScrollLayout rootView,
            @NonNull HVScrolllView hvsTitleScrollview, @NonNull TextView nameTv,
            @NonNull LandTitleContainer titleContainer, @NonNull TextView tvHoldProfit,
            @NonNull SkinCompatTextView tvNowAndCost, @NonNull TextView tvTodayProfit,
            @NonNull TextView tvValueAndAmount) {
        this.rootView = rootView;
        this.hvsTitleScrollview = hvsTitleScrollview;
        this.nameTv = nameTv;
        this.titleContainer = titleContainer;
        this.tvHoldProfit = tvHoldProfit;
        this.tvNowAndCost = tvNowAndCost;
        this.tvTodayProfit = tvTodayProfit;
        this.tvValueAndAmount = tvValueAndAmount;
    }

    @Override
    @NonNull
    public HVScrollLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShortSellHoldTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no parent-derived layout params and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutShortSellHoldTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the HVScrollLayout root, not parent. parent
        // only contributes layout params.
        View root = inflater.inflate(R.layout.layout_short_sell_hold_title, parent, false);
        // attachToParent true with a null parent makes addView fail.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutShortSellHoldTitleBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child view that is missing.
        int id;
        // With id updated before every lookup, a break leaves it at the failing view. For example,
        // if hvs_title_scrollview and name_tv exist but title_container does not, the message
        // names R.id.title_container.
        missingId: {
            id = R.id.hvs_title_scrollview;
            HVScrolllView hvsTitleScrollview = ViewBindings.findChildViewById(rootView, id);
            if (hvsTitleScrollview == null) {
                break missingId;
            }

            id = R.id.name_tv;
            TextView nameTv = ViewBindings.findChildViewById(rootView, id);
            if (nameTv == null) {
                break missingId;
            }

            id = R.id.title_container;
            LandTitleContainer titleContainer = ViewBindings.findChildViewById(rootView, id);
            if (titleContainer == null) {
                break missingId;
            }

            id = R.id.tv_hold_profit;
            TextView tvHoldProfit = ViewBindings.findChildViewById(rootView, id);
            if (tvHoldProfit == null) {
                break missingId;
            }

            id = R.id.tv_now_and_cost;
            SkinCompatTextView tvNowAndCost = ViewBindings.findChildViewById(rootView, id);
            if (tvNowAndCost == null) {
                break missingId;
            }

            id = R.id.tv_today_profit;
            TextView tvTodayProfit = ViewBindings.findChildViewById(rootView, id);
            if (tvTodayProfit == null) {
                break missingId;
            }

            id = R.id.tv_value_and_amount;
            TextView tvValueAndAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvValueAndAmount == null) {
                break missingId;
            }

            // The root is cast to HVScrollLayout here. This line is reached only when every child
            // lookup has succeeded.
            return new LayoutShortSellHoldTitleBinding((HVScrollLayout) rootView,
                    hvsTitleScrollview, nameTv, titleContainer, tvHoldProfit, tvNowAndCost,
                    tvTodayProfit, tvValueAndAmount);
        }
        // Converts the stored id to its package:type/name resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
