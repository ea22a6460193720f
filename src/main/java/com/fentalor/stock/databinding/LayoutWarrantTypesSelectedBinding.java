/*
 * Gives typed access to a warrant type-selection layout with a LinearLayout root and eight
 * children. They include two MultiPercentBar views from the app, a RecyclerView, the app's
 * StateLayout, a LinearLayout, an ImageView, a TextView and a plain View. inflate builds the tree
 * and bind resolves every child by id in declared order. The binding is built only when all eight
 * are found and the root is a LinearLayout. Otherwise bind throws, naming the first missing id or
 * failing the cast.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.module.quote.warrant.view.MultiPercentBar;
import com.fentalor.stock.views.state.StateLayout;

/** Binds R.layout.layout_warrant_types_selected. */
public final class LayoutWarrantTypesSelectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout afterSearchLayout;

  @NonNull
  public final ImageView clearImage;

  /**
   * This field and slimAdapter both require MultiPercentBar at lookup; a view of another class
   * under either id throws ClassCastException.
   */
  @NonNull
  public final MultiPercentBar fundRecyclerView;

  @NonNull
  public final RecyclerView resultRecyclerView;

  /**
   * Typed only as View, so this child offers just the base View API without a cast.
   */
  @NonNull
  public final View searchAdapter;

  @NonNull
  public final TextView searchEditText;

  @NonNull
  public final MultiPercentBar slimAdapter;

  @NonNull
  public final StateLayout stateLayout;

  private LayoutWarrantTypesSelectedBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout afterSearchLayout, @NonNull ImageView clearImage, @NonNull MultiPercentBar fundRecyclerView, @NonNull RecyclerView resultRecyclerView, @NonNull View searchAdapter, @NonNull TextView searchEditText, @NonNull MultiPercentBar slimAdapter, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.afterSearchLayout = afterSearchLayout;
    this.clearImage = clearImage;
    this.fundRecyclerView = fundRecyclerView;
    this.resultRecyclerView = resultRecyclerView;
    this.searchAdapter = searchAdapter;
    this.searchEditText = searchEditText;
    this.slimAdapter = slimAdapter;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWarrantTypesSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent, so the root gets no LayoutParams from its XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWarrantTypesSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Returns the inflated root instead of the parent by keeping attachToRoot false, then adds it
    // by hand when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_warrant_types_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWarrantTypesSelectedBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup breaks out on null, leaving id at that child, so only the earliest missing view
    // in field order is reported.
    missingId: {
      id = R.id.after_search_layout;
      LinearLayout afterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSearchLayout == null) {
        break missingId;
      }

      // clear_image and search_edit_text are also ids in the warrant search bar layout; lookups
      // are confined to this root, so the shared ids find this layout's own views.
      id = R.id.clear_image;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      MultiPercentBar fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      id = R.id.result_recycler_view;
      RecyclerView resultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_adapter;
      View searchAdapter = ViewBindings.findChildViewById(rootView, id);
      if (searchAdapter == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      TextView searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.slim_adapter;
      MultiPercentBar slimAdapter = ViewBindings.findChildViewById(rootView, id);
      if (slimAdapter == null) {
        break missingId;
      }

      id = R.id.state_layout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      // All eight children were found before this point; the LinearLayout cast is the final check.
      return new LayoutWarrantTypesSelectedBinding((LinearLayout) rootView, afterSearchLayout, clearImage, fundRecyclerView, resultRecyclerView, searchAdapter, searchEditText, slimAdapter, stateLayout);
    }
    // Resolves the failing id to its package:id/entry name so the NullPointerException message
    // says which child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
