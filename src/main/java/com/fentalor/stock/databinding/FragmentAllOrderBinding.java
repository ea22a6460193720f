/*
 * Holds typed references to the image, text and pager views of the all-order layout. Either
 * inflate overload builds the view tree and passes its root to bind. bind looks the three children
 * up by ID in that order and returns a holder whose fields never change, or throws if any child is
 * absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.ScrollViewPager;

/** Binds R.layout.fragment_all_order. */
public final class FragmentAllOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearImage;


  @NonNull
  public final TextView searchEditText;

  @NonNull
  public final ScrollViewPager viewPager;

  private FragmentAllOrderBinding(@NonNull LinearLayout rootView, @NonNull ImageView clearImage, @NonNull TextView searchEditText, @NonNull ScrollViewPager viewPager) {
    this.rootView = rootView;
    this.clearImage = clearImage;
    this.searchEditText = searchEditText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAllOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAllOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches, yet parent still shapes the root's layout parameters; attaching by
    // hand keeps the returned root the layout's own LinearLayout rather than parent.
    View root = inflater.inflate(R.layout.fragment_all_order, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAllOrderBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out leaves it naming the first missing view, e.g.
    // R.id.search_edit_text when only clear_image was found.
    missingId: {
      id = R.id.clear_image;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }


      id = R.id.search_edit_text;
      TextView searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentAllOrderBinding((LinearLayout) rootView, clearImage, searchEditText, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
