/*
 * Inflates layout_download_token, whose root is a LinearLayout, and wraps that root without
 * looking up any child views. The one-argument inflate passes no parent and no attachment, and
 * bind only checks for null and casts.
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

/** Binds R.layout.layout_download_token. */
public final class LayoutDownloadTokenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutDownloadTokenBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDownloadTokenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDownloadTokenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false here still lets a non-null parent supply layout params; the view is attached
    // below only on request, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_download_token, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDownloadTokenBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other view type fails this cast with ClassCastException.
    return new LayoutDownloadTokenBinding((LinearLayout) rootView);
  }
}
