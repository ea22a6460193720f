/*
 * Binds a list item layout rooted at a LinearLayout with three TextViews, and also exposes that
 * root a second time as the public field root. bind finds the TextViews by id and casts the root
 * between lookups. It either returns a binding with all four fields set or throws naming the first
 * missing id.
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

/** Binds R.layout.item_broker_bmp. */
public final class ItemBrokerBmpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView brokerNameText;

  @NonNull
  public final TextView rankText;

  /**
   * Same object as rootView and getRoot, since bind casts the passed view instead of looking up a
   * child.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView sharesText;

  private ItemBrokerBmpBinding(@NonNull LinearLayout rootView, @NonNull TextView brokerNameText, @NonNull TextView rankText, @NonNull LinearLayout root, @NonNull TextView sharesText) {
    this.rootView = rootView;
    this.brokerNameText = brokerNameText;
    this.rankText = rankText;
    this.root = root;
    this.sharesText = sharesText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBrokerBmpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBrokerBmpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates unattached so bind receives the item root. Adding it to parent afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_broker_bmp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBrokerBmpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.broker_name_text;
      TextView brokerNameText = ViewBindings.findChildViewById(rootView, id);
      if (brokerNameText == null) {
        break missingId;
      }

      id = R.id.rank_text;
      TextView rankText = ViewBindings.findChildViewById(rootView, id);
      if (rankText == null) {
        break missingId;
      }

      // Not a lookup, so it cannot break out. A root that is not a LinearLayout throws
      // ClassCastException here, after brokerNameText and rankText were already found.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.shares_text;
      TextView sharesText = ViewBindings.findChildViewById(rootView, id);
      if (sharesText == null) {
        break missingId;
      }

      return new ItemBrokerBmpBinding((LinearLayout) rootView, brokerNameText, rankText, root, sharesText);
    }
    // Reached only by break; names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
