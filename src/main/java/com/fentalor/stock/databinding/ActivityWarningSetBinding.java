/*
 * Collects eighteen views of the activity_warning_set layout into one object: an EditText, three
 * ImageViews, three LinearLayouts, eight TextViews, a SmartRefreshLayout, a TitleBar and a plain
 * View. inflate creates the tree and passes its root to bind. bind resolves each view by id in
 * field order and returns a binding only when all are found. The first missing id aborts the
 * lookup with a NullPointerException that names it. After construction the object only exposes the
 * stored references.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binds R.layout.activity_warning_set. */
public final class ActivityWarningSetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText editInput;

  @NonNull
  public final ImageView ivNotifyTypeOne;

  @NonNull
  public final ImageView ivNotifyTypeThree;

  @NonNull
  public final ImageView ivNotifyTypeTwo;

  /**
   * Typed as plain View, so any view class under layout_input is accepted and callers get only
   * View methods.
   */
  @NonNull
  public final View layoutInput;

  @NonNull
  public final LinearLayout layoutNotifyTypeOne;

  @NonNull
  public final LinearLayout layoutNotifyTypeThree;

  @NonNull
  public final LinearLayout layoutNotifyTypeTwo;

  /**
   * Despite the layout_ prefix of its id, this is bound as a TextView; a different widget class
   * under that id makes the lookup in bind throw ClassCastException.
   */
  @NonNull
  public final TextView layoutValueTitle;

  /**
   * SmartRefreshLayout comes from the com.scwang.smartrefresh library. The view under
   * refreshLayout must be that class or a subclass of it.
   */
  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final TextView tvChange;

  @NonNull
  public final TextView tvConditionType;

  @NonNull
  public final TextView tvPermissionTips;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRate;

  @NonNull
  public final TextView tvStockName;

  @NonNull
  public final TextView tvUnit;

  /**
   * Called only from bind after all eighteen lookups succeeded. The argument order must match the
   * field order in bind's call, because several parameters share a type and a swap would compile
   * silently.
   */
  private ActivityWarningSetBinding(@NonNull LinearLayout rootView, @NonNull EditText editInput, @NonNull ImageView ivNotifyTypeOne, @NonNull ImageView ivNotifyTypeThree, @NonNull ImageView ivNotifyTypeTwo, @NonNull View layoutInput, @NonNull LinearLayout layoutNotifyTypeOne, @NonNull LinearLayout layoutNotifyTypeThree, @NonNull LinearLayout layoutNotifyTypeTwo, @NonNull TextView layoutValueTitle, @NonNull SmartRefreshLayout refreshLayout, @NonNull TitleBar titleBar, @NonNull TextView tvChange, @NonNull TextView tvConditionType, @NonNull TextView tvPermissionTips, @NonNull TextView tvPrice, @NonNull TextView tvRate, @NonNull TextView tvStockName, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.editInput = editInput;
    this.ivNotifyTypeOne = ivNotifyTypeOne;
    this.ivNotifyTypeThree = ivNotifyTypeThree;
    this.ivNotifyTypeTwo = ivNotifyTypeTwo;
    this.layoutInput = layoutInput;
    this.layoutNotifyTypeOne = layoutNotifyTypeOne;
    this.layoutNotifyTypeThree = layoutNotifyTypeThree;
    this.layoutNotifyTypeTwo = layoutNotifyTypeTwo;
    this.layoutValueTitle = layoutValueTitle;
    this.refreshLayout = refreshLayout;
    this.titleBar = titleBar;
    this.tvChange = tvChange;
    this.tvConditionType = tvConditionType;
    this.tvPermissionTips = tvPermissionTips;
    this.tvPrice = tvPrice;
    this.tvRate = tvRate;
    this.tvStockName = tvStockName;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWarningSetBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWarningSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached and added below; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_warning_set, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWarningSetBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so it still names the failed view after a break.
    int id;
    missingId: {
      id = R.id.edit_input;
      // findChildViewById searches only the root's descendants and casts to the declared variable
      // type.
      EditText editInput = ViewBindings.findChildViewById(rootView, id);
      if (editInput == null) {
        break missingId;
      }

      // The notify-type views are looked up in one, three, two order, matching the field order.
      // The order decides only which id is reported when several are missing.
      id = R.id.iv_notify_type_one;
      ImageView ivNotifyTypeOne = ViewBindings.findChildViewById(rootView, id);
      if (ivNotifyTypeOne == null) {
        break missingId;
      }

      id = R.id.iv_notify_type_three;
      ImageView ivNotifyTypeThree = ViewBindings.findChildViewById(rootView, id);
      if (ivNotifyTypeThree == null) {
        break missingId;
      }

      id = R.id.iv_notify_type_two;
      ImageView ivNotifyTypeTwo = ViewBindings.findChildViewById(rootView, id);
      if (ivNotifyTypeTwo == null) {
        break missingId;
      }

      // Declared as View, so no narrowing cast takes place for this lookup.
      id = R.id.layout_input;
      View layoutInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutInput == null) {
        break missingId;
      }

      id = R.id.layout_notify_type_one;
      LinearLayout layoutNotifyTypeOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotifyTypeOne == null) {
        break missingId;
      }

      id = R.id.layout_notify_type_three;
      LinearLayout layoutNotifyTypeThree = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotifyTypeThree == null) {
        break missingId;
      }

      id = R.id.layout_notify_type_two;
      LinearLayout layoutNotifyTypeTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotifyTypeTwo == null) {
        break missingId;
      }

      id = R.id.layout_value_title;
      TextView layoutValueTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutValueTitle == null) {
        break missingId;
      }

      // This id is written in camel case, unlike its neighbours. The R field name must match the
      // id in the layout exactly, or this line does not compile.
      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // title_bar must hold a TitleBar, or the generic cast throws ClassCastException at this
      // assignment.
      id = R.id.title_bar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_change;
      TextView tvChange = ViewBindings.findChildViewById(rootView, id);
      if (tvChange == null) {
        break missingId;
      }

      id = R.id.tv_condition_type;
      TextView tvConditionType = ViewBindings.findChildViewById(rootView, id);
      if (tvConditionType == null) {
        break missingId;
      }

      id = R.id.tv_permission_tips;
      TextView tvPermissionTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTips == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_rate;
      TextView tvRate = ViewBindings.findChildViewById(rootView, id);
      if (tvRate == null) {
        break missingId;
      }

      id = R.id.tv_stock_name;
      TextView tvStockName = ViewBindings.findChildViewById(rootView, id);
      if (tvStockName == null) {
        break missingId;
      }

      // The last check: once it passes, every parameter for the constructor is non-null.
      id = R.id.tv_unit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with a different root type throws
      // ClassCastException here.
      return new ActivityWarningSetBinding((LinearLayout) rootView, editInput, ivNotifyTypeOne, ivNotifyTypeThree, ivNotifyTypeTwo, layoutInput, layoutNotifyTypeOne, layoutNotifyTypeThree, layoutNotifyTypeTwo, layoutValueTitle, refreshLayout, titleBar, tvChange, tvConditionType, tvPermissionTips, tvPrice, tvRate, tvStockName, tvUnit);
    }
    // Example: if tv_rate is missing but every earlier view exists, id is R.id.tv_rate and the
    // message reports that id's full resource name. Any later missing views are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
