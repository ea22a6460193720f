/*
 * Gives typed access to a RecyclerView, a SmartRefreshLayout, a StateLayout and a ViewStub from
 * the search_list_fragment layout, under a LinearLayout root. The inflate overloads build the root
 * and pass it to bind. bind looks up the four children by id in that order and throws, naming the
 * first one missing.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binds R.layout.search_list_fragment. */
public final class SearchListFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final StateLayout stateView;

  /**
   * Holds the ViewStub itself. Once inflated, a ViewStub removes itself from its parent, so this
   * field then refers to a detached stub, and inflating it again throws IllegalStateException.
   */
  @NonNull
  public final ViewStub tabStub;

  private SearchListFragmentBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout, @NonNull StateLayout stateView, @NonNull ViewStub tabStub) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.stateView = stateView;
    this.tabStub = tabStub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Never attaches during inflation. addView below does it when requested, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.search_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchListFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Runs only after recycler_view was found, so a layout lacking both views reports
      // recycler_view.
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.state_view;
      StateLayout stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.tab_stub;
      // The stub must still be in the hierarchy when bind runs. A stub inflated before binding has
      // left its parent, so it is not found here and bind throws.
      ViewStub tabStub = ViewBindings.findChildViewById(rootView, id);
      if (tabStub == null) {
        break missingId;
      }

      return new SearchListFragmentBinding((LinearLayout) rootView, recyclerView, refreshLayout, stateView, tabStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
