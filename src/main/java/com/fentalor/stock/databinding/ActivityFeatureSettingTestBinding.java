/*
 * Binds activity_feature_setting_test, a LinearLayout root holding an image, a search text view, a
 * RecyclerView and a title bar. Get it through inflate, which builds the tree and passes it on, or
 * through bind on an existing tree. bind checks the four ids in order and throws with the first
 * missing one's resource name, so a returned binding always has every field set.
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
import com.fentalor.stock.views.TitleBar;

/** Binds R.layout.activity_feature_setting_test. */
public final class ActivityFeatureSettingTestBinding implements ViewBinding {
  /**
   * getRoot hands this out; it is bind's argument cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearImage;

  /**
   * Typed as TextView, so an EditText in the layout also matches, since EditText extends TextView.
   */
  @NonNull
  public final TextView etSearch;

  @NonNull
  public final RecyclerView fundRecyclerView;

  @NonNull
  public final TitleBar titleBar;

  private ActivityFeatureSettingTestBinding(@NonNull LinearLayout rootView, @NonNull ImageView clearImage, @NonNull TextView etSearch, @NonNull RecyclerView fundRecyclerView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.clearImage = clearImage;
    this.etSearch = etSearch;
    this.fundRecyclerView = fundRecyclerView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeatureSettingTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeatureSettingTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps inflate returning the layout root; the parent, if given, only supplies layout
    // params until the addView below.
    View root = inflater.inflate(R.layout.activity_feature_setting_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeatureSettingTestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Searches go clear_image, et_search, fund_recycler_view, title_bar; if et_search is absent,
      // id still holds R.id.et_search when the block exits.
      id = R.id.clear_image;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.et_search;
      TextView etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      RecyclerView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityFeatureSettingTestBinding((LinearLayout) rootView, clearImage, etSearch, fundRecyclerView, titleBar);
    }
    // Turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
