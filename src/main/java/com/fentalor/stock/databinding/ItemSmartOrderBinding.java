/*
 * Wraps the item_smart_order layout so callers reach its child views through typed final fields
 * instead of repeated id lookups. Either inflate overload builds the view tree and passes its root
 * to bind. bind looks up each required child by id, throws if one is absent, and otherwise hands
 * all of them to the private constructor. The binding only holds references fixed at construction,
 * so an instance stays tied to the one view tree it was bound to, and a different tree needs its
 * own bind call.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fentalor.stock.R;
import com.fentalor.stock.views.AutoSizeAppCompatTextView;

/**
 * Instances come only from bind, since the constructor is private; every field is set once there
 * and never reassigned.
 */
public final class ItemSmartOrderBinding implements ViewBinding {
  /**
   * Top view of the bound tree, returned by getRoot; bind gets it by casting rootView to
   * LinearLayout, so a root of any other class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout root;

  /**
   * Holds the same object as root, because bind fills both from the single rootView; it is a
   * public field alias for the view that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout layoutOptions;

  /**
   * Declared as AutoSizeAppCompatTextView, so the view with id layout_order_detail must be that
   * class or a subclass, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AutoSizeAppCompatTextView layoutOrderDetail;

  @NonNull
  public final TableRow trTrackStopTriggerPrice;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final AutoSizeAppCompatTextView tvEdit;

  @NonNull
  public final TextView tvExpireDay;

  @NonNull
  public final TextView tvExpireTime;

  @NonNull
  public final TextView tvOrderType;

  @NonNull
  public final AutoSizeAppCompatTextView tvQuote;

  @NonNull
  public final AutoSizeAppCompatTextView tvReorder;

  @NonNull
  public final AutoSizeAppCompatTextView tvRevoke;

  @NonNull
  public final TextView tvSettingTime;

  @NonNull
  public final TextView tvSide;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStockName;

  @NonNull
  public final TextView tvTrackStopTriggerPrice;

  @NonNull
  public final View vDivider;

  private ItemSmartOrderBinding(@NonNull LinearLayout root, @NonNull LinearLayout rootLayout,
      @NonNull LinearLayout layoutOptions, @NonNull AutoSizeAppCompatTextView layoutOrderDetail,
      @NonNull TableRow trTrackStopTriggerPrice, @NonNull TextView tvAmount,
      @NonNull TextView tvDesc, @NonNull AutoSizeAppCompatTextView tvEdit,
      @NonNull TextView tvExpireDay, @NonNull TextView tvExpireTime, @NonNull TextView tvOrderType,
      @NonNull AutoSizeAppCompatTextView tvQuote, @NonNull AutoSizeAppCompatTextView tvReorder,
      @NonNull AutoSizeAppCompatTextView tvRevoke, @NonNull TextView tvSettingTime,
      @NonNull TextView tvSide, @NonNull TextView tvStatus, @NonNull TextView tvStockName,
      @NonNull TextView tvTrackStopTriggerPrice, @NonNull View vDivider) {
    this.root = root;
    this.rootLayout = rootLayout;
    this.layoutOptions = layoutOptions;
    this.layoutOrderDetail = layoutOrderDetail;
    this.trTrackStopTriggerPrice = trTrackStopTriggerPrice;
    this.tvAmount = tvAmount;
    this.tvDesc = tvDesc;
    this.tvEdit = tvEdit;
    this.tvExpireDay = tvExpireDay;
    this.tvExpireTime = tvExpireTime;
    this.tvOrderType = tvOrderType;
    this.tvQuote = tvQuote;
    this.tvReorder = tvReorder;
    this.tvRevoke = tvRevoke;
    this.tvSettingTime = tvSettingTime;
    this.tvSide = tvSide;
    this.tvStatus = tvStatus;
    this.tvStockName = tvStockName;
    this.tvTrackStopTriggerPrice = tvTrackStopTriggerPrice;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemSmartOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmartOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches by hand below, so inflate returns the
    // new root rather than the parent, while a non-null parent still supplies the root's
    // LayoutParams.
    View root = inflater.inflate(R.layout.item_smart_order, parent, false);
    // A true flag needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmartOrderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // The cast runs before any child lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before a missing child could be reported.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // Lookups run in a fixed order and stop at the first miss, so only that id is reported. If
      // both tv_desc and tv_side are absent, id still holds R.id.tv_desc when the break happens.
      id = R.id.layout_options;
      LinearLayout layoutOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptions == null) {
        break missingId;
      }

      id = R.id.layout_order_detail;
      AutoSizeAppCompatTextView layoutOrderDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderDetail == null) {
        break missingId;
      }

      id = R.id.tr_track_stop_trigger_price;
      TableRow trTrackStopTriggerPrice = ViewBindings.findChildViewById(rootView, id);
      if (trTrackStopTriggerPrice == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_edit;
      AutoSizeAppCompatTextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      id = R.id.tv_expire_day;
      TextView tvExpireDay = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireDay == null) {
        break missingId;
      }

      id = R.id.tv_expire_time;
      TextView tvExpireTime = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireTime == null) {
        break missingId;
      }

      id = R.id.tv_order_type;
      TextView tvOrderType = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderType == null) {
        break missingId;
      }

      id = R.id.tv_quote;
      AutoSizeAppCompatTextView tvQuote = ViewBindings.findChildViewById(rootView, id);
      if (tvQuote == null) {
        break missingId;
      }

      id = R.id.tv_reorder;
      AutoSizeAppCompatTextView tvReorder = ViewBindings.findChildViewById(rootView, id);
      if (tvReorder == null) {
        break missingId;
      }

      id = R.id.tv_revoke;
      AutoSizeAppCompatTextView tvRevoke = ViewBindings.findChildViewById(rootView, id);
      if (tvRevoke == null) {
        break missingId;
      }

      id = R.id.tv_setting_time;
      TextView tvSettingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingTime == null) {
        break missingId;
      }

      id = R.id.tv_side;
      TextView tvSide = ViewBindings.findChildViewById(rootView, id);
      if (tvSide == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_stock_name;
      TextView tvStockName = ViewBindings.findChildViewById(rootView, id);
      if (tvStockName == null) {
        break missingId;
      }

      id = R.id.tv_track_stop_trigger_price;
      TextView tvTrackStopTriggerPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTrackStopTriggerPrice == null) {
        break missingId;
      }

      id = R.id.v_divider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned non-null views; rootView is cast again
      // here, so root and rootLayout refer to one object.
      return new ItemSmartOrderBinding((LinearLayout) rootView, rootLayout, layoutOptions,
          layoutOrderDetail, trTrackStopTriggerPrice, tvAmount, tvDesc, tvEdit, tvExpireDay,
          tvExpireTime, tvOrderType, tvQuote, tvReorder, tvRevoke, tvSettingTime, tvSide, tvStatus,
          tvStockName, tvTrackStopTriggerPrice, vDivider);
    }
    // Turns the numeric id into its resource name, in package:type/entry form, so the message
    // names the missing view, ending for example in id/tv_quote.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
