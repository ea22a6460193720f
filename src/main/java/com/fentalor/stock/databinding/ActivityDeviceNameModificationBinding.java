/*
 * Binds a layout rooted in a LinearLayout to a close image, a device-name text input and a title
 * bar. bind looks the three up by id in that order and builds the binding only if all exist.
 * Otherwise it throws a NullPointerException naming the first id not found. Both inflate methods
 * inflate unattached and then call bind.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;

public final class ActivityDeviceNameModificationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final ImageView closeIv;
    @NonNull
    public final EditText deviceNameInput;
    @NonNull
    public final TitleBar titleBar;

    private ActivityDeviceNameModificationBinding(@NonNull LinearLayout rootView, @NonNull ImageView closeIv, @NonNull EditText deviceNameInput, @NonNull TitleBar titleBar) {
        this.rootLayout = rootView;
        this.closeIv = closeIv;
        this.deviceNameInput = deviceNameInput;
        this.titleBar = titleBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityDeviceNameModificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDeviceNameModificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the inflated root is what bind receives. When attachToParent is
        // true, the parent must not be null.
        View root = inflater.inflate(R.layout.activity_device_name_modification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDeviceNameModificationBinding bind(@NonNull View rootView) {
        int id;
        // A break from any of the three checks skips the return and leaves id on the failed lookup
        // for the message below.
        missingId:
        {
            id = R.id.close_iv;
            ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
            if (closeIv == null) {
                break missingId;
            }

            id = R.id.device_name_input;
            EditText deviceNameInput = ViewBindings.findChildViewById(rootView, id);
            if (deviceNameInput == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The root cast comes after the lookups, so a root of another type fails here with a
            // ClassCastException even when all three views exist.
            return new ActivityDeviceNameModificationBinding((LinearLayout) rootView, closeIv,
                                    deviceNameInput, titleBar);
        }
        // For example, if device_name_input is absent, id holds that id and the message ends with
        // its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
