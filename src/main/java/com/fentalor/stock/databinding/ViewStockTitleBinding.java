/*
 * Binds three title-bar text views from a merge layout whose children inflate adds into the
 * caller's parent. bind looks up each ID below that parent and either builds the binding or throws
 * with the missing ID's resource name.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.view_stock_title (a merge layout: the views go into the parent). */
public final class ViewStockTitleBinding implements ViewBinding {
  /**
   * After inflate this is the caller's parent, which may also contain views from elsewhere.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView searchButton;

  @NonNull
  public final TextView shareButton;

  private ViewStockTitleBinding(@NonNull View rootView, @NonNull TextView backButton, @NonNull TextView searchButton, @NonNull TextView shareButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.searchButton = searchButton;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockTitleBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The annotation is not enforced at run time, so a null parent is stopped here, before
    // inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_stock_title, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStockTitleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go back_button, search_button, share_button. A miss breaks here with id naming that
    // lookup.
    missingId: {
      id = R.id.back_button;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.search_button;
      // A view with this ID that is not a TextView makes bind throw ClassCastException instead of
      // returning.
      TextView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.share_button;
      TextView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      return new ViewStockTitleBinding(rootView, backButton, searchButton, shareButton);
    }
    // Resolves id to a name, such as one ending in id/share_button, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
