/*
 * Binds a LinearLayout item whose one TextView, found by id tv_more, is exposed as the field xy.
 * Both inflate overloads route to bind, the only factory, which throws a NullPointerException
 * naming the id if that view is absent.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.layout_account_more. */
public final class LayoutAccountMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up under R.id.tv_more; the field name differs from the id, so search by that id when
   * tracing the view in the layout.
   */
  @NonNull
  public final TextView xy;

  private LayoutAccountMoreBinding(@NonNull LinearLayout rootView, @NonNull TextView xy) {
    this.rootView = rootView;
    this.xy = xy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAccountMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflated root gets no parent-derived LayoutParams; the caller must set
    // them when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAccountMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_account_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAccountMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_more;
      TextView xy = ViewBindings.findChildViewById(rootView, id);
      if (xy == null) {
        break missingId;
      }

      return new LayoutAccountMoreBinding((LinearLayout) rootView, xy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
