/*
 * Holds four child views of the rank flows layout, looked up by id in the order cdp, qns, text,
 * zl. Both inflate overloads create the layout and pass its root to bind. bind returns a holder
 * only when every lookup succeeds and otherwise throws a NullPointerException naming the first id
 * it could not find.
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

/** Binds R.layout.fragment_rank_flows. */
public final class FragmentRankFlowsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cdp;

  /**
   * Typed as plain View, so any view class under the qns id satisfies bind.
   */
  @NonNull
  public final View qns;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView zl;

  private FragmentRankFlowsBinding(@NonNull LinearLayout rootView, @NonNull TextView cdp, @NonNull View qns, @NonNull TextView text, @NonNull TextView zl) {
    this.rootView = rootView;
    this.cdp = cdp;
    this.qns = qns;
    this.text = text;
    this.zl = zl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankFlowsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankFlowsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if any, is used only to build the root's layout params; attachment is a separate
    // step.
    View root = inflater.inflate(R.layout.fragment_rank_flows, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankFlowsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cdp;
      TextView cdp = ViewBindings.findChildViewById(rootView, id);
      if (cdp == null) {
        break missingId;
      }

      id = R.id.qns;
      View qns = ViewBindings.findChildViewById(rootView, id);
      if (qns == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.zl;
      TextView zl = ViewBindings.findChildViewById(rootView, id);
      if (zl == null) {
        break missingId;
      }

      // All four references are non-null at this point, matching the @NonNull fields.
      return new FragmentRankFlowsBinding((LinearLayout) rootView, cdp, qns, text, zl);
    }
    // With cdp and qns found but text absent, id is R.id.text here and the message names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
