/*
 * Binds the views of the fragment_listed layout so callers can reach them without repeated
 * findViewById calls. inflate creates the view tree and passes its root to bind, which looks up
 * each required child by id and hands them all to the private constructor. The result holds final
 * references to live views inside that root. If any id is absent, binding stops with a
 * NullPointerException naming that id, so a returned instance always has every field set.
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
import com.fentalor.stock.module.quote.optional.views.LandTitleContainer;
import com.fentalor.stock.views.hvscroll.HVSRecyclerView;
import com.fentalor.stock.views.hvscroll.HVScrollLayout;
import com.fentalor.stock.views.hvscroll.HVScrolllView;
import com.fentalor.stock.views.state.StateLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentListedBinding implements ViewBinding {
  /**
   * Holds the view bind received, cast to LinearLayout; callers reach it only through getRoot.
   */
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final TextView ampTv;

  @NonNull
  public final TextView changeTv;

  @NonNull
  public final TextView greyRocTv;

  @NonNull
  public final HVScrolllView hvsTitleScrollview;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView nowTv;

  /**
   * Uses the same recycler_view id as other layouts in this package, but each lookup is limited to
   * this root, so they do not clash; the view found here must be an HVSRecyclerView or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final HVSRecyclerView recyclerView;

  @NonNull
  public final HVScrollLayout recyclerViewTitle;

  @NonNull
  public final TextView rocTv;

  @NonNull
  public final StateLayout stateView;

  @NonNull
  public final LandTitleContainer titleContainer;

  @NonNull
  public final TextView turnoverRateTv;

  @NonNull
  public final TextView volumeTv;

  @NonNull
  public final TextView winningRateTv;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument is null;
   * arguments are stored in field order.
   */
  private FragmentListedBinding(@NonNull LinearLayout rootLayout, @NonNull TextView amountTv,
      @NonNull TextView ampTv, @NonNull TextView changeTv, @NonNull TextView greyRocTv,
      @NonNull HVScrolllView hvsTitleScrollview, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TextView nameTv, @NonNull TextView nowTv, @NonNull HVSRecyclerView recyclerView,
      @NonNull HVScrollLayout recyclerViewTitle, @NonNull TextView rocTv,
      @NonNull StateLayout stateView, @NonNull LandTitleContainer titleContainer,
      @NonNull TextView turnoverRateTv, @NonNull TextView volumeTv,
      @NonNull TextView winningRateTv) {
    this.rootLayout = rootLayout;
    this.amountTv = amountTv;
    this.ampTv = ampTv;
    this.changeTv = changeTv;
    this.greyRocTv = greyRocTv;
    this.hvsTitleScrollview = hvsTitleScrollview;
    this.refreshLayout = refreshLayout;
    this.nameTv = nameTv;
    this.nowTv = nowTv;
    this.recyclerView = recyclerView;
    this.recyclerViewTitle = recyclerViewTitle;
    this.rocTv = rocTv;
    this.stateView = stateView;
    this.titleContainer = titleContainer;
    this.turnoverRateTv = turnoverRateTv;
    this.volumeTv = volumeTv;
    this.winningRateTv = winningRateTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view object bind was given, the layout's top-level LinearLayout.
    return rootLayout;
  }

  @NonNull
  public static FragmentListedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so root layout attributes that need a parent's LayoutParams type
    // are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentListedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes become LayoutParams of the parent's
    // type, but attachToRoot is always false so the inflater returns this layout's root instead of
    // the parent.
    View root = inflater.inflate(R.layout.fragment_listed, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException;
    // the view is added before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view inflated from fragment_listed; rootView must be a LinearLayout because it is
   * cast when the binding is built.
   */
  @NonNull
  public static FragmentListedBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break skips the return and falls to the exception below, with id still holding the lookup
    // that failed. For example, if name_tv and roc_tv are both absent, the name_tv check breaks
    // first, so the message names name_tv and roc_tv is never checked.
    missingId: {
      id = R.id.amount_tv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.amp_tv;
      TextView ampTv = ViewBindings.findChildViewById(rootView, id);
      if (ampTv == null) {
        break missingId;
      }

      id = R.id.change_tv;
      TextView changeTv = ViewBindings.findChildViewById(rootView, id);
      if (changeTv == null) {
        break missingId;
      }

      id = R.id.grey_roc_tv;
      TextView greyRocTv = ViewBindings.findChildViewById(rootView, id);
      if (greyRocTv == null) {
        break missingId;
      }

      id = R.id.hvs_title_scrollview;
      HVScrolllView hvsTitleScrollview = ViewBindings.findChildViewById(rootView, id);
      if (hvsTitleScrollview == null) {
        break missingId;
      }

      // The refreshLayout field is filled from the m_refreshLayout id; only the id has to match
      // the XML, not the field name.
      id = R.id.m_refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.now_tv;
      TextView nowTv = ViewBindings.findChildViewById(rootView, id);
      if (nowTv == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      HVSRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recycler_view_title;
      HVScrollLayout recyclerViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTitle == null) {
        break missingId;
      }

      id = R.id.roc_tv;
      TextView rocTv = ViewBindings.findChildViewById(rootView, id);
      if (rocTv == null) {
        break missingId;
      }

      id = R.id.state_view;
      StateLayout stateView = ViewBindings.findChildViewById(rootView, id);
      if (stateView == null) {
        break missingId;
      }

      id = R.id.title_container;
      LandTitleContainer titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.turnover_rate_tv;
      TextView turnoverRateTv = ViewBindings.findChildViewById(rootView, id);
      if (turnoverRateTv == null) {
        break missingId;
      }

      id = R.id.volume_tv;
      TextView volumeTv = ViewBindings.findChildViewById(rootView, id);
      if (volumeTv == null) {
        break missingId;
      }

      id = R.id.winning_rate_tv;
      TextView winningRateTv = ViewBindings.findChildViewById(rootView, id);
      if (winningRateTv == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups have returned a view; throws ClassCastException if
      // the root is not a LinearLayout.
      return new FragmentListedBinding((LinearLayout) rootView, amountTv, ampTv, changeTv,
          greyRocTv, hvsTitleScrollview, refreshLayout, nameTv, nowTv, recyclerView,
          recyclerViewTitle, rocTv, stateView, titleContainer, turnoverRateTv, volumeTv,
          winningRateTv);
    }
    // Runs only on the failure path; getResourceName turns the int id into its full resource name
    // for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
