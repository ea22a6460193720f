package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;
import com.fentalor.stock.module.trade.hold.view.ActivityBannerLayout;
import com.fentalor.stock.views.state.StateLayout;
import com.fentalor.stock.views.trend.TrendView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Binds R.layout.fragment_warrant_overview. */
public final class FragmentWarrantOverviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TrendView afterSearchLayout;

  @NonNull
  public final ImageView clearImage;

  @NonNull
  public final RecyclerView fundRecyclerView;

  @NonNull
  public final SmartRefreshLayout resultRecyclerView;

  @NonNull
  public final ActivityBannerLayout searchEditText;

  @NonNull
  public final View slimAdapter;

  @NonNull
  public final StateLayout stateLayout;

  private FragmentWarrantOverviewBinding(@NonNull LinearLayout rootView, @NonNull TrendView afterSearchLayout, @NonNull ImageView clearImage, @NonNull RecyclerView fundRecyclerView, @NonNull SmartRefreshLayout resultRecyclerView, @NonNull ActivityBannerLayout searchEditText, @NonNull View slimAdapter, @NonNull StateLayout stateLayout) {
    this.rootView = rootView;
    this.afterSearchLayout = afterSearchLayout;
    this.clearImage = clearImage;
    this.fundRecyclerView = fundRecyclerView;
    this.resultRecyclerView = resultRecyclerView;
    this.searchEditText = searchEditText;
    this.slimAdapter = slimAdapter;
    this.stateLayout = stateLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWarrantOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWarrantOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_warrant_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWarrantOverviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.after_search_layout;
      TrendView afterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (afterSearchLayout == null) {
        break missingId;
      }

      id = R.id.clear_image;
      ImageView clearImage = ViewBindings.findChildViewById(rootView, id);
      if (clearImage == null) {
        break missingId;
      }

      id = R.id.fund_recycler_view;
      RecyclerView fundRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fundRecyclerView == null) {
        break missingId;
      }

      id = R.id.result_recycler_view;
      SmartRefreshLayout resultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      ActivityBannerLayout searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.slim_adapter;
      View slimAdapter = ViewBindings.findChildViewById(rootView, id);
      if (slimAdapter == null) {
        break missingId;
      }

      id = R.id.state_layout;
      StateLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      return new FragmentWarrantOverviewBinding((LinearLayout) rootView, afterSearchLayout, clearImage, fundRecyclerView, resultRecyclerView, searchEditText, slimAdapter, stateLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
