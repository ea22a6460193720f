/*
 * Binds activity_chip_detail and, beyond the usual view lookups, holds four settable values that
 * push data into those views. bind resolves seven required views or throws naming the first
 * missing id. setStock writes the stock name into the title bar, and setChipDetail subscribes the
 * slider and its two labels to the model's observable values. setChipData feeds the distribution
 * chart and the trade-day tip, while setQuoteInfo only stores its value. Each setter touches only
 * its own views, so they can be called in any order after bind.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.fentalor.stock.module.quote.view.chipdistribution.ChipDistributionView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.fentalor.stock.views.state.StateLayout;
import com.yx.quote.domainmodel.model.Stock;
import com.yx.quote.domainmodel.model.quote.QuoteInfo;
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData;
import quote.ChipDetailModel;
import app.quote.QuoteTextKt;

/** Binds R.layout.activity_chip_detail. */
public final class ActivityChipDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;


  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView seekTip;

  @NonNull
  public final ChipDistributionView chipView;

  @NonNull
  public final TextView startText;

  @NonNull
  public final TextView endText;

  @NonNull
  public final StateLayout statusView;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Parameter order differs from the field declaration order; bind passes its arguments in this
   * constructor's order, so the two must change together.
   */
  private ActivityChipDetailBinding(@NonNull LinearLayout rootView, @NonNull SeekBar seekBar, @NonNull TextView seekTip, @NonNull StateLayout statusView, @NonNull TitleBar titleBar, @NonNull ChipDistributionView chipView, @NonNull TextView startText, @NonNull TextView endText) {
    this.chipView = chipView;
    this.startText = startText;
    this.endText = endText;
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.seekTip = seekTip;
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
      // Views are searched in the order seek_bar, seek_tip, status_view, title_bar, chip_view,
      // start_text, end_text, and the exception reports only the first one absent.
      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seek_tip;
      TextView seekTip = ViewBindings.findChildViewById(rootView, id);
      if (seekTip == null) {
        break missingId;
      }

      id = R.id.status_view;
      StateLayout statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.chip_view;
      ChipDistributionView chipView = ViewBindings.findChildViewById(rootView, id);
      if (chipView == null) {
        break missingId;
      }

      id = R.id.start_text;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.end_text;
      TextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      return new ActivityChipDetailBinding((LinearLayout) rootView, seekBar, seekTip, statusView, titleBar, chipView, startText, endText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Holds the last value given to setStock, including null.
   */
  @Nullable
  private Stock stock;

  @Nullable
  public Stock getStock() {
    return stock;
  }

  /**
   * A null stock is stored, but the title bar keeps whatever title it showed before.
   */
  public void setStock(@Nullable Stock stock) {
    this.stock = stock;
    if (stock != null) {
      titleBar.setTitle(stock.getName());
    }
  }

  /**
   * Holds the model whose observable values drive the slider and the two range labels.
   */
  @Nullable
  private ChipDetailModel chipDetail;

  @Nullable
  public ChipDetailModel getChipDetail() {
    return chipDetail;
  }

  public void setChipDetail(@Nullable ChipDetailModel chipDetail) {
    this.chipDetail = chipDetail;
    if (chipDetail != null) {
      // The slider follows the model, as its data-binding expressions would.
      chipDetail.endIndex().observeForever(seekBar::setMax);
      // The max is subscribed before progress because SeekBar clamps progress to its current max;
      // a progress of 150 arriving while max is still the default 100 would be kept as 100.
      chipDetail.progress().observeForever(seekBar::setProgress);
      // Subscriptions made with observeForever are not tied to a lifecycle; this class keeps no
      // handle to remove them, and each call with a non-null model adds a further set.
      chipDetail.startText().observeForever(startText::setText);
      chipDetail.endText().observeForever(endText::setText);
    }
  }

  @Nullable
  private QuoteInfo quoteInfo;

  @Nullable
  public QuoteInfo getQuoteInfo() {
    return quoteInfo;
  }

  /**
   * Only stored; no view in this class reads quoteInfo.
   */
  public void setQuoteInfo(@Nullable QuoteInfo quoteInfo) {
    this.quoteInfo = quoteInfo;
  }

  @Nullable
  private ChipDistributionData.ListData chipData;

  @Nullable
  public ChipDistributionData.ListData getChipData() {
    return chipData;
  }

  /**
   * Unlike setStock there is no null check, so a null chipData reaches both the chart and
   * getTradeDayText.
   */
  public void setChipData(@Nullable ChipDistributionData.ListData chipData) {
    this.chipData = chipData;
    chipView.setData(chipData);
    // The tip text comes from the same chipData just given to the chart, so the two stay in step.
    seekTip.setText(QuoteTextKt.getTradeDayText(chipData));
  }
}
