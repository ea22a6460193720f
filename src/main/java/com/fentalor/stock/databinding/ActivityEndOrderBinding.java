/*
 * Binds activity_end_order, whose LinearLayout root holds a title bar, type and time text views, a
 * state layout, a refresh container and a RecyclerView. inflate builds the tree and hands it to
 * bind, which resolves the six views in order. The binding is constructed only after all six are
 * found, so every public field is non-null. The class holds no state beyond those references.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binds R.layout.activity_end_order. */
public final class ActivityEndOrderBinding implements ViewBinding {
  /**
   * Returned by getRoot; the layout's root must be a LinearLayout or the cast in bind throws.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private ActivityEndOrderBinding(@NonNull LinearLayout rootView, @NonNull TitleBar titleBar, @NonNull TextView tvType, @NonNull TextView tvTime, @NonNull StateLayout stateLayout, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tvType = tvType;
    this.tvTime = tvTime;
    this.stateLayout = stateLayout;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEndOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEndOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root, which bind can cast; the parent
    // is still used for its layout params.
    View root = inflater.inflate(R.layout.activity_end_order, parent, false);
    if (attachToParent) {
      // addView runs only when attachToParent is true, after inflation is complete.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEndOrderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run title_bar, tv_type, tv_time, state_layout, refresh_layout, recycler_view; the
    // first null breaks out with id still naming that view, so a missing tv_time skips the last
    // three searches.
    missingId: {
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.state_layout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      // Here the id is snake_case refresh_layout, whereas the bull-and-bear list binding uses
      // refreshLayout; each binding reads the ids of its own layout.
      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActivityEndOrderBinding((LinearLayout) rootView, titleBar, tvType, tvTime, stateLayout, refreshLayout, recyclerView);
    }
    // Builds the message from the resource name so the failure names the view instead of a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
