/*
 * Holds typed references to the refresh layout and recycler view of the news list layout, whose
 * root is a StateLayout. The root itself serves as stateLayout, so bind looks up only two ids.
 * Both inflate paths end in bind, which throws on the first missing id.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binds R.layout.fragment_news_list. */
public final class FragmentNewsListBinding implements ViewBinding {
  @NonNull
  private final StateLayout rootView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Same object as rootView, exposed under its own field name so callers can treat the root as the
   * state container.
   */
  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentNewsListBinding(@NonNull StateLayout rootView, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    // Assigned from the root rather than looked up, which is why the constructor takes no separate
    // argument for it.
    this.stateLayout = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public StateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps attaching under the caller's control below; parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_news_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsListBinding bind(@NonNull View rootView) {
    int id;
    // Checks refresh_layout first, then recycler_view; whichever lookup fails first sets the id
    // the exception reports.
    missingId: {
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

      // The cast requires the layout root to be a StateLayout, because the same object becomes
      // both rootView and stateLayout.
      return new FragmentNewsListBinding((StateLayout) rootView, refreshLayout, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
