package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;

/** Binds R.layout.activity_chip_detail. */
public final class ActivityChipDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View chipDetail;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final View seekTip;

  @NonNull
  public final View setChipData;

  @NonNull
  public final View setChipDetail;

  @NonNull
  public final View setQuoteInfo;

  @NonNull
  public final View setStock;

  @NonNull
  public final View statusView;

  @NonNull
  public final TitleBar titleBar;

  private ActivityChipDetailBinding(@NonNull LinearLayout rootView, @NonNull View chipDetail, @NonNull SeekBar seekBar, @NonNull View seekTip, @NonNull View setChipData, @NonNull View setChipDetail, @NonNull View setQuoteInfo, @NonNull View setStock, @NonNull View statusView, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.chipDetail = chipDetail;
    this.seekBar = seekBar;
    this.seekTip = seekTip;
    this.setChipData = setChipData;
    this.setChipDetail = setChipDetail;
    this.setQuoteInfo = setQuoteInfo;
    this.setStock = setStock;
    this.statusView = statusView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChipDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChipDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_chip_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChipDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chip_detail;
      View chipDetail = ViewBindings.findChildViewById(rootView, id);
      if (chipDetail == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seek_tip;
      View seekTip = ViewBindings.findChildViewById(rootView, id);
      if (seekTip == null) {
        break missingId;
      }

      id = R.id.set_chip_data;
      View setChipData = ViewBindings.findChildViewById(rootView, id);
      if (setChipData == null) {
        break missingId;
      }

      id = R.id.set_chip_detail;
      View setChipDetail = ViewBindings.findChildViewById(rootView, id);
      if (setChipDetail == null) {
        break missingId;
      }

      id = R.id.set_quote_info;
      View setQuoteInfo = ViewBindings.findChildViewById(rootView, id);
      if (setQuoteInfo == null) {
        break missingId;
      }

      id = R.id.set_stock;
      View setStock = ViewBindings.findChildViewById(rootView, id);
      if (setStock == null) {
        break missingId;
      }

      id = R.id.status_view;
      View statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new ActivityChipDetailBinding((LinearLayout) rootView, chipDetail, seekBar, seekTip, setChipData, setChipDetail, setQuoteInfo, setStock, statusView, titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
