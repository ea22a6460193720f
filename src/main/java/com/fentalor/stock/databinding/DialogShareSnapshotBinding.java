/*
 * Gives typed access to an ImageView and a RadioGroup in the dialog_share_snapshot layout. inflate
 * creates the tree and hands its root to bind. bind looks up both views by id and throws a
 * NullPointerException naming the first one absent, so a returned binding always holds both.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.dialog_share_snapshot. */
public final class DialogShareSnapshotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The id used for this lookup is imageView in camel case; the R field must match the layout's id
   * exactly.
   */
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RadioGroup panelContainer;

  private DialogShareSnapshotBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView, @NonNull RadioGroup panelContainer) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.panelContainer = panelContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareSnapshotBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with no parent, so the root is neither attached nor given
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareSnapshotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached and added below only when asked; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_share_snapshot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareSnapshotBinding bind(@NonNull View rootView) {
    // id tracks the current lookup, so it names the failed view after a break.
    int id;
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.panel_container;
      RadioGroup panelContainer = ViewBindings.findChildViewById(rootView, id);
      if (panelContainer == null) {
        break missingId;
      }

      // Reached only when both lookups returned views; a root other than LinearLayout throws
      // ClassCastException.
      return new DialogShareSnapshotBinding((LinearLayout) rootView, imageView, panelContainer);
    }
    // Example: if imageView is missing, its id is reported and panel_container is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
