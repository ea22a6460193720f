/*
 * Exposes eighteen views of a merge layout as typed fields: ask and bid text views, several linear
 * layouts, a recycler view and plain views. inflate writes the layout's children into the given
 * parent and binds against that parent, so the parent is the root that getRoot returns. bind
 * resolves each ID in a fixed order and either constructs the binding with every view present or
 * throws, naming the first ID it could not resolve. Instances come only through bind, since the
 * constructor is private.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.view_stock_deal_traditional (a merge layout: the views go into the parent). */
public final class ViewStockDealTraditionalBinding implements ViewBinding {
  /**
   * The view that bind searched. After inflate this is the caller's parent rather than a view the
   * layout declared.
   */
  @NonNull
  private final View rootView;

  /**
   * Typed as LinearLayout, so bind throws ClassCastException if the view carrying this ID is of
   * another class.
   */
  @NonNull
  public final LinearLayout clUpgradeTip;

  @NonNull
  public final View delayAsk;

  @NonNull
  public final View delayAskInfo;

  @NonNull
  public final View delayBid;

  @NonNull
  public final View delayBidInfo;

  @NonNull
  public final TextView gearText;

  @NonNull
  public final LinearLayout llChangeGear;

  @NonNull
  public final TextView lvlTip;

  @NonNull
  public final LinearLayout realtimeLayout;

  @NonNull
  public final RecyclerView rvDetail;

  @NonNull
  public final TextView tvAsk;

  @NonNull
  public final TextView tvAskCount;

  @NonNull
  public final TextView tvAskPrice;

  @NonNull
  public final TextView tvAskVolume;

  @NonNull
  public final TextView tvBid;

  @NonNull
  public final TextView tvBidCount;

  @NonNull
  public final TextView tvBidPrice;

  @NonNull
  public final TextView tvBidVolume;

  /**
   * Called from exactly one place, the end of bind, so a binding never exists with an unresolved
   * view.
   */
  private ViewStockDealTraditionalBinding(@NonNull View rootView, @NonNull LinearLayout clUpgradeTip, @NonNull View delayAsk, @NonNull View delayAskInfo, @NonNull View delayBid, @NonNull View delayBidInfo, @NonNull TextView gearText, @NonNull LinearLayout llChangeGear, @NonNull TextView lvlTip, @NonNull LinearLayout realtimeLayout, @NonNull RecyclerView rvDetail, @NonNull TextView tvAsk, @NonNull TextView tvAskCount, @NonNull TextView tvAskPrice, @NonNull TextView tvAskVolume, @NonNull TextView tvBid, @NonNull TextView tvBidCount, @NonNull TextView tvBidPrice, @NonNull TextView tvBidVolume) {
    this.rootView = rootView;
    this.clUpgradeTip = clUpgradeTip;
    this.delayAsk = delayAsk;
    this.delayAskInfo = delayAskInfo;
    this.delayBid = delayBid;
    this.delayBidInfo = delayBidInfo;
    this.gearText = gearText;
    this.llChangeGear = llChangeGear;
    this.lvlTip = lvlTip;
    this.realtimeLayout = realtimeLayout;
    this.rvDetail = rvDetail;
    this.tvAsk = tvAsk;
    this.tvAskCount = tvAskCount;
    this.tvAskPrice = tvAskPrice;
    this.tvAskVolume = tvAskVolume;
    this.tvBid = tvBid;
    this.tvBidCount = tvBidCount;
    this.tvBidPrice = tvBidPrice;
    this.tvBidVolume = tvBidVolume;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view that bind searched. After inflate this is the parent, which may also hold
    // children that did not come from this layout.
    return rootView;
  }

  @NonNull
  public static ViewStockDealTraditionalBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Rejects a null parent explicitly, since the annotation is not checked at run time and the
    // merge layout has nowhere else to put its views.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument form attaches whenever the root is non-null. The view it returns is the
    // parent again and is dropped.
    inflater.inflate(R.layout.view_stock_deal_traditional, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStockDealTraditionalBinding bind(@NonNull View rootView) {
    // Set before every lookup, so it always names the one currently being tried.
    int id;
    // Every miss breaks out of this block, skipping construction and falling through to the error
    // path. The lookup order, starting with cl_upgrade_tip, fixes which ID is reported when
    // several are missing.
    missingId: {
      id = R.id.cl_upgrade_tip;
      // Searches only within the root's direct children. When the root is not a ViewGroup, every
      // lookup returns null and bind fails here on the first ID.
      LinearLayout clUpgradeTip = ViewBindings.findChildViewById(rootView, id);
      if (clUpgradeTip == null) {
        break missingId;
      }

      id = R.id.delay_ask;
      View delayAsk = ViewBindings.findChildViewById(rootView, id);
      if (delayAsk == null) {
        break missingId;
      }

      id = R.id.delay_ask_info;
      View delayAskInfo = ViewBindings.findChildViewById(rootView, id);
      if (delayAskInfo == null) {
        break missingId;
      }

      id = R.id.delay_bid;
      View delayBid = ViewBindings.findChildViewById(rootView, id);
      if (delayBid == null) {
        break missingId;
      }

      id = R.id.delay_bid_info;
      View delayBidInfo = ViewBindings.findChildViewById(rootView, id);
      if (delayBidInfo == null) {
        break missingId;
      }

      id = R.id.gear_text;
      TextView gearText = ViewBindings.findChildViewById(rootView, id);
      if (gearText == null) {
        break missingId;
      }

      id = R.id.ll_change_gear;
      LinearLayout llChangeGear = ViewBindings.findChildViewById(rootView, id);
      if (llChangeGear == null) {
        break missingId;
      }

      id = R.id.lvl_tip;
      TextView lvlTip = ViewBindings.findChildViewById(rootView, id);
      if (lvlTip == null) {
        break missingId;
      }

      id = R.id.realtime_layout;
      LinearLayout realtimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (realtimeLayout == null) {
        break missingId;
      }

      id = R.id.rv_detail;
      // The declared type drives the cast: a view under rv_detail that is not a RecyclerView ends
      // bind with a ClassCastException rather than the missing-view message.
      RecyclerView rvDetail = ViewBindings.findChildViewById(rootView, id);
      if (rvDetail == null) {
        break missingId;
      }

      id = R.id.tv_ask;
      // These four ask lookups are followed by four matching bid lookups. All eight are required,
      // so a layout variant lacking any of them cannot be bound.
      TextView tvAsk = ViewBindings.findChildViewById(rootView, id);
      if (tvAsk == null) {
        break missingId;
      }

      id = R.id.tv_ask_count;
      TextView tvAskCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAskCount == null) {
        break missingId;
      }

      id = R.id.tv_ask_price;
      TextView tvAskPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvAskPrice == null) {
        break missingId;
      }

      id = R.id.tv_ask_volume;
      TextView tvAskVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvAskVolume == null) {
        break missingId;
      }

      id = R.id.tv_bid;
      TextView tvBid = ViewBindings.findChildViewById(rootView, id);
      if (tvBid == null) {
        break missingId;
      }

      id = R.id.tv_bid_count;
      TextView tvBidCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBidCount == null) {
        break missingId;
      }

      id = R.id.tv_bid_price;
      TextView tvBidPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvBidPrice == null) {
        break missingId;
      }

      id = R.id.tv_bid_volume;
      TextView tvBidVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvBidVolume == null) {
        break missingId;
      }

      // Passes the views in the constructor's parameter order. Most of them share the type
      // TextView, so swapping two arguments would still compile but bind the wrong views.
      return new ViewStockDealTraditionalBinding(rootView, clUpgradeTip, delayAsk, delayAskInfo, delayBid, delayBidInfo, gearText, llChangeGear, lvlTip, realtimeLayout, rvDetail, tvAsk, tvAskCount, tvAskPrice, tvAskVolume, tvBid, tvBidCount, tvBidPrice, tvBidVolume);
    }
    // Maps the numeric ID back to a resource name, for example one ending in id/tv_bid_price, so
    // the exception says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
