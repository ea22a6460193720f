/*
 * Binds the token-app connect screen: a root LinearLayout, six directly typed children and one
 * included section wrapped in ActivityTokenAppConnectFundRecyclerViewBinding. bind resolves seven
 * ids in a fixed order, and the included view is bound by the nested class as soon as it is found,
 * before the remaining lookups run. The binding is built only after every lookup succeeds, and
 * both inflate overloads end in bind.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.state.StateLayout;

/** Binds R.layout.activity_token_app_connect. */
public final class ActivityTokenAppConnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding over the included section; that class exposes only its root, reached through
   * getRoot.
   */
  @NonNull
  public final ActivityTokenAppConnectFundRecyclerViewBinding fundRecyclerView;

  @NonNull
  public final LinearLayout layoutBind;

  @NonNull
  public final LinearLayout layoutStatus;

  @NonNull
  public final ImageView searchEditText;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final SwitchCompat sw;

  @NonNull
  public final TextView tvDescription;

  private ActivityTokenAppConnectBinding(@NonNull LinearLayout rootView, @NonNull ActivityTokenAppConnectFundRecyclerViewBinding fundRecyclerView, @NonNull LinearLayout layoutBind, @NonNull LinearLayout layoutStatus, @NonNull ImageView searchEditText, @NonNull StateLayout stateLayout, @NonNull SwitchCompat sw, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.fundRecyclerView = fundRecyclerView;
    this.layoutBind = layoutBind;
    this.layoutStatus = layoutStatus;
    this.searchEditText = searchEditText;
    this.stateLayout = stateLayout;
    this.sw = sw;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTokenAppConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTokenAppConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater receives parent only for layout params; attachToParent true adds the root below
    // and needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_token_app_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTokenAppConnectBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first, so a break leaves id pointing at the first id in this sequence
    // that was not found.
    missingId: {
      id = R.id.fund_recycler_view;
      View fundRecyclerViewView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerViewView == null) {
        break missingId;
      }
      // The nested bind casts this view to LinearLayout; if it is another type, ClassCastException
      // escapes here before the later lookups run.
      ActivityTokenAppConnectFundRecyclerViewBinding fundRecyclerView = ActivityTokenAppConnectFundRecyclerViewBinding.bind(fundRecyclerViewView);

      id = R.id.layout_bind;
      LinearLayout layoutBind = ViewBindings.findChildViewById(rootView, id);
      if (layoutBind == null) {
        break missingId;
      }

      id = R.id.layout_status;
      LinearLayout layoutStatus = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatus == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      ImageView searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.state_layout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.sw;
      // The lookup is generic and the assignment casts, so a view of another class under R.id.sw
      // throws ClassCastException rather than breaking out.
      SwitchCompat sw = ViewBindings.findChildViewById(rootView, id);
      if (sw == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      return new ActivityTokenAppConnectBinding((LinearLayout) rootView, fundRecyclerView, layoutBind, layoutStatus, searchEditText, stateLayout, sw, tvDescription);
    }
    // Example: if layout_status is absent, fund_recycler_view and layout_bind were already found,
    // id is R.id.layout_status, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
