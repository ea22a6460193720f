/*
 * Finds the result container, the search field and the result list of the all-search layout and
 * keeps them together with its LinearLayout root. Callers either inflate through one of the two
 * inflate methods or pass an existing view to bind. Every path ends in bind, which checks the
 * three ids in order and throws on the first one absent.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.activity_all_search. */
public final class ActivityAllSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout afterSearchLayout;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final RecyclerView fundRecyclerView;

  private ActivityAllSearchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout afterSearchLayout, @NonNull EditText etSearch, @NonNull RecyclerView fundRecyclerView) {
    this.rootView = rootView;
    this.afterSearchLayout = afterSearchLayout;
    this.etSearch = etSearch;
    this.fundRecyclerView = fundRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by hand below, so that root
    // stays the inflated layout.
    View root = inflater.inflate(R.layout.activity_all_search, parent, false);
    // Passing true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllSearchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id is updated before each one. If et_search is missing, id
    // still holds R.id.et_search when the break leaves the block, so the message names that view.
    missingId: {
      id = R.id.after_search_layout;
      LinearLayout afterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSearchLayout == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      RecyclerView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      // Reached only when all three views exist; the root must be a LinearLayout for the cast.
      return new ActivityAllSearchBinding((LinearLayout) rootView, afterSearchLayout, etSearch, fundRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view shows up as a NullPointerException carrying the resource name of the id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
