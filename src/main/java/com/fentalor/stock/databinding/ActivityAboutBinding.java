/*
 * Binds the activity_about layout: its LinearLayout root and twelve required child views (one
 * TitleBar, one ImageView and ten TextViews) are found by id and stored in final public fields.
 * Callers use an inflate overload, which inflates activity_about and hands the root to bind, or
 * call bind directly on a view they inflated themselves. bind checks the ids in a fixed order and
 * fails on the first absent one, so a holder is only ever created with all twelve references
 * present.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;

public final class ActivityAboutBinding implements ViewBinding {
    /**
     * Exposed only through getRoot, which returns the same instance bind passed to the
     * constructor.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView appLink;

    @NonNull
    public final TextView disclaimerTv;

    @NonNull
    public final ImageView ivLogo;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView tvAbout;

    @NonNull
    public final TextView tvAllRight;

    @NonNull
    public final TextView tvIntro1;

    @NonNull
    public final TextView tvIntro2;

    @NonNull
    public final TextView tvPrivacyPolicy;

    @NonNull
    public final TextView tvRegisterAgreement;

    @NonNull
    public final TextView tvVersionInfo;

    @NonNull
    public final TextView tvVersionOp;

    /**
     * Private, so instances come only from bind, after every argument has been checked for null.
     */
    private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView appLink,
            @NonNull TextView disclaimerTv, @NonNull ImageView ivLogo,
            @NonNull TitleBar titleBar, @NonNull TextView tvAbout, @NonNull TextView tvAllRight,
            @NonNull TextView tvIntro1, @NonNull TextView tvIntro2,
            @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvRegisterAgreement,
            @NonNull TextView tvVersionInfo, @NonNull TextView tvVersionOp) {
        this.rootView = rootView;
        this.appLink = appLink;
        this.disclaimerTv = disclaimerTv;
        this.ivLogo = ivLogo;
        this.titleBar = titleBar;
        this.tvAbout = tvAbout;
        this.tvAllRight = tvAllRight;
        this.tvIntro1 = tvIntro1;
        this.tvIntro2 = tvIntro2;
        this.tvPrivacyPolicy = tvPrivacyPolicy;
        this.tvRegisterAgreement = tvRegisterAgreement;
        this.tvVersionInfo = tvVersionInfo;
        this.tvVersionOp = tvVersionOp;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, is passed only so the inflater can build layout params for the
        // root; attaching is left to the addView below.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAboutBinding bind(@NonNull View rootView) {
        int id;
        // Labelled block: each failed lookup breaks out with id still holding the resource it was
        // searching for, skipping the return and landing on the error path.
        missingId: {
            id = R.id.app_link;
            // findChildViewById searches the root's descendants and returns null on no match, so
            // the root's own id cannot satisfy any of these lookups.
            TextView appLink = ViewBindings.findChildViewById(rootView, id);
            if (appLink == null) {
                break missingId;
            }

            id = R.id.disclaimer_tv;
            TextView disclaimerTv = ViewBindings.findChildViewById(rootView, id);
            if (disclaimerTv == null) {
                break missingId;
            }

            id = R.id.iv_logo;
            ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
            if (ivLogo == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.tv_about;
            TextView tvAbout = ViewBindings.findChildViewById(rootView, id);
            if (tvAbout == null) {
                break missingId;
            }

            id = R.id.tv_all_right;
            TextView tvAllRight = ViewBindings.findChildViewById(rootView, id);
            if (tvAllRight == null) {
                break missingId;
            }

            id = R.id.tv_intro_1;
            TextView tvIntro1 = ViewBindings.findChildViewById(rootView, id);
            if (tvIntro1 == null) {
                break missingId;
            }

            id = R.id.tv_intro_2;
            TextView tvIntro2 = ViewBindings.findChildViewById(rootView, id);
            if (tvIntro2 == null) {
                break missingId;
            }

            id = R.id.tv_privacy_policy;
            TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
            if (tvPrivacyPolicy == null) {
                break missingId;
            }

            id = R.id.tv_register_agreement;
            TextView tvRegisterAgreement = ViewBindings.findChildViewById(rootView, id);
            if (tvRegisterAgreement == null) {
                break missingId;
            }

            id = R.id.tv_version_info;
            TextView tvVersionInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvVersionInfo == null) {
                break missingId;
            }

            id = R.id.tv_version_op;
            TextView tvVersionOp = ViewBindings.findChildViewById(rootView, id);
            if (tvVersionOp == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a LinearLayout; any other root type fails here
            // with a ClassCastException rather than a missing-view error.
            return new ActivityAboutBinding((LinearLayout) rootView, appLink, disclaimerTv, ivLogo,
                    titleBar, tvAbout, tvAllRight, tvIntro1, tvIntro2, tvPrivacyPolicy,
                    tvRegisterAgreement, tvVersionInfo, tvVersionOp);
        }
        // Only the first missing id in lookup order is reported; for example, if both iv_logo and
        // tv_about are absent, the message names iv_logo because its check runs earlier.
        String missingId = rootView.getResources().getResourceName(id);
        // The error is raised as a NullPointerException with the resource name appended to a fixed
        // prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
