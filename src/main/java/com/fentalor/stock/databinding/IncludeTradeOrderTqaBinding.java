/*
 * Binds a layout whose root is a GridLayout, not a LinearLayout, holding six LinearLayouts and
 * seven TextViews. inflate only creates the tree, and bind does all lookups. bind either returns a
 * binding whose fields are final and non-null or throws for the first child id it cannot find.
 * getRoot is declared to return GridLayout, so callers can use grid-specific methods on the root
 * without casting.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.include_trade_order_tqa. */
public final class IncludeTradeOrderTqaBinding implements ViewBinding {
  /**
   * Declared GridLayout to match the cast in bind; getRoot narrows its return type to this.
   */
  @NonNull
  private final GridLayout rootView;

  /**
   * Fields follow the lookup order in bind, which alternates LinearLayout and TextView children.
   */
  @NonNull
  public final LinearLayout ckq;

  @NonNull
  public final TextView qns;

  @NonNull
  public final TextView cdp;

  @NonNull
  public final LinearLayout phy;

  @NonNull
  public final TextView qgt;

  @NonNull
  public final LinearLayout uke;

  @NonNull
  public final TextView hpr;

  @NonNull
  public final LinearLayout hho;

  @NonNull
  public final TextView cam;

  @NonNull
  public final LinearLayout eom;

  @NonNull
  public final TextView tlx;

  @NonNull
  public final LinearLayout xy;

  @NonNull
  public final TextView tzw;

  private IncludeTradeOrderTqaBinding(@NonNull GridLayout rootView, @NonNull LinearLayout ckq, @NonNull TextView qns, @NonNull TextView cdp, @NonNull LinearLayout phy, @NonNull TextView qgt, @NonNull LinearLayout uke, @NonNull TextView hpr, @NonNull LinearLayout hho, @NonNull TextView cam, @NonNull LinearLayout eom, @NonNull TextView tlx, @NonNull LinearLayout xy, @NonNull TextView tzw) {
    this.rootView = rootView;
    this.ckq = ckq;
    this.qns = qns;
    this.cdp = cdp;
    this.phy = phy;
    this.qgt = qgt;
    this.uke = uke;
    this.hpr = hpr;
    this.hho = hho;
    this.cam = cam;
    this.eom = eom;
    this.tlx = tlx;
    this.xy = xy;
    this.tzw = tzw;
  }

  @Override
  @NonNull
  public GridLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTradeOrderTqaBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation, so the caller must place getRoot into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTradeOrderTqaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attach is always false for the inflater. The optional addView below keeps the root as the
    // value passed to bind, and it requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.include_trade_order_tqa, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTradeOrderTqaBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup so the message after the block names the failing view. With
    // thirteen lookups, a missing R.id.eom is reported even if R.id.tzw is also absent, because
    // eom is checked first.
    int id;
    missingId: {
      id = R.id.ckq;
      LinearLayout ckq = ViewBindings.findChildViewById(rootView, id);
      if (ckq == null) {
        break missingId;
      }

      id = R.id.qns;
      TextView qns = ViewBindings.findChildViewById(rootView, id);
      if (qns == null) {
        break missingId;
      }

      id = R.id.cdp;
      TextView cdp = ViewBindings.findChildViewById(rootView, id);
      if (cdp == null) {
        break missingId;
      }

      id = R.id.phy;
      LinearLayout phy = ViewBindings.findChildViewById(rootView, id);
      if (phy == null) {
        break missingId;
      }

      id = R.id.qgt;
      TextView qgt = ViewBindings.findChildViewById(rootView, id);
      if (qgt == null) {
        break missingId;
      }

      id = R.id.uke;
      LinearLayout uke = ViewBindings.findChildViewById(rootView, id);
      if (uke == null) {
        break missingId;
      }

      id = R.id.hpr;
      TextView hpr = ViewBindings.findChildViewById(rootView, id);
      if (hpr == null) {
        break missingId;
      }

      id = R.id.hho;
      LinearLayout hho = ViewBindings.findChildViewById(rootView, id);
      if (hho == null) {
        break missingId;
      }

      id = R.id.cam;
      TextView cam = ViewBindings.findChildViewById(rootView, id);
      if (cam == null) {
        break missingId;
      }

      id = R.id.eom;
      LinearLayout eom = ViewBindings.findChildViewById(rootView, id);
      if (eom == null) {
        break missingId;
      }

      id = R.id.tlx;
      TextView tlx = ViewBindings.findChildViewById(rootView, id);
      if (tlx == null) {
        break missingId;
      }

      id = R.id.xy;
      LinearLayout xy = ViewBindings.findChildViewById(rootView, id);
      if (xy == null) {
        break missingId;
      }

      id = R.id.tzw;
      TextView tzw = ViewBindings.findChildViewById(rootView, id);
      if (tzw == null) {
        break missingId;
      }

      // Casts to GridLayout, not LinearLayout. Inflating a layout whose root element is some other
      // type passes every child lookup and then throws ClassCastException here.
      return new IncludeTradeOrderTqaBinding((GridLayout) rootView, ckq, qns, cdp, phy, qgt, uke, hpr, hho, cam, eom, tlx, xy, tzw);
    }
    // Reached only by break; resolves the numeric id to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
