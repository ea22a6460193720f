/*
 * Binds a chip distribution panel: a LinearLayout root holding a ChipDistributionView, a level row
 * and several TextViews. bind resolves nine ids in fixed order and stops with a
 * NullPointerException at the first one missing. Beyond the plain view fields, the binding keeps
 * one piece of state, chipData, which setChipData both stores and forwards to chipView, so the
 * stored value and the chart's input stay in step as long as all updates go through that setter.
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
import com.fentalor.stock.module.quote.view.chipdistribution.ChipDistributionView;
import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData;

/** Binds R.layout.layout_chip_distribution. */
public final class LayoutChipDistributionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chipCoincidence;

  /**
   * Custom chart view; setChipData pushes data into it through setData.
   */
  @NonNull
  public final ChipDistributionView chipView;

  /**
   * Plain View type, so any widget with this id passes the lookup.
   */
  @NonNull
  public final View detailEntry;

  @NonNull
  public final TextView levelAction;

  @NonNull
  public final TextView levelContent;

  /**
   * Typed as LinearLayout, so the view with the level_layout id must be a LinearLayout or a
   * subclass, else the assignment from findChildViewById fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout levelLayout;

  @NonNull
  public final TextView ninetyRange;

  @NonNull
  public final TextView seventyRange;

  @NonNull
  public final TextView winnerRate;

  private LayoutChipDistributionBinding(@NonNull LinearLayout rootView, @NonNull TextView chipCoincidence, @NonNull ChipDistributionView chipView, @NonNull View detailEntry, @NonNull TextView levelAction, @NonNull TextView levelContent, @NonNull LinearLayout levelLayout, @NonNull TextView ninetyRange, @NonNull TextView seventyRange, @NonNull TextView winnerRate) {
    this.rootView = rootView;
    this.chipCoincidence = chipCoincidence;
    this.chipView = chipView;
    this.detailEntry = detailEntry;
    this.levelAction = levelAction;
    this.levelContent = levelContent;
    this.levelLayout = levelLayout;
    this.ninetyRange = ninetyRange;
    this.seventyRange = seventyRange;
    this.winnerRate = winnerRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChipDistributionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChipDistributionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_chip_distribution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChipDistributionBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the throw after the block, carrying the last id assigned, so
    // the message names that view.
    missingId: {
      id = R.id.chip_coincidence;
      TextView chipCoincidence = ViewBindings.findChildViewById(rootView, id);
      if (chipCoincidence == null) {
        break missingId;
      }

      id = R.id.chip_view;
      ChipDistributionView chipView = ViewBindings.findChildViewById(rootView, id);
      if (chipView == null) {
        break missingId;
      }

      id = R.id.detail_entry;
      View detailEntry = ViewBindings.findChildViewById(rootView, id);
      if (detailEntry == null) {
        break missingId;
      }

      id = R.id.level_action;
      TextView levelAction = ViewBindings.findChildViewById(rootView, id);
      if (levelAction == null) {
        break missingId;
      }

      id = R.id.level_content;
      TextView levelContent = ViewBindings.findChildViewById(rootView, id);
      if (levelContent == null) {
        break missingId;
      }

      id = R.id.level_layout;
      LinearLayout levelLayout = ViewBindings.findChildViewById(rootView, id);
      if (levelLayout == null) {
        break missingId;
      }

      id = R.id.ninety_range;
      TextView ninetyRange = ViewBindings.findChildViewById(rootView, id);
      if (ninetyRange == null) {
        break missingId;
      }

      id = R.id.seventy_range;
      TextView seventyRange = ViewBindings.findChildViewById(rootView, id);
      if (seventyRange == null) {
        break missingId;
      }

      id = R.id.winner_rate;
      TextView winnerRate = ViewBindings.findChildViewById(rootView, id);
      if (winnerRate == null) {
        break missingId;
      }

      // Reached only with all nine views found; chipData starts null and is set later through
      // setChipData.
      return new LayoutChipDistributionBinding((LinearLayout) rootView, chipCoincidence, chipView, detailEntry, levelAction, levelContent, levelLayout, ninetyRange, seventyRange, winnerRate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Null until setChipData is called; bind and inflate do not fill it in.
   */
  @Nullable
  private ChipDistributionData.ListData chipData;

  /**
   * Returns the value last passed to setChipData, which may be null.
   */
  @Nullable
  public ChipDistributionData.ListData getChipData() {
    return chipData;
  }

  /**
   * Stores the value and then passes the same reference to chipView.setData; setting chipView
   * directly would leave this field stale, so getChipData would no longer match the chart. A null
   * argument is both stored and forwarded.
   */
  public void setChipData(@Nullable ChipDistributionData.ListData chipData) {
    this.chipData = chipData;
    chipView.setData(chipData);
  }
}
