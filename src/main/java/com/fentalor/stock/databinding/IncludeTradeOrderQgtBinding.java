/*
 * Binds a LinearLayout-rooted layout with seven children: one TextView, three views kept as plain
 * View and three LinearLayouts. inflate builds the tree and passes it to bind. bind resolves each
 * child by id in a fixed order and either returns a fully populated binding with final fields or
 * throws naming the first missing id.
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

/** Binds R.layout.include_trade_order_qgt. */
public final class IncludeTradeOrderQgtBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cam;

  /**
   * Typed only as View, so callers get no widget-specific methods without a cast, though bind
   * still requires it to exist.
   */
  @NonNull
  public final View cdp;

  @NonNull
  public final LinearLayout hho;

  @NonNull
  public final LinearLayout phy;

  @NonNull
  public final View qns;

  @NonNull
  public final LinearLayout uke;

  @NonNull
  public final View zl;

  private IncludeTradeOrderQgtBinding(@NonNull LinearLayout rootView, @NonNull TextView cam, @NonNull View cdp, @NonNull LinearLayout hho, @NonNull LinearLayout phy, @NonNull View qns, @NonNull LinearLayout uke, @NonNull View zl) {
    this.rootView = rootView;
    this.cam = cam;
    this.cdp = cdp;
    this.hho = hho;
    this.phy = phy;
    this.qns = qns;
    this.uke = uke;
    this.zl = zl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTradeOrderQgtBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTradeOrderQgtBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false here so the root returned to bind is always the inflated layout. Adding it
    // to parent is done separately and needs parent to be non-null.
    View root = inflater.inflate(R.layout.include_trade_order_qgt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTradeOrderQgtBinding bind(@NonNull View rootView) {
    int id;
    // Single exit for all seven failed lookups. Since id is reassigned before each lookup, it
    // holds the id that was just found missing whenever a break lands after the block.
    missingId: {
      id = R.id.cam;
      TextView cam = ViewBindings.findChildViewById(rootView, id);
      if (cam == null) {
        break missingId;
      }

      id = R.id.cdp;
      View cdp = ViewBindings.findChildViewById(rootView, id);
      if (cdp == null) {
        break missingId;
      }

      id = R.id.hho;
      LinearLayout hho = ViewBindings.findChildViewById(rootView, id);
      if (hho == null) {
        break missingId;
      }

      id = R.id.phy;
      LinearLayout phy = ViewBindings.findChildViewById(rootView, id);
      if (phy == null) {
        break missingId;
      }

      id = R.id.qns;
      View qns = ViewBindings.findChildViewById(rootView, id);
      if (qns == null) {
        break missingId;
      }

      id = R.id.uke;
      LinearLayout uke = ViewBindings.findChildViewById(rootView, id);
      if (uke == null) {
        break missingId;
      }

      id = R.id.zl;
      View zl = ViewBindings.findChildViewById(rootView, id);
      if (zl == null) {
        break missingId;
      }

      // The root cast is the last step, so a wrong root type shows up only once all children were
      // found.
      return new IncludeTradeOrderQgtBinding((LinearLayout) rootView, cam, cdp, hho, phy, qns, uke, zl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
