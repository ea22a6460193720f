/*
 * Binds the skin setting screen: a root LinearLayout and three ImageView children, each looked up
 * by its resource id. The inflate overloads both finish in bind, which is also the entry point for
 * a root inflated elsewhere; construction succeeds only when every child is found.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.activity_skin_setting. */
public final class ActivitySkinSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView fundRecyclerView;

  @NonNull
  public final ImageView resultRecyclerView;

  @NonNull
  public final ImageView searchEditText;

  private ActivitySkinSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView fundRecyclerView, @NonNull ImageView resultRecyclerView, @NonNull ImageView searchEditText) {
    this.rootView = rootView;
    this.fundRecyclerView = fundRecyclerView;
    this.resultRecyclerView = resultRecyclerView;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySkinSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflated root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySkinSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_skin_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySkinSettingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first null; id keeps the identifier that failed
    // so the message after the block can name it.
    missingId: {
      id = R.id.fund_recycler_view;
      ImageView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      id = R.id.result_recycler_view;
      ImageView resultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      ImageView searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; the cast throws ClassCastException for any other view
      // type.
      return new ActivitySkinSettingBinding((LinearLayout) rootView, fundRecyclerView, resultRecyclerView, searchEditText);
    }
    // getResourceName turns the failed id into its full resource name, such as one ending in
    // id/search_edit_text when only that third lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
