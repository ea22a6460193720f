/*
 * Inflates or wraps the trade input layout and keeps final references to its root LinearLayout,
 * two plain Views, an ImageView and an EditText. Both inflate overloads pass the root to bind,
 * which resolves four IDs in order and throws with the first missing ID's name. The result is a
 * binding whose fields are never null.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.trade_input_view_v3. */
public final class TradeInputViewV3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * ckq and eom are typed as plain View, so any widget class at those IDs is accepted.
   */
  @NonNull
  public final View ckq;

  @NonNull
  public final View eom;

  @NonNull
  public final ImageView uke;

  /**
   * Unlike the other fields, xy does not share its name with its ID: bind finds it under
   * R.id.edit. The element there must be an EditText or a subclass.
   */
  @NonNull
  public final EditText xy;

  private TradeInputViewV3Binding(@NonNull LinearLayout rootView, @NonNull View ckq, @NonNull View eom, @NonNull ImageView uke, @NonNull EditText xy) {
    this.rootView = rootView;
    this.ckq = ckq;
    this.eom = eom;
    this.uke = uke;
    this.xy = xy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TradeInputViewV3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TradeInputViewV3Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done by addView rather than the inflater, so a true attachToParent with a null
    // parent throws there.
    View root = inflater.inflate(R.layout.trade_input_view_v3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TradeInputViewV3Binding bind(@NonNull View rootView) {
    int id;
    // If, say, ckq and eom are found but uke is not, the break leaves id at R.id.uke, and
    // R.id.edit is never searched.
    missingId: {
      id = R.id.ckq;
      View ckq = ViewBindings.findChildViewById(rootView, id);
      if (ckq == null) {
        break missingId;
      }

      id = R.id.eom;
      View eom = ViewBindings.findChildViewById(rootView, id);
      if (eom == null) {
        break missingId;
      }

      id = R.id.uke;
      ImageView uke = ViewBindings.findChildViewById(rootView, id);
      if (uke == null) {
        break missingId;
      }

      id = R.id.edit;
      EditText xy = ViewBindings.findChildViewById(rootView, id);
      if (xy == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this unchecked cast throws after all four lookups have
      // passed.
      return new TradeInputViewV3Binding((LinearLayout) rootView, ckq, eom, uke, xy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
