/*
 * Gives typed access to eight views of a broker merge layout: two radio groups, a recycler view, a
 * text view and four plain views. inflate places the layout's children directly into the supplied
 * parent and binds against that parent, so the parent becomes the binding's root. bind either
 * finds every required ID among the root's children or throws, naming the first one it could not
 * find.
 */
package com.fentalor.stock.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.fentalor.stock.R;

/** Binds R.layout.view_stock_broker_bmp (a merge layout: the views go into the parent). */
public final class ViewStockBrokerBmpBinding implements ViewBinding {
  /**
   * Refers to the parent passed to inflate, or to whatever view was handed to bind, not to a view
   * declared by this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final View dayChartView;

  @NonNull
  public final View emptyView;

  /**
   * bind assigns a RadioGroup here, so a view of another class under this ID makes bind throw
   * ClassCastException rather than return.
   */
  @NonNull
  public final RadioGroup periodRadioGroup;

  @NonNull
  public final View realTimeView;

  @NonNull
  public final RecyclerView resultRecyclerView;

  @NonNull
  public final RadioGroup sideRadioGroup;

  @NonNull
  public final TextView updateDateText;

  @NonNull
  public final View weekChartView;

  /**
   * Reached only from bind, once all eight lookups have returned non-null views.
   */
  private ViewStockBrokerBmpBinding(@NonNull View rootView, @NonNull View dayChartView, @NonNull View emptyView, @NonNull RadioGroup periodRadioGroup, @NonNull View realTimeView, @NonNull RecyclerView resultRecyclerView, @NonNull RadioGroup sideRadioGroup, @NonNull TextView updateDateText, @NonNull View weekChartView) {
    this.rootView = rootView;
    this.dayChartView = dayChartView;
    this.emptyView = emptyView;
    this.periodRadioGroup = periodRadioGroup;
    this.realTimeView = realTimeView;
    this.resultRecyclerView = resultRecyclerView;
    this.sideRadioGroup = sideRadioGroup;
    this.updateDateText = updateDateText;
    this.weekChartView = weekChartView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewStockBrokerBmpBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Guards against a null parent despite the annotation and fails fast with the message
    // "parent". A merge layout cannot be inflated without a parent to receive its views.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent because parent is non-null. It returns parent
    // again, which is why bind is handed parent directly.
    inflater.inflate(R.layout.view_stock_broker_bmp, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewStockBrokerBmpBinding bind(@NonNull View rootView) {
    int id;
    // A miss at any step breaks out here, past the constructor call, with id still holding the
    // failed lookup's ID. The order of lookups therefore decides which ID is reported when several
    // are absent.
    missingId: {
      id = R.id.day_chart_view;
      // Searches only below the root's direct children, so an ID placed on the root view itself is
      // not found.
      View dayChartView = ViewBindings.findChildViewById(rootView, id);
      if (dayChartView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.period_radio_group;
      RadioGroup periodRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (periodRadioGroup == null) {
        break missingId;
      }

      id = R.id.real_time_view;
      View realTimeView = ViewBindings.findChildViewById(rootView, id);
      if (realTimeView == null) {
        break missingId;
      }

      id = R.id.result_recycler_view;
      RecyclerView resultRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resultRecyclerView == null) {
        break missingId;
      }

      id = R.id.side_radio_group;
      RadioGroup sideRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (sideRadioGroup == null) {
        break missingId;
      }

      id = R.id.update_date_text;
      TextView updateDateText = ViewBindings.findChildViewById(rootView, id);
      if (updateDateText == null) {
        break missingId;
      }

      id = R.id.week_chart_view;
      View weekChartView = ViewBindings.findChildViewById(rootView, id);
      if (weekChartView == null) {
        break missingId;
      }

      return new ViewStockBrokerBmpBinding(rootView, dayChartView, emptyView, periodRadioGroup, realTimeView, resultRecyclerView, sideRadioGroup, updateDateText, weekChartView);
    }
    // Resolves id to its resource name, such as one ending in id/side_radio_group, and throws a
    // NullPointerException carrying it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
