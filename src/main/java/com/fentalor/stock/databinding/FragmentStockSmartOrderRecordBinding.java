/*
 * Holds typed references into fragment_stock_smart_order_record: a recycler view, a
 * SmartRefreshLayout, a StateLayout and three text views. inflate creates the tree and defers to
 * bind. bind finds each child by ID in a fixed order and builds the binding only when all six are
 * present. Nothing here changes after construction.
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

/** Binds R.layout.fragment_stock_smart_order_record. */
public final class FragmentStockSmartOrderRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStock;

  private FragmentStockSmartOrderRecordBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout, @NonNull StateLayout stateLayout, @NonNull TextView tvDate, @NonNull TextView tvStatus, @NonNull TextView tvStock) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.stateLayout = stateLayout;
    this.tvDate = tvDate;
    this.tvStatus = tvStatus;
    this.tvStock = tvStock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStockSmartOrderRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStockSmartOrderRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false to the inflater and adding afterwards gives the same result as attaching
    // directly, but still uses the parent for layout params even when the view is not attached.
    View root = inflater.inflate(R.layout.fragment_stock_smart_order_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStockSmartOrderRecordBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order recycler_view, refreshLayout, state_layout, tv_date, tv_status,
    // tv_stock. If tv_date and tv_stock were both absent, the exception would name only tv_date,
    // because it is checked first.
    missingId: {
      id = R.id.recycler_view;
      // ViewBindings.findChildViewById searches beneath rootView, and its result is assigned to
      // the declared type without a check. A view of another class under this ID would therefore
      // fail with a ClassCastException.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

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

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_stock;
      TextView tvStock = ViewBindings.findChildViewById(rootView, id);
      if (tvStock == null) {
        break missingId;
      }

      return new FragmentStockSmartOrderRecordBinding((LinearLayout) rootView, recyclerView, refreshLayout, stateLayout, tvDate, tvStatus, tvStock);
    }
    // This line is reached only through a break, so id still holds the ID whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
