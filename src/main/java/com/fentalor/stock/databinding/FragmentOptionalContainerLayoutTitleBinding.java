/*
 * Wraps the title bar section, exposing its frame container, two image views, title_intraday and
 * the title text. The section can be inflated on its own or bound from a view that is already
 * inflated, as FragmentOptionalContainerBinding does with its layout_title child. bind checks the
 * five children in a fixed order and stops at the first missing one, so only that id appears in
 * the error.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.fragment_optional_container_layout_title. */
public final class FragmentOptionalContainerLayoutTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final ImageView ivSearch;

  /**
   * Typed only as View, so bind accepts any view class under title_intraday.
   */
  @NonNull
  public final View titleIntraday;

  @NonNull
  public final TextView titleOptional;

  /**
   * Reached only through bind, after all five references have been checked to be non-null.
   */
  private FragmentOptionalContainerLayoutTitleBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout container, @NonNull ImageView ivMessage, @NonNull ImageView ivSearch, @NonNull View titleIntraday, @NonNull TextView titleOptional) {
    this.rootView = rootView;
    this.container = container;
    this.ivMessage = ivMessage;
    this.ivSearch = ivSearch;
    this.titleIntraday = titleIntraday;
    this.titleOptional = titleOptional;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOptionalContainerLayoutTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOptionalContainerLayoutTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only shapes the root's layout params during inflation; attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.fragment_optional_container_layout_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOptionalContainerLayoutTitleBinding bind(@NonNull View rootView) {
    int id;
    // If both iv_message and iv_search were missing, the message would name iv_message, since it
    // is checked first.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_message;
      ImageView ivMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivMessage == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.title_intraday;
      View titleIntraday = ViewBindings.findChildViewById(rootView, id);
      if (titleIntraday == null) {
        break missingId;
      }

      id = R.id.title_optional;
      TextView titleOptional = ViewBindings.findChildViewById(rootView, id);
      if (titleOptional == null) {
        break missingId;
      }

      return new FragmentOptionalContainerLayoutTitleBinding((LinearLayout) rootView, container, ivMessage, ivSearch, titleIntraday, titleOptional);
    }
    // The lookup order decides which id ends up here; rootView's resources turn it into a full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
