/*
 * Binds a layout rooted in a LinearLayout to its single required child, a FrameLayout with id
 * fragment_view. bind builds the binding only after finding that child and otherwise throws a
 * NullPointerException naming the id. The inflate methods reach bind the same way.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;

public final class ActivityDeviceManagementBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final FrameLayout fragmentView;

    private ActivityDeviceManagementBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout fragmentView) {
        this.rootLayout = rootView;
        this.fragmentView = fragmentView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityDeviceManagementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceManagementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the inflated root, not the parent, reaches bind. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_device_management, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceManagementBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.fragment_view;
            FrameLayout fragmentView = ViewBindings.findChildViewById(rootView, id);
            if (fragmentView == null) {
                break missingId;
            }

            // A root that is not a LinearLayout passes the lookup and fails here with a
            // ClassCastException.
            return new ActivityDeviceManagementBinding((LinearLayout) rootView, fragmentView);
        }
        // Reached only through the break, with id still set to fragment_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
