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

  @NonNull
  public final TextView expireDateTv;

  @NonNull
  public final TextView expireDaysTv;

  @NonNull
  public final TextView ivInputEt;

  @NonNull
  public final TextView priceInputEt;

  @NonNull
  public final TextView rateInputEt;

  private FragmentOptionAnalyzeLayoutCalculatorBinding(@NonNull LinearLayout rootView, @NonNull TextView expireDateTv, @NonNull TextView expireDaysTv, @NonNull TextView ivInputEt, @NonNull TextView priceInputEt, @NonNull TextView rateInputEt) {
    this.rootView = rootView;
    this.expireDateTv = expireDateTv;
    this.expireDaysTv = expireDaysTv;
    this.ivInputEt = ivInputEt;
    this.priceInputEt = priceInputEt;
    this.rateInputEt = rateInputEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOptionAnalyzeLayoutCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOptionAnalyzeLayoutCalculatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_option_analyze_layout_calculator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOptionAnalyzeLayoutCalculatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.iv_input_et;
      TextView ivInputEt = ViewBindings.findChildViewById(rootView, id);
      if (ivInputEt == null) {
        break missingId;
      }

      id = R.id.price_input_et;
      TextView priceInputEt = ViewBindings.findChildViewById(rootView, id);
      if (priceInputEt == null) {
        break missingId;
      }

      id = R.id.rate_input_et;
      TextView rateInputEt = ViewBindings.findChildViewById(rootView, id);
      if (rateInputEt == null) {
        break missingId;
      }

      return new FragmentOptionAnalyzeLayoutCalculatorBinding((LinearLayout) rootView, expireDateTv, expireDaysTv, ivInputEt, priceInputEt, rateInputEt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
