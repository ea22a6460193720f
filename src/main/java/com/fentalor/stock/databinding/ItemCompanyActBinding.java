/*
 * Gives final fields for the three TextViews of a list item rooted at a LinearLayout. Both inflate
 * overloads funnel into bind, which is also the entry point for an existing view and the only
 * place instances are created.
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

/** Binds R.layout.item_company_act. */
public final class ItemCompanyActBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvActContent;

  @NonNull
  public final TextView tvActDate;

  @NonNull
  public final TextView tvActType;

  private ItemCompanyActBinding(@NonNull LinearLayout rootView, @NonNull TextView tvActContent, @NonNull TextView tvActDate, @NonNull TextView tvActType) {
    this.rootView = rootView;
    this.tvActContent = tvActContent;
    this.tvActDate = tvActDate;
    this.tvActType = tvActType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCompanyActBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the item without a parent or attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCompanyActBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attachment is kept separate from inflation so bind always sees the item root. When
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.item_company_act, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCompanyActBinding bind(@NonNull View rootView) {
    int id;
    // The first missing view wins: lookups go content, date, type, and a break leaves id set to
    // the id just tried.
    missingId: {
      id = R.id.tv_act_content;
      TextView tvActContent = ViewBindings.findChildViewById(rootView, id);
      if (tvActContent == null) {
        break missingId;
      }

      id = R.id.tv_act_date;
      TextView tvActDate = ViewBindings.findChildViewById(rootView, id);
      if (tvActDate == null) {
        break missingId;
      }

      id = R.id.tv_act_type;
      TextView tvActType = ViewBindings.findChildViewById(rootView, id);
      if (tvActType == null) {
        break missingId;
      }

      // Casting after the lookups means a wrong root type yields ClassCastException, not the
      // missing-view message.
      return new ItemCompanyActBinding((LinearLayout) rootView, tvActContent, tvActDate, tvActType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
