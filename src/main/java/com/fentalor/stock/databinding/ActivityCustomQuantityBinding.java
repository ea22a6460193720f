/*
 * Binds activity_custom_quantity, a LinearLayout root with a title bar and a RecyclerView. inflate
 * builds the view tree and passes it to bind. bind finds both children by id, then either returns
 * a binding whose fields are all set or throws naming the missing id.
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
import com.fentalor.stock.views.TitleBar;

/** Binds R.layout.activity_custom_quantity. */
public final class ActivityCustomQuantityBinding implements ViewBinding {
  /**
   * Returned by getRoot; it comes from casting bind's argument, so a root of another type fails
   * there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar titleBar;

  private ActivityCustomQuantityBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomQuantityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomQuantityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the parent from being returned as the root; attaching is optional and
    // done with addView after inflation.
    View root = inflater.inflate(R.layout.activity_custom_quantity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomQuantityBinding bind(@NonNull View rootView) {
    int id;
    // If recycler_view is absent the block exits at once and the title_bar lookup is skipped, so
    // the message names recycler_view.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityCustomQuantityBinding((LinearLayout) rootView, recyclerView, titleBar);
    }
    // getResourceName maps the integer id back to its resource name for a readable exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
