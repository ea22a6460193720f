/*
 * Binds the search_etf_strategy merge layout, whose single identified view, a ScrollViewPager, is
 * placed straight into the parent it is inflated into. inflate attaches the layout's contents to
 * that parent and binds it as the root. bind throws, naming view_pager, if that view is absent.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.views.ScrollViewPager;

/** Binds R.layout.search_etf_strategy (a merge layout: the views go into the parent). */
public final class SearchEtfStrategyBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ScrollViewPager viewPager;

  private SearchEtfStrategyBinding(@NonNull View rootView, @NonNull ScrollViewPager viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchEtfStrategyBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Rejects null at run time, because attaching a merge layout needs a real parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.search_etf_strategy, parent);
    return bind(parent);
  }

  @NonNull
  public static SearchEtfStrategyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_pager;
      ScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Keeps the root uncast, as whatever view was bound, since the field is a plain View.
      return new SearchEtfStrategyBinding(rootView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
