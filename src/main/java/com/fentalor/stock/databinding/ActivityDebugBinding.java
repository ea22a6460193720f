/*
 * Binds the debug screen's layout, rooted in a LinearLayout, to typed fields for its eighteen
 * child views: one title bar plus item rows and switch rows. Both inflate methods end in bind,
 * which can also be called on a root that is already inflated. bind looks up each child by id and
 * calls the private constructor only once every lookup has succeeded. If any view is missing, bind
 * throws before an instance exists, so a returned binding never has a null field.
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
import com.fentalor.stock.views.CommonNextItemSwitchView;
import com.fentalor.stock.views.CommonNextItemView;
import com.fentalor.stock.views.TitleBar;

public final class ActivityDebugBinding implements ViewBinding {
    /**
     * The inflated root, kept private so callers reach it only through getRoot, which returns it
     * as the concrete LinearLayout.
     */
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Fields typed CommonNextItemView and CommonNextItemSwitchView come from the same generic
     * lookup in bind, so each declared type must match the class used in the layout or the
     * assignment there throws a ClassCastException.
     */
    @NonNull
    public final CommonNextItemView buglyTest;
    @NonNull
    public final CommonNextItemSwitchView captchaSwitch;
    @NonNull
    public final CommonNextItemView clearLanguage;
    @NonNull
    public final CommonNextItemView connectEnv;
    @NonNull
    public final CommonNextItemView featureConfig;
    @NonNull
    public final CommonNextItemSwitchView globalSettingSwitch;
    @NonNull
    public final CommonNextItemView googleApi;
    @NonNull
    public final CommonNextItemView h5Test;
    @NonNull
    public final CommonNextItemSwitchView infoShowAlgorithmSwitch;
    @NonNull
    public final CommonNextItemSwitchView leakCanarySwitch;
    @NonNull
    public final CommonNextItemSwitchView logSwitch;
    @NonNull
    public final CommonNextItemSwitchView proxySwitch;
    @NonNull
    public final CommonNextItemSwitchView quoteSwitch;
    @NonNull
    public final CommonNextItemSwitchView ratelsSwitch;
    @NonNull
    public final CommonNextItemSwitchView tcpConnectingToastSwitch;
    @NonNull
    public final TitleBar titleBar;
    @NonNull
    public final CommonNextItemView userId;
    @NonNull
    public final CommonNextItemView versionInfo;

    /**
     * Private, so an instance exists only after bind has found every view, and the arguments are
     * stored unchecked. Adding a view takes a field, a parameter here and a lookup in bind, with
     * the argument at the matching position in bind's final call.
     */
    private ActivityDebugBinding(@NonNull LinearLayout rootView, @NonNull CommonNextItemView buglyTest, @NonNull CommonNextItemSwitchView captchaSwitch, @NonNull CommonNextItemView clearLanguage, @NonNull CommonNextItemView connectEnv, @NonNull CommonNextItemView featureConfig, @NonNull CommonNextItemSwitchView globalSettingSwitch, @NonNull CommonNextItemView googleApi, @NonNull CommonNextItemView h5Test, @NonNull CommonNextItemSwitchView infoShowAlgorithmSwitch, @NonNull CommonNextItemSwitchView leakCanarySwitch, @NonNull CommonNextItemSwitchView logSwitch, @NonNull CommonNextItemSwitchView proxySwitch, @NonNull CommonNextItemSwitchView quoteSwitch, @NonNull CommonNextItemSwitchView ratelsSwitch, @NonNull CommonNextItemSwitchView tcpConnectingToastSwitch, @NonNull TitleBar titleBar, @NonNull CommonNextItemView userId, @NonNull CommonNextItemView versionInfo) {
        this.rootLayout = rootView;
        this.buglyTest = buglyTest;
        this.captchaSwitch = captchaSwitch;
        this.clearLanguage = clearLanguage;
        this.connectEnv = connectEnv;
        this.featureConfig = featureConfig;
        this.globalSettingSwitch = globalSettingSwitch;
        this.googleApi = googleApi;
        this.h5Test = h5Test;
        this.infoShowAlgorithmSwitch = infoShowAlgorithmSwitch;
        this.leakCanarySwitch = leakCanarySwitch;
        this.logSwitch = logSwitch;
        this.proxySwitch = proxySwitch;
        this.quoteSwitch = quoteSwitch;
        this.ratelsSwitch = ratelsSwitch;
        this.tcpConnectingToastSwitch = tcpConnectingToastSwitch;
        this.titleBar = titleBar;
        this.userId = userId;
        this.versionInfo = versionInfo;
    }

    /**
     * The LinearLayout return type narrows the View declared by ViewBinding, so callers can use
     * layout methods without a cast.
     */
    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Same as inflate(inflater, null, false): the root has no parent to take layout params from
     * and is attached nowhere.
     */
    @NonNull
    public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must not be null, because it is dereferenced to add the
     * root.
     */
    @NonNull
    public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here because LayoutInflater returns the parent rather than the
        // inflated view when asked to attach, and bind needs the layout's own root. Passing parent
        // still lets the inflater build layout params for the root.
        View root = inflater.inflate(R.layout.activity_debug, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the children in a fixed order and stops at the first one missing. A root that is
     * not a LinearLayout passes every lookup and then fails at the cast in the return with a
     * ClassCastException, not the missing-view exception.
     */
    @NonNull
    public static ActivityDebugBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, it still holds the id of the
        // lookup that failed.
        int id;
        // The labeled block is the single failure exit: each break skips the return and lands on
        // the exception code below, so the return runs only when all eighteen lookups succeed.
        missingId:
        {
            id = R.id.bugly_test;
            // findChildViewById yields null instead of throwing when no view has this id, and that
            // null is what each check tests.
            CommonNextItemView buglyTest = ViewBindings.findChildViewById(rootView, id);
            if (buglyTest == null) {
                break missingId;
            }

            id = R.id.captcha_switch;
            CommonNextItemSwitchView captchaSwitch = ViewBindings.findChildViewById(rootView, id);
            if (captchaSwitch == null) {
                break missingId;
            }

            id = R.id.clear_language;
            CommonNextItemView clearLanguage = ViewBindings.findChildViewById(rootView, id);
            if (clearLanguage == null) {
                break missingId;
            }

            id = R.id.connect_env;
            CommonNextItemView connectEnv = ViewBindings.findChildViewById(rootView, id);
            if (connectEnv == null) {
                break missingId;
            }

            id = R.id.feature_config;
            CommonNextItemView featureConfig = ViewBindings.findChildViewById(rootView, id);
            if (featureConfig == null) {
                break missingId;
            }

            id = R.id.global_setting_switch;
            CommonNextItemSwitchView globalSettingSwitch = ViewBindings.findChildViewById(rootView, id);
            if (globalSettingSwitch == null) {
                break missingId;
            }

            id = R.id.google_api;
            CommonNextItemView googleApi = ViewBindings.findChildViewById(rootView, id);
            if (googleApi == null) {
                break missingId;
            }

            id = R.id.h5_test;
            CommonNextItemView h5Test = ViewBindings.findChildViewById(rootView, id);
            if (h5Test == null) {
                break missingId;
            }

            // The lookup uses the resource id info_show_algrorithm_switch, not the field name, so
            // that exact id must exist in the layout.
            id = R.id.info_show_algrorithm_switch;
            CommonNextItemSwitchView infoShowAlgorithmSwitch = ViewBindings.findChildViewById(rootView, id);
            if (infoShowAlgorithmSwitch == null) {
                break missingId;
            }

            id = R.id.leak_canary_switch;
            CommonNextItemSwitchView leakCanarySwitch = ViewBindings.findChildViewById(rootView, id);
            if (leakCanarySwitch == null) {
                break missingId;
            }

            id = R.id.log_switch;
            CommonNextItemSwitchView logSwitch = ViewBindings.findChildViewById(rootView, id);
            if (logSwitch == null) {
                break missingId;
            }

            id = R.id.proxy_switch;
            CommonNextItemSwitchView proxySwitch = ViewBindings.findChildViewById(rootView, id);
            if (proxySwitch == null) {
                break missingId;
            }

            id = R.id.quote_switch;
            CommonNextItemSwitchView quoteSwitch = ViewBindings.findChildViewById(rootView, id);
            if (quoteSwitch == null) {
                break missingId;
            }

            id = R.id.ratels_switch;
            CommonNextItemSwitchView ratelsSwitch = ViewBindings.findChildViewById(rootView, id);
            if (ratelsSwitch == null) {
                break missingId;
            }

            id = R.id.tcp_connecting_toast_switch;
            CommonNextItemSwitchView tcpConnectingToastSwitch = ViewBindings.findChildViewById(rootView, id);
            if (tcpConnectingToastSwitch == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.user_id;
            CommonNextItemView userId = ViewBindings.findChildViewById(rootView, id);
            if (userId == null) {
                break missingId;
            }

            id = R.id.version_info;
            CommonNextItemView versionInfo = ViewBindings.findChildViewById(rootView, id);
            if (versionInfo == null) {
                break missingId;
            }

            // Many parameters share a type, so a swapped argument here would still compile; the
            // order must follow the constructor's parameter list exactly.
            return new ActivityDebugBinding((LinearLayout) rootView,
                                    buglyTest, captchaSwitch, clearLanguage, connectEnv, featureConfig,
                                    globalSettingSwitch, googleApi, h5Test, infoShowAlgorithmSwitch,
                                    leakCanarySwitch, logSwitch, proxySwitch, quoteSwitch, ratelsSwitch,
                                    tcpConnectingToastSwitch, titleBar, userId, versionInfo);
        }
        // getResourceName turns the failing numeric id into its full resource name for the
        // message, for example one ending in id/bugly_test when the first lookup fails.
        String missingId = rootView.getResources().getResourceName(id);
        // The method never returns null: a missing view always ends here with a
        // NullPointerException carrying that name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
