/*
 * Binds fragment_today_order_deal, which has a list header include, a recycler view and a state
 * layout. bind checks them in that order. The header include is bound into its own
 * FragmentTodayOrderDealListHeaderBinding before the remaining lookups run.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.state.StateLayout;

/** Binds R.layout.fragment_today_order_deal. */
public final class FragmentTodayOrderDealBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the include with ID list_header; the include's root is reached through
   * listHeader.getRoot().
   */
  @NonNull
  public final FragmentTodayOrderDealListHeaderBinding listHeader;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final StateLayout stateLayout;

  private FragmentTodayOrderDealBinding(@NonNull LinearLayout rootView, @NonNull FragmentTodayOrderDealListHeaderBinding listHeader, @NonNull RecyclerView recyclerView, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.listHeader = listHeader;
    this.recyclerView = recyclerView;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTodayOrderDealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTodayOrderDealBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_today_order_deal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTodayOrderDealBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list_header;
      // The include is first found as a plain View, because the nested binding's bind takes the
      // include's root rather than this layout's root.
      View listHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (listHeaderView == null) {
        break missingId;
      }
      // The header binding binds no children, so this call only casts the include root to
      // LinearLayout and cannot fail on a missing ID.
      FragmentTodayOrderDealListHeaderBinding listHeader = FragmentTodayOrderDealListHeaderBinding.bind(listHeaderView);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.state_layout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      return new FragmentTodayOrderDealBinding((LinearLayout) rootView, listHeader, recyclerView, stateLayout);
    }
    // If the header is found but recycler_view is missing, the header has already been bound, yet
    // the exception discards it and names recycler_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
