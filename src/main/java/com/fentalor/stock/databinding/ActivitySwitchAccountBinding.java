/*
 * Binds the switch-account screen: a root LinearLayout with a TitleBar, a RecyclerView and a
 * TextView below it. Inflation through either overload ends in bind, which resolves the three
 * children in order and builds the binding only when none is missing. The fields are final and
 * public, so callers reach the views directly.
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
import com.fentalor.stock.views.TitleBar;

/** Binds R.layout.activity_switch_account. */
public final class ActivitySwitchAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleBar clearImage;

  @NonNull
  public final RecyclerView searchEditText;

  @NonNull
  public final TextView tvAddAccount;

  private ActivitySwitchAccountBinding(@NonNull LinearLayout rootView, @NonNull TitleBar clearImage, @NonNull RecyclerView searchEditText, @NonNull TextView tvAddAccount) {
    this.rootView = rootView;
    this.clearImage = clearImage;
    this.searchEditText = searchEditText;
    this.tvAddAccount = tvAddAccount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySwitchAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySwitchAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Giving parent to the inflater with attachToRoot false yields layout params from it without
    // attaching; attachToParent true then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_switch_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySwitchAccountBinding bind(@NonNull View rootView) {
    int id;
    // A null result breaks out of the block, skipping later lookups, with id left at the
    // identifier that failed.
    missingId: {
      id = R.id.clear_image;
      TitleBar clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      RecyclerView searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.tv_add_account;
      TextView tvAddAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAddAccount == null) {
        break missingId;
      }

      // The root view is cast to LinearLayout, so a different root type throws ClassCastException
      // instead of the missing-view error.
      return new ActivitySwitchAccountBinding((LinearLayout) rootView, clearImage, searchEditText, tvAddAccount);
    }
    // If tv_add_account alone is missing, id is R.id.tv_add_account and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
