/*
 * Inflates layout_new_assets_basic directly into a caller's parent and returns typed references to
 * fourteen of its views. inflate attaches the children to the parent and then runs bind on that
 * parent, which becomes the root. bind searches for every id in a fixed sequence and stops at the
 * first one absent, so one failing call reports exactly one missing view. The references are
 * ImageViews, TextViews, RadioGroups or plain Views, each set once in the constructor.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.layout_new_assets_basic (a merge layout: the views go into the parent). */
public final class LayoutNewAssetsBasicBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View cam;

  @NonNull
  public final ImageView cdp;

  /**
   * A RadioGroup, as is tzw; callers read or set its checked child through this reference.
   */
  @NonNull
  public final RadioGroup ggj;

  @NonNull
  public final ImageView hho;

  @NonNull
  public final TextView hpr;

  @NonNull
  public final View kkb;

  @NonNull
  public final ImageView phy;

  @NonNull
  public final TextView qgt;

  @NonNull
  public final ImageView qns;

  @NonNull
  public final TextView tj;

  @NonNull
  public final RadioGroup tzw;

  @NonNull
  public final TextView uaj;

  @NonNull
  public final ImageView uke;

  @NonNull
  public final View xy;

  private LayoutNewAssetsBasicBinding(@NonNull View rootView, @NonNull View cam, @NonNull ImageView cdp, @NonNull RadioGroup ggj, @NonNull ImageView hho, @NonNull TextView hpr, @NonNull View kkb, @NonNull ImageView phy, @NonNull TextView qgt, @NonNull ImageView qns, @NonNull TextView tj, @NonNull RadioGroup tzw, @NonNull TextView uaj, @NonNull ImageView uke, @NonNull View xy) {
    // All fourteen references are assigned together and never reassigned, so the binding's view
    // set is fixed after construction.
    this.rootView = rootView;
    this.cam = cam;
    this.cdp = cdp;
    this.ggj = ggj;
    this.hho = hho;
    this.hpr = hpr;
    this.kkb = kkb;
    this.phy = phy;
    this.qgt = qgt;
    this.qns = qns;
    this.tj = tj;
    this.tzw = tzw;
    this.uaj = uaj;
    this.uke = uke;
    this.xy = xy;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNewAssetsBasicBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // A parent is required because the layout's children are added to it rather than to a root of
    // their own.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent, which is why bind is given parent on the next
    // line.
    inflater.inflate(R.layout.layout_new_assets_basic, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutNewAssetsBasicBinding bind(@NonNull View rootView) {
    // Overwritten before each of the fourteen lookups, so when a break happens it still holds the
    // id that failed.
    int id;
    missingId: {
      id = R.id.cam;
      // A View target accepts any view, so this step fails only on absence; typed targets below
      // also throw ClassCastException on a view of the wrong kind.
      View cam = ViewBindings.findChildViewById(rootView, id);
      if (cam == null) {
        break missingId;
      }

      id = R.id.cdp;
      ImageView cdp = ViewBindings.findChildViewById(rootView, id);
      if (cdp == null) {
        break missingId;
      }

      id = R.id.ggj;
      RadioGroup ggj = ViewBindings.findChildViewById(rootView, id);
      if (ggj == null) {
        break missingId;
      }

      id = R.id.hho;
      ImageView hho = ViewBindings.findChildViewById(rootView, id);
      if (hho == null) {
        break missingId;
      }

      id = R.id.hpr;
      TextView hpr = ViewBindings.findChildViewById(rootView, id);
      if (hpr == null) {
        break missingId;
      }

      id = R.id.kkb;
      View kkb = ViewBindings.findChildViewById(rootView, id);
      if (kkb == null) {
        break missingId;
      }

      id = R.id.phy;
      ImageView phy = ViewBindings.findChildViewById(rootView, id);
      if (phy == null) {
        break missingId;
      }

      id = R.id.qgt;
      TextView qgt = ViewBindings.findChildViewById(rootView, id);
      if (qgt == null) {
        break missingId;
      }

      id = R.id.qns;
      ImageView qns = ViewBindings.findChildViewById(rootView, id);
      if (qns == null) {
        break missingId;
      }

      id = R.id.tj;
      TextView tj = ViewBindings.findChildViewById(rootView, id);
      if (tj == null) {
        break missingId;
      }

      id = R.id.tzw;
      RadioGroup tzw = ViewBindings.findChildViewById(rootView, id);
      if (tzw == null) {
        break missingId;
      }

      id = R.id.uaj;
      TextView uaj = ViewBindings.findChildViewById(rootView, id);
      if (uaj == null) {
        break missingId;
      }

      id = R.id.uke;
      ImageView uke = ViewBindings.findChildViewById(rootView, id);
      if (uke == null) {
        break missingId;
      }

      // Last check: reaching the constructor means none of the fourteen lookups returned null.
      id = R.id.xy;
      View xy = ViewBindings.findChildViewById(rootView, id);
      if (xy == null) {
        break missingId;
      }

      return new LayoutNewAssetsBasicBinding(rootView, cam, cdp, ggj, hho, hpr, kkb, phy, qgt, qns, tj, tzw, uaj, uke, xy);
    }
    // If several views are absent only the first in lookup order is reported, e.g. with cam and xy
    // both absent the message names cam.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
