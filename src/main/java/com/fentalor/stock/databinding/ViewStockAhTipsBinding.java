/*
 * Binds a merge layout whose ten ViewStubs are inflated straight into a caller's parent, which
 * then acts as the binding root. inflate adds the stubs to that parent and passes the same parent
 * to bind. bind requires all ten stub IDs to be present and throws, naming the first missing one.
 * The binding keeps references to the stubs themselves, not to any layouts they may later inflate.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.view_stock_ah_tips (a merge layout: the views go into the parent). */
public final class ViewStockAhTipsBinding implements ViewBinding {
  /**
   * Typed as View rather than a concrete layout class, because with a merge layout the root is
   * whatever parent the caller supplied.
   */
  @NonNull
  private final View rootView;

  /**
   * A ViewStub removes itself from the hierarchy when inflated, so after that these fields still
   * point to the detached stub, not the view that replaced it.
   */
  @NonNull
  public final ViewStub viewStubAdrHTips;

  @NonNull
  public final ViewStub viewStubAdrTips;

  @NonNull
  public final ViewStub viewStubAhTips;

  @NonNull
  public final ViewStub viewStubInsightBrief;

  @NonNull
  public final ViewStub viewStubPostFixed;

  @NonNull
  public final ViewStub viewStubSimpleHandicap;

  @NonNull
  public final ViewStub viewStubStockEvent;

  @NonNull
  public final ViewStub viewStubStockGoldValue;

  @NonNull
  public final ViewStub viewStubStockNews;

  @NonNull
  public final ViewStub viewStubStockRelated;

  private ViewStockAhTipsBinding(@NonNull View rootView, @NonNull ViewStub viewStubAdrHTips, @NonNull ViewStub viewStubAdrTips, @NonNull ViewStub viewStubAhTips, @NonNull ViewStub viewStubInsightBrief, @NonNull ViewStub viewStubPostFixed, @NonNull ViewStub viewStubSimpleHandicap, @NonNull ViewStub viewStubStockEvent, @NonNull ViewStub viewStubStockGoldValue, @NonNull ViewStub viewStubStockNews, @NonNull ViewStub viewStubStockRelated) {
    this.rootView = rootView;
    this.viewStubAdrHTips = viewStubAdrHTips;
    this.viewStubAdrTips = viewStubAdrTips;
    this.viewStubAhTips = viewStubAhTips;
    this.viewStubInsightBrief = viewStubInsightBrief;
    this.viewStubPostFixed = viewStubPostFixed;
    this.viewStubSimpleHandicap = viewStubSimpleHandicap;
    this.viewStubStockEvent = viewStubStockEvent;
    this.viewStubStockGoldValue = viewStubStockGoldValue;
    this.viewStubStockNews = viewStubStockNews;
    this.viewStubStockRelated = viewStubStockRelated;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockAhTipsBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime. This explicit check fails fast with
    // "parent" as the message instead of failing deeper inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a parent and no attach flag attaches the merged children directly to parent,
    // which a merge layout requires.
    inflater.inflate(R.layout.view_stock_ah_tips, parent);
    // The parent is the root here, so the lookups search all of its children, not only those just
    // added. If it already held a view with one of these IDs, the lookup may return that earlier
    // view.
    return bind(parent);
  }

  @NonNull
  public static ViewStockAhTipsBinding bind(@NonNull View rootView) {
    int id;
    // The stubs must still be in place when bind runs. If one was already inflated and replaced
    // under a different ID, its lookup finds nothing and bind throws.
    missingId: {
      // The ID name mixes cases as view_stub_adr_hTips, and the field name viewStubAdrHTips
      // follows it.
      id = R.id.view_stub_adr_hTips;
      ViewStub viewStubAdrHTips = ViewBindings.findChildViewById(rootView, id);
      if (viewStubAdrHTips == null) {
        break missingId;
      }

      // Worked case: if view_stub_adr_hTips is found and view_stub_adr_tips is not, id is left at
      // R.id.view_stub_adr_tips after the break, and the message names it.
      id = R.id.view_stub_adr_tips;
      ViewStub viewStubAdrTips = ViewBindings.findChildViewById(rootView, id);
      if (viewStubAdrTips == null) {
        break missingId;
      }

      id = R.id.view_stub_ah_tips;
      ViewStub viewStubAhTips = ViewBindings.findChildViewById(rootView, id);
      if (viewStubAhTips == null) {
        break missingId;
      }

      id = R.id.view_stub_insight_brief;
      ViewStub viewStubInsightBrief = ViewBindings.findChildViewById(rootView, id);
      if (viewStubInsightBrief == null) {
        break missingId;
      }

      id = R.id.view_stub_post_fixed;
      ViewStub viewStubPostFixed = ViewBindings.findChildViewById(rootView, id);
      if (viewStubPostFixed == null) {
        break missingId;
      }

      id = R.id.view_stub_simple_handicap;
      ViewStub viewStubSimpleHandicap = ViewBindings.findChildViewById(rootView, id);
      if (viewStubSimpleHandicap == null) {
        break missingId;
      }

      id = R.id.view_stub_stock_event;
      ViewStub viewStubStockEvent = ViewBindings.findChildViewById(rootView, id);
      if (viewStubStockEvent == null) {
        break missingId;
      }

      id = R.id.view_stub_stock_gold_value;
      ViewStub viewStubStockGoldValue = ViewBindings.findChildViewById(rootView, id);
      if (viewStubStockGoldValue == null) {
        break missingId;
      }

      id = R.id.view_stub_stock_news;
      ViewStub viewStubStockNews = ViewBindings.findChildViewById(rootView, id);
      if (viewStubStockNews == null) {
        break missingId;
      }

      id = R.id.view_stub_stock_related;
      ViewStub viewStubStockRelated = ViewBindings.findChildViewById(rootView, id);
      if (viewStubStockRelated == null) {
        break missingId;
      }

      // No cast is needed here: the root is stored as a plain View, so any parent type is
      // accepted.
      return new ViewStockAhTipsBinding(rootView, viewStubAdrHTips, viewStubAdrTips, viewStubAhTips, viewStubInsightBrief, viewStubPostFixed, viewStubSimpleHandicap, viewStubStockEvent, viewStubStockGoldValue, viewStubStockNews, viewStubStockRelated);
    }
    // The message is built from the last ID tried, which after a break is always the first one
    // that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
