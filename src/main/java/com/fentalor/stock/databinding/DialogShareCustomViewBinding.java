/*
 * Gives typed access to a container under layout_content and a RadioGroup under panel_container in
 * the dialog_share_custom_view layout. inflate creates the tree and hands its root to bind. bind
 * resolves both views by id and throws a NullPointerException naming the first one missing, so a
 * returned binding holds both.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.dialog_share_custom_view. */
public final class DialogShareCustomViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as ViewGroup, so any container class is accepted under layout_content and callers can
   * add children to it.
   */
  @NonNull
  public final ViewGroup layoutContent;

  /**
   * Must be a RadioGroup or a subclass in the layout, or the lookup in bind throws
   * ClassCastException.
   */
  @NonNull
  public final RadioGroup panelContainer;

  private DialogShareCustomViewBinding(@NonNull LinearLayout rootView, @NonNull ViewGroup layoutContent, @NonNull RadioGroup panelContainer) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.panelContainer = panelContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareCustomViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated detached and attached only on request; parent must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_share_custom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareCustomViewBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so a break leaves it naming the view that was not found.
    int id;
    missingId: {
      id = R.id.layout_content;
      ViewGroup layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.panel_container;
      RadioGroup panelContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, which throws ClassCastException if the layout's root is
      // another type.
      return new DialogShareCustomViewBinding((LinearLayout) rootView, layoutContent, panelContainer);
    }
    // Example: if panel_container is missing, the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
