/*
 * Wraps an inflated layout rooted at a LinearLayout that holds three TextViews, giving callers
 * direct fields instead of repeated findViewById calls. Every path to an instance goes through
 * bind, so once construction succeeds none of the three fields can be null.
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

/** Binds R.layout.include_trade_order_modify_info. */
public final class IncludeTradeOrderModifyInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOrderNum;

  @NonNull
  public final TextView tvSubmitNum;

  @NonNull
  public final TextView tvModifyRange;

  private IncludeTradeOrderModifyInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvOrderNum, @NonNull TextView tvSubmitNum, @NonNull TextView tvModifyRange) {
    this.rootView = rootView;
    this.tvOrderNum = tvOrderNum;
    this.tvSubmitNum = tvSubmitNum;
    this.tvModifyRange = tvModifyRange;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTradeOrderModifyInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached, so the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTradeOrderModifyInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches. Attachment happens in the next step only when asked, and it
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.include_trade_order_modify_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTradeOrderModifyInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups are checked one by one in the order tvOrderNum, tvSubmitNum, tvModifyRange. The
    // first absent view ends the block and is the one reported.
    missingId: {
      id = R.id.tv_order_num;
      TextView tvOrderNum = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNum == null) {
        break missingId;
      }

      id = R.id.tv_submit_num;
      TextView tvSubmitNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitNum == null) {
        break missingId;
      }

      id = R.id.tv_modify_range;
      TextView tvModifyRange = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyRange == null) {
        break missingId;
      }

      return new IncludeTradeOrderModifyInfoBinding((LinearLayout) rootView, tvOrderNum, tvSubmitNum, tvModifyRange);
    }
    // Converts the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
