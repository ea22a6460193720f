/*
 * Binds the optional container screen, whose one required child, layout_title, is itself wrapped
 * in a FragmentOptionalContainerLayoutTitleBinding. bind finds that child and then hands it to the
 * nested binding's bind. A missing view inside the title section therefore throws from the nested
 * call rather than from here.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.fragment_optional_container. */
public final class FragmentOptionalContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentOptionalContainerLayoutTitleBinding layoutTitle;

  private FragmentOptionalContainerBinding(@NonNull LinearLayout rootView, @NonNull FragmentOptionalContainerLayoutTitleBinding layoutTitle) {
    this.rootView = rootView;
    this.layoutTitle = layoutTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOptionalContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOptionalContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent true the root is added to parent after inflation, so parent must not be
    // null in that case.
    View root = inflater.inflate(R.layout.fragment_optional_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOptionalContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_title;
      // Found as a plain View and passed to the nested bind, which casts it to LinearLayout and
      // checks its five children.
      View layoutTitleView = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleView == null) {
        break missingId;
      }
      FragmentOptionalContainerLayoutTitleBinding layoutTitle = FragmentOptionalContainerLayoutTitleBinding.bind(layoutTitleView);

      return new FragmentOptionalContainerBinding((LinearLayout) rootView, layoutTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
