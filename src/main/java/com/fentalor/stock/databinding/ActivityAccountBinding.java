/*
 * Binds the activity_account layout, whose LinearLayout root holds an app bar, collapsing toolbar,
 * tab strip, pager, refresh layout, recycler view and several custom views, to a holder of final
 * references. inflate loads the layout and passes it to bind; bind looks up eleven child views by
 * id and uses the root itself as contentLayout. Any absent id ends binding with an exception
 * naming it, so every field of a returned holder is non-null.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.hold.view.NewAssetsBasicLayout;
import com.fentalor.stock.views.NotificationBar;
import com.fentalor.stock.views.ScrollViewPager;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.YxSlidingTabLayout;
import com.fentalor.stock.views.skin.SkinRecyclerView;
import com.fentalor.stock.views.skin.SkinSmartRefreshLayout;

public final class ActivityAccountBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final NewAssetsBasicLayout layoutAssetBasic;

    /**
     * Same object as rootView: bind assigns the root to both rather than searching for it.
     */
    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final LinearLayout layoutTitle;

    @NonNull
    public final NotificationBar noticeBar;

    @NonNull
    public final SkinSmartRefreshLayout refreshLayout;

    @NonNull
    public final SkinRecyclerView rvOperation;

    @NonNull
    public final YxSlidingTabLayout tabLayout;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final CollapsingToolbarLayout toolbarLayout;

    @NonNull
    public final ScrollViewPager viewPager;

    /**
     * Takes rootView and contentLayout as separate parameters, although bind passes the same
     * LinearLayout to both.
     */
    private ActivityAccountBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull CoordinatorLayout coordinator, @NonNull NewAssetsBasicLayout layoutAssetBasic,
            @NonNull LinearLayout contentLayout, @NonNull LinearLayout layoutTitle,
            @NonNull NotificationBar noticeBar, @NonNull SkinSmartRefreshLayout refreshLayout,
            @NonNull SkinRecyclerView rvOperation, @NonNull YxSlidingTabLayout tabLayout,
            @NonNull TitleBar titleBar, @NonNull CollapsingToolbarLayout toolbarLayout,
            @NonNull ScrollViewPager viewPager) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.coordinator = coordinator;
        this.layoutAssetBasic = layoutAssetBasic;
        this.contentLayout = contentLayout;
        this.layoutTitle = layoutTitle;
        this.noticeBar = noticeBar;
        this.refreshLayout = refreshLayout;
        this.rvOperation = rvOperation;
        this.tabLayout = tabLayout;
        this.titleBar = titleBar;
        this.toolbarLayout = toolbarLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and attachToParent false, so the addView branch is never taken
     * and no parent params are applied.
     */
    @NonNull
    public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAccountBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached; when attachToParent is true the root is added to parent afterwards,
        // which needs parent to be non-null.
        View root = inflater.inflate(R.layout.activity_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAccountBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its id before searching, so a break leaves id pointing at the first
        // view that could not be found and control falls through to the error path.
        missingId: {
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.coordinator;
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
            if (coordinator == null) {
                break missingId;
            }

            id = R.id.layout_asset_basic;
            NewAssetsBasicLayout layoutAssetBasic = ViewBindings.findChildViewById(rootView, id);
            if (layoutAssetBasic == null) {
                break missingId;
            }

            // The root is not searched for because findChildViewById only looks at descendants.
            // This cast throws ClassCastException if the root is not a LinearLayout, and it runs
            // after three lookups, so a missing app_bar is reported before a wrong root type.
            LinearLayout contentLayout = (LinearLayout) rootView;

            id = R.id.layout_title;
            LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
            if (layoutTitle == null) {
                break missingId;
            }

            id = R.id.notice_bar;
            NotificationBar noticeBar = ViewBindings.findChildViewById(rootView, id);
            if (noticeBar == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SkinSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.rv_operation;
            SkinRecyclerView rvOperation = ViewBindings.findChildViewById(rootView, id);
            if (rvOperation == null) {
                break missingId;
            }

            id = R.id.tab_layout;
            YxSlidingTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // This layout's title bar id is R.id.titleBar, written without an underscore, unlike
            // the title_bar id the about layout uses.
            id = R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.toolbar_layout;
            CollapsingToolbarLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLayout == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // contentLayout fills both the root slot and the contentLayout slot, so getRoot() and
            // contentLayout return the same view.
            return new ActivityAccountBinding(contentLayout, appBar, coordinator, layoutAssetBasic,
                    contentLayout, layoutTitle, noticeBar, refreshLayout, rvOperation, tabLayout,
                    titleBar, toolbarLayout, viewPager);
        }
        // getResourceName yields the fully qualified name of the last id tried, and that name
        // becomes part of the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
