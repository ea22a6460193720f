/*
 * Wraps the inflated fragment_stock_rank_list tree behind typed fields. inflate builds the views
 * and passes the root to bind. bind looks up the landscape button, recycler, refresh layout, state
 * layout and included title layout in that order, stopping at the first one that is missing. The
 * included title layout becomes a nested FragmentStockRankListTitleLayoutBinding, so its title
 * container is reached through titleLayout. All fields are final and set once in the constructor.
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
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binds R.layout.fragment_stock_rank_list. */
public final class FragmentStockRankListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView landscapeButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final StateLayout stateLayout;

  /**
   * Nested binding over the include with ID title_layout; binding it also checks that include for
   * its own required child.
   */
  @NonNull
  public final FragmentStockRankListTitleLayoutBinding titleLayout;

  private FragmentStockRankListBinding(@NonNull LinearLayout rootView, @NonNull TextView landscapeButton, @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout, @NonNull StateLayout stateLayout, @NonNull FragmentStockRankListTitleLayoutBinding titleLayout) {
    this.rootView = rootView;
    this.landscapeButton = landscapeButton;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.stateLayout = stateLayout;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStockRankListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStockRankListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_stock_rank_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStockRankListBinding bind(@NonNull View rootView) {
    int id;
    // A break from anywhere in this labeled block skips the return and falls through to the
    // exception below, so reaching the return means every lookup found its view.
    missingId: {
      id = R.id.landscape_button;
      TextView landscapeButton = ViewBindings.findChildViewById(rootView, id);
      if (landscapeButton == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Unlike the other IDs here, this one is camel case, so the layout must declare it exactly
      // as refreshLayout.
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.state_layout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.title_layout;
      View titleLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (titleLayoutView == null) {
        break missingId;
      }
      // If the included layout lacks title_container, this nested bind throws with that ID instead
      // of reaching this block's exit.
      FragmentStockRankListTitleLayoutBinding titleLayout = FragmentStockRankListTitleLayoutBinding.bind(titleLayoutView);

      return new FragmentStockRankListBinding((LinearLayout) rootView, landscapeButton, recyclerView, refreshLayout, stateLayout, titleLayout);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // missing view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
