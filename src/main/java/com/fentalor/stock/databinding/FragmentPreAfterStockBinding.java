/*
 * Holds the views of the pre/after stock screen: a header section wrapped in its own
 * FragmentPreAfterStockHeaderBinding, a SmartRefreshLayout, a result recycler view and a state
 * layout. bind looks up header first and binds it straight away, then checks the remaining three
 * children. Any missing view, here or inside the header, ends binding with a NullPointerException.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binds R.layout.fragment_pre_after_stock. */
public final class FragmentPreAfterStockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the header child; its views are reached as header.closePrice, header.roc
   * and header.sortContainer.
   */
  @NonNull
  public final FragmentPreAfterStockHeaderBinding header;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView resultRecyclerView;

  @NonNull
  public final StateLayout stateLayout;

  private FragmentPreAfterStockBinding(@NonNull LinearLayout rootView, @NonNull FragmentPreAfterStockHeaderBinding header, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView resultRecyclerView, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.header = header;
    this.refreshLayout = refreshLayout;
    this.resultRecyclerView = resultRecyclerView;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreAfterStockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreAfterStockBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation uses attachToRoot false and is followed by an explicit addView when attachToParent
    // is true; a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_pre_after_stock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreAfterStockBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // The nested bind runs before refreshLayout is looked up, so a view missing inside the
      // header is reported ahead of a missing refreshLayout.
      FragmentPreAfterStockHeaderBinding header = FragmentPreAfterStockHeaderBinding.bind(headerView);

      // This id is refreshLayout in camel case, unlike the snake case ids around it, so it must
      // match the layout exactly as written.
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.result_recycler_view;
      RecyclerView resultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultRecyclerView == null) {
        break missingId;
      }

      id = R.id.state_layout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      return new FragmentPreAfterStockBinding((LinearLayout) rootView, header, refreshLayout, resultRecyclerView, stateLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
