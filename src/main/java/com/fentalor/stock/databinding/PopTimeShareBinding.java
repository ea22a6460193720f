/*
 * Binds the pop_time_share merge layout, whose twenty identified views become children of the
 * parent it is inflated into. inflate adds the layout's contents to that parent and binds it, so
 * the parent serves as the root. bind then looks up each view by id in a fixed order and throws,
 * naming the first id it cannot find. The root is the parent, not a view from this layout, so
 * getRoot returns a plain View and no cast is made.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.YXImageView;
import com.fentalor.stock.views.state.StateLayout;

/** Binds R.layout.pop_time_share (a merge layout: the views go into the parent). */
public final class PopTimeShareBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or the view passed to bind, rather than a view declared by
   * this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView allowedMarkets;

  @NonNull
  public final TextView amountValue;

  @NonNull
  public final TextView avgPriceText;

  /**
   * Must be an ImageView in this layout; a view of another class under clear_image makes bind
   * throw ClassCastException.
   */
  @NonNull
  public final ImageView clearImage;

  @NonNull
  public final TextView displayItems;

  @NonNull
  public final TextView etfAdapter;

  @NonNull
  public final TextView groupId;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final YXImageView groupStockHelper;

  @NonNull
  public final TextView market;

  @NonNull
  public final TextView percentText;

  @NonNull
  public final TextView popularFlow;

  @NonNull
  public final TextView priceText;

  /**
   * Looked up as a LinearLayout, so the view under result_recycler_view must be one; the same
   * holds for searchEditText.
   */
  @NonNull
  public final LinearLayout resultRecyclerView;

  /**
   * A plain View, usable only through View methods without a cast.
   */
  @NonNull
  public final View searchAdapter;

  @NonNull
  public final LinearLayout searchEditText;

  @NonNull
  public final YXImageView searchRounds;

  @NonNull
  public final TextView searchType;

  @NonNull
  public final StateLayout stateLayout;

  @NonNull
  public final TextView volumeValue;

  private PopTimeShareBinding(@NonNull View rootView, @NonNull TextView allowedMarkets, @NonNull TextView amountValue, @NonNull TextView avgPriceText, @NonNull ImageView clearImage, @NonNull TextView displayItems, @NonNull TextView etfAdapter, @NonNull TextView groupId, @NonNull TextView groupName, @NonNull YXImageView groupStockHelper, @NonNull TextView market, @NonNull TextView percentText, @NonNull TextView popularFlow, @NonNull TextView priceText, @NonNull LinearLayout resultRecyclerView, @NonNull View searchAdapter, @NonNull LinearLayout searchEditText, @NonNull YXImageView searchRounds, @NonNull TextView searchType, @NonNull StateLayout stateLayout, @NonNull TextView volumeValue) {
    this.rootView = rootView;
    this.allowedMarkets = allowedMarkets;
    this.amountValue = amountValue;
    this.avgPriceText = avgPriceText;
    this.clearImage = clearImage;
    this.displayItems = displayItems;
    this.etfAdapter = etfAdapter;
    this.groupId = groupId;
    this.groupName = groupName;
    this.groupStockHelper = groupStockHelper;
    this.market = market;
    this.percentText = percentText;
    this.popularFlow = popularFlow;
    this.priceText = priceText;
    this.resultRecyclerView = resultRecyclerView;
    this.searchAdapter = searchAdapter;
    this.searchEditText = searchEditText;
    this.searchRounds = searchRounds;
    this.searchType = searchType;
    this.stateLayout = stateLayout;
    this.volumeValue = volumeValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Has no attachToParent flag and no overload without a parent, because a merge layout can only
   * be inflated into an existing parent.
   */
  @NonNull
  public static PopTimeShareBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Checks parent at run time despite the NonNull annotation, so a null argument fails here with
    // the message "parent" before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the merged views directly to parent. The returned view is
    // parent itself and is not needed.
    inflater.inflate(R.layout.pop_time_share, parent);
    // Binds parent rather than a freshly inflated root, so lookups search every descendant of
    // parent, including views it held before. An earlier view with one of these ids could be found
    // instead of the new one.
    return bind(parent);
  }

  @NonNull
  public static PopTimeShareBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the value at a break is the id that failed.
    int id;
    // All twenty lookups must succeed to reach the constructor. If the first twelve are found and
    // price_text is missing, for example, the break skips the remaining seven lookups and the
    // message names price_text.
    missingId: {
      id = R.id.allowed_markets;
      TextView allowedMarkets = ViewBindings.findChildViewById(rootView, id);
      if (allowedMarkets == null) {
        break missingId;
      }

      id = R.id.amount_value;
      TextView amountValue = ViewBindings.findChildViewById(rootView, id);
      if (amountValue == null) {
        break missingId;
      }

      id = R.id.avg_price_text;
      TextView avgPriceText = ViewBindings.findChildViewById(rootView, id);
      if (avgPriceText == null) {
        break missingId;
      }

      id = R.id.clear_image;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.display_items;
      TextView displayItems = ViewBindings.findChildViewById(rootView, id);
      if (displayItems == null) {
        break missingId;
      }

      id = R.id.etf_adapter;
      TextView etfAdapter = ViewBindings.findChildViewById(rootView, id);
      if (etfAdapter == null) {
        break missingId;
      }

      id = R.id.group_id;
      TextView groupId = ViewBindings.findChildViewById(rootView, id);
      if (groupId == null) {
        break missingId;
      }

      id = R.id.group_name;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.group_stock_helper;
      // findChildViewById does not check the class, so a view of another type under this id
      // surfaces as ClassCastException at this assignment.
      YXImageView groupStockHelper = ViewBindings.findChildViewById(rootView, id);
      if (groupStockHelper == null) {
        break missingId;
      }

      id = R.id.market;
      TextView market = ViewBindings.findChildViewById(rootView, id);
      if (market == null) {
        break missingId;
      }

      id = R.id.percent_text;
      TextView percentText = ViewBindings.findChildViewById(rootView, id);
      if (percentText == null) {
        break missingId;
      }

      id = R.id.popular_flow;
      TextView popularFlow = ViewBindings.findChildViewById(rootView, id);
      if (popularFlow == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.result_recycler_view;
      LinearLayout resultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_adapter;
      View searchAdapter = ViewBindings.findChildViewById(rootView, id);
      if (searchAdapter == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      LinearLayout searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.search_rounds;
      YXImageView searchRounds = ViewBindings.findChildViewById(rootView, id);
      if (searchRounds == null) {
        break missingId;
      }

      id = R.id.search_type;
      TextView searchType = ViewBindings.findChildViewById(rootView, id);
      if (searchType == null) {
        break missingId;
      }

      id = R.id.state_layout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.volume_value;
      TextView volumeValue = ViewBindings.findChildViewById(rootView, id);
      if (volumeValue == null) {
        break missingId;
      }

      // Passes rootView uncast because the field is a plain View, so any view type is accepted as
      // the root.
      return new PopTimeShareBinding(rootView, allowedMarkets, amountValue, avgPriceText, clearImage, displayItems, etfAdapter, groupId, groupName, groupStockHelper, market, percentText, popularFlow, priceText, resultRecyclerView, searchAdapter, searchEditText, searchRounds, searchType, stateLayout, volumeValue);
    }
    // getResourceName throws Resources.NotFoundException if the id is unknown to this view's
    // resources, and that exception would replace the intended message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
