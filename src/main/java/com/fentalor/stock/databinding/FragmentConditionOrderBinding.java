/*
 * Binds the condition-order layout: a LinearLayout root with a RecyclerView and a StateLayout
 * child, looked up in that order by bind. The inflate overloads only create the tree and delegate;
 * bind can also wrap a root inflated elsewhere.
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

/** Binds R.layout.fragment_condition_order. */
public final class FragmentConditionOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final StateLayout stateLayout;

  private FragmentConditionOrderBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConditionOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConditionOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent supplies layout parameters only; false keeps the inflater from attaching, so the
    // inflated root, not parent, is what gets bound.
    View root = inflater.inflate(R.layout.fragment_condition_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConditionOrderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a single exit for all failures: any null lookup breaks to the throw,
    // and only a full set of children reaches the return.
    missingId: {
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

      return new FragmentConditionOrderBinding((LinearLayout) rootView, recyclerView, stateLayout);
    }
    // getResourceName turns the int ID into a readable package-qualified name, e.g. one ending in
    // id/state_layout when the recycler view exists but the state layout does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
