/*
 * Holds typed references to the 17 text views of the option calculator layout. It can be inflated
 * on its own, and FragmentOptionAnalyzeBinding also binds it from the view found at
 * layout_calculator. bind looks up each id in declaration order and throws at the first one that
 * is absent, naming that id, so the calculator is either bound completely or not at all.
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

/** Binds R.layout.fragment_option_analyze_layout_calculator. */
public final class FragmentOptionAnalyzeLayoutCalculatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every field here, including those with input-style names, is declared as TextView, so any
   * TextView subclass at its id binds, and calls that need a subclass type require a cast.
   */
  @NonNull
  public final TextView calculatorDescTv;

  /**
   * Date and day-count views come first in lookup order, with resetDateTv right after them.
   */
  @NonNull
  public final TextView expireDateTv;

  @NonNull
  public final TextView expireDaysTv;

  @NonNull
  public final TextView resetDateTv;

  /**
   * Typed as TextView; a view at price_input_et that is not a TextView fails with
   * ClassCastException during bind.
   */
  @NonNull
  public final TextView priceInputEt;

  @NonNull
  public final TextView refreshPriceTv;

  /**
   * Each input view in this group is followed in lookup order by its reset or refresh view:
   * priceInputEt then refreshPriceTv, ivInputEt then resetIvTv, rateInputEt then resetRateTv.
   */
  @NonNull
  public final TextView ivInputEt;

  @NonNull
  public final TextView resetIvTv;

  @NonNull
  public final TextView rateInputEt;

  @NonNull
  public final TextView resetRateTv;

  /**
   * Output views follow the inputs: theoreticalPriceTv and priceDiffRateTv, then the five views
   * from deltaTv to rhoTv.
   */
  @NonNull
  public final TextView theoreticalPriceTv;

  @NonNull
  public final TextView priceDiffRateTv;

  /**
   * deltaTv, gammaTv, vegaTv, thetaTv and rhoTv are looked up in this order, so if several are
   * absent the earliest one is reported.
   */
  @NonNull
  public final TextView deltaTv;

  @NonNull
  public final TextView gammaTv;

  @NonNull
  public final TextView vegaTv;

  @NonNull
  public final TextView thetaTv;

  @NonNull
  public final TextView rhoTv;

  /**
   * Private; bind is the only caller, passing the root and the 17 views in declaration order.
   */
  private FragmentOptionAnalyzeLayoutCalculatorBinding(@NonNull LinearLayout rootView, @NonNull TextView calculatorDescTv, @NonNull TextView expireDateTv, @NonNull TextView expireDaysTv, @NonNull TextView resetDateTv, @NonNull TextView priceInputEt, @NonNull TextView refreshPriceTv, @NonNull TextView ivInputEt, @NonNull TextView resetIvTv, @NonNull TextView rateInputEt, @NonNull TextView resetRateTv, @NonNull TextView theoreticalPriceTv, @NonNull TextView priceDiffRateTv, @NonNull TextView deltaTv, @NonNull TextView gammaTv, @NonNull TextView vegaTv, @NonNull TextView thetaTv, @NonNull TextView rhoTv) {
    this.rootView = rootView;
    this.calculatorDescTv = calculatorDescTv;
    this.expireDateTv = expireDateTv;
    this.expireDaysTv = expireDaysTv;
    this.resetDateTv = resetDateTv;
    this.priceInputEt = priceInputEt;
    this.refreshPriceTv = refreshPriceTv;
    this.ivInputEt = ivInputEt;
    this.resetIvTv = resetIvTv;
    this.rateInputEt = rateInputEt;
    this.resetRateTv = resetRateTv;
    this.theoreticalPriceTv = theoreticalPriceTv;
    this.priceDiffRateTv = priceDiffRateTv;
    this.deltaTv = deltaTv;
    this.gammaTv = gammaTv;
    this.vegaTv = vegaTv;
    this.thetaTv = thetaTv;
    this.rhoTv = rhoTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOptionAnalyzeLayoutCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOptionAnalyzeLayoutCalculatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false leaves attaching to the branch below; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_option_analyze_layout_calculator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOptionAnalyzeLayoutCalculatorBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break hands the failing id to the exception after the
    // block; e.g. if gamma_tv is absent, the message names gamma_tv and vega_tv through rho_tv are
    // not searched.
    missingId: {
      id = R.id.calculator_desc_tv;
      TextView calculatorDescTv = ViewBindings.findChildViewById(rootView, id);
      if (calculatorDescTv == null) {
        break missingId;
      }

      id = R.id.expire_date_tv;
      TextView expireDateTv = ViewBindings.findChildViewById(rootView, id);
      if (expireDateTv == null) {
        break missingId;
      }

      id = R.id.expire_days_tv;
      TextView expireDaysTv = ViewBindings.findChildViewById(rootView, id);
      if (expireDaysTv == null) {
        break missingId;
      }

      id = R.id.reset_date_tv;
      TextView resetDateTv = ViewBindings.findChildViewById(rootView, id);
      if (resetDateTv == null) {
        break missingId;
      }

      // Found as TextView whatever its name suggests; the field type decides the type used for the
      // lookup.
      id = R.id.price_input_et;
      TextView priceInputEt = ViewBindings.findChildViewById(rootView, id);
      if (priceInputEt == null) {
        break missingId;
      }

      id = R.id.refresh_price_tv;
      TextView refreshPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (refreshPriceTv == null) {
        break missingId;
      }

      id = R.id.iv_input_et;
      TextView ivInputEt = ViewBindings.findChildViewById(rootView, id);
      if (ivInputEt == null) {
        break missingId;
      }

      id = R.id.reset_iv_tv;
      TextView resetIvTv = ViewBindings.findChildViewById(rootView, id);
      if (resetIvTv == null) {
        break missingId;
      }

      id = R.id.rate_input_et;
      TextView rateInputEt = ViewBindings.findChildViewById(rootView, id);
      if (rateInputEt == null) {
        break missingId;
      }

      id = R.id.reset_rate_tv;
      TextView resetRateTv = ViewBindings.findChildViewById(rootView, id);
      if (resetRateTv == null) {
        break missingId;
      }

      id = R.id.theoretical_price_tv;
      TextView theoreticalPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (theoreticalPriceTv == null) {
        break missingId;
      }

      id = R.id.price_diff_rate_tv;
      TextView priceDiffRateTv = ViewBindings.findChildViewById(rootView, id);
      if (priceDiffRateTv == null) {
        break missingId;
      }

      id = R.id.delta_tv;
      TextView deltaTv = ViewBindings.findChildViewById(rootView, id);
      if (deltaTv == null) {
        break missingId;
      }

      id = R.id.gamma_tv;
      TextView gammaTv = ViewBindings.findChildViewById(rootView, id);
      if (gammaTv == null) {
        break missingId;
      }

      id = R.id.vega_tv;
      TextView vegaTv = ViewBindings.findChildViewById(rootView, id);
      if (vegaTv == null) {
        break missingId;
      }

      id = R.id.theta_tv;
      TextView thetaTv = ViewBindings.findChildViewById(rootView, id);
      if (thetaTv == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 17 views were found.
      id = R.id.rho_tv;
      TextView rhoTv = ViewBindings.findChildViewById(rootView, id);
      if (rhoTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout; when bound from FragmentOptionAnalyzeBinding, this means
      // the view at layout_calculator must be one.
      return new FragmentOptionAnalyzeLayoutCalculatorBinding((LinearLayout) rootView, calculatorDescTv, expireDateTv, expireDaysTv, resetDateTv, priceInputEt, refreshPriceTv, ivInputEt, resetIvTv, rateInputEt, resetRateTv, theoreticalPriceTv, priceDiffRateTv, deltaTv, gammaTv, vegaTv, thetaTv, rhoTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
