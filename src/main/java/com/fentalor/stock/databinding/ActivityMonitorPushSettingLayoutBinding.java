/*
 * Binds the activity_monitor_push_setting_layout views to typed fields under a root LinearLayout:
 * four TextViews, a RadioGroup with two RadioButtons, two container LinearLayouts and a title bar.
 * inflate creates the view tree from the layout and passes its root to bind. bind resolves nine
 * IDs in a fixed order and either builds the binding or throws a NullPointerException naming the
 * first unresolved ID. The fields are final, so a binding always reflects the views found when
 * bind ran.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;

public final class ActivityMonitorPushSettingLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Bound from R.id.mAppRb and typed as TextView. The view at that ID must be a TextView or a
     * subclass, otherwise the assignment in bind throws ClassCastException. The same holds for
     * weChatRb and R.id.mWeChatRb.
     */
    @NonNull
    public final TextView appRb;

    @NonNull
    public final RadioButton pushAreaAllRb;

    @NonNull
    public final RadioGroup pushAreaGroup;

    @NonNull
    public final RadioButton pushAreaSmartRb;

    @NonNull
    public final LinearLayout pushTypeGroup;

    @NonNull
    public final LinearLayout switchContainerLayout;

    @NonNull
    public final TextView weChatRb;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final TextView smartDescribeTv;

    private ActivityMonitorPushSettingLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull TextView appRb, @NonNull RadioButton pushAreaAllRb,
            @NonNull RadioGroup pushAreaGroup, @NonNull RadioButton pushAreaSmartRb,
            @NonNull LinearLayout pushTypeGroup, @NonNull LinearLayout switchContainerLayout,
            @NonNull TextView weChatRb, @NonNull TitleBar titleBar,
            @NonNull TextView smartDescribeTv) {
        this.rootView = rootView;
        this.appRb = appRb;
        this.pushAreaAllRb = pushAreaAllRb;
        this.pushAreaGroup = pushAreaGroup;
        this.pushAreaSmartRb = pushAreaSmartRb;
        this.pushTypeGroup = pushTypeGroup;
        this.switchContainerLayout = switchContainerLayout;
        this.weChatRb = weChatRb;
        this.titleBar = titleBar;
        this.smartDescribeTv = smartDescribeTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMonitorPushSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMonitorPushSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies only layout params for the root, and attachment happens below.
        // Passing true for attachToParent therefore requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_monitor_push_setting_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMonitorPushSettingLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Before each search the current ID is written to id. A break out of this labeled block
        // then leaves id pointing at the view that could not be found, and the code after the
        // block turns that into the error message.
        missingId: {
            id = R.id.mAppRb;
            TextView appRb = ViewBindings.findChildViewById(rootView, id);
            if (appRb == null) {
                break missingId;
            }

            // The two RadioButtons and their RadioGroup are looked up independently by ID. bind
            // does not check that the buttons sit inside that group.
            id = R.id.mPushAreaAllRb;
            RadioButton pushAreaAllRb = ViewBindings.findChildViewById(rootView, id);
            if (pushAreaAllRb == null) {
                break missingId;
            }

            id = R.id.mPushAreaGroup;
            RadioGroup pushAreaGroup = ViewBindings.findChildViewById(rootView, id);
            if (pushAreaGroup == null) {
                break missingId;
            }

            id = R.id.mPushAreaSmartRb;
            RadioButton pushAreaSmartRb = ViewBindings.findChildViewById(rootView, id);
            if (pushAreaSmartRb == null) {
                break missingId;
            }

            id = R.id.mPushTypeGroup;
            LinearLayout pushTypeGroup = ViewBindings.findChildViewById(rootView, id);
            if (pushTypeGroup == null) {
                break missingId;
            }

            id = R.id.mSwitchContainerLayout;
            LinearLayout switchContainerLayout = ViewBindings.findChildViewById(rootView, id);
            if (switchContainerLayout == null) {
                break missingId;
            }

            id = R.id.mWeChatRb;
            TextView weChatRb = ViewBindings.findChildViewById(rootView, id);
            if (weChatRb == null) {
                break missingId;
            }

            id = R.id.title_bar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // smartDescribeTv is the ninth and last lookup, so it is reported only when all eight
            // earlier IDs were found.
            id = R.id.tv_smart_describe;
            TextView smartDescribeTv = ViewBindings.findChildViewById(rootView, id);
            if (smartDescribeTv == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order. Swapping two views of the
            // same type, such as the two RadioButtons, would still compile but bind the wrong
            // fields.
            return new ActivityMonitorPushSettingLayoutBinding((LinearLayout) rootView, appRb,
                    pushAreaAllRb, pushAreaGroup, pushAreaSmartRb, pushTypeGroup,
                    switchContainerLayout, weChatRb, titleBar, smartDescribeTv);
        }
        // For example, if mPushAreaGroup is absent, the first two lookups succeed, id holds
        // R.id.mPushAreaGroup at the break, and the message ends with that resource's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
