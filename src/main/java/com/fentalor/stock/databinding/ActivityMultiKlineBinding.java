/*
 * Binds the activity_multi_kline layout to typed fields under a ConstraintLayout root: a plain
 * divider View, a MultiKlineView, a StateLayout, an ImageView and a TextView. inflate creates the
 * tree and forwards its root to bind. bind resolves five IDs in order and throws a
 * NullPointerException naming the first one it cannot find, so a binding is built only when all
 * five exist.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.view.MultiKlineView;
import com.fentalor.stock.views.state.StateLayout;

public final class ActivityMultiKlineBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed as plain View, so a view of any class can carry the divider ID.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final MultiKlineView multiKlineView;

    @NonNull
    public final StateLayout stateLayout;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final TextView textView;

    private ActivityMultiKlineBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
            @NonNull MultiKlineView multiKlineView, @NonNull StateLayout stateLayout,
            @NonNull ImageView backImage, @NonNull TextView textView) {
        this.rootView = rootView;
        this.divider = divider;
        this.multiKlineView = multiKlineView;
        this.stateLayout = stateLayout;
        this.backImage = backImage;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMultiKlineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMultiKlineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies only layout params for the root. When attachToParent is true, the
        // next step adds the root to a parent that must not be null.
        View root = inflater.inflate(R.layout.activity_multi_kline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMultiKlineBinding bind(@NonNull View rootView) {
        int id;
        // Each ID is stored in id before its search, so the code after this block reports exactly
        // the lookup that failed.
        missingId: {
            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.multi_kline_view;
            MultiKlineView multiKlineView = ViewBindings.findChildViewById(rootView, id);
            if (multiKlineView == null) {
                break missingId;
            }

            id = R.id.state_layout;
            StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateLayout == null) {
                break missingId;
            }

            // backImage comes from the ID tv_back and must be an ImageView or a subclass. A view
            // of another class with that ID makes the assignment throw ClassCastException.
            id = R.id.tv_back;
            ImageView backImage = ViewBindings.findChildViewById(rootView, id);
            if (backImage == null) {
                break missingId;
            }

            id = R.id.tv_text;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // This cast requires the layout's root to be a ConstraintLayout and throws
            // ClassCastException otherwise.
            return new ActivityMultiKlineBinding((ConstraintLayout) rootView, divider,
                    multiKlineView, stateLayout, backImage, textView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
