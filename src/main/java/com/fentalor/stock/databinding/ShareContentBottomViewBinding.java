/*
 * Inflates or wraps the share content bottom layout and keeps final references to its root
 * LinearLayout, two ImageViews and a TextView. Both inflate overloads funnel into bind, which
 * checks all three children in a fixed order before the private constructor runs. A binding
 * therefore never holds a null view, and a layout missing any of them throws instead of returning.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.share_content_bottom_view. */
public final class ShareContentBottomViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView mQrCode;

  @NonNull
  public final TextView tvContent;

  /**
   * The parameters are positional, and ivLogo and mQrCode share a type, so swapping them in the
   * call from bind would still compile but would bind the wrong images.
   */
  private ShareContentBottomViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogo, @NonNull ImageView mQrCode, @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.mQrCode = mQrCode;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareContentBottomViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareContentBottomViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is deferred to addView so the same bind path serves both the attached and detached
    // cases. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.share_content_bottom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareContentBottomViewBinding bind(@NonNull View rootView) {
    int id;
    // For example, if iv_logo and m_qr_code are found but tv_content is not, the third check
    // breaks out with id equal to R.id.tv_content, and the exception names that ID.
    missingId: {
      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.m_qr_code;
      ImageView mQrCode = ViewBindings.findChildViewById(rootView, id);
      if (mQrCode == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      return new ShareContentBottomViewBinding((LinearLayout) rootView, ivLogo, mQrCode, tvContent);
    }
    // The numeric ID is turned into its resource name so the message is readable, as in "Missing
    // required view with ID: " followed by the package, type and entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
