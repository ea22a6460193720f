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
import com.fentalor.stock.views.linkscroll.LinkRecyclerView;
import com.fentalor.stock.views.state.StateLayout;

/** Binds R.layout.fragment_option_chain_call_put. */
public final class FragmentOptionChainCallPutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View code;

  @NonNull
  public final View headerScrollView;

  @NonNull
  public final View mViewBinding;

  @NonNull
  public final View market;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinkRecyclerView recyclerView;

  @NonNull
  public final View setOnClickCallBack;

  @NonNull
  public final StateLayout stateView;

  private FragmentOptionChainCallPutBinding(@NonNull LinearLayout rootView, @NonNull View code, @NonNull View headerScrollView, @NonNull View mViewBinding, @NonNull View market, @NonNull TextView name, @NonNull LinkRecyclerView recyclerView, @NonNull View setOnClickCallBack, @NonNull StateLayout stateView) {
    this.rootView = rootView;
    this.code = code;
    this.headerScrollView = headerScrollView;
    this.mViewBinding = mViewBinding;
    this.market = market;
    this.name = name;
    this.recyclerView = recyclerView;
    this.setOnClickCallBack = setOnClickCallBack;
    this.stateView = stateView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOptionChainCallPutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOptionChainCallPutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_option_chain_call_put, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOptionChainCallPutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.code;
      View code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.header_scroll_view;
      View headerScrollView = ViewBindings.findChildViewById(rootView, id);
      if (headerScrollView == null) {
        break missingId;
      }

      id = R.id.m_view_binding;
      View mViewBinding = ViewBindings.findChildViewById(rootView, id);
      if (mViewBinding == null) {
        break missingId;
      }

      id = R.id.market;
      View market = ViewBindings.findChildViewById(rootView, id);
      if (market == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      LinkRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.set_on_click_call_back;
      View setOnClickCallBack = ViewBindings.findChildViewById(rootView, id);
      if (setOnClickCallBack == null) {
        break missingId;
      }

      id = R.id.state_view;
      StateLayout stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      return new FragmentOptionChainCallPutBinding((LinearLayout) rootView, code, headerScrollView, mViewBinding, market, name, recyclerView, setOnClickCallBack, stateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
