/*
 * Gives typed access to the five identified children of the pop_order_filter layout under a
 * LinearLayout root. The inflate overloads create the layout and pass its root to bind. bind looks
 * up each child by id in declaration order and throws, naming the first id it cannot find.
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

/** Binds R.layout.pop_order_filter. */
public final class PopOrderFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView leftButton;

  /**
   * Typed as a plain View, so callers get only View methods on it without a cast.
   */
  @NonNull
  public final View maskView;

  @NonNull
  public final RecyclerView resultRecyclerView;

  @NonNull
  public final TextView rightButton;

  private PopOrderFilterBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout, @NonNull TextView leftButton, @NonNull View maskView, @NonNull RecyclerView resultRecyclerView, @NonNull TextView rightButton) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.leftButton = leftButton;
    this.maskView = maskView;
    this.resultRecyclerView = resultRecyclerView;
    this.rightButton = rightButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopOrderFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes from XML have no container to
    // resolve against and are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopOrderFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Never attaches during inflation. With attachToParent true the root is added by addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_order_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopOrderFilterBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block, which skips the constructor and falls through to the
    // error path with id still holding the failed lookup's id.
    missingId: {
      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.left_button;
      TextView leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.mask_view;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.result_recycler_view;
      RecyclerView resultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultRecyclerView == null) {
        break missingId;
      }

      id = R.id.right_button;
      TextView rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root throws
      // ClassCastException here.
      return new PopOrderFilterBinding((LinearLayout) rootView, contentLayout, leftButton, maskView, resultRecyclerView, rightButton);
    }
    // Turns the recorded id back into its resource name, so the exception message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
