/*
 * Binds the item_stall_condtion_pop_v2 layout, which needs the same single notice_name_tv TextView
 * under a LinearLayout root as the ItemStallCondtionPopBinding class. inflate produces the tree
 * and bind returns the binding or throws naming the missing id.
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

public final class ItemStallCondtionPopV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView noticeNameTv;

  private ItemStallCondtionPopV2Binding(@NonNull LinearLayout root, @NonNull TextView noticeNameTv) {
    this.root = root;
    this.noticeNameTv = noticeNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemStallCondtionPopV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStallCondtionPopV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, then added to parent only if asked; a true flag with a null
    // parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_stall_condtion_pop_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStallCondtionPopV2Binding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // With one required child, any failed lookup reports notice_name_tv in the message.
      id = R.id.notice_name_tv;
      TextView noticeNameTv = ViewBindings.findChildViewById(rootView, id);
      if (noticeNameTv == null) {
        break missingId;
      }

      // Cast only after the child is found, so a root of the wrong class fails here with
      // ClassCastException.
      return new ItemStallCondtionPopV2Binding((LinearLayout) rootView, noticeNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown so callers never get a binding whose noticeNameTv is unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
