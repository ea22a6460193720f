/*
 * Wraps the inflated fragment_stock_picker tree so callers reach its views through typed fields
 * instead of repeated lookups. Either inflate overload builds the tree and hands it to bind, which
 * resolves the five required children in a fixed order and stores them. The included after-search
 * layout is resolved into its own nested binding. The instance holds only references set once in
 * the constructor, so it has no mutable state and no required call order beyond being created
 * through inflate or bind.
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

/** Binds R.layout.fragment_stock_picker. */
public final class FragmentStockPickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the included layout with ID after_search_layout; that layout's own views
   * are reached through this object, not through fields here.
   */
  @NonNull
  public final FragmentStockPickerAfterSearchLayoutBinding afterSearchLayout;

  @NonNull
  public final RecyclerView contentRecycler;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final TextView summaryText;

  private FragmentStockPickerBinding(@NonNull LinearLayout rootView, @NonNull FragmentStockPickerAfterSearchLayoutBinding afterSearchLayout, @NonNull RecyclerView contentRecycler, @NonNull StateLayout stateLayout, @NonNull TextView submitButton, @NonNull TextView summaryText) {
    this.rootView = rootView;
    this.afterSearchLayout = afterSearchLayout;
    this.contentRecycler = contentRecycler;
    this.stateLayout = stateLayout;
    this.submitButton = submitButton;
    this.summaryText = summaryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStockPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStockPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated with attachToParent false and added separately, so parent can still
    // supply layout params while adding it stays optional. With attachToParent true, parent must
    // be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_stock_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStockPickerBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so when a break leaves the block it still names the
    // first child that was not found.
    int id;
    missingId: {
      id = R.id.after_search_layout;
      View afterSearchLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (afterSearchLayoutView == null) {
        break missingId;
      }
      FragmentStockPickerAfterSearchLayoutBinding afterSearchLayout = FragmentStockPickerAfterSearchLayoutBinding.bind(afterSearchLayoutView);

      id = R.id.content_recycler;
      RecyclerView contentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contentRecycler == null) {
        break missingId;
      }

      id = R.id.state_layout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.submit_button;
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.summary_text;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      return new FragmentStockPickerBinding((LinearLayout) rootView, afterSearchLayout, contentRecycler, stateLayout, submitButton, summaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
