/*
 * Binds a layout rooted in a ConstraintLayout to ten children: a container frame, two guidelines,
 * an included layout, a linear layout, a title bar and four text views. bind looks each one up by
 * id in a fixed order and throws a NullPointerException naming the first missing id. The included
 * layout is not kept as a view. Its root is handed to LayoutDownloadTokenBinding.bind and the
 * field holds that nested binding, so its child views are reached through layoutDownloadToken
 * rather than directly.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;

public final class ActivityDoubleVerifyBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final FrameLayout container;
    /**
     * Guidelines are views in the hierarchy, so they are found and required exactly like the
     * visible children.
     */
    @NonNull
    public final Guideline guidelineEnd;
    @NonNull
    public final Guideline guidelineStart;
    /**
     * A nested binding rather than a View. Its root is the child with id layoutDownloadToken, and
     * it is built inside this class's bind.
     */
    @NonNull
    public final LayoutDownloadTokenBinding layoutDownloadToken;
    @NonNull
    public final LinearLayout layoutOpenToken;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final TextView tvForgetTokenPwd;
    @NonNull
    public final TextView tvLabel;
    @NonNull
    public final TextView tvOtherStyle;
    @NonNull
    public final TextView tvService;

    private ActivityDoubleVerifyBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container, @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart, @NonNull LayoutDownloadTokenBinding layoutDownloadToken, @NonNull LinearLayout layoutOpenToken, @NonNull TitleBar titleBar, @NonNull TextView tvForgetTokenPwd, @NonNull TextView tvLabel, @NonNull TextView tvOtherStyle, @NonNull TextView tvService) {
        this.rootLayout = rootView;
        this.container = container;
        this.guidelineEnd = guidelineEnd;
        this.guidelineStart = guidelineStart;
        this.layoutDownloadToken = layoutDownloadToken;
        this.layoutOpenToken = layoutOpenToken;
        this.titleBar = titleBar;
        this.tvForgetTokenPwd = tvForgetTokenPwd;
        this.tvLabel = tvLabel;
        this.tvOtherStyle = tvOtherStyle;
        this.tvService = tvService;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityDoubleVerifyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDoubleVerifyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the call returns the layout's own root for bind. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_double_verify, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDoubleVerifyBinding bind(@NonNull View rootView) {
        int id;
        // Every break leaves id on the failed lookup and skips to the exception code, so a partial
        // binding is never returned.
        missingId:
        {
            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.guidelineEnd;
            Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
            if (guidelineEnd == null) {
                break missingId;
            }

            id = R.id.guidelineStart;
            Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
            if (guidelineStart == null) {
                break missingId;
            }

            id = R.id.layoutDownloadToken;
            // Typed as plain View because this method only hands it to the nested bind.
            View layoutDownloadToken = ViewBindings.findChildViewById(rootView, id);
            if (layoutDownloadToken == null) {
                break missingId;
            }
            // The included layout is bound here, so any exception from the nested bind leaves this
            // method at once, before the remaining lookups run.
            LayoutDownloadTokenBinding binding_layoutDownloadToken = LayoutDownloadTokenBinding.bind(layoutDownloadToken);

            // Id names here mix camel case and underscores, for example layoutOpenToken and
            // tv_service. Each lookup must use the id exactly as the layout declares it.
            id = R.id.layoutOpenToken;
            LinearLayout layoutOpenToken = ViewBindings.findChildViewById(rootView, id);
            if (layoutOpenToken == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tvForgetTokenPwd;
            TextView tvForgetTokenPwd = ViewBindings.findChildViewById(rootView, id);
            if (tvForgetTokenPwd == null) {
                break missingId;
            }

            id = R.id.tvLabel;
            TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel == null) {
                break missingId;
            }

            id = R.id.tvOtherStyle;
            TextView tvOtherStyle = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherStyle == null) {
                break missingId;
            }

            id = R.id.tv_service;
            TextView tvService = ViewBindings.findChildViewById(rootView, id);
            if (tvService == null) {
                break missingId;
            }

            // The constructor receives the nested binding, not the raw included view.
            return new ActivityDoubleVerifyBinding((ConstraintLayout) rootView, container,
                                    guidelineEnd, guidelineStart, binding_layoutDownloadToken,
                                    layoutOpenToken, titleBar, tvForgetTokenPwd, tvLabel, tvOtherStyle,
                                    tvService);
        }
        // For example, if tvLabel is absent, id still holds that id and the message carries its
        // full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
