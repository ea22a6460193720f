/*
 * Binds the search_history_layout merge layout, giving typed access to its TextView and
 * RecyclerView, which end up as children of the parent it is inflated into. inflate merges the
 * layout into that parent and binds it as the root. bind requires both views and throws on the
 * first id it cannot find.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.search_history_layout (a merge layout: the views go into the parent). */
public final class SearchHistoryLayoutBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final RecyclerView rvHistory;

  private SearchHistoryLayoutBinding(@NonNull View rootView, @NonNull TextView btnClear, @NonNull RecyclerView rvHistory) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.rvHistory = rvHistory;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchHistoryLayoutBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Checks parent explicitly, so a null argument fails with the message "parent" before any
    // inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.search_history_layout, parent);
    // Binding parent means lookups cover all of its descendants. A btn_clear or rv_history that
    // parent already held could be returned instead of the merged one.
    return bind(parent);
  }

  @NonNull
  public static SearchHistoryLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_clear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.rv_history;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      return new SearchHistoryLayoutBinding(rootView, btnClear, rvHistory);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
