/*
 * Binds a list item layout rooted at a LinearLayout with twenty-two required children: one plain
 * View, four LinearLayouts and seventeen TextViews. inflate creates the tree and passes it to
 * bind. bind resolves each child in the order the fields are declared and calls the private
 * constructor only once all of them exist. A returned binding therefore never has a null field,
 * and because all references are final, an instance stays tied to the one view tree it was built
 * from.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.item_condition_order. */
public final class ItemConditionOrderBinding implements ViewBinding {
  /**
   * The LinearLayout passed to bind and returned by getRoot; it is the item root, not one of the
   * looked-up children.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Kept as a plain View, so any widget-specific behaviour needs a cast by the caller, but bind
   * still requires it to be present.
   */
  @NonNull
  public final View bindConditionOrder;

  @NonNull
  public final LinearLayout layoutOptions;

  @NonNull
  public final TextView vDivider;

  @NonNull
  public final TextView tvStockName;

  @NonNull
  public final TextView tvExpireDate;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvOrderType;

  @NonNull
  public final TextView tvConditionPrice;

  @NonNull
  public final TextView tvSecondPrice;

  @NonNull
  public final TextView tvSide;

  @NonNull
  public final TextView tvQuantity;

  @NonNull
  public final TextView tvTotalPrice;

  @NonNull
  public final TextView tvValidity;

  @NonNull
  public final TextView tvCreateTime;

  @NonNull
  public final TextView tvQuantityRange;

  @NonNull
  public final TextView tvStopSurplusLoss;

  @NonNull
  public final TextView tvPriceHint;

  @NonNull
  public final TextView tvRevoke;

  @NonNull
  public final TextView tvTotalPriceTitle;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout groupPrice;

  @NonNull
  public final LinearLayout layoutStopSurplusLoss;

  /**
   * Private and called only from bind, with arguments in the same order as the lookups. Adding a
   * view to the layout means extending the fields, this signature, the assignments and the lookup
   * chain together.
   */
  private ItemConditionOrderBinding(@NonNull LinearLayout rootView, @NonNull View bindConditionOrder, @NonNull LinearLayout layoutOptions, @NonNull TextView vDivider, @NonNull TextView tvStockName, @NonNull TextView tvExpireDate, @NonNull TextView tvStatus, @NonNull TextView tvOrderType, @NonNull TextView tvConditionPrice, @NonNull TextView tvSecondPrice, @NonNull TextView tvSide, @NonNull TextView tvQuantity, @NonNull TextView tvTotalPrice, @NonNull TextView tvValidity, @NonNull TextView tvCreateTime, @NonNull TextView tvQuantityRange, @NonNull TextView tvStopSurplusLoss, @NonNull TextView tvPriceHint, @NonNull TextView tvRevoke, @NonNull TextView tvTotalPriceTitle, @NonNull LinearLayout layoutContent, @NonNull LinearLayout groupPrice, @NonNull LinearLayout layoutStopSurplusLoss) {
    this.rootView = rootView;
    this.bindConditionOrder = bindConditionOrder;
    this.layoutOptions = layoutOptions;
    this.vDivider = vDivider;
    this.tvStockName = tvStockName;
    this.tvExpireDate = tvExpireDate;
    this.tvStatus = tvStatus;
    this.tvOrderType = tvOrderType;
    this.tvConditionPrice = tvConditionPrice;
    this.tvSecondPrice = tvSecondPrice;
    this.tvSide = tvSide;
    this.tvQuantity = tvQuantity;
    this.tvTotalPrice = tvTotalPrice;
    this.tvValidity = tvValidity;
    this.tvCreateTime = tvCreateTime;
    this.tvQuantityRange = tvQuantityRange;
    this.tvStopSurplusLoss = tvStopSurplusLoss;
    this.tvPriceHint = tvPriceHint;
    this.tvRevoke = tvRevoke;
    this.tvTotalPriceTitle = tvTotalPriceTitle;
    this.layoutContent = layoutContent;
    this.groupPrice = groupPrice;
    this.layoutStopSurplusLoss = layoutStopSurplusLoss;
  }

  /**
   * Returns the same root given to bind, which satisfies the ViewBinding contract.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConditionOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must add getRoot to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConditionOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, and the root is added below only on request. This keeps the
    // parent's layout parameters applied to the item while bind still receives the item root. With
    // attachToParent true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.item_condition_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConditionOrderBinding bind(@NonNull View rootView) {
    // Updated before each of the twenty-two lookups so that, after a break, it names the view that
    // was just found missing.
    int id;
    // Every failed lookup breaks out of this block to the same exception, and success returns from
    // inside it. Because checks stop at the first failure, a layout missing both R.id.tv_status
    // and R.id.tv_revoke reports only tv_status, the earlier one, and the later lookups never run.
    missingId: {
      id = R.id.bind_condition_order;
      View bindConditionOrder = ViewBindings.findChildViewById(rootView, id);
      if (bindConditionOrder == null) {
        break missingId;
      }

      id = R.id.layout_options;
      LinearLayout layoutOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutOptions == null) {
        break missingId;
      }

      id = R.id.v_divider;
      TextView vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      id = R.id.tv_stock_name;
      TextView tvStockName = ViewBindings.findChildViewById(rootView, id);
      if (tvStockName == null) {
        break missingId;
      }

      id = R.id.tv_expire_date;
      TextView tvExpireDate = ViewBindings.findChildViewById(rootView, id);
      if (tvExpireDate == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_order_type;
      TextView tvOrderType = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderType == null) {
        break missingId;
      }

      id = R.id.tv_condition_price;
      TextView tvConditionPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvConditionPrice == null) {
        break missingId;
      }

      id = R.id.tv_second_price;
      TextView tvSecondPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondPrice == null) {
        break missingId;
      }

      // Lookups continue in declared order through the row TextViews, and none of them is
      // optional.
      id = R.id.tv_side;
      TextView tvSide = ViewBindings.findChildViewById(rootView, id);
      if (tvSide == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.tv_total_price;
      TextView tvTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPrice == null) {
        break missingId;
      }

      id = R.id.tv_validity;
      TextView tvValidity = ViewBindings.findChildViewById(rootView, id);
      if (tvValidity == null) {
        break missingId;
      }

      id = R.id.tv_create_time;
      TextView tvCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateTime == null) {
        break missingId;
      }

      id = R.id.tv_quantity_range;
      TextView tvQuantityRange = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantityRange == null) {
        break missingId;
      }

      id = R.id.tv_stop_surplus_loss;
      TextView tvStopSurplusLoss = ViewBindings.findChildViewById(rootView, id);
      if (tvStopSurplusLoss == null) {
        break missingId;
      }

      id = R.id.tv_price_hint;
      TextView tvPriceHint = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceHint == null) {
        break missingId;
      }

      id = R.id.tv_revoke;
      TextView tvRevoke = ViewBindings.findChildViewById(rootView, id);
      if (tvRevoke == null) {
        break missingId;
      }

      id = R.id.tv_total_price_title;
      TextView tvTotalPriceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalPriceTitle == null) {
        break missingId;
      }

      // These three LinearLayout containers are looked up last, after all TextViews, so a missing
      // one is reported only when every TextView was found.
      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.group_price;
      LinearLayout groupPrice = ViewBindings.findChildViewById(rootView, id);
      if (groupPrice == null) {
        break missingId;
      }

      id = R.id.layout_stop_surplus_loss;
      LinearLayout layoutStopSurplusLoss = ViewBindings.findChildViewById(rootView, id);
      if (layoutStopSurplusLoss == null) {
        break missingId;
      }

      // The root is cast only after every child is found. A root element that is not a
      // LinearLayout therefore throws ClassCastException here instead of the missing-view message.
      return new ItemConditionOrderBinding((LinearLayout) rootView, bindConditionOrder, layoutOptions, vDivider, tvStockName, tvExpireDate, tvStatus, tvOrderType, tvConditionPrice, tvSecondPrice, tvSide, tvQuantity, tvTotalPrice, tvValidity, tvCreateTime, tvQuantityRange, tvStopSurplusLoss, tvPriceHint, tvRevoke, tvTotalPriceTitle, layoutContent, groupPrice, layoutStopSurplusLoss);
    }
    // Only reachable through a break; getResourceName turns the stored id into its declared name,
    // which the message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
