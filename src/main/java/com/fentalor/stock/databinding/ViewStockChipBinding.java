/*
 * Binds a standalone chip layout whose root is a LinearLayout, and also holds a ChipViewData and a
 * ChipHandlers that push content and click behaviour into the bound views. Creation runs inflate,
 * then bind, then the private constructor. Only after that can setData and setHandlers be called,
 * since they work on the bound fields. setData hands rendering to the data's bindTo, while
 * setHandlers wires the levelAction click to the handler.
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
import com.fentalor.stock.module.quote.stockquote.views.ChipHandlers;
import com.fentalor.stock.module.quote.stockquote.views.ChipViewData;

/** Binds R.layout.view_stock_chip. */
public final class ViewStockChipBinding implements ViewBinding {
  /**
   * Unlike the merge bindings, the root here is the layout's own top view, cast to LinearLayout in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fundRecyclerView;

  @NonNull
  public final LinearLayout levelLayout;

  @NonNull
  public final TextView levelAction;

  @NonNull
  public final View contentLayout;

  @NonNull
  public final TextView winnerRate;

  @NonNull
  public final TextView avgCost;

  @NonNull
  public final TextView supportPosition;

  @NonNull
  public final TextView pressPosition;

  private ViewStockChipBinding(@NonNull LinearLayout rootView, @NonNull TextView fundRecyclerView, @NonNull LinearLayout levelLayout, @NonNull TextView levelAction, @NonNull View contentLayout, @NonNull TextView winnerRate, @NonNull TextView avgCost, @NonNull TextView supportPosition, @NonNull TextView pressPosition) {
    this.rootView = rootView;
    this.fundRecyclerView = fundRecyclerView;
    this.levelLayout = levelLayout;
    this.levelAction = levelAction;
    this.contentLayout = contentLayout;
    this.winnerRate = winnerRate;
    this.avgCost = avgCost;
    this.supportPosition = supportPosition;
    this.pressPosition = pressPosition;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockChipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStockChipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's layout params
    // from parent, while attaching is left to the step below. parent may be null only when
    // attachToParent is false, because addView is called on it.
    View root = inflater.inflate(R.layout.view_stock_chip, parent, false);
    if (attachToParent) {
      // Because attaching happens after inflation, the returned root is the layout's own view, so
      // bind sees the same view whether or not it was added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStockChipBinding bind(@NonNull View rootView) {
    int id;
    // On the first missing ID, control breaks past the return with id holding that ID.
    missingId: {
      id = R.id.fund_recycler_view;
      TextView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }


      id = R.id.level_layout;
      LinearLayout levelLayout = ViewBindings.findChildViewById(rootView, id);
      if (levelLayout == null) {
        break missingId;
      }

      id = R.id.level_action;
      TextView levelAction = ViewBindings.findChildViewById(rootView, id);
      if (levelAction == null) {
        break missingId;
      }

      id = R.id.content_layout;
      View contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.winner_rate;
      TextView winnerRate = ViewBindings.findChildViewById(rootView, id);
      if (winnerRate == null) {
        break missingId;
      }

      id = R.id.avg_cost;
      TextView avgCost = ViewBindings.findChildViewById(rootView, id);
      if (avgCost == null) {
        break missingId;
      }

      id = R.id.support_position;
      TextView supportPosition = ViewBindings.findChildViewById(rootView, id);
      if (supportPosition == null) {
        break missingId;
      }

      id = R.id.press_position;
      TextView pressPosition = ViewBindings.findChildViewById(rootView, id);
      if (pressPosition == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout, even when every child lookup
      // succeeded.
      return new ViewStockChipBinding((LinearLayout) rootView, fundRecyclerView, levelLayout, levelAction, contentLayout, winnerRate, avgCost, supportPosition, pressPosition);
    }
    // Produces a message such as one ending in id/avg_cost, naming the required view that was
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The last value passed to setData, kept so that getData can return it.
   */
  @Nullable
  private ChipViewData data;

  @Nullable
  public ChipViewData getData() {
    return data;
  }

  /**
   * A null value clears the stored data but calls nothing, so the views keep whatever the previous
   * bindTo wrote into them.
   */
  public void setData(@Nullable ChipViewData data) {
    this.data = data;
    if (data != null) {
      data.bindTo(this);
    }
  }

  @Nullable
  private ChipHandlers handlers;

  @Nullable
  public ChipHandlers getHandlers() {
    return handlers;
  }

  public void setHandlers(@Nullable ChipHandlers handlers) {
    this.handlers = handlers;
    // The method reference captures the handlers instance passed in now. Each call replaces the
    // previous listener, a null argument removes it, and clicks go to onActionClick.
    levelAction.setOnClickListener(handlers == null ? null : handlers::onActionClick);
  }
}
