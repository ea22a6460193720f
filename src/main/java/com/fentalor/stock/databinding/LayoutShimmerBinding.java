/*
 * Wraps the layout_shimmer layout, whose root is a ShimmerLayout, and exposes no child views. Both
 * inflate overloads end in bind, which only checks for null and casts the root.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fentalor.stock.R;
import com.fentalor.stock.common.skeleton.ShimmerLayout;

public final class LayoutShimmerBinding implements ViewBinding {
    @NonNull
    private final ShimmerLayout rootView;

    /**
     * The constructor is private and is built only by bind with a non-null root.
     */
    private LayoutShimmerBinding(@NonNull ShimmerLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ShimmerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutShimmerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutShimmerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the ShimmerLayout itself, not parent, reaches bind.
        // Attaching, if asked, follows.
        View root = inflater.inflate(R.layout.layout_shimmer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutShimmerBinding bind(@NonNull View rootView) {
        // The explicit check is needed because @NonNull is not enforced at run time. A null root
        // fails here with the message rootView instead of later.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws a ClassCastException if the root is not a ShimmerLayout.
        return new LayoutShimmerBinding((ShimmerLayout) rootView);
    }
}
