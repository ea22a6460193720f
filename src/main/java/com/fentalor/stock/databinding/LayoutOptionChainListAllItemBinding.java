/*
 * Inflates layout_option_chain_list_all_item under a LinearLayout root and exposes two
 * OptionChainItemViews, itemCall and itemPut, along with the strike container, the strike text and
 * a flag view. Both inflate overloads pass the new root to bind. bind looks up the five ids in
 * order, item_call first and tv_strike last, and throws naming the first one absent. All
 * references are final and set once in the private constructor.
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

/** Binds R.layout.layout_option_chain_list_all_item. */
public final class LayoutOptionChainListAllItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * itemCall and itemPut share one custom view type, so each needs its own id to be told apart.
   */
  @NonNull
  public final OptionChainItemView itemCall;

  @NonNull
  public final OptionChainItemView itemPut;

  @NonNull
  public final LinearLayout layoutStrike;

  /**
   * Typed as plain View, so only View methods such as visibility apply without a cast.
   */
  @NonNull
  public final View tvCaFlag;

  @NonNull
  public final TextView tvStrike;

  private LayoutOptionChainListAllItemBinding(@NonNull LinearLayout rootView, @NonNull OptionChainItemView itemCall, @NonNull OptionChainItemView itemPut, @NonNull LinearLayout layoutStrike, @NonNull View tvCaFlag, @NonNull TextView tvStrike) {
    this.rootView = rootView;
    this.itemCall = itemCall;
    this.itemPut = itemPut;
    this.layoutStrike = layoutStrike;
    this.tvCaFlag = tvCaFlag;
    this.tvStrike = tvStrike;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOptionChainListAllItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOptionChainListAllItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached, with parent used only for layout params, so the caller controls
    // attachment.
    View root = inflater.inflate(R.layout.layout_option_chain_list_all_item, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOptionChainListAllItemBinding bind(@NonNull View rootView) {
    // Tracks the id under search; the labeled break carries it to the error path.
    int id;
    missingId: {
      id = R.id.item_call;
      // Cast to OptionChainItemView on assignment; a view of another type under item_call throws
      // ClassCastException.
      OptionChainItemView itemCall = ViewBindings.findChildViewById(rootView, id);
      if (itemCall == null) {
        break missingId;
      }

      id = R.id.item_put;
      OptionChainItemView itemPut = ViewBindings.findChildViewById(rootView, id);
      if (itemPut == null) {
        break missingId;
      }

      id = R.id.layout_strike;
      LinearLayout layoutStrike = ViewBindings.findChildViewById(rootView, id);
      if (layoutStrike == null) {
        break missingId;
      }

      id = R.id.tv_ca_flag;
      // A View target matches any view, so this step can fail only if tv_ca_flag is absent.
      View tvCaFlag = ViewBindings.findChildViewById(rootView, id);
      if (tvCaFlag == null) {
        break missingId;
      }

      id = R.id.tv_strike;
      TextView tvStrike = ViewBindings.findChildViewById(rootView, id);
      if (tvStrike == null) {
        break missingId;
      }

      // Needs a LinearLayout root; any other root type throws ClassCastException at this cast.
      return new LayoutOptionChainListAllItemBinding((LinearLayout) rootView, itemCall, itemPut, layoutStrike, tvCaFlag, tvStrike);
    }
    // When several are absent only the earliest in lookup order is named, e.g. item_put ahead of
    // tv_strike.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
