/*
 * Gives typed access to four views of a quote setting screen rooted in a LinearLayout:
 * quoteTypeOffMark, quoteTypeOffOption, quoteTypeOnMark and quoteTypeOnOption. All four are typed
 * as plain View, so bind checks only that each id exists below the root, never the widget class.
 * inflate builds the tree and passes it to bind, which either returns a full binding or throws.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.activity_quote_setting. */
public final class ActivityQuoteSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Any View subclass satisfies this field; callers that need a specific widget must cast, and a
   * wrong cast fails at that point, not in bind.
   */
  @NonNull
  public final View quoteTypeOffMark;

  @NonNull
  public final View quoteTypeOffOption;

  @NonNull
  public final View quoteTypeOnMark;

  @NonNull
  public final View quoteTypeOnOption;

  private ActivityQuoteSettingBinding(@NonNull LinearLayout rootView, @NonNull View quoteTypeOffMark, @NonNull View quoteTypeOffOption, @NonNull View quoteTypeOnMark, @NonNull View quoteTypeOnOption) {
    this.rootView = rootView;
    this.quoteTypeOffMark = quoteTypeOffMark;
    this.quoteTypeOffOption = quoteTypeOffOption;
    this.quoteTypeOnMark = quoteTypeOnMark;
    this.quoteTypeOnOption = quoteTypeOnOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuoteSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached; the caller has to add getRoot to a window or container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuoteSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_quote_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuoteSettingBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for the message: with quote_type_off_mark and quote_type_on_option both
    // absent, the first check breaks and only the former is named.
    missingId: {
      id = R.id.quote_type_off_mark;
      View quoteTypeOffMark = ViewBindings.findChildViewById(rootView, id);
      if (quoteTypeOffMark == null) {
        break missingId;
      }

      id = R.id.quote_type_off_option;
      View quoteTypeOffOption = ViewBindings.findChildViewById(rootView, id);
      if (quoteTypeOffOption == null) {
        break missingId;
      }

      id = R.id.quote_type_on_mark;
      View quoteTypeOnMark = ViewBindings.findChildViewById(rootView, id);
      if (quoteTypeOnMark == null) {
        break missingId;
      }

      id = R.id.quote_type_on_option;
      View quoteTypeOnOption = ViewBindings.findChildViewById(rootView, id);
      if (quoteTypeOnOption == null) {
        break missingId;
      }

      // Only the root is cast; it must be a LinearLayout or this line throws ClassCastException.
      return new ActivityQuoteSettingBinding((LinearLayout) rootView, quoteTypeOffMark, quoteTypeOffOption, quoteTypeOnMark, quoteTypeOnOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
