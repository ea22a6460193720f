/*
 * Inflates layout_option_chain_list_item under a LinearLayout root and exposes one
 * OptionChainItemView, a flag view and the strike TextView. Both inflate overloads send the new
 * root through bind. bind requires the ids item_call, tv_ca_flag and tv_strike, found in that
 * order, and throws on the first one absent.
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
import com.fentalor.stock.module.option.view.OptionChainItemView;

/** Binds R.layout.layout_option_chain_list_item. */
public final class LayoutOptionChainListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final OptionChainItemView itemCall;

  /**
   * Plain View, so any view with this id binds without a type check.
   */
  @NonNull
  public final View tvCaFlag;

  @NonNull
  public final TextView tvStrike;

  private LayoutOptionChainListItemBinding(@NonNull LinearLayout rootView, @NonNull OptionChainItemView itemCall,
      @NonNull View tvCaFlag, @NonNull TextView tvStrike) {
    this.rootView = rootView;
    this.itemCall = itemCall;
    this.tvCaFlag = tvCaFlag;
    this.tvStrike = tvStrike;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOptionChainListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOptionChainListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent serves only for layout params at this point; attaching is optional and happens
    // afterwards.
    View root = inflater.inflate(R.layout.layout_option_chain_list_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOptionChainListItemBinding bind(@NonNull View rootView) {
    // Updated before each lookup so a break leaves the missing id here.
    int id;
    missingId: {
      id = R.id.item_call;
      // A view of some other type under item_call throws ClassCastException at this assignment.
      OptionChainItemView itemCall = ViewBindings.findChildViewById(rootView, id);
      if (itemCall == null) {
        break missingId;
      }

      id = R.id.tv_ca_flag;
      View tvCaFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvCaFlag == null) {
        break missingId;
      }

      id = R.id.tv_strike;
      TextView tvStrike = ViewBindings.findChildViewById(rootView, id);
      if (tvStrike == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root must be a LinearLayout.
      return new LayoutOptionChainListItemBinding((LinearLayout) rootView, itemCall, tvCaFlag, tvStrike);
    }
    // The message names the full resource of the first absent id, e.g. ending in id/tv_strike.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
