/*
 * Gives typed access to eight views of a merge layout, among them a StateLayout and several text
 * views. inflate adds the layout's children to the caller's parent and binds against that parent,
 * which then serves as the root. bind enforces each field's declared type with a cast, so the
 * layout must put views of these classes, or their subclasses, under these IDs.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.state.StateLayout;

/** Binds R.layout.view_stock_insight_analyze (a merge layout: the views go into the parent). */
public final class ViewStockInsightAnalyzeBinding implements ViewBinding {
  /**
   * After inflate this is the parent passed in, so it may also hold views that came from
   * elsewhere.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView clearImage;

  @NonNull
  public final TextView displayItems;

  @NonNull
  public final TextView fundRecyclerView;

  @NonNull
  public final View segmentFour;

  @NonNull
  public final View segmentTwo;

  @NonNull
  public final View slimAdapter;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final TextView tvInsightTitle;

  /**
   * Invoked only from bind, after all eight lookups succeed.
   */
  private ViewStockInsightAnalyzeBinding(@NonNull View rootView, @NonNull TextView clearImage, @NonNull TextView displayItems, @NonNull TextView fundRecyclerView, @NonNull View segmentFour, @NonNull View segmentTwo, @NonNull View slimAdapter, @NonNull StateLayout stateLayout, @NonNull TextView tvInsightTitle) {
    this.rootView = rootView;
    this.clearImage = clearImage;
    this.displayItems = displayItems;
    this.fundRecyclerView = fundRecyclerView;
    this.segmentFour = segmentFour;
    this.segmentTwo = segmentTwo;
    this.slimAdapter = slimAdapter;
    this.stateLayout = stateLayout;
    this.tvInsightTitle = tvInsightTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockInsightAnalyzeBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // An explicit null check, since the annotation alone does not stop a null parent at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout's children to parent. The inflater returns parent, so its result is not
    // needed.
    inflater.inflate(R.layout.view_stock_insight_analyze, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStockInsightAnalyzeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the current lookup. A break here skips construction and reaches
    // the code that names that ID.
    missingId: {
      id = R.id.clear_image;
      TextView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.display_items;
      TextView displayItems = ViewBindings.findChildViewById(rootView, id);
      if (displayItems == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      // Typed as TextView, so bind succeeds only when the view with this ID is a TextView or a
      // subclass of it.
      TextView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      id = R.id.segment_four;
      View segmentFour = ViewBindings.findChildViewById(rootView, id);
      if (segmentFour == null) {
        break missingId;
      }

      id = R.id.segment_two;
      View segmentTwo = ViewBindings.findChildViewById(rootView, id);
      if (segmentTwo == null) {
        break missingId;
      }

      id = R.id.slim_adapter;
      View slimAdapter = ViewBindings.findChildViewById(rootView, id);
      if (slimAdapter == null) {
        break missingId;
      }

      id = R.id.state_layout;
      // A view of a class other than StateLayout under this ID makes bind throw
      // ClassCastException.
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.tv_insight_title;
      TextView tvInsightTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInsightTitle == null) {
        break missingId;
      }

      return new ViewStockInsightAnalyzeBinding(rootView, clearImage, displayItems, fundRecyclerView, segmentFour, segmentTwo, slimAdapter, stateLayout, tvInsightTitle);
    }
    // Converts id to its resource name, such as one ending in id/segment_two, before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
