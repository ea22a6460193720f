/*
 * Gives typed access to six views of the fagment_option_chain_container layout under a
 * LinearLayout root: an OptionChainTabLayout, two LinearLayouts, a RecyclerView, a StateLayout and
 * a plain View. inflate creates the tree and hands its root to bind. bind resolves the views by id
 * in field order and throws a NullPointerException naming the first missing one. Callers therefore
 * either get all six references or an exception.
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
import com.fentalor.stock.module.option.view.OptionChainTabLayout;
import com.fentalor.stock.views.state.StateLayout;

/** Binds R.layout.fagment_option_chain_container. */
public final class FagmentOptionChainContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view under chain_tab must be an OptionChainTabLayout or a subclass, or the lookup in bind
   * throws ClassCastException.
   */
  @NonNull
  public final OptionChainTabLayout chainTab;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView dateRecyclerView;

  @NonNull
  public final LinearLayout permissionLayout;

  /**
   * state_view must hold a StateLayout; the generic lookup casts to this type.
   */
  @NonNull
  public final StateLayout stateView;

  /**
   * Typed as plain View, so any view class under statement_view is accepted.
   */
  @NonNull
  public final View statementView;

  /**
   * Only bind calls this, with every argument already checked non-null. Two parameters are
   * LinearLayouts, so their order must match bind's call.
   */
  private FagmentOptionChainContainerBinding(@NonNull LinearLayout rootView, @NonNull OptionChainTabLayout chainTab, @NonNull LinearLayout contentLayout, @NonNull RecyclerView dateRecyclerView, @NonNull LinearLayout permissionLayout, @NonNull StateLayout stateView, @NonNull View statementView) {
    this.rootView = rootView;
    this.chainTab = chainTab;
    this.contentLayout = contentLayout;
    this.dateRecyclerView = dateRecyclerView;
    this.permissionLayout = permissionLayout;
    this.stateView = stateView;
    this.statementView = statementView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FagmentOptionChainContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FagmentOptionChainContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached and added explicitly; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fagment_option_chain_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FagmentOptionChainContainerBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so after a break it identifies the view that was absent.
    int id;
    missingId: {
      id = R.id.chain_tab;
      OptionChainTabLayout chainTab = ViewBindings.findChildViewById(rootView, id);
      if (chainTab == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.date_recycler_view;
      // findChildViewById searches only the root's descendants, so the root itself never satisfies
      // a lookup.
      RecyclerView dateRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dateRecyclerView == null) {
        break missingId;
      }

      id = R.id.permission_layout;
      LinearLayout permissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (permissionLayout == null) {
        break missingId;
      }

      id = R.id.state_view;
      StateLayout stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.statement_view;
      View statementView = ViewBindings.findChildViewById(rootView, id);
      if (statementView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root type throws
      // ClassCastException.
      return new FagmentOptionChainContainerBinding((LinearLayout) rootView, chainTab, contentLayout, dateRecyclerView, permissionLayout, stateView, statementView);
    }
    // Example: if permission_layout is missing, chain_tab, content_layout and date_recycler_view
    // pass, id is R.id.permission_layout, and the message reports that id. The later views are not
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
