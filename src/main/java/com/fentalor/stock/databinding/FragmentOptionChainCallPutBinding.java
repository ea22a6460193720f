/*
 * Holds direct references to the header scroll view, linked recycler view and state layout of the
 * option chain call/put screen. Both inflate overloads build the view tree and pass its root to
 * bind. bind looks up the three children in a fixed order and returns a holder only if all three
 * are found; otherwise it throws.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fentalor.stock.views.linkscroll.LinkRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.linkscroll.LinkHorizontalScrollView;
import com.fentalor.stock.views.state.StateLayout;

/** Binds R.layout.fragment_option_chain_call_put. */
public final class FragmentOptionChainCallPutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinkHorizontalScrollView headerScrollView;

  @NonNull
  public final LinkRecyclerView recyclerView;

  @NonNull
  public final StateLayout stateView;

  private FragmentOptionChainCallPutBinding(@NonNull LinearLayout rootView, @NonNull LinkHorizontalScrollView headerScrollView, @NonNull LinkRecyclerView recyclerView, @NonNull StateLayout stateView) {
    this.rootView = rootView;
    this.headerScrollView = headerScrollView;
    this.recyclerView = recyclerView;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOptionChainCallPutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOptionChainCallPutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Giving the parent while passing false lets the inflater create layout params that suit that
    // parent. The view is added by hand below only when asked, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_option_chain_call_put, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOptionChainCallPutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is stored before each lookup, so a break leaves it naming the missing view. With
      // header_scroll_view found and recycler_view absent, the message names recycler_view.
      id = R.id.header_scroll_view;
      LinkHorizontalScrollView headerScrollView = ViewBindings.findChildViewById(rootView, id);
      if (headerScrollView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      LinkRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.state_view;
      StateLayout stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new FragmentOptionChainCallPutBinding((LinearLayout) rootView, headerScrollView, recyclerView, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
