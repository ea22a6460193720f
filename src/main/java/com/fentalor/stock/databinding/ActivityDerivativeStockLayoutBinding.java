/*
 * Binds a layout rooted in a FrameLayout to fields for a filter header, a list, a refresh layout,
 * a state layout, a title bar and a text view. Both inflate methods end in bind, which looks up
 * six children by id and builds the binding only when all are found. Otherwise it throws a
 * NullPointerException naming the missing id. The seventh field, contentFrame, comes from no
 * lookup: it is the root cast to FrameLayout, so it and getRoot() are the same object.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityDerivativeStockLayoutBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootLayout;
    /**
     * The same object as rootLayout; bind fills it by casting the root, not by searching for an
     * id.
     */
    @NonNull
    public final FrameLayout contentFrame;
    @NonNull
    public final LandTitleContainer layoutFilter;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final StateLayout stateLayout;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView warrantSearchTv;

    /**
     * bind passes the root for both rootView and contentFrame.
     */
    private ActivityDerivativeStockLayoutBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentFrame, @NonNull LandTitleContainer layoutFilter, @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout, @NonNull StateLayout stateLayout, @NonNull TitleBar titleBar, @NonNull TextView warrantSearchTv) {
        this.rootLayout = rootView;
        this.contentFrame = contentFrame;
        this.layoutFilter = layoutFilter;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
        this.stateLayout = stateLayout;
        this.titleBar = titleBar;
        this.warrantSearchTv = warrantSearchTv;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityDerivativeStockLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDerivativeStockLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the call returns the layout's own root. Attaching is done by hand
        // below, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_derivative_stock_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDerivativeStockLayoutBinding bind(@NonNull View rootView) {
        // This cast runs before any lookup, so a root that is not a FrameLayout fails with a
        // ClassCastException before any missing child could be reported.
        FrameLayout contentFrame = (FrameLayout) rootView;

        int id;
        // Each break leaves id on the lookup that failed and jumps to the exception code after the
        // block.
        missingId:
        {
            id = R.id.layout_filter;
            LandTitleContainer layoutFilter = ViewBindings.findChildViewById(rootView, id);
            if (layoutFilter == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.state_layout;
            StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateLayout == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.warrant_search_tv;
            TextView warrantSearchTv = ViewBindings.findChildViewById(rootView, id);
            if (warrantSearchTv == null) {
                break missingId;
            }

            // The root appears twice here, once as the root and once as contentFrame.
            return new ActivityDerivativeStockLayoutBinding((FrameLayout) rootView, contentFrame,
                                    layoutFilter, recyclerView, refreshLayout, stateLayout, titleBar,
                                    warrantSearchTv);
        }
        // getResourceName turns the numeric id into a readable name for the message, such as one
        // ending in id/state_layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
