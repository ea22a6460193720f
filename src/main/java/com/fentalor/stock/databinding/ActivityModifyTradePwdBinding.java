/*
 * Binds the views of the activity_modify_trade_pwd layout to typed fields. inflate builds the view
 * tree from that layout and hands its root to bind, which looks up each required child by ID and
 * throws if any is absent. The root must be a LinearLayout. The resulting object holds the root,
 * two TextViews, the GridPasswordView and the title bar, all fixed once by the private
 * constructor.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.GridPasswordView;
import com.fentalor.stock.views.TitleBar;

public final class ActivityModifyTradePwdBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView forgetPasswordTv;

    @NonNull
    public final GridPasswordView gridPasswordView;

    @NonNull
    public final TextView stepTv;

    @NonNull
    public final TitleBar titleBar;

    private ActivityModifyTradePwdBinding(@NonNull LinearLayout rootView,
            @NonNull TextView forgetPasswordTv, @NonNull GridPasswordView gridPasswordView,
            @NonNull TextView stepTv, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.forgetPasswordTv = forgetPasswordTv;
        this.gridPasswordView = gridPasswordView;
        this.stepTv = stepTv;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityModifyTradePwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityModifyTradePwdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root, while
        // attaching is done separately below. A true attachToParent therefore needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_modify_trade_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityModifyTradePwdBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching. When a lookup fails and breaks out of
        // this block, id still names the first absent view in this fixed order, and the code after
        // the block reports it.
        missingId: {
            id = R.id.forget_password_tv;
            TextView forgetPasswordTv = ViewBindings.findChildViewById(rootView, id);
            if (forgetPasswordTv == null) {
                break missingId;
            }

            id = R.id.grid_password_view;
            GridPasswordView gridPasswordView = ViewBindings.findChildViewById(rootView, id);
            if (gridPasswordView == null) {
                break missingId;
            }

            id = R.id.step_tv;
            TextView stepTv = ViewBindings.findChildViewById(rootView, id);
            if (stepTv == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout's root view is not a LinearLayout.
            return new ActivityModifyTradePwdBinding((LinearLayout) rootView, forgetPasswordTv,
                    gridPasswordView, stepTv, titleBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // No binding is returned unless all four views were found, which is why every field can be
        // marked NonNull.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
