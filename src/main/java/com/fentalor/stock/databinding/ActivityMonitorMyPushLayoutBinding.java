/*
 * Binds the activity_monitor_my_push_layout views to typed fields: three IndicatorSwitchView
 * switches, a container LinearLayout and a title bar, under a root LinearLayout. Callers either
 * inflate the layout here, which then calls bind on the new root, or call bind on a root they
 * already hold. bind checks five IDs in turn and stops at the first one not found, reporting it
 * through a NullPointerException. Fields are final and set once by the private constructor, so
 * every instance holds all five views.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.monitor.view.IndicatorSwitchView;
import com.fentalor.stock.views.TitleBar;

public final class ActivityMonitorMyPushLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final IndicatorSwitchView holdOptSwitchView;

    @NonNull
    public final IndicatorSwitchView holdSwitchView;

    @NonNull
    public final LinearLayout switchContainerLayout;

    @NonNull
    public final IndicatorSwitchView optSwitchView;

    @NonNull
    public final TitleBar titleBar;

    private ActivityMonitorMyPushLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull IndicatorSwitchView holdOptSwitchView,
            @NonNull IndicatorSwitchView holdSwitchView,
            @NonNull LinearLayout switchContainerLayout,
            @NonNull IndicatorSwitchView optSwitchView, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.holdOptSwitchView = holdOptSwitchView;
        this.holdSwitchView = holdSwitchView;
        this.switchContainerLayout = switchContainerLayout;
        this.optSwitchView = optSwitchView;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMonitorMyPushLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no parent from which to build layout params for the
        // root, and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMonitorMyPushLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. Attachment happens in the next step and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_monitor_my_push_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMonitorMyPushLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // ViewBindings.findChildViewById searches the children of the view it is given, so
            // each ID must belong to a descendant of rootView rather than to rootView itself.
            id = R.id.hold_opt_switch_view;
            IndicatorSwitchView holdOptSwitchView = ViewBindings.findChildViewById(rootView, id);
            if (holdOptSwitchView == null) {
                break missingId;
            }

            id = R.id.hold_switch_view;
            IndicatorSwitchView holdSwitchView = ViewBindings.findChildViewById(rootView, id);
            if (holdSwitchView == null) {
                break missingId;
            }

            // The field switchContainerLayout takes its view from R.id.mSwitchContainerLayout, so
            // the field name and the ID differ.
            id = R.id.mSwitchContainerLayout;
            LinearLayout switchContainerLayout = ViewBindings.findChildViewById(rootView, id);
            if (switchContainerLayout == null) {
                break missingId;
            }

            id = R.id.opt_switch_view;
            IndicatorSwitchView optSwitchView = ViewBindings.findChildViewById(rootView, id);
            if (optSwitchView == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The cast throws ClassCastException unless the layout's root is a LinearLayout.
            return new ActivityMonitorMyPushLayoutBinding((LinearLayout) rootView,
                    holdOptSwitchView, holdSwitchView, switchContainerLayout, optSwitchView,
                    titleBar);
        }
        // getResourceName turns the numeric ID left in id into its package:type/name form for the
        // message. For example, a layout lacking hold_switch_view yields a message ending in
        // id/hold_switch_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
