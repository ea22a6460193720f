/*
 * Wraps the rank roc layout, whose only reference is its LinearLayout root; there are no child
 * views to look up. inflate builds the view tree, and bind casts the root into a new holder.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.fentalor.stock.R;

/** Binds R.layout.fragment_rank_roc. */
public final class FragmentRankRocBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentRankRocBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankRocBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankRocBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_rank_roc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankRocBinding bind(@NonNull View rootView) {
    // With no child lookups that could fail, this explicit null check is the only case bind
    // rejects before the cast; a root that is not a LinearLayout throws ClassCastException
    // instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new FragmentRankRocBinding((LinearLayout) rootView);
  }
}
